/*
 * A touch-driven vertical picker that shows five rows with the current item in the middle band.
 * Drags build a pixel offset; each whole item height moves the current index by one and the
 * remainder stays as offset. On release it snaps to the nearest item. onDraw reads the adapter for
 * the current index plus or minus three, so the adapter must return null outside its range.
 */
package com.view.viewlib.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.view.viewlib.R;

/**
 * A vertical wheel picker: the adapter's items scroll under a centre band, and the item in the
 * band when a drag ends is the current one.
 */
public class WheelView extends View {

    /**
     * The middle row, index 5 / 2 = 2, is the selection band.
     */
    private static final int VISIBLE_ITEMS = 5;

    private WheelAdapter mAdapter;
    private int mCurrentItem = 0;
    /** Drag offset in pixels; positive moves towards earlier items. */
    private float mOffset = 0;
    private float mLastY;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Drawable mCentre;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mPaint.setTextSize(18 * density);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mCentre = getResources().getDrawable(R.drawable.wheel_val);
    }

    public void setAdapter(WheelAdapter adapter) {
        mAdapter = adapter;
        setCurrentItem(0);
    }

    public void setCurrentItem(int index) {
        if (mAdapter == null || mAdapter.getItemsCount() == 0) {
            return;
        }
        // Clamps into range, so with 10 items, -1 becomes 0 and 12 becomes 9; the offset is reset
        // each time.
        mCurrentItem = Math.max(0, Math.min(mAdapter.getItemsCount() - 1, index));
        mOffset = 0;
        invalidate();
    }

    public int getCurrentItemIndex() {
        return mCurrentItem;
    }

    private int itemHeight() {
        // At least 1, so the divisions in onTouchEvent cannot divide by zero before layout gives
        // the view a height.
        return Math.max(1, getHeight() / VISIBLE_ITEMS);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            mLastY = event.getY();
            // Stops scrolling parents from taking over the drag once it starts.
            getParent().requestDisallowInterceptTouchEvent(true);
            return true;
        case MotionEvent.ACTION_MOVE:
            mOffset += event.getY() - mLastY;
            mLastY = event.getY();
            // With 50 px rows, a 120 px drag gives 2 steps, so item 5 becomes 3 and 120 - 2 * 50 =
            // 20 px of offset is kept.
            int steps = (int) (mOffset / itemHeight());
            if (steps != 0) {
                int before = mCurrentItem;
                float offset = mOffset;
                setCurrentItem(mCurrentItem - steps);
                // Keep the part of the drag below one item; at either end the wheel stops.
                mOffset = before == mCurrentItem ? 0 : offset - (before - mCurrentItem) * itemHeight();
            }
            invalidate();
            return true;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            // Snap to the item nearest the centre band.
            setCurrentItem(mCurrentItem - Math.round(mOffset / itemHeight()));
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mAdapter == null) {
            return;
        }
        int h = itemHeight();
        // Two rows sit above the band, so with 50 px rows the band spans 100 to 150.
        int centreTop = h * (VISIBLE_ITEMS / 2);
        mCentre.setBounds(0, centreTop, getWidth(), centreTop + h);
        mCentre.draw(canvas);
        // One extra row beyond each edge is drawn so rows sliding in during a drag already show.
        for (int i = -VISIBLE_ITEMS / 2 - 1; i <= VISIBLE_ITEMS / 2 + 1; i++) {
            String text = mAdapter.getItem(mCurrentItem + i);
            if (text != null) {
                mPaint.setColor(i == 0 ? 0xFF1E88E5 : 0xFF555555);
                // Shifts the baseline by half of ascent plus descent so the glyphs are vertically
                // centred in their row.
                float y = centreTop + i * h + mOffset + h / 2f - (mPaint.descent() + mPaint.ascent()) / 2;
                canvas.drawText(text, getWidth() / 2f, y, mPaint);
            }
        }
    }
}
