/*
 * Registers a new account from a mobile number, a password typed twice and an SMS code. The SMS
 * button and the register button each check the input, then run a network call on a new thread;
 * that thread packs "result" and "message" into a Bundle and posts it to the shared handler. The
 * handler reads what 2 as the SMS reply, 0 as the registration reply and 1 as a countdown tick. A
 * sent code stores its code ID and starts a one-second timer that keeps the SMS button disabled,
 * and registering is refused until that ID is set. A successful registration opens LoginActivity
 * and closes this screen.
 */
package com.beltevia.radio.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.control.LoadingDialog;
import com.control.TopNav;
import com.http.HttpBase;
import com.http.HttpRequest;
import com.http.ReturnMsg;
import com.http.SendVerifySMS;
import com.utility.Constant;
import com.utility.Utils;
import com.beltevia.radio.R;

import java.util.Timer;
import java.util.TimerTask;

public class RegisterActivity extends Activity {

	private Context myContext; 
	private LoadingDialog mLoadingDialog;  
	private Button mBtnRegister;
	private EditText mSMS;
	private EditText mMobile;
	private EditText mPassword;
	private EditText mPassword2;
	private TextView mBtnSMS;
	
	private Timer mTimer;
	/**
	 * Seconds shown on the SMS button while it is disabled; set to 60 each time a code is sent and
	 * lowered by each what 1 tick.
	 */
	private int mSmsSecondsLeft = 60;
	/**
	 * Code ID returned with a sent SMS code; it stays empty until getSms succeeds, and the
	 * register click stops while it is empty. The worker thread writes it and the UI thread reads
	 * it.
	 */
	private String mVerifyCodeID = "";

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
				
				// The server signals success with "1"; any other value, including the "-1" set
				// when the request returned null, is shown to the user as a toast.
				if (!"1".equals(result)) {
					Utils.showToast(message,myContext);
				}
				else {
					Utils.showToast2(R.string.tip_register_ok,myContext);
					Intent intent = new Intent(myContext, LoginActivity.class);
					startActivity(intent);
					finish();
				}
				break;
			case 1:
				// The first tick fires at once, so a counter of 60 shows 59 straight away and
				// reaches 0 after 60 ticks, about 59 seconds later, when the button is enabled
				// again and the timer stops.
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
		setContentView(R.layout.activity_register); 
		
		myContext = this;
		TopNav topNav=(TopNav)findViewById(R.id.ctrl_TopNav);
		mBtnRegister = (Button) findViewById(R.id.activity_login_btn);
		mBtnSMS=(TextView) findViewById(R.id.activity_sms_btn);
		mSMS=(EditText) findViewById(R.id.activity_register_sms);
		mPassword=(EditText) findViewById(R.id.activity_register_password);
		mPassword2=(EditText) findViewById(R.id.activity_register_password2);
		mMobile=(EditText) findViewById(R.id.activity_register_mobile);

		topNav.setOnBtnForwardClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				exitActivity();
			}
		});

		mBtnRegister.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) { 
				String phoneNumber = mMobile.getText().toString();
				String psd1 = mPassword.getText().toString();
				String psd2 = mPassword2.getText().toString();
				
				// The checks run in order and stop at the first failure: empty mobile, mobile not
				// 11 characters, either password empty, first password outside 6 to 16 characters,
				// then passwords that differ after trimming.
				if (TextUtils.isEmpty(phoneNumber)){
					Utils.showToast2(R.string.tip_mobile, myContext);		
				} else if(phoneNumber.length() != 11){
					Utils.showToast2(R.string.tip_mobile2, myContext);
				} else if (TextUtils.isEmpty(psd1)){
					Utils.showToast(myContext.getResources().getString(R.string.tip_login_password), myContext);
				} else if (TextUtils.isEmpty(psd2)){
					Utils.showToast(myContext.getResources().getString(R.string.tip_login_password2), myContext);
				}else if (psd1.length()<6 || psd1.length()>16){
					Utils.showToast2(R.string.tip_login_password3, myContext);	
				}
				else if (!psd1.trim().equals(psd2.trim())) {
					Utils.showToast(myContext.getResources().getString(R.string.tip_login_password_check), myContext);
				}  else {
					String strSMS = mSMS.getText().toString().trim();
					// A typed code is not enough; a code ID from an earlier successful SMS request
					// must exist, and the trimmed code must then be exactly 4 characters.
					if("".equals(strSMS) || TextUtils.isEmpty(mVerifyCodeID))
					{
						Utils.showToast2(R.string.tip_sms, myContext);
						mSMS.setFocusable(true);
						return;
					}
					if (strSMS.length()!=4) {
						Utils.showToast2(R.string.tip_sms2, myContext);
						mSMS.setFocusable(true);
					}else{
						register();
					}
				}
			}
		});
		
		mBtnSMS.setOnClickListener(new View.OnClickListener() {  
			@Override
			public void onClick(View v) { 
				String strMobile = mMobile.getText().toString().trim();
				
			    // Same mobile checks as for registering, but applied to the trimmed text.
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
				// A null response becomes result "-1" with a generic error text, so the handler
				// shows a toast and leaves the button as it was.
				if (hData == null) {
					strResult = "-1";
					strMsg = myContext.getResources().getString(R.string.tip_error);
				} else if (hData.getResult().equals("1")) {
					strResult = hData.getResult();
					strMsg = hData.getMessage();
					// On success the first list entry holds the code ID that register later sends.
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
	 * Sends the registration on a new thread and reports the outcome as what 0.
	 */
	private void register() {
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

				String loginName = mMobile.getText().toString();
				// The trimmed mobile is sent both as the login name and as the mobile, followed by
				// "1", two empty strings, the trimmed typed code and the stored code ID.
				HttpBase<ReturnMsg> hData = HttpRequest.UserRegister(
						Utils.getServerUrl(myContext), loginName.trim(),
						mPassword.getText().toString().trim(), loginName.trim(), 
						mMobile.getText().toString().trim(),
						"1", "", "", mSMS.getText().toString().trim(),
						mVerifyCodeID);

				String strResult, strMsg;
				if (hData == null) {
					strResult = "-1";
					strMsg = myContext.getResources().getString(R.string.tip_error);
				} else if (hData.getResult().equals("1")) {
					strResult = hData.getResult();
					strMsg = hData.getMessage();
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
	     // Every close, whether by the back key, the top bar button or a successful registration,
	     // returns ACTIVITY_REFRESH_RESULT to the caller.
	     setResult(Constant.ACTIVITY_REFRESH_RESULT);
		super.finish();
	}
}
