/*
 * Shows a popup anchored to the bottom of the screen that holds a wheel picker over a string
 * array, and reports the chosen entry. Build it with a context and a parent view, which serves
 * only as the anchor. Optionally register a listener, then call show with the items and the
 * starting index. The ok control passes the selected string and its index to the listener and
 * closes the popup; cancel only closes it. Each show call inflates a new popup and replaces the
 * stored array.
 */
package com.view.viewlib.wheelview;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.view.viewlib.R;

public class IosWheel {
	private Context myContext;
	private View mParentView;
	private LayoutInflater mLayoutInflater;
	
	private onIosWheelListener mOnIosWheelListener;
	private String[] mArrData;
	
	public IosWheel(Context context, View parentView){
		myContext = context;
		mParentView = parentView;
		mLayoutInflater = LayoutInflater.from(myContext);
	}
	
	public void setOnIosWheelListener(onIosWheelListener listener){
		// A null argument is ignored, so a listener that has been set cannot be cleared through
		// this method.
		if (listener!=null) {
			mOnIosWheelListener = listener;
		}
	}
	
	public void show(String[] arrData,int now){
		
		View menuView = mLayoutInflater.inflate(R.layout.viewlib_popupwindow, null);//包裹着wheelview和按钮的布局
		final PopupWindow mPopupWindow = new PopupWindow(menuView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,true);
		final WheelView wheelView = (WheelView)menuView.findViewById(R.id.popupwindow_chooseinterest);
		
		mArrData = arrData;
		ArrayWheelAdapter<String> mArrayWheelAdapter = new ArrayWheelAdapter<String>(mArrData);
		wheelView.setAdapter(mArrayWheelAdapter);
		wheelView.setCurrentItem(now);
		
		// The buttons are found by their view tags "ok" and "cancel" in the inflated layout, not
		// by id.
		TextView okButton = (TextView)menuView.findViewWithTag("ok");		
		okButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				// The index is read when the button is clicked, so it reflects wherever the user
				// scrolled the wheel.
				String str = mArrData[wheelView.getCurrentItemIndex()];
				if (mOnIosWheelListener!=null) {
					mOnIosWheelListener.onSelect(str,wheelView.getCurrentItemIndex());
				}
				mPopupWindow.dismiss();
			}
		});
		
		TextView cancelButton = (TextView)menuView.findViewWithTag("cancel");
		cancelButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				mPopupWindow.dismiss();
			}
		});
		
		mPopupWindow.setFocusable(true);
		// Without a background drawable the popup does not respond to the back key, as the inline
		// note says.
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());//如果不设置 这个的话返回键不管用
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setAnimationStyle(R.style.path_popwindow_anim_enterorout_window);
		mPopupWindow.showAtLocation(mParentView, Gravity.BOTTOM, 0,0);
	}
	
	
	public interface onIosWheelListener{
		public void onSelect(String mStr,int nowIndex);
	}


}
