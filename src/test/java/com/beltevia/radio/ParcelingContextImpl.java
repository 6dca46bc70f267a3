/*
 * Replaces Robolectric's broadcast sending on the app's base context so receivers get a copy of
 * the caller's Intent.
 */
package com.beltevia.radio;

import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

/**
 * The host's part: Android parcels a broadcast when it is sent, so a sender that reuses and
 * changes its Intent afterwards does not change what receivers get. Robolectric delivers the
 * sender's own Intent later from the looper; this sends a copy, as the system would.
 */
@Implements(className = ShadowContextImpl.CLASS_NAME)
public class ParcelingContextImpl extends ShadowContextImpl {

	@Override
	@Implementation
	protected void sendBroadcast(Intent intent) {
		// The copy is made now, before Robolectric queues delivery, so later edits to the sender's
		// Intent do not reach receivers.
		super.sendBroadcast(new Intent(intent));
	}
}
