/*
 * Loads the current member's stored messages from MessageDao once in onCreate, reverses their
 * order and shows them in a list. Tapping a row opens MsgDetailActivity with that message's id and
 * closes this screen. Returning from the detail screen therefore builds a fresh list that reads
 * the database again.
 */
package com.beltevia.radio.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.control.Empty;
import com.control.Loading;
import com.control.TopNav;
import com.db.MessageDao;
import com.db.MessageInfo;
import com.calteto.adapter.MsgAdapter;
import com.utility.Utils;
import com.beltevia.radio.R;

import java.util.ArrayList;

/**
 * 消息列表页面
 * 
 */
public class MsgActivity extends Activity {
	// 上下文对象
	private Context myContext;
	// Tip模块
	private LinearLayout mTip;
	// Loading模块
	private Loading mLoading;
	// Empty模块
	private Empty mEmpty;
	// ListView模块
	private ListView mListView;
	private ListView mRealListView;
	// 列表适配器
	private MsgAdapter mAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		myContext = this;
		setContentView(R.layout.activity_msg);

		// 初始化Tip模块
		mTip = (LinearLayout) findViewById(R.id.ctrl_Tip);
		mLoading = (Loading) findViewById(R.id.ctrl_Loading);
		mEmpty = (Empty) findViewById(R.id.ctrl_Empty);
		// 初始化ListView模块和适配器
		mListView = (ListView) findViewById(R.id.ctrl_ListView);

		MessageDao messageDao = new MessageDao(myContext);
		ArrayList<MessageInfo> tempData = new ArrayList<MessageInfo>();
		// Messages are filtered by the member ID that Utils returns.
		tempData.addAll(messageDao.queryAll(Utils.getMemberID(myContext)));

		ArrayList<MessageInfo> arrayList = new ArrayList<MessageInfo>();
		if (tempData != null) {
			// Copies in reverse: for three messages A, B, C the loop reads indexes 2, 1, 0, giving
			// C, B, A.
			int length = tempData.size();
			for (int i = 0; i < length; i++) {
				arrayList.add(tempData.get(length - 1 - i));
			}
		}

		mAdapter = new MsgAdapter(myContext);
		mAdapter.setDataList(arrayList);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				MessageInfo bean = mAdapter.getItem(arg2);
				Intent intent = new Intent(myContext, MsgDetailActivity.class);
				intent.putExtra("id", bean.getId());
				myContext.startActivity(intent);
				// Finishing here means the list is rebuilt when the detail screen starts it again,
				// so it picks up the read flag set there.
				finish();
			}
		});

		showTip(1);

		TopNav mTopNav = (TopNav) findViewById(R.id.ctrl_TopNav);
		mTopNav.setOnBtnForwardClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}

		});

	}

	// 显示Tip模块
	// 1.不显示Tip，显示ListView控件
	// 2.显示Tip，隐藏ListView，显示Empty控件
	// 其他.显示Tip，隐藏ListView，显示Loading控件
	private void showTip(int feature) {
		// Case 1 leaves mLoading and mEmpty untouched because their container mTip is hidden.
		switch (feature) {
		case 1:
			mListView.setVisibility(View.VISIBLE);
			mTip.setVisibility(View.GONE);
			break;
		case 2:
			mListView.setVisibility(View.GONE);
			mTip.setVisibility(View.VISIBLE);
			mLoading.setVisibility(View.GONE);
			mEmpty.setVisibility(View.VISIBLE);
			break;
		default:
			mListView.setVisibility(View.GONE);
			mTip.setVisibility(View.VISIBLE);
			mLoading.setVisibility(View.VISIBLE);
			mEmpty.setVisibility(View.GONE);
			break;
		}
	}

}
