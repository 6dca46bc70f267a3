/*
 * Inflates the user-centre layout as a page with no code of its own; clicks are routed by the
 * layout.
 */
package com.beltevia.radio.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.beltevia.radio.R;

/**
 * MemberActivity's page 0: its entries call MemberActivity.onIcoViewClick from the layout.
 */
public class UserCenterFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false: the container supplies the layout params, and the fragment
		// manager adds the view itself.
		return inflater.inflate(R.layout.activity_user_center, container, false);
	}
}
