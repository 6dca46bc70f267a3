/*
 * Shows a popup at the bottom with a wheel picker over a string array and reports the chosen value
 * and its index to a listener. show builds a new popup on each call, sets the wheel to the given
 * start index and wires the OK and cancel buttons. OK reads the wheel's current index, calls
 * onSelect and closes the popup, while cancel only closes it.
 */
package com.control;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.view.viewlib.wheelview.ArrayWheelAdapter;
import com.view.viewlib.wheelview.WheelView;
import com.beltevia.radio.R;

public class IosWheel {

	private Context myContext = null;
	private View mParentView = null;
	private onIosWheelListener mOnIosWheelListener = null;
	private String[] mArrData = null;

	private LayoutInflater mLayoutInflater = null;

	public interface onIosWheelListener {
		public void onSelect(String value, int position);
	}

	/**
	 * A null listener is ignored, so an existing one cannot be cleared.
	 */
	public void setOnIosWheelListener(onIosWheelListener OnIosWheelListener) {
		if (OnIosWheelListener != null) {
			mOnIosWheelListener = OnIosWheelListener;
		}
	}

	public IosWheel(Context context, View parentView) {
		myContext = context;
		mParentView = parentView;
		mLayoutInflater = LayoutInflater.from(myContext);
	}

	/**
	 * now is the index the wheel starts on; the parent view only anchors the popup to the bottom
	 * of its window.
	 */
	public void show(String arrData[], int now) {

		View menuView = mLayoutInflater.inflate(R.layout.viewlib_popupwindow,
				null);

		final PopupWindow mPopupWindow = new PopupWindow(menuView,
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

		final WheelView wheelView = (WheelView) menuView
				.findViewById(R.id.popupwindow_chooseinterest);

		// Kept in a field that the OK handler reads at click time, so it uses the array from the
		// latest show call.
		mArrData = arrData;
		ArrayWheelAdapter<String> mArrayWheelAdapter = new ArrayWheelAdapter<String>(
				mArrData);
		wheelView.setAdapter(mArrayWheelAdapter);
		wheelView.setCurrentItem(now);

		// The buttons are found by tag, not by ID, so the layout must tag them "ok" and "cancel".
		final TextView okButton = (TextView) menuView.findViewWithTag("ok");
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String str = mArrData[wheelView.getCurrentItemIndex()];
				if (mOnIosWheelListener != null) {
					mOnIosWheelListener.onSelect(str,
							wheelView.getCurrentItemIndex());
				}
				mPopupWindow.dismiss();
			}
		});
		final TextView cancelButton = (TextView) menuView
				.findViewWithTag("cancel");
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mPopupWindow.dismiss();
			}
		});

		mPopupWindow.setFocusable(true);
		// 创建一个PopuWindow时，必须有背景，否则PopupWindow将不能正常消失，因此我们先创建一个空的背景。
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		// Together with the background set above, a touch outside the popup dismisses it.
		mPopupWindow.setOutsideTouchable(true);
		// 设置动画效果
		mPopupWindow.setAnimationStyle(R.style.path_popwindow_anim_enterorout_window);
		mPopupWindow.showAtLocation(mParentView, Gravity.BOTTOM, 0, 0);
	}
}
