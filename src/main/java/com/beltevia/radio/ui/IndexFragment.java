/*
 * Drives the home screen: a pull-to-refresh list of radio works, five control buttons for the
 * recommended track now playing, and a drop-down menu. The recommendation manager fills
 * mRecommendList and hands a playlist to the application, while the radio work manager fills the
 * list adapter. Playback runs elsewhere; the fragment talks to it only through broadcasts, sending
 * actions on the shared broadcastIntent and receiving progress, track-change and live-end actions
 * in MusicReciver. mIndexRecommend, the recommendation matching the playing track, is the state
 * the buttons act on, and lockBtn and showBtn switch the buttons between disabled and reflecting
 * that state.
 */
package com.beltevia.radio.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.company.radio.RadioWorkManager;
import com.company.radio.RecommendManager;
import com.control.RectImage;
import com.control.TopNav;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.http.RadioWork;
import com.http.RadioWorkParam;
import com.http.Recommend;
import com.calteto.adapter.IndexAdapter;
import com.calteto.adapter.MenuAdapter;
import com.db.UserDao;
import com.utility.Constant;
import com.utility.Music;
import com.utility.StrTime;
import com.utility.UtilApplication;
import com.utility.Utils;
import com.beltevia.radio.R;

import java.util.ArrayList;

/**
 * function ：首页
 */
public class IndexFragment extends Fragment implements View.OnClickListener {
    private TextView mTitle;
    private TextView mTime;
    /**
     * Last track received in an ACTION_UPDATE or ACTION_CHANGE broadcast.
     */
    Music music;
    MusicReciver myReciver;
    boolean mIsPlaying = false;
    /**
     * Playback position and length in milliseconds, taken from ACTION_UPDATE and shown as
     * progress/total in mTime.
     */
    int mProgressTip = 1;
    int mTotalTip = 1;
    private AnimationDrawable mAnimationDrawable;
    private TopNav mTopNav;
    private FrameLayout mFrameLayoutContent;
    private LinearLayout mMenuLayout;
    private ImageView mWave;
    private PullToRefreshListView mListView;
    private IndexAdapter mIndexAdapter;
    private ListView mRealListView;
    private RecommendManager mRecommendManager;
    private RadioWorkManager mRadioWorkManager;
    private ImageView mBtn01, mBtn02, mBtn03, mBtn04, mBtn05;
    private Context myContext;
    /**
     * One Intent reused for every broadcast sent here; its action is overwritten before each send,
     * but extras put on it, such as "position", stay on for every later send.
     */
    Intent broadcastIntent;
    /**
     * True while a list request started by a pull-down is outstanding; both radio work callbacks
     * clear it, so a second pull cannot issue a duplicate request.
     */
    private Boolean mIsRefresh = false;
    /**
     * Keeps getRecommend to one call per fragment instance, because initManager runs again each
     * time the view is recreated.
     */
    private Boolean mIsInit = false;
    /**
     * Grows across recommendation batches and skips entries that equals() finds already present.
     */
    private ArrayList<Recommend> mRecommendList = new ArrayList<>();
    private Recommend mIndexRecommend;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_index, null);
        // The application context is used for resources, broadcasts, receiver registration and
        // activity starts, which is why every started Intent needs FLAG_ACTIVITY_NEW_TASK.
        myContext = getActivity().getApplicationContext();
        bindView(rootView);
        // The title reads as buffering until the first ACTION_UPDATE supplies a track name.
        mTitle.setText(myContext.getResources().getString(R.string.tip_buffering));
        // The wave image's drawable must be an AnimationDrawable or this cast throws; lockBtn,
        // called at the end of this method, already uses it.
        mAnimationDrawable = (AnimationDrawable) mWave.getDrawable();
        mTopNav.setOnBtnMenuClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancels a hide posted by onUiClick, so the toggle below is not undone 200 ms
                // later.
                mHandler.removeCallbacks(mRunnable);
                if (mMenuLayout.getVisibility() == View.GONE) {
                    mMenuLayout.setVisibility(View.VISIBLE);
                } else {
                    mMenuLayout.setVisibility(View.GONE);
                }
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mAnimationDrawable.isRunning()) {
                    mAnimationDrawable.stop();
                }
                mBtn04.setImageResource(R.drawable.ico_index_06);
                mMenuLayout.setVisibility(View.GONE);
                // The pull-to-refresh list counts its header row, so list position 1 maps to
                // adapter item 0.
                RadioWork radioWork = mIndexAdapter.getItem(position - 1);
                RectImage rectImage = (RectImage) view.findViewById(R.id.item_index_source);
                rectImage.setIsFocus(true);
                final Intent intent = new Intent(myContext, SinglePlayerActivity
                        .class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("id", radioWork.getRadioID());
                myContext.startActivity(intent);
                // After opening the single player screen, playback here is paused with
                // ACTION_PAUSE.
                broadcastIntent.setAction(Constant.ACTION_PAUSE);
                myContext.sendBroadcast(broadcastIntent);
            }
        });

        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(myContext, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                ILoadingLayout proxy = refreshView.getLoadingLayoutProxy();
                proxy.setLastUpdatedLabel(label);
                proxy.setRefreshingLabel(myContext.getResources().getString(R.string.tip_refreshing));
                proxy.setPullLabel(myContext.getResources().getString(R.string.tip_pull_refresh));
                proxy.setReleaseLabel(myContext.getResources().getString(R.string.tip_release_refresh));
                // With a request already running, the pull just ends the refresh indicator through
                // message 0x001 instead of sending another request.
                if (mIsRefresh) {
                    updateUIHandler.sendEmptyMessage(0x001);
                } else {
                    mIsRefresh = true;
                    updateIndexList();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                ILoadingLayout proxy = refreshView.getLoadingLayoutProxy();
                String label = DateUtils.formatDateTime(myContext, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                proxy.setLastUpdatedLabel(label);
                proxy.setRefreshingLabel(myContext.getResources().getString(R.string.tip_moreing));
                proxy.setPullLabel(myContext.getResources().getString(R.string.tip_pull_more));
                proxy.setReleaseLabel(myContext.getResources().getString(R.string.tip_release_more));
            }
        });

        // The inner ListView that onGetDataListCallback attaches the adapter to.
        mRealListView = mListView.getRefreshableView();
        mIndexAdapter.setOnBtnClickListener(new IndexAdapter.onBtnClickListener() {
            @Override
            public void onClick(int i, RadioWork radioWork, int intType) {
                Log.i("lw", "" + intType);
                // The manager praises the given work, and its onUpdateCallback then redraws the
                // list.
                mRadioWorkManager.setRadioWork(radioWork);
                mRadioWorkManager.setPraise();
            }
        });

        final MenuAdapter menuAdapter = new MenuAdapter(myContext);
        ListView menuList = (ListView) rootView.findViewById(R.id.ctrl_Menu_List);
        menuList.setAdapter(menuAdapter);
        menuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Index 2 deletes the stored user record and kills the process, and the return
                // keeps it from also opening MemberActivity; any other index opens MemberActivity
                // with that index as "id".
                mMenuLayout.setVisibility(View.GONE);
                // 0 user centre, 1 settings, 2 quit, as MainActivity's menu
                if (menuAdapter.getItem(position).getIndex() == 2) {
                    new UserDao(myContext).delete();
                    android.os.Process.killProcess(android.os.Process.myPid());
                    return;
                }
                Intent intent = new Intent(myContext, MemberActivity.class);
                intent.putExtra("id", menuAdapter.getItem(position).getIndex());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                myContext.startActivity(intent);
            }
        });

        mFrameLayoutContent = (FrameLayout) rootView.findViewById(R.id.frame_main_content);
        // Tapping the content area closes the menu through this fragment's onClick.
        mFrameLayoutContent.setOnClickListener(this);
        // Each button gets its own listener instance, and the listener chooses the action by view
        // id.
        mBtn01.setOnClickListener(new onControlBtnClick());
        mBtn02.setOnClickListener(new onControlBtnClick());
        mBtn03.setOnClickListener(new onControlBtnClick());
        mBtn04.setOnClickListener(new onControlBtnClick());
        mBtn05.setOnClickListener(new onControlBtnClick());
        // The receiver is registered before the managers send their first requests, and lockBtn
        // runs last so the buttons stay disabled until a recommendation matches the playing track.
        initReciver();
        initManager();
        lockBtn();
        return rootView;
    }

    /**
     * Creates both managers and wires their callbacks; recommendations are requested once per
     * instance, and the list is requested on every call.
     */
    private void initManager() {
        mRecommendManager = new RecommendManager(myContext);
        mRecommendManager.setOnRecommendListener(new RecommendManager.onRecommendListener() {
            @Override
            public void onUpdateCallback(Recommend recommend, int Operation, int Mode) {
                // Runs after a favorite or praise request and redraws the buttons from
                // mIndexRecommend.
                showBtn();
            }

            @Override
            public void onErrorCallback(int what, String msg) {

            }

            @Override
            public void onShareCallback(Recommend recommend, String ShareUrl) {
                Utils.showShare(myContext, ShareUrl, recommend.getTitle(), "");
            }

            @Override
            public void onGetDataListCallback(ArrayList<Recommend> recommends) {
                // The playlist holds only this batch, in the order received, with each entry given
                // work type 1.
                ArrayList<Music> musics = new ArrayList<>();
                for (Recommend recommend : recommends) {
                    if (!mRecommendList.contains(recommend))
                        mRecommendList.add(recommend);
                    Music music = new Music();
                    music.setWorktype(1);
                    music.setId(recommend.getRadioID());
                    music.setMusicPath(recommend.getRadioFilePath());
                    music.setMusicName(recommend.getTitle());
                    musics.add(music);
                }
                // Publishes the playlist, broadcasts ACTION_LISTCHANGED, then ACTION_JUMP with
                // position 0, which is the first entry of the new list.
                UtilApplication.getInstance().setMusics(musics);
                broadcastIntent.setAction(Constant.ACTION_LISTCHANGED);
                myContext.sendBroadcast(broadcastIntent);
                broadcastIntent.setAction(Constant.ACTION_JUMP);
                broadcastIntent.putExtra("position", 0);
                myContext.sendBroadcast(broadcastIntent);
                // When no recommendation has matched yet, the track the application reports as
                // current is used; the loop does not break, so if two entries share its id, the
                // later one wins.
                if (mIndexRecommend == null) {
                    Music nowMusic = UtilApplication.getNowMusic(myContext);
                    if (nowMusic == null)
                        return;
                    for (Recommend recommend : mRecommendList)
                        if (recommend.getRadioID().equals(nowMusic.getId())) {
                            mIndexRecommend = recommend;
                            showBtn();
                        }
                }
            }
        });
        if (!mIsInit) {
            mRecommendManager.getRecommend();
            mIsInit = true;
        }
        mRadioWorkManager = new RadioWorkManager(myContext);
        mRadioWorkManager.setOnRadioWorkListener(new RadioWorkManager.onRadioWorkListener() {
            @Override
            public void onUpdateCallback(RadioWork radioWork, int Operation, int Mode) {
                mIndexAdapter.notifyDataSetChanged();
            }

            @Override
            public void onShareCallback(RadioWork radioWork, String ShareUrl) {

            }

            @Override
            public void onErrorCallback(int what, String msg) {
                // Clearing the flag and ending the indicator lets the next pull-down issue a new
                // request.
                mIsRefresh = false;
                updateUIHandler.sendEmptyMessage(0x001);
            }

            @Override
            public void onGetDataListCallback(ArrayList<RadioWork> radioWorks, int intTotal) {
                // The adapter is attached again to the inner list each time new data arrives.
                mIndexAdapter.setData(radioWorks);
                mRealListView.setAdapter(mIndexAdapter);
                mIsRefresh = false;
                updateUIHandler.sendEmptyMessage(0x001);
            }

            @Override
            public void onDetailCallback(RadioWork radioWork) {

            }
        });
        // First list load; later loads come from pull-down refreshes.
        updateIndexList();
    }

    /**
     * Asks for the list with empty category and title filters, start index 1, a count of "3", the
     * member id and "listen_desc" sort; the result arrives in onGetDataListCallback or
     * onErrorCallback.
     */
    private void updateIndexList() {
        RadioWorkParam mRadioWorkParam = new RadioWorkParam();
        mRadioWorkParam.setCategoryID("");
        mRadioWorkParam.setStartIndex(1);
        mRadioWorkParam.setCount("3");
        mRadioWorkParam.setTitleAuthor("");
        mRadioWorkParam.setMemberID(Utils.getMemberID(myContext));
        mRadioWorkParam.setSort("listen_desc");
        mRadioWorkManager.setRadioWorkParam(mRadioWorkParam);
        mRadioWorkManager.getRadioWork();
    }

    /**
     * Registers for the three playback actions that MusicReciver handles; onDestroyView
     * unregisters it, so each created view has one registration.
     */
    private void initReciver() {
        myReciver = new MusicReciver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Constant.ACTION_UPDATE);
        intentFilter.addAction(Constant.ACTION_CHANGE);
        intentFilter.addAction(Constant.ACTION_LIVEEND);
        myContext.registerReceiver(myReciver, intentFilter);
    }

    /**
     * Also creates broadcastIntent and the list adapter, which the listeners set up in
     * onCreateView use, so this must run first.
     */
    private void bindView(View rootView) {
        broadcastIntent = new Intent();
        mIndexAdapter = new IndexAdapter(myContext);
        mBtn01 = (ImageView) rootView.findViewById(R.id.activity_index_btn_01);
        mBtn02 = (ImageView) rootView.findViewById(R.id.activity_index_btn_02);
        mBtn03 = (ImageView) rootView.findViewById(R.id.activity_index_btn_03);
        mBtn04 = (ImageView) rootView.findViewById(R.id.activity_index_btn_04);
        mBtn05 = (ImageView) rootView.findViewById(R.id.activity_index_btn_05);
        mTitle = (TextView) rootView.findViewById(R.id.activity_index_title);
        mTime = (TextView) rootView.findViewById(R.id.activity_index_time);
        mTopNav = (TopNav) rootView.findViewById(R.id.ctrl_TopNav);
        mWave = (ImageView) rootView.findViewById(R.id.activity_index_wave);
        mListView = (PullToRefreshListView) rootView.findViewById(R.id.act_index_list);
        mMenuLayout = (LinearLayout) rootView.findViewById(R.id.ctrl_Menu);
    }

    /**
     * Disables all five buttons and stops the wave; buttons 1, 2 and 4 return to their plain
     * images, while buttons 3 and 5 keep theirs.
     */
    private void lockBtn() {
        if (mAnimationDrawable.isRunning()) {
            mAnimationDrawable.stop();
        }
        mBtn01.setEnabled(false);
        mBtn02.setEnabled(false);
        mBtn03.setEnabled(false);
        mBtn04.setEnabled(false);
        mBtn05.setEnabled(false);
        mBtn01.setImageResource(R.drawable.ico_index_01);
        mBtn02.setImageResource(R.drawable.ico_index_02);
        mBtn04.setImageResource(R.drawable.ico_index_06);
    }

    /**
     * Reads mIndexRecommend without a null check, so it must be set before this runs; button 1's
     * enabled state stands for all five.
     */
    private void showBtn() {
        if (!mBtn01.isEnabled()) {
            mBtn01.setEnabled(true);
            mBtn02.setEnabled(true);
            mBtn03.setEnabled(true);
            mBtn04.setEnabled(true);
            mBtn05.setEnabled(true);
        }
        if (mIndexRecommend.getHaveFavority()) {
            mBtn01.setImageResource(R.drawable.ico_index_01_focus);
        } else {
            mBtn01.setImageResource(R.drawable.ico_index_01);
        }
        if (mIndexRecommend.getHavePraise()) {
            mBtn02.setImageResource(R.drawable.ico_index_02_focus);
        } else {
            mBtn02.setImageResource(R.drawable.ico_index_02);
        }
        // The wave is only started here; lockBtn and a pause through button 4 stop it.
        if (mIsPlaying) {
            if (!mAnimationDrawable.isRunning()) {
                mAnimationDrawable.start();
            }
            mBtn04.setImageResource(R.drawable.bg_ico_index_04);
        } else {
            mBtn04.setImageResource(R.drawable.bg_ico_index_06);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration made in onCreateView.
        myContext.unregisterReceiver(myReciver);
    }

    @Override
    public void onClick(View v) {
        // Only the content frame is handled here; the buttons use onControlBtnClick.
        if (v == mFrameLayoutContent) {
            mMenuLayout.setVisibility(View.GONE);
        }
    }


    /**
     * Registered without a handler, so onReceive runs on the main thread and can update views
     * directly.
     */
    private class MusicReciver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Constant.ACTION_UPDATE)) {
                music = (Music) intent.getSerializableExtra("music");
                // Both values fall back to the same default when the extra is absent.
                mTotalTip = intent.getIntExtra("totalms", 288888);
                mProgressTip = intent.getIntExtra("curms",
                        288888);
                mTitle.setText(music.getMusicName());
                mTime.setText(StrTime
                        .gettim(mProgressTip) + "/" + StrTime.gettim(mTotalTip));
                // Any progress update counts as playing, which showBtn uses to show the playing
                // image and start the wave.
                mIsPlaying = true;
                // Search the recommendations only when the track differs from the current one; if
                // none matches, the previous one stays, and with none the controls stay as they are.
                if (mIndexRecommend == null || !mIndexRecommend.getRadioID().equals(music.getId())) {
                    for (Recommend recommend : mRecommendList)
                        if (recommend.getRadioID().equals(music.getId())) {
                            mIndexRecommend = recommend;
                            break;
                        }
                }
                if (mIndexRecommend != null) {
                    showBtn();
                }
            } else if (intent.getAction().equals(Constant.ACTION_CHANGE)) {
                music = (Music) intent.getSerializableExtra("music");
                // Only reset the controls when the new track is one of the recommendations
                for (Recommend recommend : mRecommendList)
                    if (recommend.getRadioID().equals(music.getId())) {
                        // The buttons stay locked until the next ACTION_UPDATE calls showBtn, and
                        // the return stops at the first match.
                        mIndexRecommend = recommend;
                        mIsPlaying = false;
                        lockBtn();
                        return;
                    }
            } else if (intent.getAction()
                    .equals(Constant.ACTION_LIVEEND)) {
                // At live end the buttons are locked, and the recommendation manager is asked for
                // the live broadcast.
                mIsPlaying = false;
                lockBtn();
                Log.i("lw", "ACTION_LIVEEND");
                mRecommendManager.getLiveBroadcast();
            }
        }
    }

    /**
     * 功能按钮的监听器
     */
    public class onControlBtnClick implements View.OnClickListener {

        /**
         * Closes the menu first; buttons 1 to 3 act on mIndexRecommend, and results return through
         * the recommendation callbacks, onUpdateCallback and onShareCallback.
         */
        @Override
        public void onClick(View v) {
            mMenuLayout.setVisibility(View.GONE);
            switch (v.getId()) {
                case R.id.activity_index_btn_01:
                    mRecommendManager.setRecommend(mIndexRecommend);
                    mRecommendManager.setFavorite();
                    break;
                case R.id.activity_index_btn_02:
                    mRecommendManager.setRecommend(mIndexRecommend);
                    mRecommendManager.setPraise();
                    break;
                case R.id.activity_index_btn_03:
                    mRecommendManager.setRecommend(mIndexRecommend);
                    mRecommendManager.setShare();
                    break;
                case R.id.activity_index_btn_04:
                    // Example: playing with the live flag false, the first block sets playing
                    // false and the flag true, so the second block sends ACTION_PLAY; playing with
                    // the flag already true sends ACTION_PAUSE.
                    if (mIsPlaying && !UtilApplication.mIsLivePlaying) {
                        mIsPlaying = false;
                        UtilApplication.mIsLivePlaying = true;
                    }
                    if (!mIsPlaying) {
                        mBtn04.setImageResource(R.drawable.ico_index_04);
                        broadcastIntent.setAction(Constant.ACTION_PLAY);
                        myContext.sendBroadcast(broadcastIntent);
                        mIsPlaying = true;
                    } else {
                        mBtn04.setImageResource(R.drawable.ico_index_06);
                        broadcastIntent.setAction(Constant.ACTION_PAUSE);
                        myContext.sendBroadcast(broadcastIntent);
                        mIsPlaying = false;
                        // Stops the wave on pause, because lockBtn is not called here.
                        mAnimationDrawable.stop();
                    }
                    break;
                case R.id.activity_index_btn_05:
                    nextMusic();
                    break;
            }
        }
    }

    /**
     * Shows placeholders until the next ACTION_UPDATE; button 4's playing image is set after
     * lockBtn so it replaces the paused image lockBtn set.
     */
    public void nextMusic() {
        mMenuLayout.setVisibility(View.GONE);
        mTitle.setText(myContext.getResources().getString(R.string.tip_buffering));
        mTime.setText("00:00/00:00");
        broadcastIntent.setAction(Constant.ACTION_NEXT);
        myContext.sendBroadcast(broadcastIntent);
        lockBtn();
        mBtn04.setImageResource(R.drawable.bg_ico_index_04);
        UtilApplication.mIsLivePlaying = true;
    }

    /**
     * Hides the menu after 200 ms; the menu button cancels this by removing the same Runnable.
     */
    public void onUiClick() {
        mHandler.postDelayed(mRunnable, 200);
    }

    /**
     * Used only to delay mRunnable; removeCallbacks in the menu listener relies on this single
     * Runnable instance.
     */
    private Handler mHandler = new Handler();
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            updateUIHandler.sendEmptyMessage(0x000);
        }
    };
    /**
     * Message 0x000 hides the menu and 0x001 ends the refresh indicator; both touch views, so they
     * must be handled on the main thread.
     */
    private Handler updateUIHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what) {
                case 0x000:
                    mMenuLayout.setVisibility(View.GONE);
                    break;
                case 0x001:
                    mListView.onRefreshComplete();
                    break;
            }
        }
    };

}
