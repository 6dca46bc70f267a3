/*
 * Lets a member send a feedback text. Confirm checks the trimmed length, then a background thread
 * posts it with the member ID through HttpRequest.CollectOpinion and hands the result and message
 * to a main-thread Handler. Result "1" shows a thank-you toast and closes the screen; any other
 * result shows the returned message.
 */
package com.beltevia.radio.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.control.LoadingDialog;
import com.http.HttpBase;
import com.http.HttpRequest;
import com.http.ReturnMsg;
import com.utility.Utils;
import com.beltevia.radio.R;

public class SuggestActivity extends Activity {

	 Context myContext;
	private EditText mEditText;
	private String mMemberID;
	private ImageButton mNavForward;
	private TextView mNavSure;
	private LoadingDialog mLoadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_suggest);
		// The activity itself serves as the context for toasts, resources and the dialog.
		myContext = this;
		mMemberID = Utils.getMemberID(myContext);
		mEditText = (EditText) this.findViewById(R.id.et_suggest);
		mNavSure = (TextView) findViewById(R.id.activity_suggest_nav_quit);
		mNavForward = (ImageButton) findViewById(R.id.activity_suggest_nav_forward);

		mNavForward.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mNavSure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Trimmed text must be 5 to 100 characters: empty gets one tip, and "ok" (2) or
				// 101 characters get the other.
				String strSuggest = mEditText.getText().toString().trim();
				if (strSuggest.equals("")) {
					Utils.showToast2(R.string.tip_suggest, myContext);
					return;
				} else if (strSuggest.length() < 5 || strSuggest.length() > 100) {
					Utils.showToast2(R.string.tip_suggest2, myContext);
					return;
				}
				suggest();
			}
		});
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The "result" and "message" keys are filled by the thread in suggest; the dialog is
			// dismissed before either outcome is shown.
			String result = msg.getData().getString("result");
			String message = msg.getData().getString("message");
			switch (msg.what) {
			case 0:
				mLoadingDialog.dismiss();
				if ("1".equals(result)) {
					Utils.showToast(myContext.getResources().getString(R.string.tip_suggest_ok), myContext);
					finish();
				} else
					Utils.showToast(message, myContext);
				break;
			}
		}
	};

	private void suggest() {
		// The dialog is shown before the thread starts, and the thread reads the text from the
		// EditText again.
		mLoadingDialog = new LoadingDialog(myContext, myContext.getResources().getString(R.string.tip_loading), false);
		mLoadingDialog.show();
		new Thread() {
			@Override
			public void run() {
				Message msg = new Message();
				msg.what = 0;
				Bundle bundle = new Bundle();
				String strResult;
				String strMsg;
				HttpBase<ReturnMsg> hData = HttpRequest.CollectOpinion(Utils.getServerUrl(myContext), mMemberID,
						mEditText.getText().toString().trim());
				// No response becomes result "-1" with the generic error text, so the handler
				// shows that error toast.
				if (hData == null) {
					strResult = "-1";
					strMsg = myContext.getResources().getString(R.string.tip_error);
				} else {
					if (hData.getResult().equals("1")) {
						strResult = hData.getResult();
						strMsg = hData.getMessage();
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

	@Override
	protected void onDestroy() {
		// A dialog is dismissed only if suggest created one.
		if (mLoadingDialog != null)
			mLoadingDialog.dismiss();
		super.onDestroy();
	}
}
