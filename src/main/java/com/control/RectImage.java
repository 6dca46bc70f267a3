/*
 * Draws the image clipped to a rounded rectangle of mRadius pixels. When focused, it adds a red
 * stroke along the same outline. setParam sets the bitmap, size, radius and focus together;
 * setIsFocus toggles only the border and redraws.
 */
package com.control;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆角图片：setParam 给出图片、大小和圆角半径；获得焦点时画一圈高亮边框
 */
public class RectImage extends ImageView {

	/**
	 * Radius in pixels; 0 gives square corners.
	 */
	private int mRadius = 0;
	private boolean mIsFocus = false;
	private final Paint mBorder = new Paint(Paint.ANTI_ALIAS_FLAG);

	public RectImage(Context context) {
		super(context);
		init();
	}

	public RectImage(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setScaleType(ScaleType.CENTER_CROP);
		mBorder.setStyle(Paint.Style.STROKE);
		// 3 dp converted to pixels, for example 6 px at density 2.
		mBorder.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
		mBorder.setColor(0xFFE53935);
	}

	public void setParam(Bitmap bitmap, int height, int width, int radius, boolean isFocus) {
		mRadius = radius;
		mIsFocus = isFocus;
		// The size is applied only once the view has layout params; before that it is left to the
		// layout.
		if (getLayoutParams() != null) {
			getLayoutParams().height = height;
			getLayoutParams().width = width;
		}
		setImageBitmap(bitmap);
	}

	public void setIsFocus(boolean isFocus) {
		mIsFocus = isFocus;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		RectF rect = new RectF(0, 0, getWidth(), getHeight());
		Path path = new Path();
		path.addRoundRect(rect, mRadius, mRadius, Path.Direction.CW);
		// save/restore limits the clip to the image, so the border drawn afterwards is not clipped
		// away.
		canvas.save();
		canvas.clipPath(path);
		super.onDraw(canvas);
		canvas.restore();
		if (mIsFocus) {
			// A stroke is centred on its path, so insetting by half its width keeps the border
			// inside the view: a 6 px stroke is inset by 3 px.
			float inset = mBorder.getStrokeWidth() / 2;
			rect.inset(inset, inset);
			canvas.drawRoundRect(rect, mRadius, mRadius, mBorder);
		}
	}
}
