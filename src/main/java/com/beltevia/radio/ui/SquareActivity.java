/*
 * Drives a radio-work listing screen on an already inflated view. It binds the widgets and wires
 * three sort tabs, a category side list, a search box, a top-nav popup menu and pull-to-refresh
 * paging. Every list request is built by getRadioWorkParam from shared state (selected tab,
 * category ID, search text, page index) and sent through RadioWorkManager. That manager's listener
 * callbacks fill or extend the SquareAdapter and end the refresh spinner. The context constructor
 * is the working entry point: init binds views before setting listeners, and initManager creates
 * the managers and requests the first page last.
 */
package com.beltevia.radio.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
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

/**
 * 广场
 */

public class SquareActivity {

    private SquareTab mSquareTab;
    private ImageButton mTab1;
    private ImageButton mTab2;
    private ImageButton mTab3;
    private EditText mSearchText;
    private ImageButton mSearchBtn;
    private PullToRefreshListView mListView;
    private SquareAdapter adapter;
    private ListView mRealListView;
    private TopNav mTopNav;
    private ListView mLeftListView;
    private LinearLayout mLinearLeft;
    private FrameLayout mMainContent;
    private SquareLeftAdapter mSquareLeftAdapter;
    private RadioWorkCategoryManager mRadioWorkCategoryManager;
    private RadioWorkManager mRadioWorkManager;
    /**
     * An empty ID means no category filter. It is set from the side list and cleared by a search,
     * and the "show all" row added in the category callback carries an empty ID.
     */
    private String mCategoryID = "";
    /**
     * Values 0, 1 and 2 pick both the highlighted tab and the sort key in getRadioWorkParam. It
     * starts at 2, the listen-count order.
     */
    public int mSquareActivityTab = 2;
    /**
     * One-based page number sent as the start index. Any new query resets it to 1 so the reply
     * replaces the adapter's rows instead of appending to them.
     */
    public int mPageIndex = 1;
    /**
     * Last total reported by the server. mPageSize is recomputed only when this value changes.
     */
    private int mTotalCount;
    private LinearLayout mMenuLayout;
    private MenuAdapter mMenuAdapter;
    private ListView mMenuListView;
    private String mSearchTitle = "";
    private Context myContext;
    private HomeActivity.IPageCallback mPageCallback;
    private boolean mLeftIsShow = false;
    /**
     * True while a pull-to-refresh page request is pending. The pull listener uses it to ignore a
     * second pull.
     */
    private Boolean mIsRefresh = false;
    private int mPageCount = 10;//单页加载条数
    /**
     * Stays 0 until the first list reply arrives, so a pull before then fails the mPageIndex <
     * mPageSize test and only ends the spinner.
     */
    private int mPageSize = 0;//总页数
    public RadioWork mSquareRadioWork;

    /**
     * The stored callback is used only by the menu entry with index 3, which checks it for null.
     */
    public void setOnPagerCallback(HomeActivity.IPageCallback callback) {
        mPageCallback = callback;
    }

    /**
     * tab按钮点击
     */
    public void onControlBtnClick() {
        // Each case gives one tab the focus background and focus icon and the other two the normal
        // ones. A value outside 0 to 2 changes no icons but still reloads the list.
        switch (mSquareActivityTab) {
            case 0:
                mTab1.setBackgroundResource(R.drawable.ico_tab_focus2);
                mTab2.setBackgroundResource(R.drawable.ico_tab_normal2);
                mTab3.setBackgroundResource(R.drawable.ico_tab_normal2);
                mTab1.setImageResource(R.drawable.ico_square_tab_01_focus);
                mTab2.setImageResource(R.drawable.ico_square_tab_02);
                mTab3.setImageResource(R.drawable.ico_square_tab_03);
                break;
            case 1:
                mTab2.setBackgroundResource(R.drawable.ico_tab_focus2);
                mTab1.setBackgroundResource(R.drawable.ico_tab_normal2);
                mTab3.setBackgroundResource(R.drawable.ico_tab_normal2);
                mTab1.setImageResource(R.drawable.ico_square_tab_01);
                mTab2.setImageResource(R.drawable.ico_square_tab_02_focus);
                mTab3.setImageResource(R.drawable.ico_square_tab_03);
                break;
            case 2:
                mTab3.setBackgroundResource(R.drawable.ico_tab_focus2);
                mTab1.setBackgroundResource(R.drawable.ico_tab_normal2);
                mTab2.setBackgroundResource(R.drawable.ico_tab_normal2);
                mTab1.setImageResource(R.drawable.ico_square_tab_01);
                mTab2.setImageResource(R.drawable.ico_square_tab_02);
                mTab3.setImageResource(R.drawable.ico_square_tab_03_focus);
                break;
        }
        // Restarting at page 1 makes onGetDataListCallback replace the list with the newly sorted
        // results.
        mPageIndex = 1;
        mRadioWorkManager.setRadioWorkParam(getRadioWorkParam());
        mRadioWorkManager.getRadioWork();
    }

    /**
     * Runs no setup, so myContext and every view and manager field stay null. The other methods
     * rely on state that only the three-argument constructor sets up.
     */
    public SquareActivity() {

    }

    /**
     * myContext is stored before init because init, the adapters and the managers read the field,
     * not the parameter.
     */
    public SquareActivity(Context context, LayoutInflater inflater, View view) {
        myContext = context;
        this.init(context, inflater, view);
    }

    /**
     * bindView must run first because every listener below is set on a bound view. initManager
     * runs last because it issues the first request, and tab, search and category handlers all
     * need mRadioWorkManager.
     */
    public void init(final Context context, final LayoutInflater inflater, final View view) {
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

        // removeCallbacks cancels any delayed hide posted by onUiClick, so the toggle is not
        // undone 200 ms later.
        mTopNav.setOnBtnMenuClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 显示或隐藏菜单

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
                // 显示或隐藏左侧分类列表
                mHandler.removeCallbacks(mRunnable);
                if (mLinearLeft.getVisibility() == View.GONE) {
                    // Pins the main content to its current measured width and height before the
                    // side list becomes visible, so showing the list does not resize it.
                    int W = mMainContent.getWidth();
                    mLinearLeft.setVisibility(View.VISIBLE);
                    LinearLayout.LayoutParams LP = new LinearLayout.LayoutParams(W, mMainContent.getHeight());
                    mMainContent.setLayoutParams(LP);
                    // The adapter gets false while the side list is open. It gets true again when
                    // the list is closed here or in updateUIHandler.
                    if (adapter != null) {
                        adapter.setIsSwitchOnClickListener(false);
                    }
                } else {
                    mLinearLeft.setVisibility(View.GONE);
                    adapter.setIsSwitchOnClickListener(true);
                }

            }
        });

        // Starts hidden, so the first forward tap opens the list.
        mLinearLeft.setVisibility(View.GONE);
        mLeftListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Choosing a category closes the menu and side list, clears the search and reloads
                // from page 1 under the new category.
                mMenuLayout.setVisibility(View.GONE);
                // 选中
                mSquareLeftAdapter.setSelectIndex(position);
                // Position 0 is the "show all" entry with an empty ID that the category callback
                // prepends.
                RadioWorkCategory radioWorkCategory = mSquareLeftAdapter.getItem(position);

                mCategoryID = radioWorkCategory.getCategoryID();
                mSquareLeftAdapter.notifyDataSetChanged();
                mLinearLeft.setVisibility(View.GONE);
                mSearchText.setText("");
                mSearchTitle = "";
                mPageIndex = 1;
                mRadioWorkManager.setRadioWorkParam(getRadioWorkParam());
                mRadioWorkManager.getRadioWork();

                // The empty ID of "show all" restores the generic square title; any other entry
                // shows its own name.
                if(mCategoryID.equals("")){
                    mTopNav.setTitle(myContext.getResources().getString(R.string.square));
                }else {
                    mTopNav.setTitle(radioWorkCategory.getCategoryName());
                }

            }
        });

        // The adapter's rows arrive later in the category callback, which also attaches it to
        // mLeftListView. Index 0 selects the "show all" row.
        mSquareLeftAdapter = new SquareLeftAdapter(myContext);
        mSquareLeftAdapter.setSelectIndex(0);

        adapter = new SquareAdapter(myContext);
        // The tapped work is handed to the manager first so the operation applies to it. Tags: 1
        // favorite, 2 praise, 10 membership, 11 share, 20 open the single player. Any other tag
        // only sets the current work.
        adapter.setOnBtnClickListener(new SquareAdapter.onBtnClickListener() {
            @Override
            public void onClick(int position, RadioWork radioWork, int tag) {
                mRadioWorkManager.setRadioWork(radioWork);
                switch (tag) {
                    case 1:
                        mRadioWorkManager.setFavorite();
                        break;
                    case 2:
                        mRadioWorkManager.setPraise();
                        break;
                    case 10:
                        mRadioWorkManager.setMyMembership(true);
                        break;
                    case 11:
                        mRadioWorkManager.setShare(true);
                        break;
                    case 20:
                        Intent intent = new Intent(myContext, SinglePlayerActivity.class);
                        // myContext is a plain Context, and starting an activity from a
                        // non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("id", radioWork.getRadioID());
                        myContext.startActivity(intent);
                        break;
                }
            }
        });
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // While a page request is pending, another pull only ends the spinner. mIsRefresh
                // is cleared when the page arrives or fails, or when no page remains.
                if (mIsRefresh) {
                    mListView.onRefreshComplete();
                } else {
                    mIsRefresh = true;

                    // A pull loads the next page rather than reloading. With 23 items and 10 per
                    // page, mPageSize is 3: pulls on pages 1 and 2 fetch 2 and 3, and a pull on
                    // page 3 only ends the spinner.
                    if (mPageIndex < mPageSize) {
                        mPageIndex++;
                        mRadioWorkManager.setRadioWorkParam(getRadioWorkParam());
                        mRadioWorkManager.getRadioWork();
                    } else {
                        mIsRefresh = false;
                        mListView.onRefreshComplete();
                    }

                }
            }
        });
        // The adapter goes on the inner ListView that PullToRefreshListView wraps, not on the
        // wrapper.
        mRealListView = mListView.getRefreshableView();
        mRealListView.setAdapter(adapter);

        // A search drops the category filter and selects "show all", then reloads from page 1 with
        // the trimmed text as the title/author filter.
        mSearchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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

    private void initManager() {
        // The callback prepends a "show all" entry with an empty ID, so position 0 always means no
        // filter. The adapter is reattached to the side list each time data arrives.
        mRadioWorkCategoryManager = new RadioWorkCategoryManager(myContext);
        mRadioWorkCategoryManager.setOnRadioWorkCategoryListener(new RadioWorkCategoryManager.onRadioWorkCategoryListener() {
            @Override
            public void onRadioWorkCategoryListCallback(ArrayList<RadioWorkCategory> models) {
                ArrayList<RadioWorkCategory> list = new ArrayList<RadioWorkCategory>();
                list.add(new RadioWorkCategory("", myContext.getResources().getString(R.string.show_all)));
                list.addAll(models);
                mSquareLeftAdapter.setDataList(list);
                mLeftListView.setAdapter(mSquareLeftAdapter);
            }

            @Override
            public void onOperationCallback(RadioWorkCategory model, int intOperation,
                                            int intWhat) {

            }
        });
        mRadioWorkCategoryManager.getRadioWorkCategoryList();

        mRadioWorkManager = new RadioWorkManager(myContext);
        mRadioWorkManager.setOnRadioWorkListener(new RadioWorkManager.onRadioWorkListener() {
            @Override
            public void onUpdateCallback(RadioWork model, int intOperation, int intWhat) {
                // Operations 1 and 2 only redraw rows. For 10, the work's member ID is passed to
                // setIsFavourite with intWhat == 0 as the flag. Every listed operation also ends
                // the spinner.
                switch (intOperation) {
                    case 1:// 收藏
                    case 2://点赞
                        adapter.notifyDataSetChanged();
                        mListView.onRefreshComplete();
                        break;
                    case 10:// 关注
                        adapter.setIsFavourite(model.getMemberID(), intWhat == 0);
                        adapter.notifyDataSetChanged();
                        mListView.onRefreshComplete();
                        break;
                }
            }

            @Override
            public void onErrorCallback(int intOperation, String ErrorMsg) {
                // A failed list request (11) ends the pull; a failed pull's page is asked for again
                // by the next pull.
                if (intOperation == 11) {
                    // If the pull from page 2 to page 3 fails, mPageIndex drops back to 2 and the
                    // next pull increments it to 3 again. A failure outside a pull leaves the page
                    // index as it was.
                    if (mIsRefresh) {
                        mPageIndex--;
                    }
                    mIsRefresh = false;
                    mListView.onRefreshComplete();
                }
            }

            @Override
            public void onDetailCallback(RadioWork model) {
            }

            @Override
            public void onShareCallback(RadioWork radioWork, String Summary) {
                // Passes the manager's summary with the work's title and radio ID to
                // Utils.showShare.
                Utils.showShare(myContext, Summary,radioWork.getTitle(),radioWork.getRadioID());

            }

            @Override
            public void onGetDataListCallback(ArrayList<RadioWork> models, int totalCount) {
                //初始化页数
                if (mTotalCount != totalCount) {
                    mTotalCount = totalCount;
                    // This step and the next compute the ceiling of total / mPageCount. For 25
                    // items, 25 / 10 = 2 and 20 < 25 adds one, giving 3 pages. For 20 items the
                    // result stays 2. A total of 0 gives 0 pages, so pulls fetch nothing.
                    mPageSize = mTotalCount / mPageCount;
                    if (mPageSize * mPageCount < mTotalCount) {
                        mPageSize += 1;
                    }
                }
                // Page 1 replaces the rows; later pages append to them.
                if (mPageIndex == 1) {
                    adapter.setData(models);
                } else {
                    adapter.addData(models);
                }
                // 刷新状态
                mListView.onRefreshComplete();
                // Cleared after every list reply, including ones not started by a pull.
                mIsRefresh = false;
            }
        });
        getRadioWorkList();
    }

    /**
     * 获取电台作品数据
     *
     */
    public void getRadioWorkList() {

        // Uses the fields as they stand, so callers set mPageIndex and the filters before calling.
        mRadioWorkManager.setRadioWorkParam(getRadioWorkParam());
        mRadioWorkManager.getRadioWork();
    }

    /**
     * The tab maps to a sort key, and any other tab value leaves the key empty. The start index is
     * the page number, not an item offset. The count is mPageCount as a string, and the member ID
     * comes from Utils.
     */
    private RadioWorkParam getRadioWorkParam() {
        String strOrderBy = "";
        switch (mSquareActivityTab) {
            case 0:// 按发布时间
                strOrderBy = "release_desc";
                break;
            case 1:// 按收益
                strOrderBy = "salary_desc";
                break;
            case 2://听的最多条件(最多)

                strOrderBy = "listen_desc";
                break;
        }

        RadioWorkParam param = new RadioWorkParam();
        param.setCategoryID(mCategoryID);
        param.setStartIndex(mPageIndex);
        param.setCount(String.valueOf(mPageCount));
        param.setTitleAuthor(mSearchTitle);
        param.setMemberID(Utils.getMemberID(myContext));
        param.setSort(strOrderBy);

        return param;
    }

    private void bindView(View view) {
        // Every lookup is against the given root view. Each cast throws ClassCastException if the
        // layout uses a different widget type for that ID.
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
     * 菜单列表初始化
     */
    private void initMenu() {
        mMenuAdapter = new MenuAdapter(myContext);
        mMenuListView.setAdapter(mMenuAdapter);
        mMenuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MenuInfo model = mMenuAdapter.getItem(position);
                // Index 3 calls the page callback with 1, and indexes 1 and 0 open MemberActivity
                // with that number as the "id" extra. Index 2 deletes the stored user through
                // UserDao and then kills the app's own process.
                switch (model.getIndex()) {
                    case 3:
                        if (mPageCallback != null) {
                            mPageCallback.onBackOnclick(1);
                        }
                        break;
                    case 1://MemberActivity
                        Intent memberActivityOne = new Intent(myContext, MemberActivity.class);
                        memberActivityOne.putExtra("id", 1);
                        memberActivityOne.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        myContext.startActivity(memberActivityOne);
                        break;
                    case 0://MemberActivity
                        Intent memberActivity = new Intent(myContext, MemberActivity.class);
                        memberActivity.putExtra("id", 0);
                        memberActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        myContext.startActivity(memberActivity);
                        break;
                    case 2://退出登录并结束进程

                        UserDao userDao = new UserDao(myContext);
                        userDao.delete();
                        int pid = android.os.Process.myPid();
                        // Killing the current process ends the app at once, so nothing after this
                        // call runs.
                        android.os.Process.killProcess(pid);
                        break;
                }
            }
        });
    }

    /**
     * 关闭左侧分类列表
     */
    public void slidRightToLeft() {
        // Only hides the panel. Unlike the forward button and updateUIHandler, it leaves the
        // adapter's click switch unchanged.
        mLinearLeft.setVisibility(View.GONE);
    }

    /////////////////////////////////////////////////////////////////////////////////////
    //点击界面上的一些地方做出的操作
    private Handler mHandler = new Handler();
    /**
     * Kept as a field so the nav buttons can remove the same instance with removeCallbacks.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            updateUIHandler.sendEmptyMessage(0);
        }
    };

    /**
     * 延迟隐藏菜单和左侧分类列表
     *
     */
    public void onUiClick() {
        // Each call posts another run. A single removeCallbacks from a nav button within 200 ms
        // cancels all pending runs.
        mHandler.postDelayed(mRunnable, 200);
    }

    /**
     * Overriding dispatchMessage means every message, whatever its what, hides the menu and side
     * list and re-enables the item buttons after normal dispatch. The no-argument Handler binds to
     * the creating thread's Looper, so the object must be built on a thread that has one.
     */
    private Handler updateUIHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            mMenuLayout.setVisibility(View.GONE);
            mLinearLeft.setVisibility(View.GONE);

            adapter.setIsSwitchOnClickListener(true);
        }
    };


}
