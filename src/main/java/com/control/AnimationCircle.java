/*
 * Draws concentric dashed blue rings centered in the clip bounds, from half the width inward until
 * the radius drops to an eighth of the width. Each ring is thinner than the last, and the gaps
 * between rings shrink in three stages, all in multiples of one dp.
 */
package com.control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.beltevia.radio.R;

public class AnimationCircle extends View {

	public AnimationCircle(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Rect rect = canvas.getClipBounds();

		int intRadius = rect.width() / 2;
		int intMiniRadius = rect.width() / 8;

		int intX = rect.width() / 2;
		int intY = rect.height()/2;

		int intOne = (int) getResources().getDimension(R.dimen.one_dp);
		// 设置画笔
		int intEffect = 100;
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(getResources().getColor(R.color.blue5));
		PathEffect effects = new DashPathEffect(new float[] { intEffect,
				intEffect, intEffect, intEffect }, 1);

		int intWidth = intOne * 20;

		int radiuNum = 0;

		// With an 800 px clip width and one dp of 2 px, rings fall at radius 326, 278, 236, 210,
		// 190, 176, 171, then 5 less each down to 96; that last ring is drawn too, since the draw
		// follows the decrement.
		while (intRadius > intMiniRadius) {
			intWidth -= intOne * 3;
			// The floor is compared in pixels, so it is 3 px whatever the density.
			if (intWidth < 3) {
				intWidth = 3;
			}
			radiuNum++;
			if (radiuNum > 6) {
				intRadius = (intRadius - intWidth - (1 * intOne));
			}else if(radiuNum > 3){
				intRadius = (intRadius - intWidth - (5 * intOne));
				
			} else if (radiuNum > 1) {
				intRadius = (intRadius - intWidth - (10 * intOne));
				
			} else {
				intRadius = (intRadius - intWidth - (20 * intOne));
			}
			paint.setStrokeWidth(intWidth);
			paint.setAlpha(150);
			intEffect -= 30;
			if (intEffect < 20) {
				intEffect = 20;
			}
			// The effect set here was built in the previous pass, so the rings get dash lengths
			// 100, 70, 40, then 20 from the fourth ring on.
			paint.setPathEffect(effects);
			effects = new DashPathEffect(new float[] { intEffect, intEffect, intEffect, intEffect }, 1);
			Log.d("Radius", "intRadius" + intRadius);
			canvas.drawCircle(intX, intY, intRadius, paint);
		}
		super.onDraw(canvas);
	}
}
