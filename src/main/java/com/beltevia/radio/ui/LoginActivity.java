/*
 * Validates that both login fields are non-empty, then login() shows a loading dialog and calls
 * HttpRequest.ExcuteUserLogin on a worker thread. A null response becomes result "-1". On result
 * "1", the first returned user is saved through UserDao, push is resumed and the login name is set
 * as the push alias. The worker always posts a what=0 message to handler. On the main thread,
 * handler dismisses the dialog and either toasts the failure text or toasts success and finishes.
 * Every finish sets Constant.ACTIVITY_REFRESH_RESULT.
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
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.control.LoadingDialog;
import com.control.TopNav;
import com.db.UserDao;
import com.http.HttpBase;
import com.http.HttpRequest;
import com.http.UserLogin;
import com.utility.Constant;
import com.utility.Utils;
import com.beltevia.radio.R;

/**
 * @desc 登录
 */
public class LoginActivity extends Activity {
	/**
	 * The activity itself, used for toasts, string resources, UserDao, the server URL and the push
	 * calls.
	 */
	private Context myContext;
	/**
	 * loading
	 */
	private LoadingDialog mLoadingDialog;
	/**
	 * 登录
	 */
	private Button mBtnLogin;
	/**
	 * 忘记密码
	 */
	private TextView mForgetPassword;
	/**
	 * 登录名称
	 */
	private EditText mLoginName;
	/**
	 * 密码
	 */
	private EditText mPassword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		myContext = this;
		TopNav topNav = (TopNav) findViewById(R.id.ctrl_TopNav);
		mBtnLogin = (Button) findViewById(R.id.activity_login_btn);
		mForgetPassword = (TextView) findViewById(R.id.activity_login_forget_password);
		mLoginName = (EditText) findViewById(R.id.activity_login_name);
		mPassword = (EditText) findViewById(R.id.activity_login_password);

		topNav.setOnBtnForwardClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		// 登录
		mBtnLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 检测登录名称
				if (TextUtils.isEmpty(mLoginName.getText().toString().trim())) {
					Utils.showToast(myContext.getResources().getString(R.string.tip_login_name), myContext);
					// setFocusable only makes the field focusable; it does not move focus into it.
					mLoginName.setFocusable(true);
					return;
				}
				// 检测密码
				if (TextUtils.isEmpty(mPassword.getText().toString().trim())) {
					Utils.showToast(myContext.getResources()
							.getString(R.string.tip_login_password), myContext);
					mPassword.setFocusable(true);
					return;
				}
				login();
			}
		});
		// 忘记密码
		mForgetPassword.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 跳转到重置密码页面并关闭登录界面
				Intent intent = new Intent(myContext, ResetPasswordActivity.class);
				// finish() is called right after, so the reset page replaces this one, and the
				// overridden finish also reports the refresh result to whoever opened login.
				startActivityForResult(intent, 1001);
				finish();
			}
		});
	}

	// handler刷新主线程
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// result is "1" on success, "-1" when no response came back, or whatever other code
			// the server returned.
			String result = msg.getData().getString("result");
			String message = msg.getData().getString("message");
			
			switch (msg.what) {
			case 0:
				if (mLoadingDialog != null) {
					mLoadingDialog.dismiss();
				}
				
				// Comparing from the literal side sends a missing result into the failure branch.
				if (!"1".equals(result)) 
				{
					// message is always the generic login-failure string put in by the worker
					// thread.
					Utils.showToast(message, myContext);
				}
				else 
				{
					Utils.showToast2(R.string.tip_loginok,myContext);
					finish();
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 登录
	 */
	private void login() {
		// Dismisses any dialog left from an earlier attempt so repeated taps do not stack dialogs.
		if (mLoadingDialog != null) {
			mLoadingDialog.dismiss();
		}
		mLoadingDialog = new LoadingDialog(myContext, myContext.getResources()
				.getString(R.string.tip_loading), false);
		mLoadingDialog.show();
		// The network call runs off the main thread; the field texts are read from this worker
		// thread.
		new Thread() {
			@Override
			public void run() {
				Message msg = new Message();
				msg.what = 0;
				Bundle bundle = new Bundle();
				String strResult = "";
				HttpBase<UserLogin> hData = HttpRequest.ExcuteUserLogin(Utils.getServerUrl(myContext), 
						mLoginName.getText().toString().trim(), 
						mPassword.getText().toString().trim());
				if (hData == null) {
					strResult = "-1";
				} 
				else 
				{
					// On success, only the first element of getList is treated as the logged-in
					// user.
					if (hData.getResult().equals("1")) 
					{
						strResult = hData.getResult();
						//登录成功
						//用户信息存储DB
						UserLogin userLogin = hData.getList().get(0);
						UserDao userDao = new UserDao(myContext);
						userDao.addUser(userLogin);
						// 启用极光推送
						JPushInterface.resumePush(myContext);
						// 设置标签||别名
						JPushInterface.setAliasAndTags(myContext, userLogin.getLoginName(), null);
					} else {
						strResult = hData.getResult();
					}
				}

				bundle.putString("result", strResult);
				// The failure text is attached whatever the outcome; handler only shows it when
				// the result is not "1".
				bundle.putString("message", myContext.getResources().getString(R.string.tip_login_fail));
				msg.setData(bundle);
				// handler was created on the main thread as a field, so handleMessage runs on the
				// UI thread.
				handler.sendMessage(msg);
			}
		}.start();
	}

	@Override
	public void finish() {
		// Every way out, including the top-bar back button and a successful login, returns this
		// result code.
		setResult(Constant.ACTIVITY_REFRESH_RESULT);
		super.finish();
	}

	@Override
	protected void onDestroy() {
		// Closes a dialog still showing if the activity is destroyed while a login is in flight.
		if (mLoadingDialog != null) {
			mLoadingDialog.dismiss();
		}
		super.onDestroy();
	}

}
