/*
 * Shows a worker's pay records in an expandable list under a single month group. onCreate
 * registers that group, shows the loading state and starts getListData. getListData requests the
 * records on a background thread and copies them into the child map under the same group key. The
 * thread then posts a result code to the handler. On success the handler gives the group list and
 * child map to the adapter and reveals the list; otherwise it shows the message and the empty
 * state. The top bar's menu button opens the pay ranking screen.
 */
package com.beltevia.radio.ui;

import android.annotation.SuppressLint;
import android.app.ExpandableListActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import com.control.Empty;
import com.control.Loading;
import com.control.TopNav;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.http.HttpBase;
import com.http.HttpRequest;
import com.http.RadioWork;
import com.http.RadioWorkParam;
import com.calteto.adapter.SalaryAdapter;
import com.utility.Utils;
import com.beltevia.radio.R;

import java.util.ArrayList;
import java.util.HashMap;

public class SalaryActivity extends ExpandableListActivity {
	private Context myContext;
	private PullToRefreshExpandableListView mListView;
	private SalaryAdapter mAdapter;
	private HashMap<String, ArrayList<RadioWork>> mChildDataList;
	private ArrayList<String> mGroupList;
	private LinearLayout mTip;
	private Loading mLoading;
	private Empty mEmpty;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		myContext = this;

		setContentView(R.layout.activity_salary);

		mGroupList = new ArrayList<String>();
		mChildDataList = new HashMap<String, ArrayList<RadioWork>>();
		mAdapter = new SalaryAdapter(myContext);

		mTip = (LinearLayout) findViewById(R.id.ctrl_Tip);
		mLoading = (Loading) findViewById(R.id.ctrl_Loading);
		mEmpty = (Empty) findViewById(R.id.ctrl_Empty);
		mListView = (PullToRefreshExpandableListView) findViewById(R.id.ctrl_ListView);

		// This group key must match the key used when getListData stores the fetched records, or
		// the adapter finds no children for the group.
		mGroupList.add("201412");

		showTip(0);
		getListData();

		TopNav topNav = (TopNav) findViewById(R.id.ctrl_TopNav);

		topNav.setOnBtnForwardClickListener(new View.OnClickListener() {
			// 返回时触发
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		topNav.setOnBtnMenuClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(myContext, SalaryRankActivity.class);
				startActivity(intent);
			}
		});
	}

	/**
	 * Type 1 shows the list and type 2 the empty notice. Any other value, such as the 0 passed
	 * from onCreate, shows the loading indicator.
	 */
	private void showTip(int type) {
		switch (type) {
		case 1:
			// The switch to the list happens only when the list is not already visible, so later
			// calls with type 1 change nothing.
			if (mListView.getVisibility() != View.VISIBLE) {
				mListView.setVisibility(View.VISIBLE);
				mTip.setVisibility(View.GONE);
			}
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

	/**
	 * @Desc 获取工资数据
	 */
	private void getListData() {
		new Thread() {
			public void run() {
				Message message = new Message();
				message.what = 0;

				Bundle bundle = new Bundle();

				// A new parameter object with none of its fields set is sent, so the request
				// carries only its defaults.
				RadioWorkParam myParam = new RadioWorkParam();

				HttpBase<RadioWork> hData = HttpRequest.GetRadioWork(
						Utils.getServerUrl(myContext), myParam);

				String strResult;
				String strMsg;

				if (hData == null) {
					strResult = "-1";
					strMsg = myContext.getResources()
							.getString(R.string.tip_error);
				} else if (hData.getResult().equals("1")) {
					// A successful reply with an empty list still reports "1" but puts nothing in
					// the map, so the handler attaches an adapter whose group has no stored
					// children.
					if (hData.getList().size() > 0) {
						strResult = hData.getResult();
						strMsg = hData.getMessage();
						ArrayList<RadioWork> arrayList = new ArrayList<RadioWork>();
						
						for (RadioWork item : hData.getList()) {
							arrayList.add(item);
						}
						
						mChildDataList.put("201412", arrayList);
					} else {
						strResult = hData.getResult();
						strMsg = hData.getMessage();
					}
				} else {
					strResult = hData.getResult();
					strMsg = hData.getMessage();
				}

				bundle.putString("result", strResult);
				bundle.putString("message", strMsg);
				message.setData(bundle);

				handler.sendMessage(message);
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
				// Only "1" attaches the adapter; a null response arrives here as "-1" with the
				// generic error text.
				if ("1".equals(result)) {
					mAdapter.setGroupList(mGroupList);
					mAdapter.setChildDataList(mChildDataList);
					setListAdapter(mAdapter);
					
					showTip(1);
				} else {
					Utils.showToast(message, myContext);
					showTip(2);
				}
				break;
			}
		}
	};
}
