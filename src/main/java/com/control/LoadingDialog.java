/*
 * Shows the Loading view centered in a dialog styled with ctrl_loading_dialog, carrying a message
 * given at creation. Whether the user can dismiss it is fixed at creation: the flag sets
 * cancelability and also lets the dialog close itself when it loses window focus.
 */
package com.control;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;

import com.beltevia.radio.R;

public class LoadingDialog extends Dialog {
	private Loading mLoading;

	private boolean mIsCanDismiss = false;

	public LoadingDialog(Context context, String strMsg, boolean isCanDismiss) {
		this(context, R.style.ctrl_loading_dialog, strMsg, isCanDismiss);
	}

	public LoadingDialog(Context context, int theme, String strMsg, boolean isCanDismiss) {
		super(context, theme);
		this.setContentView(R.layout.ctrl_loading_dialog);
		this.getWindow().getAttributes().gravity = Gravity.CENTER;
		mLoading = (Loading) findViewById(R.id.ctrl_loading_dialog_loading);
		mLoading.setParam(strMsg);

		mIsCanDismiss = isCanDismiss;

		setCancelable(mIsCanDismiss);
	}

	/**
	 * A non-cancelable dialog stays open when focus moves away and has to be dismissed from code.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		if (!hasFocus) {
			if (mIsCanDismiss) {
				dismiss();
			}
		}
	}
}
