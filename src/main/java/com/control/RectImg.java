/*
 * Image view that clips all of its drawing to the view's bounds with 10-pixel rounded corners.
 */
package com.control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
* 变圆角的图片
*/


public class RectImg extends ImageView {

  public RectImg(Context context) {
    super(context);
  }
  
  public RectImg(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
  
  public RectImg(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }
  
  @Override
  protected void onDraw(Canvas canvas) {
    float _Height = this.getHeight();
    float _Width = this.getWidth();
    
    Path _Path = new Path();
    RectF _RectF = new RectF(0, 0, _Width, _Height);
    _Path.addRoundRect(_RectF, 10, 10, Path.Direction.CW);
    
    // The clip has to be applied before super.onDraw so that image pixels outside the rounded
    // corners are never painted.
    canvas.clipPath(_Path);
    super.onDraw(canvas);
    
  }
  
}
