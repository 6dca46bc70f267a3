/*
 * Inflates ctrl_empty into itself, full width and wrap height, so a layout can declare the "no
 * data" hint as a single tag.
 */
package com.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.beltevia.radio.R;

/**
 * "No data" hint, shown beside Loading when a list comes back empty.
 */
public class Empty extends LinearLayout {

	public Empty(Context context, AttributeSet attrs) {
		super(context, attrs);
		// With a null root the inflated view has no params of its own, so they are given here.
		addView(LayoutInflater.from(context).inflate(R.layout.ctrl_empty, null),
				new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}
}
