/*
 * Three-tab strip where each tab is an inflated layout holding an icon and a PathTriangle arrow. A
 * click or a call to setShowTab stores a 0-based index, and showTab then redraws: the chosen tab
 * gets a visible arrow and its focused icon, and the other two get hidden arrows and plain icons.
 * Only clicks notify the listener; setShowTab updates the look without reporting. init does not
 * call showTab, so until the first click or setShowTab the arrows and icons look as the layout
 * defines them.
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
* 自定义选项卡
*/


public class SquareTab extends LinearLayout {
 // 事件监听器
 private onSquareTabListener mOnSquareTabListener;  

 // 子控件
 private LinearLayout mLinearLayout1,mLinearLayout2,mLinearLayout3;
 /**
  * These are the arrow views; which one is visible marks the selected tab.
  */
 private PathTriangle mPathTriangle1,mPathTriangle2,mPathTriangle3;
 private ImageView mImageView1,mImageView2,mImageView3;
 
 // 当前选中哪个
 private int mIndex;
 
 public SquareTab(Context context, AttributeSet attrs) {
  super(context, attrs);
  init(context, attrs);
 }

 public SquareTab(Context context) {
  super(context);
  init(context,null);
 }

 /**
  * 初始化
  * @param context   
  * @Method: SquareTab.java init
  * @Return void
  */
 private void init(Context context,AttributeSet attrs){
  LayoutInflater _LayoutInflater = LayoutInflater.from(context);
  View _View = _LayoutInflater.inflate(R.layout.ctrl_square_tab, null);
  
  mLinearLayout1 = (LinearLayout) _View.findViewById(R.id.ctrl_square_tab_ll_1);
  mLinearLayout2 = (LinearLayout) _View.findViewById(R.id.ctrl_square_tab_ll_2);
  mLinearLayout3 = (LinearLayout) _View.findViewById(R.id.ctrl_square_tab_ll_3);
  
  mPathTriangle1 = (PathTriangle) _View.findViewById(R.id.ctrl_square_tab_arrow_1);
  mPathTriangle2 = (PathTriangle) _View.findViewById(R.id.ctrl_square_tab_arrow_2);
  mPathTriangle3 = (PathTriangle) _View.findViewById(R.id.ctrl_square_tab_arrow_3);
  
  mImageView1 = (ImageView) _View.findViewById(R.id.ctrl_square_tab_ico_1);
  mImageView2 = (ImageView) _View.findViewById(R.id.ctrl_square_tab_ico_2);
  mImageView3 = (ImageView) _View.findViewById(R.id.ctrl_square_tab_ico_3);
  
  LinearLayout.LayoutParams _LayoutParams = new LinearLayout.LayoutParams(
    LayoutParams.MATCH_PARENT,
    LayoutParams.MATCH_PARENT
  );
  addView(_View, _LayoutParams);
  
  mLinearLayout1.setOnClickListener(new OnClickListener() {
   @Override
   public void onClick(View view) {
    // Tabs are numbered from 0, left to right in the order they were wired: 0, 1, 2.
    clickTab(view,0);
   }
  });
  
  mLinearLayout2.setOnClickListener(new OnClickListener() {
   @Override
   public void onClick(View view) {
    clickTab(view,1);
   }
  });
  
  mLinearLayout3.setOnClickListener(new OnClickListener() {
   @Override
   public void onClick(View view) {
    clickTab(view,2);
   }
  });
 }
 
 /**
  * 点击选中某个tab并通知监听器
  * @param view
  * @param index  
  * @Method: SquareTab.java clickTab
  * @Return void
  */
 private void clickTab(View view,int index){
   // The index is stored and the tab redrawn before the listener runs, so the listener already
   // sees the new state.
   this.mIndex = index;
   showTab();
   
   if (mOnSquareTabListener != null) {
       // The listener gets the clicked tab layout and its 0-based index.
       mOnSquareTabListener.onClick(view,mIndex);
   }

 }
 
 /**
  * 外部方法设置显示哪个tab
  * @param index   
  * @Method: SquareTab.java setShowTab
  * @Return void
  */
 public void setShowTab(int index){
  // Any int is accepted. A value outside 0 to 2 matches no case in showTab, so the index changes
  // while the view does not.
  this.mIndex = index;
  showTab();
 }
 
 private void showTab(){
  // Each case sets all three arrows and all three icons, so no trace of an earlier selection
  // survives a redraw.
  switch (mIndex) {
  case 0:
   mPathTriangle1.setVisibility(View.VISIBLE);
   // INVISIBLE keeps the arrow's space in the layout, so switching tabs does not shift the tabs
   // themselves.
   mPathTriangle2.setVisibility(View.INVISIBLE);
   mPathTriangle3.setVisibility(View.INVISIBLE);
   
   mImageView1.setImageResource(R.drawable.ico_square_tab_01_focus);
   mImageView2.setImageResource(R.drawable.ico_square_tab_02);
   mImageView3.setImageResource(R.drawable.ico_square_tab_03);
   break;
  case 1:
   mPathTriangle1.setVisibility(View.INVISIBLE);
   mPathTriangle2.setVisibility(View.VISIBLE);
   mPathTriangle3.setVisibility(View.INVISIBLE);
   
   mImageView1.setImageResource(R.drawable.ico_square_tab_01);
   mImageView2.setImageResource(R.drawable.ico_square_tab_02_focus);
   mImageView3.setImageResource(R.drawable.ico_square_tab_03);
   break;
  case 2:
   mPathTriangle1.setVisibility(View.INVISIBLE);
   mPathTriangle2.setVisibility(View.INVISIBLE);
   mPathTriangle3.setVisibility(View.VISIBLE);
   
   mImageView1.setImageResource(R.drawable.ico_square_tab_01);
   mImageView2.setImageResource(R.drawable.ico_square_tab_02);
   mImageView3.setImageResource(R.drawable.ico_square_tab_03_focus);
   break;
  }
 }
 
 /**
  * 事件监听
  * @param listener  
  * @Method: SquareTab.java setOnSquareTabListener
  * @Return void
  */
 public void setOnSquareTabListener(onSquareTabListener listener) {
  // A null argument is ignored, so an existing listener stays in place.
  if (listener != null) {
   mOnSquareTabListener = listener;
  }
 }
 
 /**
  * 事件监听接口
  */
 public interface onSquareTabListener {
  public void onClick(View view,int index);
 }
}
