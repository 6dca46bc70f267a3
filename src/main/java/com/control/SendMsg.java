/*
 * Message bar that inflates a layout containing a text field. When the bar itself is clicked, it
 * passes the trimmed text to a listener unless that text is empty. mText caches the last value
 * that was read or set through getText, setText or a click.
 */
package com.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.beltevia.radio.R;

/**
* 发送消息栏
*/


public class SendMsg extends LinearLayout {
  
 // 事件监听
 private onSendMsgListener mOnSendMsgListener;
 
 private ImageView mPencil;
 private ImageView mSendMsg;
 private EditText mEditText;
 private String mText;
 private Context myContext;

 // 获取文本
 public String getText(){
    // Trims on every call, so a field holding "  hi " returns "hi" and also overwrites mText.
    mText = mEditText.getText().toString().trim();
   
   return mText;
 }
 
 // 设置文本
 public void setText(String strText){
   this.mEditText.setText(strText);
   // The cache keeps the untrimmed argument, and the next getText or click replaces it with the
   // trimmed field content.
   this.mText = strText;
 }
 
 public SendMsg(Context context, AttributeSet attrs) {
  super(context, attrs);
  init(context, attrs);
 }

 public SendMsg(Context context) {
  super(context);
  init(context, null);
 }

 /**
  * 初始化
  * @param context   
  * @Method: SendMsg.java init
  * @Return void
  */
 private void init(Context context, AttributeSet attrs){
  myContext = context;
  
  // 设置xml
  LayoutInflater _LayoutInflater = LayoutInflater.from(context);
  View _View = _LayoutInflater.inflate(R.layout.ctrl_send_msg, null);
  
  mPencil = (ImageView) _View.findViewById(R.id.ctrl_send_msg_pencil);
  mSendMsg = (ImageView) _View.findViewById(R.id.ctrl_send_msg_send);
  mEditText = (EditText) _View.findViewById(R.id.ctrl_send_msg_text);
  
  // The listener is attached to this bar as a whole, and setClickable below makes the bar accept
  // clicks.
  setOnClickListener(new OnClickListener() {
   @Override
   public void onClick(View view) {
    mText = mEditText.getText().toString().trim();
    
    // Blank input such as "   " trims to "" and sends nothing.
    if (!"".equals(mText) && mOnSendMsgListener != null) {
     mOnSendMsgListener.onClick(view, mText);
    }
   }
  });
  
  setClickable(true);
  LinearLayout.LayoutParams _LayoutParams = new LinearLayout.LayoutParams(
    LayoutParams.MATCH_PARENT,
    LayoutParams.MATCH_PARENT
  );
  addView(_View, _LayoutParams);
 }
 
 /**
  * 事件监听
  * @param listener  
  * @Method: SendMsg.java setOnSendMsgListener
  * @Return void
  */
 public void setOnSendMsgListener(onSendMsgListener listener) {
  // A null argument is ignored, so an existing listener stays in place.
  if (listener != null) {
   mOnSendMsgListener = listener;
  }
 }
 
 /**
  * 事件监听接口
  */
 public interface onSendMsgListener {
  public void onClick(View view,String text);
 }
 
}
