/*
 * Builds a player control bar by inflating a layout with six image buttons and two button layouts,
 * then sends every button click to one listener along with a number from 1 to 6. Buttons 4 and 6
 * also swap which of the two layouts is shown. Layout 04 starts visible and layout 06 starts gone,
 * so the bar always shows exactly one of them. Until a listener is set, clicks only perform that
 * swap.
 */
package com.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.beltevia.radio.R;

/**
* 播放器控制栏
*/


public class PlayerControl extends LinearLayout {
 // 事件监听器
 private onPlayerControlListener mOnPlayerControlListener;

 // 当前活动的控件序号
 private int mIndex;
 // 按钮
 private ImageView mBtn01, mBtn02, mBtn03, mBtn04, mBtn05, mBtn06;
 // 按钮布局
 private LinearLayout mLayout04, mLayout06;

 public PlayerControl(Context context, AttributeSet attrs) {
  super(context, attrs);
  init(context, attrs);
 }

 public PlayerControl(Context context) {
  super(context);
  init(context, null);
 }

 /**
  * 初始化
  * @param context   
  * @Method: PlayerControl.java init
  * @Return void
  */
 private void init(Context context, AttributeSet attrs) {
  LayoutInflater _LayoutInflater = LayoutInflater.from(context);
  // Inflated with no parent, so the inflated view is attached below with explicit MATCH_PARENT
  // params that fill this bar.
  View _View = _LayoutInflater.inflate(R.layout.ctrl_player_control, null);

  mBtn01 = (ImageView) _View.findViewById(R.id.ctrl_player_control_btn_01);
  mBtn02 = (ImageView) _View.findViewById(R.id.ctrl_player_control_btn_02);
  mBtn03 = (ImageView) _View.findViewById(R.id.ctrl_player_control_btn_03);
  mBtn04 = (ImageView) _View.findViewById(R.id.ctrl_player_control_btn_04);
  mBtn05 = (ImageView) _View.findViewById(R.id.ctrl_player_control_btn_05);
  mBtn06 = (ImageView) _View.findViewById(R.id.ctrl_player_control_btn_06);

  mLayout04 = (LinearLayout) _View.findViewById(R.id.ctrl_player_control_ll_04);
  mLayout06 = (LinearLayout) _View.findViewById(R.id.ctrl_player_control_ll_06);

  // Starting state: only the layout holding button 4 is shown.
  mLayout06.setVisibility(View.GONE);

  // One listener instance serves all six buttons and tells them apart by view id.
  ImageViewClick _ImageViewClick = new ImageViewClick();
  mBtn01.setOnClickListener(_ImageViewClick);
  mBtn02.setOnClickListener(_ImageViewClick);
  mBtn03.setOnClickListener(_ImageViewClick);
  mBtn04.setOnClickListener(_ImageViewClick);
  mBtn05.setOnClickListener(_ImageViewClick);
  mBtn06.setOnClickListener(_ImageViewClick);

  LinearLayout.LayoutParams _LayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
    LayoutParams.MATCH_PARENT);
  addView(_View, _LayoutParams);

 }

 public class ImageViewClick implements View.OnClickListener {

  @Override
  public void onClick(View view) {
   // Stays 0 for an id that matches none of the cases, and that 0 is still passed to the listener.
   int intIndex = 0;
   switch (view.getId()) {
    case R.id.ctrl_player_control_btn_01:
     intIndex = 1;
     break;
    case R.id.ctrl_player_control_btn_02:
     intIndex = 2;
     break;
    case R.id.ctrl_player_control_btn_03:
     intIndex = 3;
     break;
    case R.id.ctrl_player_control_btn_04:
     intIndex = 4;
     // Example: pressing button 4 hides its own layout and reveals layout 06, so button 6 can be
     // pressed next to switch back.
     mLayout04.setVisibility(View.GONE);
     mLayout06.setVisibility(View.VISIBLE);
     break;
    case R.id.ctrl_player_control_btn_05:
     intIndex = 5;
     break;
    case R.id.ctrl_player_control_btn_06:
     intIndex = 6;
     mLayout06.setVisibility(View.GONE);
     mLayout04.setVisibility(View.VISIBLE);
     break;
   }
   // The layout swap above has already happened whether or not a listener is set.
   if (mOnPlayerControlListener != null) {
    mOnPlayerControlListener.onClick(view, intIndex);
   }

  }

 }

 /**
  * 事件监听
  * @param listener  
  * @Method: PlayerControl.java setOnPlayerControlListener
  * @Return void
  */
 public void setOnPlayerControlListener(onPlayerControlListener listener) {
  // A null argument is ignored, so once a listener is set it cannot be cleared this way.
  if (listener != null) {
   mOnPlayerControlListener = listener;
  }
 }

 /**
  * 事件监听接口
  */
 public interface onPlayerControlListener {
  public void onClick(View view, int index);
 }
}
