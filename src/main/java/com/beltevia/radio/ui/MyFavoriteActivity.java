/*
 * Lists the member's favorite radio works in a pull-to-refresh list fed by RadioWorkManager.
 * onCreate shows the loading tip, registers the manager callbacks and requests the favorites. The
 * list callback then fills the adapter and switches to the list or the empty tip. Row buttons
 * either pass a work to the manager's setFavorite or open SinglePlayerActivity. A matching update
 * callback removes the row. Pulling to refresh only stamps the update time and clears the spinner
 * after five seconds; it does not fetch data again.
 */
package com.beltevia.radio.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.company.radio.RadioWorkManager;
import com.control.Empty;
import com.control.Loading;
import com.control.TopNav;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.http.RadioWork;
import com.calteto.adapter.MyFavoriteAdapter;
import com.beltevia.radio.R;

import java.util.ArrayList;

/**
 * 我的最爱页面
 * 
 */
public class MyFavoriteActivity extends Activity {
	// 上下文对象
	private Context myContext;
	// Tip模块
	private LinearLayout mTip;
	// Loading模块
	private Loading mLoading;
	// Empty模块
	private Empty mEmpty;
	// PullToRefresh模块
	private PullToRefreshListView mListView;
	// RealListView模块
	private ListView mRealListView;
	// 列表适配器
	private MyFavoriteAdapter mAdapter;
	// RadioWork管理器
	private RadioWorkManager mRadioWorkManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		myContext = this;
		setContentView(R.layout.activity_my_favorite);

		// 初始化Tip模块
		mTip = (LinearLayout) findViewById(R.id.ctrl_Tip);
		mLoading = (Loading) findViewById(R.id.ctrl_Loading);
		mEmpty = (Empty) findViewById(R.id.ctrl_Empty);
		// 初始化ListView模块和适配器
		mListView = (PullToRefreshListView) findViewById(R.id.ctrl_ListView);
		mListView
				.setOnRefreshListener(new OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {

						// The label is the current date and time in abbreviated form, shown as the
						// last update time.
						String label = DateUtils.formatDateTime(
								myContext,
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);

						// 设置最后更新时间
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);

						// 延迟完成刷新
						new Handler().postDelayed(new Runnable() {

							@Override
							public void run() {
								// The refresh indicator is cleared on the UI thread 5000 ms after
								// the pull; no request is made.
								runOnUiThread(new Runnable() {

									@Override
									public void run() {
										mListView.onRefreshComplete();
									}
								});
							}
						}, 5000);
					}
				});

		// 滑到底部时结束刷新
		mListView
				.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {

					@Override
					public void onLastItemVisible() {
						// Reaching the last item also clears any running refresh indicator.
						mListView.onRefreshComplete();
					}
				});

		mAdapter = new MyFavoriteAdapter(myContext);
		mAdapter.setOnBtnClickListener(new MyFavoriteAdapter.onBtnClickListener() {

			@Override
			public void onClick(RadioWork bean, int intType) {
				// Type 0 gives the work to the manager before calling setFavorite; type 1 opens
				// the player for its radio ID; other types do nothing. mRadioWorkManager is
				// assigned further down in onCreate, which finishes before any click can be
				// handled.
				switch (intType) {
				case 0:
					mRadioWorkManager.setRadioWork(bean);
					mRadioWorkManager.setFavorite();
					break;

				case 1:
					Intent intent = new Intent(myContext,
							SinglePlayerActivity.class);
					intent.putExtra("id", bean.getRadioID());
					startActivity(intent);
					break;
				}
			}
		});
		mRealListView = mListView.getRefreshableView();

		mRealListView
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int postion, long id) {
						// A long press toggles the row's delete panel; returning false leaves the
						// long press unmarked as handled.
						LinearLayout mLayout = (LinearLayout) view
								.findViewById(R.id.item_my_favorite_delete);
						if (mLayout.getVisibility() == View.GONE) {
							mLayout.setVisibility(View.VISIBLE);
						} else {
							mLayout.setVisibility(View.GONE);
						}
						return false;
					}
				});

		// 0 falls to the default branch and shows the loading tip until the list callback or an
		// error changes it.
		showTip(0);

		// 设置回调监听事件
		mRadioWorkManager = new RadioWorkManager(myContext);
		// Callbacks are registered before getMyFavorite is called, so the request's result has a
		// listener.
		mRadioWorkManager
				.setOnRadioWorkListener(new RadioWorkManager.onRadioWorkListener() {

					@Override
					public void onGetDataListCallback(
							ArrayList<RadioWork> arrayList, int intTotal) {
						// The adapter is attached only when data arrives. Zero favorites leads to
						// showTip(2), the empty tip; otherwise the list is shown.
						mAdapter.setDataList(arrayList);
						mRealListView.setAdapter(mAdapter);
						mListView.onRefreshComplete();
						showTip(arrayList.isEmpty() ? 2 : 1);
					}

					@Override
					public void onDetailCallback(RadioWork bean) {
						mListView.onRefreshComplete();
					}

					@Override
					public void onShareCallback(RadioWork bean, String ShareUrl) {
						mListView.onRefreshComplete();
					}

					@Override
					public void onUpdateCallback(RadioWork bean, int Operation,
							int Mode) {
						// Only an update whose Operation and Mode are both 1 removes the work's
						// row from the adapter; every callback also ends a running refresh.
						if (Operation == 1 && Mode == 1) {
							mAdapter.deleteItem(bean);
						}
						mListView.onRefreshComplete();
					}

					@Override
					public void onErrorCallback(int what, String msg) {
						mListView.onRefreshComplete();
						// A failed list request (15) shows the empty tip in place of loading.
						if (what == 15) {
							showTip(2);
						}
					}
				});

		// 获取我的最爱列表
		mRadioWorkManager.getMyFavorite();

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
		switch (feature) {
		case 1:
			// The guard skips the change when the list is already visible, so repeated data
			// callbacks leave the views alone.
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

}
