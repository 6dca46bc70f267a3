/*
 * Shows a checkbox image that switches between on and off drawables when the whole layout is
 * clicked. The checked state starts from the imgCheckBox_checked attribute and lives in
 * mIsChecked, and showImg redraws the image from it after every change.
 */
package com.control;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.beltevia.radio.R;

public class ImgCheckBox extends LinearLayout {
	private boolean mIsChecked = false;
	private ImageView mImg = null;
	private onImgCheckboxListener mOnImgCheckboxListener = null;

	public interface onImgCheckboxListener {
		abstract public void onChanged(View view, boolean isChecked);
	}

	public ImgCheckBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public ImgCheckBox(Context context) {
		super(context);
		init(context, null);
	}

	private void init(Context context, AttributeSet attrs) {
		View mView = LayoutInflater.from(context).inflate(
				R.layout.ctrl_img_checkbox, null);
		mImg = (ImageView) mView.findViewById(R.id.ctrl_img_checkbox_ico);

		// The initial checked state defaults to false, which is also the result when attrs is null,
		// as in the code-only constructor.
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.ImgCheckBox);
		mIsChecked = a
				.getBoolean(R.styleable.ImgCheckBox_imgCheckBox_checked, false);
		a.recycle();

		this.addView(mView, new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT));

		// The state flips before showImg and the listener run, so the listener receives the new
		// state.
		this.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				mIsChecked = !mIsChecked;
				showImg();
				if (mOnImgCheckboxListener != null) {
					mOnImgCheckboxListener.onChanged(view, mIsChecked);
				}
			}
		});
		showImg();

	}

	/**
	 * Sets the state from code without notifying the listener.
	 */
	public void setParam(Boolean isChecked) {
		mIsChecked = isChecked;
		showImg();
	}

	private void showImg() {
		if (mIsChecked) {
			mImg.setImageResource(R.drawable.ico_checkbox_on);
		} else {
			mImg.setImageResource(R.drawable.ico_checkbox_off);
		}
	}

	/**
	 * A null listener is ignored, so once set a listener cannot be removed through this method.
	 */
	public void setOnImgCheckboxListener(
			onImgCheckboxListener OnImgCheckboxListener) {
		if (OnImgCheckboxListener != null) {
			mOnImgCheckboxListener = OnImgCheckboxListener;
		}
	}
}
