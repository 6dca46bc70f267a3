/*
 * Lays every adapter page out one below another, each exactly as tall as this view, and shows one
 * by scrolling itself to mCurrent times the height. onInterceptTouchEvent takes a gesture only
 * when it moves past the touch slop toward an existing neighbour page and the content under the
 * finger cannot scroll that way. onTouchEvent then follows the finger, clamped to the first and
 * last pages. On release, snapTo picks the page and animates with mScroller, which computeScroll
 * plays out frame by frame. onPageScrollStateChanged is never called here.
 */
package com.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Pages stacked vertically, one screen high each; a vertical drag of a third of the height, or a
 * quick flick, moves one page up or down where there is one and what is touched on the page cannot
 * scroll that way. Every page is instantiated when the adapter is set.
 */
public class VerticalViewPager extends ViewGroup {

	public interface OnPageChangeListener {
		void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

		void onPageSelected(int position);

		void onPageScrollStateChanged(int state);
	}

	private PagerAdapter mAdapter;
	private OnPageChangeListener mListener;
	private final Scroller mScroller;
	private final int mTouchSlop;
	/**
	 * Index of the page shown, or the target of the current snap; onLayout scrolls to it after
	 * every layout.
	 */
	private int mCurrent = 0;
	/**
	 * mDownY and mDownTime are set on every down in both handlers, because the down reaches
	 * onTouchEvent only when no child consumes it.
	 */
	private float mDownY;
	/**
	 * Y of the last handled move, so each move scrolls by its own delta.
	 */
	private float mLastY;
	private long mDownTime;
	/**
	 * Set once the intercept claims the gesture and cleared on each down; true makes the parent
	 * send the rest of the gesture here.
	 */
	private boolean mDragging;

	public VerticalViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setAdapter(PagerAdapter adapter) {
		mAdapter = adapter;
		// instantiateItem is expected to add each page's view to this container; the old pages are
		// removed first so they don't pile up.
		removeAllViews();
		adapter.startUpdate(this);
		// Every page is created here, and PagerAdapter.destroyItem does nothing, so all pages stay
		// in memory.
		for (int i = 0; i < adapter.getCount(); i++) {
			adapter.instantiateItem(this, i);
		}
		adapter.finishUpdate(this);
	}

	public void setOnPageChangeListener(OnPageChangeListener listener) {
		mListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Every page is measured to exactly this view's size, so each fills one screen.
		int width = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
		int height = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(width, height);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int height = b - t;
		for (int i = 0; i < getChildCount(); i++) {
			// Page i spans i × height to (i + 1) × height: at a height of 800, page 2 covers 1600
			// to 2400.
			getChildAt(i).layout(0, i * height, r - l, (i + 1) * height);
		}
		// Restores the page offset after a size change; with mCurrent 2 and a height of 800,
		// scrollY becomes 1600.
		scrollTo(0, mCurrent * height);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = mLastY = event.getY();
			mDownTime = event.getEventTime();
			mDragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// A finger moving down shows what lies above: the page before, or the content's top.
			int direction = event.getY() > mDownY ? -1 : 1;
			// The page's neighbour in the drag direction must exist, so a drag beyond the first or
			// last page is never claimed.
			View page = getChildAt(mCurrent);
			if (!mDragging && Math.abs(event.getY() - mDownY) > mTouchSlop && page != null
					&& getChildAt(mCurrent + direction) != null
					&& !canScroll(page, direction, event.getX(), event.getY() + getScrollY() - page.getTop())) {
				mDragging = true;
				// Restarting from the point where the gesture is claimed keeps the first
				// onTouchEvent move from jumping by the slop distance.
				mLastY = event.getY();
			}
			break;
		}
		// A down is never claimed, so taps still reach the pages.
		return mDragging;
	}

	/** Whether the view, or one of its children under x, y, can still scroll in that direction. */
	private boolean canScroll(View view, int direction, float x, float y) {
		// The test recurses into the child under the point, so a list nested inside a page keeps
		// its own scrolling until it reaches its end.
		if (view.canScrollVertically(direction)) {
			return true;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			// The parent's scroll offsets move the point into content coordinates before it is
			// compared with child bounds.
			x += view.getScrollX();
			y += view.getScrollY();
			// Children are checked last to first, so the one drawn on top is tried first.
			for (int i = group.getChildCount() - 1; i >= 0; i--) {
				View child = group.getChildAt(i);
				if (child.getVisibility() == VISIBLE && x >= child.getLeft() && x < child.getRight()
						&& y >= child.getTop() && y < child.getBottom()
						&& canScroll(child, direction, x - child.getLeft(), y - child.getTop())) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int height = getHeight();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = mLastY = event.getY();
			mDownTime = event.getEventTime();
			// Returning true on a down that no child took keeps the rest of the gesture coming
			// here.
			return true;
		case MotionEvent.ACTION_MOVE:
			// The furthest scroll is the top of the last page; with 3 pages of 800 px that is
			// 1600, and Math.max gives 0 when there are no children.
			int top = 0, bottom = Math.max(0, (getChildCount() - 1) * height);
			// A finger that moves up by 20 px raises scrollY by 20, clamped between top and
			// bottom.
			int y = (int) Math.max(top, Math.min(bottom, getScrollY() + mLastY - event.getY()));
			scrollTo(0, y);
			mLastY = event.getY();
			if (mListener != null && height > 0) {
				// At y 1000 with a height of 800 this reports page 1, offset 0.25 and 200 px.
				mListener.onPageScrolled(y / height, (y % height) / (float) height, y % height);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// A positive distance means the finger moved up, which leads to the next page.
			float distance = mDownY - event.getY();
			// A flick is a gesture under 300 ms that moves past the touch slop, however short its
			// distance.
			boolean flick = event.getEventTime() - mDownTime < 300 && Math.abs(distance) > mTouchSlop;
			int page = mCurrent;
			// On a 900 px view, a drag of more than 300 px moves one page; a single gesture never
			// moves more than one page.
			if (distance > height / 3f || (flick && distance > 0)) {
				page++;
			} else if (-distance > height / 3f || (flick && distance < 0)) {
				page--;
			}
			// The clamp keeps a flick on the first or last page from leaving the range.
			snapTo(Math.max(0, Math.min(getChildCount() - 1, page)));
			return true;
		}
		return super.onTouchEvent(event);
	}

	private void snapTo(int page) {
		int target = page * getHeight();
		// This animates over 300 ms even when the page does not change, so a short drag springs
		// back.
		mScroller.startScroll(0, getScrollY(), 0, target - getScrollY(), 300);
		invalidate();
		// The listener hears only about real page changes.
		if (page != mCurrent) {
			mCurrent = page;
			if (mListener != null) {
				mListener.onPageSelected(page);
			}
		}
	}

	@Override
	public void computeScroll() {
		// Each frame moves to the scroller's position and asks for another frame until the
		// animation is done.
		if (mScroller.computeScrollOffset()) {
			scrollTo(0, mScroller.getCurrY());
			postInvalidate();
		}
	}
}
