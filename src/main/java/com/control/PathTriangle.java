package com.control;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.beltevia.radio.R;

/**
* 画三角形
*/


public class PathTriangle extends View {
 // 画笔的颜色
 private int mLineColor;

 // 小三角的方向
 private String mDirect;

 public PathTriangle(Context context, AttributeSet attrs) {
  super(context, attrs);
  init(context, attrs);
 }

 public PathTriangle(Context context) {
  super(context);
  init(context, null);
 }

 /**
  * 初始化
  * @param context
  * @param attrs  
  * @Method: PathTriangle.java init
  * @Return void
  */
 private void init(Context context, AttributeSet attrs) {
  // 获取在xml设置的方向和颜色
  TypedArray _TypedArray = context.obtainStyledAttributes(attrs, R.styleable.PathTriangle);
  // A missing direction falls back to "bottom" and a missing color to blue6.
  mDirect = _TypedArray.getString(R.styleable.PathTriangle_pathTriangle_direct);
  if (mDirect == null) { // 默认为底部
   mDirect = "bottom";
  }
  mLineColor = _TypedArray.getColor(R.styleable.PathTriangle_pathTriangle_color, context.getResources().getColor(R.color.blue6));
  _TypedArray.recycle();
 }

 @Override
 protected void onDraw(Canvas canvas) {
  // The triangle spans the clip bounds. For example, a 20x10 clip gives bottom points (0,0),
  // (10,10), (20,0), and left points (20,0), (0,5), (20,10).
  Rect rect = canvas.getClipBounds();
  // 新建一个paint画笔
  Paint _Paint = new Paint(Paint.ANTI_ALIAS_FLAG);
  // 设置画笔的填充方式
  _Paint.setStyle(Paint.Style.FILL);
  // 设置画笔的颜色
  _Paint.setColor(mLineColor);
  // 三角形路径
  Path _Path = new Path();

  // Only "bottom" and "left" add points, and case is ignored. Any other direction leaves the path
  // empty, so nothing is drawn.
  if ("bottom".equalsIgnoreCase(mDirect)) {
   /** 根据三点确定方向 **/
   // 设置起始位置
   _Path.moveTo(0, 0);
   // 第二点位置
   _Path.lineTo(rect.width() / 2, rect.height());
   // 第三点位置
   _Path.lineTo(rect.width(), 0);
  } else if ("left".equalsIgnoreCase(mDirect)) {
   /** 根据三点确定方向 **/
   // 设置起始位置
   _Path.moveTo(rect.width(), 0);
   // 第二点位置
   _Path.lineTo(0, rect.height() / 2);
   // 第三点位置
   _Path.lineTo(rect.width(), rect.height());
  }

  // Closing adds the last edge back to the start so the fill is a full triangle.
  _Path.close();
  canvas.drawPath(_Path, _Paint);
 }

}
