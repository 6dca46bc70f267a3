/*
 * Shows the signed-in user's radio works in a list, with a tip panel that holds either a loading
 * control or an empty control. onCreate wires the adapter's row buttons (delete goes through
 * RadioWorkManager, preview opens SinglePlayerActivity), adds a long-press toggle for each row's
 * delete strip, and then asks the manager for the list. The manager's callbacks feed the adapter
 * and pick the visible panel through showTip. When a delete is confirmed, the row is dropped from
 * the adapter. showTip(0) runs before getMyRadio so that the loading panel is up before any result
 * can arrive.
 */
package com.beltevia.radio.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.company.radio.RadioWorkManager;
import com.control.Empty;
import com.control.Loading;
import com.control.TopNav;
import com.http.RadioWork;
import com.calteto.adapter.MyWorkAdapter;
import com.utility.Utils;
import com.beltevia.radio.R;

import java.util.ArrayList;

/**
 * 我的作品
 */
public class MyWorkActivity extends Activity {
	private Context myContext;
	private RadioWorkManager mRadioWorkManager;

	private Loading mLoading;// Loading加载
	private Empty mEmpty;// Empty控件
	private LinearLayout mTip;
	private ListView mListView;
	private MyWorkAdapter mAdapter;

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String result = msg.getData().getString("result");
			String message = msg.getData().getString("message");
			switch (msg.what) {
			case 0:
				if ("1".equals(result)) {
					mListView.setAdapter(mAdapter);
					showTip(1);
				} else {

					Utils.showToast(message, myContext);
					showTip(2);
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		myContext = this;
		setContentView(R.layout.activity_my_work);

		mTip = (LinearLayout) findViewById(R.id.ctrl_Tip);
		mLoading = (Loading) findViewById(R.id.ctrl_Loading);
		mEmpty = (Empty) findViewById(R.id.ctrl_Empty);

		mListView = (ListView) findViewById(R.id.ctrl_ListView);

		mAdapter = new MyWorkAdapter(myContext);
		mAdapter.setOnBtnClickListener(new MyWorkAdapter.onBtnClickListener() {
			@Override
			public void onClick(RadioWork radioWork, int intType) {
				switch (intType) {
				case 0:// 删除作品
					// The manager works on the work set here, so setRadioWork must come before
					// deleteRadioWork. The row leaves the list only when onUpdateCallback fires.
					mRadioWorkManager.setRadioWork(radioWork);
					mRadioWorkManager.deleteRadioWork();
					break;
				case 1:// 试听
					Intent intent = new Intent(myContext, SinglePlayerActivity.class);
					// The preview screen receives only the work's radio ID under the extra key
					// "id".
					intent.putExtra("id", radioWork.getRadioID());
					startActivity(intent);
					break;
				default:
					break;
				}
			}
		});

		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Flips the long-pressed row's delete strip between shown and hidden. Returning
				// false leaves the long press unconsumed.
				LinearLayout mLayout = (LinearLayout) view.findViewById(R.id.item_my_work_delete);
				if (mLayout.getVisibility() == View.GONE) {
					mLayout.setVisibility(View.VISIBLE);
				} else {
					mLayout.setVisibility(View.GONE);
				}

				return false;
			}
		});

		showTip(0);

		mRadioWorkManager = new RadioWorkManager(myContext);
		mRadioWorkManager.setOnRadioWorkListener(new RadioWorkManager.onRadioWorkListener() {

			@Override
			public void onUpdateCallback(RadioWork radioWork, int Operation,
					int Mode) {
				// Every update callback removes the work from the adapter, whatever its Operation
				// and Mode values are.
				mAdapter.deleteItem(radioWork);
			}

			@Override
			public void onShareCallback(RadioWork radioWork, String ShareUrl) {
			}

			@Override
			public void onGetDataListCallback(ArrayList<RadioWork> arrayList,int intTotal) {
				mAdapter.setDataList(arrayList);
				mListView.setAdapter(mAdapter);
				// An empty list shows the empty tip (2) rather than a blank list. For example,
				// zero works gives showTip(2), and three works give showTip(1).
				showTip(arrayList.isEmpty() ? 2 : 1);
			}

			@Override
			public void onErrorCallback(int what, String msg) {
				// A failed list request (13) shows the error tip in place of loading.
				if (what == 13) {
					showTip(2);
				}
			}

			@Override
			public void onDetailCallback(RadioWork radioWork) {
			}
		});
		mRadioWorkManager.getMyRadio();

		TopNav topNav = (TopNav) findViewById(R.id.ctrl_TopNav);
		topNav.setOnBtnForwardClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyWorkActivity.this.finish();
			}
		});
	}

	/**
	 * showTip(显示Tip信息)
	 * 
	 * @param type
	 */
	private void showTip(int type) {
		// 0 加载中、1 显示列表、2 错误提示
		switch (type) {
		// Changes visibility only if the list is hidden, so repeated calls leave the panels alone.
		// The loading and empty controls sit inside mTip, so hiding mTip is enough.
		case 1:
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
		// Covers 0 and any unknown value: list hidden, tip shown with the loading control in place
		// of the empty one.
		default:
			mListView.setVisibility(View.GONE);
			mTip.setVisibility(View.VISIBLE);
			mLoading.setVisibility(View.VISIBLE);
			mEmpty.setVisibility(View.GONE);
		}
	}
}
