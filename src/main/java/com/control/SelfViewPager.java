/*
 * A ViewPager that stops taking swipe gestures after setScanScroll(false); setCurrentItem keeps
 * working because it does not go through touch.
 */
package com.control;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager whose swipe paging setScanScroll(false) turns off; setCurrentItem still works.
 */
public class SelfViewPager extends ViewPager {

	private boolean mScanScroll = true;

	public SelfViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScanScroll(boolean scanScroll) {
		mScanScroll = scanScroll;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// The && skips super while paging is off, so the pager never claims a drag, its drag state
		// is not updated, and the touch stays with the children.
		return mScanScroll && super.onInterceptTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return mScanScroll && super.onTouchEvent(event);
	}
}
