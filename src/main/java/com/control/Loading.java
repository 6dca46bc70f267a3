/*
 * Builds a loading indicator from a layout: an image that spins without end and a title text. The
 * title comes from the loading_title attribute, or later from setParam.
 */
package com.control;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beltevia.radio.R;

public class Loading extends LinearLayout {

    private Animation animation1 = null;
	private ImageView mImageView = null;
	private TextView mTextView = null;
	
	public Loading(Context context) {
		super(context);
		init(context, null);
	}

	public Loading(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		View view = LayoutInflater.from(context).inflate(R.layout.ctrl_loading, null);
		mImageView = (ImageView) view.findViewById(R.id.ctrl_loading_img);
		mTextView = (TextView) view.findViewById(R.id.ctrl_loading_text);

		// The title is null when the attribute is absent or attrs is null, and then the layout's own
		// text stays.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Loading);
		String strTitle = a.getString(R.styleable.Loading_loading_title);
		a.recycle();

		if (strTitle != null) {
			mTextView.setText(strTitle);
		}

		this.addView(view, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));

	     // Turns a full circle around the image's own center every 1000 ms; a repeat count of -1
	     // repeats it forever, and the linear interpolator keeps the speed even so each turn runs
	     // into the next without a pause.
	     animation1 = new RotateAnimation(0.0f, 360.0f,
                 Animation.RELATIVE_TO_SELF, 0.5f,
                 Animation.RELATIVE_TO_SELF, 0.5f);
     animation1.setDuration(1000);
     animation1.setRepeatCount(-1);
     LinearInterpolator lir = new LinearInterpolator();
     animation1.setInterpolator(lir);
     animation1.setRepeatMode(Animation.RESTART);
     mImageView.startAnimation(animation1); 

    }

	/**
	 * Replaces the title whatever the layout or the attribute set; LoadingDialog calls it with its
	 * message.
	 */
	public void setParam(String strTitle) {

		mTextView.setText(strTitle);
	}

}
