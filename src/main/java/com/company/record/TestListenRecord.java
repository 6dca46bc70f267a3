/*
 * Plays a recorded file once through a MediaPlayer and shows a toast when playback ends; one
 * player is kept in a field and replaced on each call.
 */
package com.company.record;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

public class TestListenRecord {
	private Context mContext;
	private MediaPlayer mediaPlayer;

	public TestListenRecord(Context context) {
		mContext = context;
	}

	public void testListen(Context context, String fileName) {
		try {
			// The previous player is released before a new one replaces it.
			if (mediaPlayer != null) {
				mediaPlayer.release();
			}
			// MediaPlayer.create returns an already prepared player
			mediaPlayer = MediaPlayer.create(context, Uri.parse(fileName));
			mediaPlayer.start();

			mediaPlayer
					.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						public void onCompletion(MediaPlayer mediaPlayer) {
							Toast.makeText(mContext, "completion",
									Toast.LENGTH_SHORT).show();
							mediaPlayer.release();
						}
					});
		} catch (Exception e) {
			// Also reached when MediaPlayer.create returns null for a file it can't open, since
			// start then throws; the failure is only logged.
			Log.e("TestListenRecord", "error:" + e.getMessage());
		}
	}
}
