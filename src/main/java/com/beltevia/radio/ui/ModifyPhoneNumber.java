/*
 * Lets the signed-in user change the phone number on their profile by proving ownership of the new
 * number with an SMS code. The SMS button validates the number and sends a code request on a
 * worker thread. A success records the code ID and target number, then starts a one-second
 * countdown that keeps the button disabled. Submit checks that the code belongs to the number now
 * typed, then verifies the code and updates the profile on another worker thread. All results come
 * back to the main-thread handler as message codes 0, 1 or 2.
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
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.control.LoadingDialog;
import com.control.TopNav;
import com.db.User;
import com.db.UserDao;
import com.http.HttpBase;
import com.http.HttpRequest;
import com.http.ReturnMsg;
import com.http.SendVerifySMS;
import com.http.UserLogin;
import com.utility.Utils;
import com.beltevia.radio.R;

import java.util.Timer;
import java.util.TimerTask;

public class ModifyPhoneNumber extends Activity implements OnClickListener {
	private Context myContext;
	private EditText mMobile;
	private EditText mSMS;
	private Timer mTimer;
	private TextView mBtnSMS;
	private Button mBtnSubmit;
	/**
	 * Seconds left before the SMS button is enabled again; reset to 60 each time a code is sent
	 * and lowered once per timer tick in the handler.
	 */
	private int mSmsSecondsLeft = 60;
	private User mUser;
	private LoadingDialog mLoadingDialog;
	/** 短信验证码ID */
	private String mVerifyCodeID = "";
	/** 获取验证码的手机号 */
	private String mVerifyMobile = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modifyphonenumber);
		myContext = this;

		// The stored user supplies every profile field except the phone number when the change is
		// submitted.
		mUser = new UserDao(myContext).getUser();

		TopNav mTopNav = (TopNav) findViewById(R.id.ctrl_TopNav);
		mBtnSubmit = (Button) findViewById(R.id.activity_login_btn);
		mBtnSMS = (TextView) findViewById(R.id.activity_sms_btn);
		mSMS = (EditText) findViewById(R.id.activity_register_sms);
		mMobile = (EditText) findViewById(R.id.activity_register_mobile);

		mTopNav.setOnBtnForwardClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				exitActivity();
			}
		});

		mBtnSubmit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				String strMobile = mMobile.getText().toString();
				if (TextUtils.isEmpty(strMobile)) {
					Utils.showToast2(R.string.tip_mobile, myContext);
					return;
				} else if (strMobile.length() != 11) {
					Utils.showToast2(R.string.tip_mobile2, myContext);
					return;
				}

				// A code counts only if one was issued (mVerifyCodeID set) for the same number now
				// typed; editing the number after requesting a code fails this check, and a new
				// code must be requested.
				String strSMS = mSMS.getText().toString().trim();

				/** 判断验证码是否输入 */
				if (TextUtils.isEmpty(strSMS)
						|| TextUtils.isEmpty(mVerifyCodeID)
						|| !strMobile.trim().equals(mVerifyMobile)) {
					Utils.showToast2(R.string.tip_sms, myContext);
					mSMS.setFocusable(true);
				} else if (strSMS.length() != 4) { // 判断验证码长度
					Utils.showToast2(R.string.tip_sms2, myContext);
					mSMS.setFocusable(true);
				} else {
					modifyPhoneNumber();
				}
			}

		});

		mBtnSMS.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				String strMobile = mMobile.getText().toString().trim();
				if ("".equals(strMobile)) {
					Utils.showToast2(R.string.tip_mobile, myContext);
					mMobile.setFocusable(true);
				} else if (strMobile.length() != 11) {
					Utils.showToast2(R.string.tip_mobile2, myContext);
					mMobile.setFocusable(true);
				} else {
					getSms();
				}
			}

		});
	}

	@Override
	public void onClick(View v) {

	}

	// 屏蔽物理返回
	public boolean dispatchKeyEvent(KeyEvent event) {
		// A back key-down runs exitActivity instead; returning false without calling super skips
		// the default back handling.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			exitActivity();
			return false;
		} else {
			return super.dispatchKeyEvent(event);
		}
	}

	private void exitActivity() {
		// Returns to the user info screen as a new task rather than popping back, then closes this
		// screen.
		Intent intent = new Intent(myContext, UserInfoActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		myContext.startActivity(intent);
		finish();
	}

	// 获取短信验证码
	private void getSms() {
		// Any dialog left from an earlier request is dismissed before a new one is made, so only
		// one is showing.
		if (mLoadingDialog != null) {
			mLoadingDialog.dismiss();
		}
		mLoadingDialog = new LoadingDialog(myContext, myContext.getResources()
				.getString(R.string.tip_loading), false);
		mLoadingDialog.show();
		// The request runs off the main thread; its outcome reaches the handler as what 2 with
		// result and message strings, and a null response is reported as result -1 with the
		// generic error text.
		new Thread() {
			@Override
			public void run() {
				Message msg = new Message();
				msg.what = 2;
				Bundle bundle = new Bundle();
				String strResult = "";
				String strMsg = "";
				HttpBase<SendVerifySMS> hData = null;
				String strMobile = mMobile.getText().toString().trim();

				hData = HttpRequest.GetSendVerifySMS(
						Utils.getServerUrl(myContext), strMobile);

				if (hData == null) {
					strResult = "-1";
					strMsg = myContext.getResources().getString(
							R.string.tip_error);
				} else {
					if (hData.getResult().equals("1")) {
						strResult = hData.getResult();
						strMsg = hData.getMessage();
						// Only a successful send records the code ID and the number it went to;
						// the submit check and modifyPhoneNumber both read these.
						mVerifyCodeID = hData.getList().get(0).getVerifyCodeID();
						mVerifyMobile = strMobile;
					} else {
						strResult = hData.getResult();
						strMsg = hData.getMessage();
					}
				}

				bundle.putString("result", strResult);
				bundle.putString("message", strMsg);
				msg.setData(bundle);
				handler.sendMessage(msg);
			}
		}.start();
	}

	// 修改手机号码
	private void modifyPhoneNumber() {
		if (mLoadingDialog != null) {
			mLoadingDialog.dismiss();
		}
		mLoadingDialog = new LoadingDialog(myContext, myContext.getResources()
				.getString(R.string.tip_loading), false);
		mLoadingDialog.show();
		// Two requests run in order on one worker thread: the code is verified first, and the
		// profile update is sent only if that returns 1; whichever step fails supplies the result
		// and message sent to the handler as what 0.
		new Thread() {
			@Override
			public void run() {
				Message msg = new Message();
				msg.what = 0;
				Bundle bundle = new Bundle();
				String strResult = "";
				String strMsg = "";
				HttpBase<ReturnMsg> hDataMsgVerification = null;
				HttpBase<UserLogin> hData = null;

				String verifyCode = mSMS.getText().toString().trim();

				/** 验证手机验证码 */
				hDataMsgVerification = HttpRequest.checkVerifyCode(
						Utils.getServerUrl(myContext), mVerifyCodeID,
						verifyCode);

				if (hDataMsgVerification == null) {
					strResult = "-1";
					strMsg = myContext.getResources().getString(
							R.string.tip_error);
				} else {
					if (hDataMsgVerification.getResult().equals("1")) {

						// The number saved is the one the code was issued for, not the current
						// text in the field.
						String phoneNumber = mVerifyMobile;

						hData = HttpRequest.modifyUserInfo(
								Utils.getServerUrl(myContext),
								mUser.getLoginName(), mUser.getNickName(),
								phoneNumber, mUser.getSex(), "",
								mUser.getEmail(), mUser.getAddress(),
								mUser.getBirthday(), mUser.getMemberID());
						if (hData == null) {
							strResult = "-1";
							strMsg = myContext.getResources().getString(
									R.string.tip_error);
						} else {
							if (hData.getResult().equals("1")) {
								strResult = hData.getResult();
								strMsg = hData.getMessage();
								// On success the first returned user record replaces the locally
								// saved user.
								UserLogin userLogin = hData.getList().get(0);
								// 保存用户信息
								new UserDao(myContext).addUser(userLogin);
							} else {
								strResult = hData.getResult();
								strMsg = hData.getMessage();
							}
						}

					} else {
						strResult = hDataMsgVerification.getResult();
						strMsg = hDataMsgVerification.getMessage();
					}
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
		if (mLoadingDialog != null) {
			mLoadingDialog.dismiss();
		}
		// Cancelling the timer stops countdown ticks from being posted after the activity is gone.
		if (mTimer != null) {
			mTimer.cancel();
		}

		super.onDestroy();
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			String result = msg.getData().getString("result");
			String message = msg.getData().getString("message");

			switch (msg.what) {
			case 0: { // 修改手机号码

				if (mLoadingDialog != null) {
					mLoadingDialog.dismiss();
				}
				if ("1".equals(result)) { // 修改手机号码成功
					Utils.showToast2(R.string.tip_update_ok, myContext);

					Intent intent = new Intent(myContext, MemberActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					myContext.startActivity(intent);
					finish();

				} else {
					Utils.showToast(message, myContext);
				}
			}
				break;

			case 1: {
				// Each tick lowers the count and shows it. After a send at 60 the first tick shows
				// 59, and the sixtieth, about 59 seconds later, reaches 0; that tick restores the
				// label, enables the button and stops the timer.
				mSmsSecondsLeft--;
				mBtnSMS.setText(mSmsSecondsLeft
						+ myContext.getResources()
								.getString(R.string.tip_sms_left));
				if (mSmsSecondsLeft == 0) {
					mBtnSMS.setText(myContext.getResources().getString(
							R.string.get_sms));
					mBtnSMS.setEnabled(true);

					if (mTimer != null) {
						mTimer.cancel();
					}
				}
				break;
			}

			case 2: {
				if (mLoadingDialog != null) {
					mLoadingDialog.dismiss();
				}
				if ("1".equals(result)) {
					if (mTimer != null) {
						mTimer.cancel();
					}
					// A previous countdown is cancelled first so two timers never tick the same
					// counter.
					mTimer = new Timer();
					mTimer.schedule(new TimerTask() {
						@Override
						public void run() {
							handler.sendEmptyMessage(1);
						}
					}, 0, 1000);
					// The task fires at once and then every 1000 ms. Its first tick is handled
					// only after this message finishes, so the reset to 60 below still comes
					// before the first decrement.
					mBtnSMS.setEnabled(false);
					mSmsSecondsLeft = 60;
				} else {
					Utils.showToast(message, myContext);
				}
			}
				break;
			}
		}
	};
}
