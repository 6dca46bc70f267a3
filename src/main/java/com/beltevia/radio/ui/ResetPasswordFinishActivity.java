/*
 * Lets a user set a new password for the account whose member ID and login name arrive in the
 * launching intent. The submit button checks both password fields on the UI thread. resetPassword
 * then shows a loading dialog and sends the reset request on a background thread, which posts a
 * result code and message to the handler. The handler runs resultCall on the UI thread, which
 * dismisses the dialog and either shows the message or opens the login screen. Every exit goes
 * through the overridden finish, so the caller always gets the same refresh result code.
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
import com.http.ReturnMsg;
import com.utility.Constant;
import com.utility.Utils;
import com.beltevia.radio.R;

public class ResetPasswordFinishActivity extends Activity {
	private Context myContext;
	private EditText mPassword;
	private EditText mPassword2;
	private Button mBtnSubmit;
	private TextView mLoginName;
	private LoadingDialog mLoadingDialog;
	private String mMemberID;
	private String mLoginName2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reset_password_finish);

		myContext = this;

		Intent intent = getIntent();
		// getExtras() is used without a null check, so the launching intent must carry extras;
		// MemberID is sent with the request and LoginName is only displayed.
		mMemberID = intent.getExtras().getString("MemberID");
		mLoginName2 = intent.getExtras().getString("LoginName");

		TopNav topNav = (TopNav) findViewById(R.id.ctrl_TopNav);
		mBtnSubmit = (Button) findViewById(R.id.activity_login_btn);
		mLoginName = (TextView) findViewById(R.id.activity_register_login_name);
		mPassword = (EditText) findViewById(R.id.activity_register_password);
		mPassword2 = (EditText) findViewById(R.id.activity_register_password2);

		mLoginName.setText(mLoginName2);

		topNav.setOnBtnForwardClickListener(new View.OnClickListener() {
			// 返回时触发
			@Override
			public void onClick(View v) {
				exitActivity();
			}
		});
		
		mBtnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String strPassword = mPassword
						.getText().toString().trim();
				if ("".equals(strPassword)) {
					Utils.showToast(myContext.getResources().getString(
							R.string.tip_login_password), myContext);
					mPassword.setFocusable(true);
					return;
				}

				// The length bounds are inclusive: a trimmed password of 6 to 16 characters
				// passes, so "abc12" (5 characters) is rejected and "abc123" is accepted.
				if (strPassword.length() < 6 || strPassword.length() > 16) {
					Utils.showToast2(R.string.tip_login_password3,
							myContext);
					mPassword.setFocusable(true);
					return;
				}

				if ("".equals(mPassword2.getText().toString().trim())) {
					Utils.showToast(myContext.getResources().getString(
							R.string.tip_login_password2), myContext);
					mPassword2.setFocusable(true);
					return;
				}

				// Both fields are compared after trimming, which matches the value resetPassword()
				// later reads from mPassword.
				if (!mPassword.getText().toString().trim()
						.equals(mPassword2.getText().toString().trim())) {
					Utils.showToast(myContext.getResources().getString(
							R.string.tip_login_password_check), myContext);
					mPassword2.setFocusable(true);
					return;
				}

				// This is reached only after four checks pass in order: the first field is not
				// empty, its length is in range, the confirmation is not empty, and the two
				// trimmed values are equal.
				resetPassword();
			}
		});
	}

	/**
	 * 响应android的默返回键
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// 点击返回键时触发
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			exitActivity();
			// The back press is consumed by closing the screen here, and returning false keeps the
			// event from reaching the default dispatch.
			return false;
		} else {
			return super.dispatchKeyEvent(event);
		}
	}

	/**
	 * @Desc 退出当前Activity
	 */
	private void exitActivity() {
		// 直接关闭当前界面
		finish();
	}

	/**
	 * @Desc 重置密码操作
	 */
	private void resetPassword() {
		// Dismissing any earlier dialog before creating a new one keeps repeated submissions from
		// leaving a dialog stranded on screen.
		if (mLoadingDialog != null)
			mLoadingDialog.dismiss();

		mLoadingDialog = new LoadingDialog(myContext, myContext.getResources()
				.getString(R.string.tip_loading), false);
		mLoadingDialog.show();

		new Thread() {
			public void run() {
				Message msg = new Message();
				msg.what = 0;

				Bundle bundle = new Bundle();

				HttpBase<ReturnMsg> hData = HttpRequest.ResetPassword(
						Utils.getServerUrl(myContext), mMemberID, mPassword.getText()
								.toString().trim());

				String strResult;
				String strMsg;

				// A null response is turned into the code "-1" with the generic error text;
				// otherwise the server's result and message are forwarded as they are.
				if (hData == null) {
					strResult = "-1";
					strMsg = myContext.getResources()
							.getString(R.string.tip_error);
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

				// This run method executes off the main thread, so the outcome is handed to the
				// handler rather than applied to views here.
				handler.sendMessage(msg);
			}
		}.start();
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String result = msg.getData().getString("result");
			String message = msg.getData().getString("message");

			switch (msg.what) {
			case 0:
				resultCall(result, message);
				break;
			}
		}
	};

	/**
	 * @Desc 网络请求之后，更新界面结果
	 * @param strResult
	 *            访问webApi的返回码（result）
	 * @param strMessage
	 *            访问webApi的返回信息（message）
	 */
	private void resultCall(String strResult, String strMessage) {
		if (mLoadingDialog != null) {
			mLoadingDialog.dismiss();
		}

		// Only the exact code "1" counts as success. Any other code, including "-1" from a null
		// response, shows the message and leaves the form open for another try.
		if (!"1".equals(strResult)) {
			Utils.showToast(strMessage, myContext);
			return;
		} else {
			Utils.showToast2(R.string.tip_reset_password_ok, myContext);
			
			Intent intent = new Intent(myContext, LoginActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			myContext.startActivity(intent);
			
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		// 退出时销毁dialog
		if (mLoadingDialog != null) {
			mLoadingDialog.dismiss();
		}
		super.onDestroy();
	}

	@Override
	public void finish() {
		// Setting the result here means the back key, the top bar button and a successful reset
		// all report the same code to the caller.
		setResult(Constant.ACTIVITY_REFRESH_RESULT); // 返回结果码给上层界面
		super.finish();
	};
}
