/*
 * Shows a paged, pull-to-refresh list of radio works that can be narrowed by a category chosen in
 * a side panel, sorted by one of three tabs, and searched by title or author. Each change of tab,
 * category, search text or page builds a RadioWorkParam from the fragment's shared state
 * (mSquareActivityTab, mCategoryID, mSearchTitle, mPageIndex) and hands it to RadioWorkManager.
 * The manager's list callback replaces, appends or refreshes the adapter's data and closes the
 * pull indicator. init creates the manager before onCreateView calls onControlBtnClick, which
 * needs it. Two top-bar buttons toggle a menu list and the side panel, and onUiClick hides both
 * after a short delay.
 */
package com.beltevia.radio.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.company.radio.RadioWorkCategoryManager;
import com.company.radio.RadioWorkManager;
import com.control.SquareTab;
import com.control.TopNav;
import com.db.UserDao;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.http.RadioWork;
import com.http.RadioWorkCategory;
import com.http.RadioWorkParam;
import com.calteto.adapter.MenuAdapter;
import com.calteto.adapter.SquareAdapter;
import com.calteto.adapter.SquareLeftAdapter;
import com.calteto.bean.MenuInfo;
import com.utility.Utils;
import com.beltevia.radio.R;

import java.util.ArrayList;

public class SquareFragment extends Fragment {

	private Context myContext;
	private TopNav mTopNav;
	private SquareTab mSquareTab;
	private LinearLayout mMenuLayout;
	private ListView mMenuListView;
	private MenuAdapter mMenuAdapter;
	private PullToRefreshListView mListView;
	private ListView mRealListView;

	private LinearLayout mLinearLeft;
	private FrameLayout mMainContent;
	private SquareLeftAdapter mSquareLeftAdapter;
	private ListView mLeftListView;
	private SquareAdapter adapter;
	
	public RadioWork mSquareRadioWork;
	private RadioWorkCategoryManager mRadioWorkCategoryManager;
	private RadioWorkManager mRadioWorkManager;

	/**
	 * Empty means no category filter; the "show all" entry at the top of the side list carries
	 * this empty ID.
	 */
	private String mCategoryID = "";
	/**
	 * One-based page number sent as the start index of ordinary list requests.
	 */
	public int mPageIndex = 1;
	/**
	 * Tab 0, 1 or 2; picks both the highlighted tab image and the sort key in getRadioWorkParam.
	 */
	public int mSquareActivityTab = 0;
	private String mSearchTitle = "";
	private ImageButton mSearchBtn;
	private EditText mSearchText;
	private ImageButton mTab1, mTab2, mTab3;
	private HomeActivity.IPageCallback mPageCallback;
	private boolean mLeftIsShow = false;
	/**
	 * When true, the next list result replaces the data through refreshData instead of being set
	 * or appended.
	 */
	private Boolean mIsRefresh = false;
	private int mTotalCount;
	/**
	 * Items asked for per request; also the divisor when mPageSize is derived from the server's
	 * total.
	 */
	private int mPageCount = 10;
	/**
	 * Number of pages for the current total, 0 until the first list arrives, so a pull-up before
	 * then only closes the indicator.
	 */
	private int mPageSize = 0;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		// The application context is used for every later resource lookup and activity start in
		// this fragment.
		myContext = getActivity().getApplicationContext();
		View mFragment = inflater.inflate(R.layout.square_main, null);
		init(myContext, inflater, mFragment);
		onControlBtnClick();
		return mFragment;
	}

	/**
	 * The callback is only used by menu entry index 3, which passes 1 to it.
	 */
	public void setOnPagerCallback(HomeActivity.IPageCallback callback) {
		this.mPageCallback = callback;
	}

	/**
	 * Highlights the tab named by mSquareActivityTab, resets to page 1 and requests that page with
	 * the tab's sort order; the category and search text stay as they are.
	 */
	public void onControlBtnClick() {
		switch (mSquareActivityTab) {
		case 0:
			mTab1.setBackgroundResource(R.drawable.ico_tab_focus2);
			mTab2.setBackgroundResource(R.drawable.bg_tab);
			mTab3.setBackgroundResource(R.drawable.bg_tab);
			break;
		case 1:
			mTab2.setBackgroundResource(R.drawable.ico_tab_focus2);
			mTab1.setBackgroundResource(R.drawable.bg_tab);
			mTab3.setBackgroundResource(R.drawable.bg_tab);
			break;
		case 2:
			mTab3.setBackgroundResource(R.drawable.ico_tab_focus2);
			mTab1.setBackgroundResource(R.drawable.bg_tab);
			mTab2.setBackgroundResource(R.drawable.bg_tab);
			break;
		}
		mPageIndex = 1;
		mRadioWorkManager.setRadioWorkParam(getRadioWorkParam(false));
		mRadioWorkManager.getRadioWork();
	}

	/**
	 * 广场界面初始化
	 */
	public void init(Context context, LayoutInflater inflater, View view) {
		// All listeners below are attached to the views that bindView looks up, so it must run
		// first.
		bindView(view);
		mTab1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mSquareActivityTab = 0;
				onControlBtnClick();
			}
		});

		mTab2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mSquareActivityTab = 1;
				onControlBtnClick();
			}
		});

		mTab3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mSquareActivityTab = 2;
				onControlBtnClick();
			}
		});

		mTopNav.setBtnForward(R.drawable.ico_top_menu2);
		mTopNav.setOnBtnMenuClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Drops any hide queued by onUiClick so the delayed hide does not undo this
				// toggle.
				mHandler.removeCallbacks(mRunnable);
				if (mMenuLayout.getVisibility() == View.GONE) {
					mMenuLayout.setVisibility(View.VISIBLE);
				} else {
					mMenuLayout.setVisibility(View.GONE);
				}
			}
		});
		mTopNav.setOnBtnForwardClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mHandler.removeCallbacks(mRunnable);
				if (mLinearLeft.getVisibility() == View.GONE) {
					// Pins the main content to its current measured width and height before the
					// side panel shows.
					int width = mMainContent.getWidth();
					mLinearLeft.setVisibility(View.VISIBLE);
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, mMainContent.getHeight());
					mMainContent.setLayoutParams(lp);
					// While the side panel is open the adapter's item-button handling is switched
					// off; every path that hides the panel switches it back on.
					if (adapter != null) {
						adapter.setIsSwitchOnClickListener(false);
					}
				} else {
					mLinearLeft.setVisibility(View.GONE);
					adapter.setIsSwitchOnClickListener(true);
				}
			}
		});
		mLinearLeft.setVisibility(View.GONE);

		// Picking a category closes the menu and the side panel, clears the search, and restarts
		// at page 1 with the new category.
		mLeftListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				mMenuLayout.setVisibility(View.GONE);
				mSquareLeftAdapter.setSelectIndex(arg2);
				RadioWorkCategory radioWorkCategory = mSquareLeftAdapter.getItem(arg2);
				mCategoryID = radioWorkCategory.getCategoryID();
				mSquareLeftAdapter.notifyDataSetChanged();
				mLinearLeft.setVisibility(View.GONE);
				adapter.setIsSwitchOnClickListener(true);
				mSearchText.setText("");
				mSearchTitle = "";
				mPageIndex = 1;
				mRadioWorkManager.setRadioWorkParam(getRadioWorkParam(false));
				mRadioWorkManager.getRadioWork();

				// The "show all" entry has an empty ID, so choosing it puts back the default
				// square title.
				if (mCategoryID.equals(""))
					mTopNav.setTitle(myContext.getResources().getString(R.string.square));
				else
					mTopNav.setTitle(radioWorkCategory.getCategoryName());
			}
		});
		mSquareLeftAdapter = new SquareLeftAdapter(myContext);
		// Index 0 is the "show all" entry that the category callback puts first.
		mSquareLeftAdapter.setSelectIndex(0);

		adapter = new SquareAdapter(myContext);
		adapter.setOnBtnClickListener(new SquareAdapter.onBtnClickListener() {
			@Override
			public void onClick(int position, RadioWork radioWork, int type) {
				mRadioWorkManager.setRadioWork(radioWork);
				switch (type) {
				case 1:// 收藏
					mRadioWorkManager.setFavorite();
					break;
				case 2:// 点赞
					mRadioWorkManager.setPraise();
					break;
				case 10:
					mRadioWorkManager.setMyMembership(true);
					break;
				case 11:// 分享
					mRadioWorkManager.setShare(true);
					break;
				case 20:
					Intent intent = new Intent(myContext, SinglePlayerActivity.class);
					// NEW_TASK is required because the start goes through the application context,
					// not an activity.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("id", radioWork.getRadioID());
					myContext.startActivity(intent);
					break;
				}
			}
		});

		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Labels are set again on each pull because pull-down and pull-up use different
				// wording on the same proxy.
				String label = DateUtils.formatDateTime(myContext, System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				ILoadingLayout proxy = refreshView.getLoadingLayoutProxy();
				proxy.setLastUpdatedLabel(label);
				proxy.setRefreshingLabel(myContext.getResources().getString(R.string.tip_refreshing));
				proxy.setPullLabel(myContext.getResources().getString(R.string.tip_pull_refresh));
				proxy.setReleaseLabel(myContext.getResources().getString(R.string.tip_release_refresh));
				// mIsRefresh is set by a pull-down and cleared when its list arrives or fails. While
				// it is true, another pull-down just closes the indicator without a request.
				if (mIsRefresh) {
					updateUIHandler.sendEmptyMessage(1);
				} else {
					mIsRefresh = true;
					// Passing true sends start index 1 while mPageIndex keeps its value.
					mRadioWorkManager.setRadioWorkParam(getRadioWorkParam(true));
					mRadioWorkManager.getRadioWork();
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				ILoadingLayout proxy = refreshView.getLoadingLayoutProxy();
				String label = DateUtils.formatDateTime(myContext, System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				proxy.setLastUpdatedLabel(label);
				proxy.setRefreshingLabel(myContext.getResources().getString(R.string.tip_moreing));
				proxy.setPullLabel(myContext.getResources().getString(R.string.tip_pull_more));
				proxy.setReleaseLabel(myContext.getResources().getString(R.string.tip_release_more));
				// No request once the last page is loaded: with 3 pages and mPageIndex 3 the
				// indicator just closes.
				if (mPageIndex >= mPageSize) {
					updateUIHandler.sendEmptyMessage(1);
				} else {
					// Clearing the flag makes the result append to the list instead of replacing
					// it.
					mIsRefresh = false;
					mPageIndex++;
					mRadioWorkManager.setRadioWorkParam(getRadioWorkParam(false));
					mRadioWorkManager.getRadioWork();
				}
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The pull-to-refresh header is list position 0.
				RadioWork mRadioWork = adapter.getItem(position - 1);

				Intent intent = new Intent(myContext, SinglePlayerActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("id", mRadioWork.getRadioID());
				myContext.startActivity(intent);
			}
		});
		// The adapter goes on the inner ListView that PullToRefreshListView wraps.
		mRealListView = mListView.getRefreshableView();
		mRealListView.setAdapter(adapter);

		mSearchBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A search clears the category, moves the side selection back to "show all" and
				// restarts at page 1; the sort still follows the current tab.
				String strText = mSearchText.getText().toString().trim();
				mCategoryID = "";
				mSquareLeftAdapter.setSelectIndex(0);
				mSearchTitle = strText;
				mPageIndex = 1;
				getRadioWorkList();
			}
		});

		initMenu();
		initManager();
	}

	/**
	 * Requests the category list, then creates the list manager and its listener, and finally asks
	 * for the first page.
	 */
	private void initManager() {
		mRadioWorkCategoryManager = new RadioWorkCategoryManager(myContext);
		mRadioWorkCategoryManager.setOnRadioWorkCategoryListener(new RadioWorkCategoryManager.onRadioWorkCategoryListener() {
			@Override
			public void onOperationCallback(RadioWorkCategory radioWorkCategory, int Operation, int Mode) {
			}

			@Override
			public void onRadioWorkCategoryListCallback(ArrayList<RadioWorkCategory> radioWorkCategoryList) {
				ArrayList<RadioWorkCategory> list = new ArrayList<RadioWorkCategory>();
				// The "show all" entry with an empty ID goes first so side-list index 0 means no
				// filter.
				list.add(new RadioWorkCategory("", myContext.getResources().getString(R.string.show_all)));
				list.addAll(radioWorkCategoryList);
				mSquareLeftAdapter.setDataList(list);
				mLeftListView.setAdapter(mSquareLeftAdapter);
			}
		});
		mRadioWorkCategoryManager.getRadioWorkCategoryList();

		mRadioWorkManager = new RadioWorkManager(myContext);
		mRadioWorkManager.setOnRadioWorkListener(new RadioWorkManager.onRadioWorkListener() {
			@Override
			public void onDetailCallback(RadioWork radioWork) {
			}

			@Override
			public void onShareCallback(RadioWork radioWork, String ShareUrl) {
				Utils.showShare(myContext, ShareUrl, radioWork.getTitle(), radioWork.getRadioID());
			}

			@Override
			public void onGetDataListCallback(ArrayList<RadioWork> radioWorkArrayList, int intTotal) {
				// Pages are recomputed only when the total changes, as a ceiling division: total
				// 25 with 10 per page gives 25/10 = 2, and since 2*10 < 25 it becomes 3; total 20
				// stays at 2.
				if (mTotalCount != intTotal) {
					mTotalCount = intTotal;
					mPageSize = mTotalCount / mPageCount;
					if (mPageSize * mPageCount < mTotalCount) {
						mPageSize++;
					}
				}
				// A pull-down result replaces the data, page 1 sets it, and any later page is
				// appended.
				if (mIsRefresh) {
					adapter.refreshData(radioWorkArrayList);
					mIsRefresh = false;
				} else {
					if (mPageIndex == 1) {
						adapter.setData(radioWorkArrayList);
					} else {
						adapter.addData(radioWorkArrayList);
					}
				}
				mListView.onRefreshComplete();
			}

			@Override
			public void onUpdateCallback(RadioWork radioWork, int Operation, int Mode) {
				// Operations 1 and 2 only redraw the rows; 10 also marks the favourite state for
				// the work's member ID, true when Mode is 0.
				switch (Operation) {
				case 1:
				case 2:
					adapter.notifyDataSetChanged();
					mListView.onRefreshComplete();
					break;
				case 10:
					adapter.setIsFavourite(radioWork.getMemberID(), Mode == 0);
					adapter.notifyDataSetChanged();
					mListView.onRefreshComplete();
					break;
				}
			}

			@Override
			public void onErrorCallback(int id, String strMsg) {
				// A failed list request (11) ends the pull; a failed pull-up's page is asked for again
				// by the next pull.
				if (id == 11) {
					if (!mIsRefresh && mPageIndex > 1) {
						mPageIndex--;
					}
					mIsRefresh = false;
					mListView.onRefreshComplete();
				}
			}
		});
		getRadioWorkList();
	}

	/**
	 * Requests the page in mPageIndex with the current state, without resetting the page.
	 */
	public void getRadioWorkList() {
		mRadioWorkManager.setRadioWorkParam(getRadioWorkParam(false));
		mRadioWorkManager.getRadioWork();
	}

	/**
	 * Tab 0 sorts by release, 1 by salary, 2 by listens; any other tab value sends an empty sort.
	 * refresh true forces start index 1, so after two pull-ups (mPageIndex 3) a pull-down still
	 * sends 1.
	 */
	private RadioWorkParam getRadioWorkParam(Boolean refresh) {
		String strOrderBy = "";
		switch (mSquareActivityTab) {
		case 0:
			strOrderBy = "release_desc";
			break;
		case 1:
			strOrderBy = "salary_desc";
			break;
		case 2:
			strOrderBy = "listen_desc";
			break;
		}
		RadioWorkParam rwParam = new RadioWorkParam();
		rwParam.setCategoryID(mCategoryID);
		if (refresh) {
			rwParam.setStartIndex(1);
		} else {
			rwParam.setStartIndex(mPageIndex);
		}
		rwParam.setCount(String.valueOf(mPageCount));
		rwParam.setTitleAuthor(mSearchTitle);
		rwParam.setMemberID(Utils.getMemberID(myContext));
		rwParam.setSort(strOrderBy);
		return rwParam;
	}

	private void bindView(View view) {
		mMenuLayout = (LinearLayout) view.findViewById(R.id.ctrl_Menu);
		mMenuListView = (ListView) view.findViewById(R.id.ctrl_Menu_List);
		mSearchBtn = (ImageButton) view.findViewById(R.id.activity_square_search_box_btn);
		mSearchText = (EditText) view.findViewById(R.id.activity_square_search_box_et);
		mSquareTab = (SquareTab) view.findViewById(R.id.activity_square_tab);
		mTopNav = (TopNav) view.findViewById(R.id.ctrl_TopNav);
		mLinearLeft = (LinearLayout) view.findViewById(R.id.linear_square_left);
		mMainContent = (FrameLayout) view.findViewById(R.id.activity_square_main);
		mListView = (PullToRefreshListView) view.findViewById(R.id.activity_square_list);
		mLeftListView = (ListView) view.findViewById(R.id.square_left_List);
		mTab1 = (ImageButton) view.findViewById(R.id.ctrl_square_tab_ico_1);
		mTab2 = (ImageButton) view.findViewById(R.id.ctrl_square_tab_ico_2);
		mTab3 = (ImageButton) view.findViewById(R.id.ctrl_square_tab_ico_3);
	}

	/**
	 * 初始化菜单
	 */
	private void initMenu() {
		// Menu index 3 calls the page callback with 1 if one is set, 1 and 0 open MemberActivity
		// with that index as the "id" extra, and 2 deletes the stored user and then kills this
		// process.
		mMenuAdapter = new MenuAdapter(myContext);
		mMenuListView.setAdapter(mMenuAdapter);
		mMenuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				MenuInfo model = mMenuAdapter.getItem(arg2);
				switch (model.getIndex()) {
				case 3:
					if (mPageCallback != null) {
						mPageCallback.onBackOnclick(1);
					}
					break;
				case 1:
					Intent intentMenu = new Intent(myContext, MemberActivity.class);
					intentMenu.putExtra("id", 1);
					intentMenu.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					myContext.startActivity(intentMenu);
					break;
				case 0:
					Intent intentfav = new Intent(myContext, MemberActivity.class);
					intentfav.putExtra("id", 0);
					intentfav.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					myContext.startActivity(intentfav);
					break;
				case 2:
					UserDao userDao = new UserDao(myContext);
					userDao.delete();
					android.os.Process.killProcess(android.os.Process.myPid());
					break;
				}
			}
		});
	}

	/**
	 * Hides only the side panel; the adapter's button switch is left as it is.
	 */
	public void slidRightToLeft() {
		mLinearLeft.setVisibility(View.GONE);
	}

	/**
	 * 延时收起菜单和左侧分类栏
	 */
	public void onUiClick() {
		// Hides the menu and side panel 200 ms later through mRunnable; the two top-bar buttons
		// cancel this so their own toggle stands.
		mHandler.postDelayed(mRunnable, 200);
	}

	/**
	 * Both handlers are created with the fragment, so they run on the thread that constructs it.
	 */
	private Handler mHandler = new Handler();
	private Runnable mRunnable = new Runnable() {
		public void run() {
			updateUIHandler.sendEmptyMessage(0);
		}
	};

	private Handler updateUIHandler = new Handler() {
		// Message 0 hides the menu and side panel and turns item buttons back on; message 1 only
		// ends the pull indicator.
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			case 0:
				mMenuLayout.setVisibility(View.GONE);
				mLinearLeft.setVisibility(View.GONE);
				adapter.setIsSwitchOnClickListener(true);
				break;
			case 1:
				mListView.onRefreshComplete();
				break;
			}
		}
	};
}
