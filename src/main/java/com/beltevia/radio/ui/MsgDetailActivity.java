/*
 * Shows one stored message by id in a web view and marks it read. A type 1 message holds a URL
 * that is loaded directly. Any other type is text wrapped in a UTF-8 HTML paragraph. Both the top
 * bar and the back key return to a new MsgActivity.
 */
package com.beltevia.radio.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;

import com.control.ExtendedWebView;
import com.control.TopNav;
import com.db.MessageDao;
import com.db.MessageInfo;
import com.beltevia.radio.R;

/**
 * 消息详情页面
 * 
 */
public class MsgDetailActivity extends Activity {
	// 上下文对象
	private Context myContext;
	// WebView控件
	private ExtendedWebView mWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_msg_detail);
		mWebView = (ExtendedWebView) findViewById(R.id.activity_msg_detail_Web_view);
		mWebView.getSettings().setDefaultTextEncodingName("UTF-8");
		myContext = this;

		TopNav mTopNav = (TopNav) findViewById(R.id.ctrl_TopNav);
		mTopNav.setOnBtnForwardClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				exitActivity();
			}

		});

		// A missing id extra falls back to 0, which is looked up as the string "0".
		int id = getIntent().getIntExtra("id", 0);

		MessageDao messageDao = new MessageDao(myContext);
		MessageInfo bean = messageDao.getModel(String.valueOf(id));

		if (bean.getMessageType() == 1) {
			mWebView.loadUrl(bean.getContent()); // 加载Url
		} else {
			StringBuffer sb = new StringBuffer();
			// word-break:break-all lets long unbroken text wrap inside the padded paragraph
			// instead of widening the page.
			sb.append("<html><meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" /><body><p style=\"word-break:break-all; padding:12px;\">");
			sb.append(bean.getContent());
			sb.append("</p></body></html>");

			mWebView.loadDataWithBaseURL("", sb.toString(), "text/html",
					"UTF-8", "");
		}

		// 更新已读标识
		bean.setIsLook(1);
		// The read flag is saved after loading, so MsgActivity sees it when it queries again.
		messageDao.update(bean);
	}

	// 屏蔽物理返回
	public boolean dispatchKeyEvent(KeyEvent event) {
		// A back key-down goes to the list screen through exitActivity; returning false without
		// calling super skips the default back handling.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			exitActivity();
			return false;
		} else {
			return super.dispatchKeyEvent(event);
		}
	}

	private void exitActivity() {
		Intent intent = new Intent(myContext, MsgActivity.class);
		myContext.startActivity(intent);
		finish();
	}

}
