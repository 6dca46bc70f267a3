/*
 * Fragment whose view is the settings layout, inflated with no further setup.
 */
package com.beltevia.radio.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.beltevia.radio.R;

public class SetFragment extends Fragment {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Passing false for attachToRoot leaves adding the view to the container to the fragment
		// manager.
		View view = inflater.inflate(R.layout.activity_set, container, false);		
		
		return view;
	}
}
