/*
 * Checks by SMS code that the user controls a mobile number before the password reset continues on
 * ResetPasswordFinishActivity. The SMS button requests a code on a new thread, and a successful
 * reply, posted as what 2, stores the code ID and starts a one-second countdown that keeps the
 * button disabled. The submit button sends the typed code, the code ID and the mobile for checking
 * on another thread and stores the returned ResetPassword record. When the what 0 message reports
 * success, the handler passes that record's member ID and login name on to the next screen and
 * closes this one. Both threads share mVerifyCodeID and mResetPassword with the handler.
 */
package com.beltevia.radio.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.control.LoadingDialog;
import com.control.TopNav;
import com.http.HttpBase;
import com.http.HttpRequest;
import com.http.ResetPassword;
import com.http.SendVerifySMS;
import com.utility.Constant;
import com.utility.Utils;
import com.beltevia.radio.R;

import java.util.Timer;
import java.util.TimerTask;

public class ResetPasswordActivity extends Activity {

	private Context myContext; 
	private LoadingDialog mLoadingDialog;  
	private Button mBtnSubmit;
	private EditText mSMS;
	private EditText mMobile;
	private TextView mBtnSMS;
	
	private Timer mTimer;
	private int mSmsSecondsLeft = 60;
	private String mVerifyCodeID = "";
	/**
	 * Record from a successful verification reply; the what 0 branch reads its member ID and login
	 * name.
	 */
	private ResetPassword mResetPassword;
	
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String result = msg.getData().getString("result");
			String message = msg.getData().getString("message");
			switch (msg.what) {
			case 0:
				if (mLoadingDialog != null) {   
					mLoadingDialog.dismiss();
				}
				
				// The worker thread assigns mResetPassword before it posts the message, so the
				// record is present whenever the result is "1".
				if (!"1".equals(result)) {
					Utils.showToast(message,myContext);
				}
				else {
					// The next screen receives the member ID and login name from the verification
					// reply as extras.
					Intent intent = new Intent(myContext,ResetPasswordFinishActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("MemberID", mResetPassword.getMemberID());
					intent.putExtra("LoginName", mResetPassword.getLoginName());
					myContext.startActivity(intent);
					finish();
				}
				break;
			case 1:
				// The first tick fires at once, so a counter of 60 shows 59 straight away and
				// reaches 0 after 60 ticks, when the button is enabled again and the timer stops.
				mSmsSecondsLeft=mSmsSecondsLeft-1;
				mBtnSMS.setText(mSmsSecondsLeft + myContext.getResources().getString(R.string.tip_sms_left));
				if (mSmsSecondsLeft==0){
					mBtnSMS.setText(myContext.getResources().getString(R.string.get_sms));
					mBtnSMS.setEnabled(true);	
					if(mTimer!=null) mTimer.cancel();	
				}
				break; 
			case 2:
				if (mLoadingDialog != null) {
					mLoadingDialog.dismiss();
				}
				
				if (!"1".equals(result)) {
					Utils.showToast(message,myContext);
				}
				else{	
					// Cancels any running countdown first so that two timers never lower the same
					// counter.
					if(mTimer!=null) mTimer.cancel();	
					mTimer=new Timer();
					mTimer.schedule(new TimerTask(){
						public void run() {
						 //需要做的事:发送消息
						 handler.sendEmptyMessage(1);
						 }
					}, 0, 1000);
					mBtnSMS.setEnabled(false);	
					// Setting this after scheduling still works because the first tick is handled
					// only after this handleMessage call returns.
					mSmsSecondsLeft = 60;
				}
				break; 
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reset_password); 
		
		myContext = this;
		TopNav topNav=(TopNav)findViewById(R.id.ctrl_TopNav);
		mBtnSubmit = (Button) findViewById(R.id.activity_login_btn);
		mBtnSMS=(TextView) findViewById(R.id.activity_sms_btn);
		mSMS=(EditText) findViewById(R.id.activity_register_sms);
		mMobile=(EditText) findViewById(R.id.activity_register_mobile);

		topNav.setOnBtnForwardClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				exitActivity();
			}
		});

		mBtnSubmit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) { 
				// The trimmed mobile must be non-empty and exactly 11 characters before the code
				// is checked.
				String strMobile = mMobile.getText().toString().trim();
				
			    if ("".equals(strMobile))
			    {
			    	Utils.showToast2(R.string.tip_mobile, myContext);
			    	mMobile.setFocusable(true);
			    	return;
			    }
			    else if(strMobile.length() != 11){
			    	Utils.showToast2(R.string.tip_mobile2, myContext);
			    	mMobile.setFocusable(true);
			    	return;
				}else{
					String strSMS = mSMS.getText().toString().trim();
					// Needs both a typed code and a code ID from an earlier successful SMS
					// request; the trimmed code must then be exactly 4 characters.
					if("".equals(strSMS) || mVerifyCodeID=="")
					{
						Utils.showToast2(R.string.tip_sms, myContext);
						mSMS.setFocusable(true);
						return;
					}
					if (strSMS.length()!=4) {
						Utils.showToast2(R.string.tip_sms2, myContext);
						mSMS.setFocusable(true);
					}else{
						verifySms();
					}
				}
			}
		});
		
		mBtnSMS.setOnClickListener(new View.OnClickListener() {  
			@Override
			public void onClick(View v) { 
				String strMobile = mMobile.getText().toString().trim();
				
			    if ("".equals(strMobile))
			    {
			    	Utils.showToast2(R.string.tip_mobile, myContext);
			    	mMobile.setFocusable(true);
			    	return;
			    }
			    else if(strMobile.length() != 11){
			    	Utils.showToast2(R.string.tip_mobile2, myContext);
			    	mMobile.setFocusable(true);
			    	return;
				}
				
				getSms();
			}
		});
	}

	/*
	 * 添加返回按钮监听
	 * (non-Javadoc)
	 * @see android.app.Activity#dispatchKeyEvent(android.view.KeyEvent)
	 */
	public boolean dispatchKeyEvent(KeyEvent event) {
		// A back key press closes the screen and returns false without passing the event on; every
		// other event goes through the default dispatch.
		boolean bDis=false;
		if(event.getKeyCode()==KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			exitActivity();
		} else {
			bDis=super.dispatchKeyEvent(event);
		}
		return bDis;
	}

	/*
	 * 离开当前窗口
	 */
	private void exitActivity() {
		finish();
	}
	/**
	 * Replaces any open loading dialog, then requests a code for the trimmed mobile on a new
	 * thread and reports the outcome as what 2.
	 */
	private void getSms(){
		if (mLoadingDialog != null)
			mLoadingDialog.dismiss();
		

		mLoadingDialog = new LoadingDialog(myContext, myContext.getResources()
				.getString(R.string.tip_loading), false);
		mLoadingDialog.show();
		new Thread() {
			@Override
			public void run() {
				Message msg = new Message();
				msg.what = 2;
				Bundle bundle = new Bundle();

				HttpBase<SendVerifySMS> hData = HttpRequest.GetSendVerifySMS(
						Utils.getServerUrl(myContext),
						mMobile.getText().toString().trim());

				String strResult, strMsg;
				if (hData == null) {
					strResult = "-1";
					strMsg = myContext.getResources().getString(R.string.tip_error);
				} else if (hData.getResult().equals("1")) {
					strResult = hData.getResult();
					strMsg = hData.getMessage();
					// The first list entry's code ID is what verifySms sends back with the typed
					// code.
					SendVerifySMS ver = hData.getList().get(0);
					mVerifyCodeID = ver.getVerifyCodeID();
				} else {
					strResult = hData.getResult();
					strMsg = hData.getMessage();
				}

				bundle.putString("result", strResult);
				bundle.putString("message", strMsg);
				msg.setData(bundle);
				handler.sendMessage(msg);
			}
		}.start();
	}
	/**
	 * Sends the trimmed code, the stored code ID and the trimmed mobile on a new thread and
	 * reports the outcome as what 0.
	 */
	private void verifySms() {
		if (mLoadingDialog != null)
			mLoadingDialog.dismiss();
		

		mLoadingDialog = new LoadingDialog(myContext, myContext.getResources()
				.getString(R.string.tip_loading), false);
		mLoadingDialog.show();
		new Thread() {
			@Override
			public void run() {
				Message msg = new Message();
				msg.what = 0;
				Bundle bundle = new Bundle();

				HttpBase<ResetPassword> hData = HttpRequest.ResetPasswordVerifySMS(
						Utils.getServerUrl(myContext), 
						mSMS.getText().toString().trim(),
						mVerifyCodeID, 
						mMobile.getText().toString().trim());

				String strResult, strMsg;
				if (hData == null) {
					strResult = "-1";
					strMsg = myContext.getResources().getString(R.string.tip_error);
				} else if (hData.getResult().equals("1")) {
					strResult = hData.getResult();
					strMsg = hData.getMessage();
					// Stored for the handler, which passes its fields to the next screen.
					mResetPassword = hData.getList().get(0);
				} else {
					strResult = hData.getResult();
					strMsg = hData.getMessage();
				}

				bundle.putString("result", strResult);
				bundle.putString("message", strMsg);
				msg.setData(bundle);
				handler.sendMessage(msg);
			}
		}.start();
	}
	
	@Override
	protected void onDestroy() {
		// Dismissing the dialog and cancelling the timer stop further ticks from being posted
		// after the screen is gone.
		if (mLoadingDialog != null) {
			mLoadingDialog.dismiss();
		}
		if (mTimer!=null){
			mTimer.cancel();
		}
		super.onDestroy();
	}
	@Override
	public void finish() {
	     // Every close, including the successful path, returns ACTIVITY_REFRESH_RESULT to the
	     // caller.
	     setResult(Constant.ACTIVITY_REFRESH_RESULT);
		super.finish();
	}
}
