/*
 * Frame layout that reports each size change as a type: 1 when the new height equals the first
 * non-zero height it saw, and 0 when it differs. The class comment links 1 to the keyboard being
 * hidden and 0 to it being shown.
 */
package com.control;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

/**
* 方便获取键盘是否隐藏
*/


public class SizeFrameLayout extends FrameLayout {
 
 // 事件监听
 private onSizeFrameLayoutListener mOnSizeFrameLayoutListener;
 
 // 缓存
 private int mHeight = 0;
 
 public SizeFrameLayout(Context context) {
  super(context);
 }
 
 public SizeFrameLayout(Context context, AttributeSet attrs) {
  super(context, attrs);
 }
 
 public SizeFrameLayout(Context context, AttributeSet attrs, int defStyle) {
  super(context, attrs, defStyle);
 }
 
 @Override
 protected void onSizeChanged(int w, int h, int oldw, int oldh) {
  // 缓存初始值
  if (this.mHeight == 0) {
   // A first call with height 0 leaves the baseline unset, so a later call with a non-zero height
   // sets it.
   this.mHeight = h;
  }
  // 大小变化
  int type = 0;
  // Example: with a baseline of 1800, shrinking to 1000 reports 0 and growing back to 1800 reports
  // 1.
  if (h == this.mHeight) {
   type = 1;  // 键盘隐藏
  } else {
   type = 0;  // 键盘显示
  }
  Log.d("onSizeChanged", "h:"+h+"  oldh"+oldh+"   mHeight:"+mHeight);
  if (this.mOnSizeFrameLayoutListener != null) {
   this.mOnSizeFrameLayoutListener.onSizeChanged(type);
  }
  // The listener is notified before the superclass handles the size change.
  super.onSizeChanged(w, h, oldw, oldh);
 }

 /**
  * 事件监听
  * @param listener  
  * @Method: SizeFrameLayout.java setOnSizeFrameLayoutListener
  * @Return void
  */
 public void setOnSizeFrameLayoutListener(onSizeFrameLayoutListener listener) {
  if (listener != null) {
   mOnSizeFrameLayoutListener = listener;
  }
 }

 /**
  * 事件监听接口
  */
 public interface onSizeFrameLayoutListener {
  /** 监听控件大小改变 **/
  public void onSizeChanged(int type); 
 }

}
