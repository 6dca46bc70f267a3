/*
 * Selectable grid cell built from an inflated icon and title. setParam sets the title, the
 * selected state and an id, and a click on the cell reports that id to the listener. showFocus
 * draws the selection: red text with the focused check icon when selected, gray text with the
 * plain check icon when not. Clicking does not change the selection; callers must call setFocus
 * themselves.
 */
package com.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beltevia.radio.R;

/**
* 方格子菜单
*/


public class SquareMenu extends LinearLayout {
 // 事件监听器
 private onSquareMenuListener mOnSquareMenuListener;  

 // 子控件
 private ImageView mImageView;
 /**
  * Both child views exist only after init runs, so setParam and setFocus must not be called before
  * construction finishes.
  */
 private TextView mTextView;
 
 // 当前被选中的状态
 private boolean mIsFocus;
 // 编号
 private int mId;
 
 public SquareMenu(Context context, AttributeSet attrs) {
  super(context, attrs);
  init(context, attrs);
 }

 public SquareMenu(Context context) {
  super(context);
  init(context, null);
 }

 /**
  * 初始化
  * @param context   
  * @Method: SquareMenu.java init
  * @Return void
  */
 private void init(Context context, AttributeSet attrs){
  LayoutInflater _LayoutInflater = LayoutInflater.from(context);
  View _View = _LayoutInflater.inflate(R.layout.ctrl_square_menu, null);
  
  mImageView = (ImageView) _View.findViewById(R.id.ctrl_square_menu_img);
  mTextView = (TextView) _View.findViewById(R.id.ctrl_square_menu_title);
  
  LinearLayout.LayoutParams _LayoutParams = new LinearLayout.LayoutParams(
    LayoutParams.MATCH_PARENT,
    LayoutParams.MATCH_PARENT
  );
  addView(_View, _LayoutParams);
  
  // 点击事件
  setOnClickListener(new OnClickListener() {
   @Override
   public void onClick(View view) {
    if (mOnSquareMenuListener != null) {
      // mId is 0 until setParam has been called.
      mOnSquareMenuListener.onClick(view,mId);
    }
   }
  });
 }
 
 /**
  * 设置相关参数
  * @param strTitle
  * @param isFocus
  * @param id  
  * @Method: SquareMenu.java setParam
  * @Return void
  */
 public void setParam(String strTitle,boolean isFocus, int id){
  // The state, title and id are all stored before showFocus redraws, so one call brings the whole
  // cell up to date.
  this.mIsFocus = isFocus;
  mTextView.setText(strTitle);
  mId = id;
  showFocus();
 }
 
 /**
  * 设置是否选中
  * @param isFocus  
  * @Method: SquareMenu.java setFocus
  * @Return void
  */
 public void setFocus(boolean isFocus){
   // Only the look changes here; the title and id are left as they were.
   this.mIsFocus = isFocus;
   showFocus();
 }
 
 /**
  * 设置选中状态
  * @Method: SquareMenu.java showFocus
  * @Return void
  */
 private void showFocus(){
  // Each branch sets both the text color and the icon, so the two always match the stored state.
  if (mIsFocus) {
   mTextView.setTextColor(getResources().getColor(R.color.red));
   mImageView.setImageResource(R.drawable.ico_check_focus);
  } else {
   mTextView.setTextColor(getResources().getColor(R.color.gray5));
   mImageView.setImageResource(R.drawable.ico_check);  
  }
 }
 
 /**
  * 事件监听
  * @param listener  
  * @Method: SquareMenu.java setOnSquareMenuListener
  * @Return void
  */
 public void setOnSquareMenuListener(onSquareMenuListener listener) {
  // A null argument is ignored, so an existing listener stays in place.
  if (listener != null) {
   mOnSquareMenuListener = listener;
  }
 }
 
 /**
  * 事件监听接口
  */
 public interface onSquareMenuListener {
  public void onClick(View view,int id);
 }
}
