/*
 * Search box that inflates a layout with a text field and a search button. Each button press hands
 * the field's current text to the registered listener. With no listener set, a press does nothing.
 */
package com.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.beltevia.radio.R;

/**
* 搜索框 
*/


public class SearchBox extends LinearLayout {
 // 事件监听
 private onSearchBoxListener mOnSearchBoxListener; 
 
 // 搜索按钮
 private ImageButton mImageButton;
 // 输入框
 private EditText mEditText;
 
 
 public SearchBox(Context context, AttributeSet attrs) {
  super(context, attrs);
  init(context, attrs);
 }

 public SearchBox(Context context) {
  super(context);
  init(context,null);
 }

 /**
  * 初始化
  * @param context   
  * @Method: SearchBox.java init
  * @Return void
  */
 private void init(Context context, AttributeSet attrs){
  // 设置xml
  LayoutInflater _LayoutInflater = LayoutInflater.from(context);
  // No parent is passed, so the view is sized by the MATCH_PARENT params when it is added below.
  View _View = _LayoutInflater.inflate(R.layout.ctrl_search_box, null);
  
  // 搜索按钮
  mImageButton = (ImageButton) _View.findViewById(R.id.ctrl_search_box_btn);
  mEditText = (EditText) _View.findViewById(R.id.ctrl_search_box_et);
  
  LinearLayout.LayoutParams _LayoutParams = new LinearLayout.LayoutParams(
    LayoutParams.MATCH_PARENT,
    LayoutParams.MATCH_PARENT
  );
  addView(_View, _LayoutParams);
   
  // 搜索按钮点击
  mImageButton.setOnClickListener(new OnClickListener() {
   @Override
   public void onClick(View view) {
    if (mOnSearchBoxListener != null) {
     // The text is read at click time and passed exactly as typed: it is not trimmed and can be an
     // empty string.
     mOnSearchBoxListener.onClick(view,mEditText.getText().toString());
    }
   }
  });
 }
 
 /**
  * 事件监听
  * @param listener  
  * @Method: SearchBox.java setOnSearchBoxListener
  * @Return void
  */
 public void setOnSearchBoxListener(onSearchBoxListener listener) {
  // A null argument is ignored, so an existing listener stays in place.
  if (listener != null) {
   mOnSearchBoxListener = listener;
  }
 }
 
 /**
  * 事件监听接口
  */
 public interface onSearchBoxListener {
  public void onClick(View view,String search);
 }
 
}
