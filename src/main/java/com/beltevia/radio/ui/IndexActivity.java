/*
 * Drives the home screen's index panel. It binds views from a supplied layout and loads
 * recommended tracks and a short most-listened list through two managers. It controls playback by
 * broadcasting intents to the player. Player state comes back through a registered receiver, whose
 * update, change and live-end actions pick the current recommend and lock or unlock the five
 * control buttons. Construction order matters: views and the shared broadcast intent must exist
 * before listeners and managers start, and onDestory must be called to unregister the receiver. A
 * pop-up menu is toggled from the top bar and closed by most other interactions, including a
 * delayed hide posted through onUiClick.
 */
package com.beltevia.radio.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.company.radio.RadioWorkManager;
import com.company.radio.RecommendManager;
import com.control.RectImage;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.control.TopNav;
import com.db.LocalMusic;
import com.db.LocalMusicDao;
import com.db.UserDao;
import com.http.RadioWork;
import com.http.RadioWorkParam;
import com.http.Recommend;
import com.calteto.adapter.IndexAdapter;
import com.calteto.adapter.MenuAdapter;
import com.utility.Constant;
import com.utility.Music;
import com.utility.StrTime;
import com.utility.UtilApplication;
import com.utility.Utils;
import com.beltevia.radio.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Holds no lifecycle of its own: it is built from a context and an already inflated view, and
 * whoever creates it must call onDestory to release the broadcast receiver.
 */
public class IndexActivity implements View.OnClickListener {
	private Context myContext;
	private ImageView mBtn01, mBtn02, mBtn03, mBtn04, mBtn05;
	private TextView mTitle, mTime;
	private TopNav mTopNav;
	private ImageView mWave;
	private ListView mListView;
	private LinearLayout mMenuLayout;
	private ListView mMenuListView;
	private MenuAdapter mMenuAdapter;
	private RecommendManager mRecommendManager;
	private Recommend mIndexRecommend;
	private IndexAdapter mIndexAdapter;
	private RadioWorkManager mRadioWorkManager;
	private ArrayList<Recommend> mRecommendList;
	/**
	 * May stay null; the menu checks it before handing navigation back to the host.
	 */
	private HomeActivity.IPageCallback mPageCallback;
	private FrameLayout mFrameLayoutContent;
	/**
	 * Runs the delayed menu hide posted by onUiClick; the menu button cancels that post before
	 * toggling.
	 */
	private Handler mHandler = new Handler();
	private AnimationDrawable mAnimationDrawable;
	/**
	 * Local view of playback, set true by every update broadcast and by the play button, and false
	 * by pause, live end, or a change to a recommended track.
	 */
	boolean mIsPlaying = false;
	/**
	 * Progress and total in milliseconds for the time label, overwritten by each update broadcast.
	 */
	int mProgressTip = 1, mTotalTip = 1;
	/**
	 * One Intent reused for every broadcast with only its action changed, so extras put on it
	 * earlier, such as the position set for the jump, travel with later broadcasts.
	 */
	Intent broadcastIntent;
	Music music;
	MusicReciver myReciver;
	Thread myThread;

	public void setOnPageCallback(HomeActivity.IPageCallback callback) {
		this.mPageCallback = callback;
	}

	/**
	 * bindView must run first because the listeners below use the adapter, buttons and broadcast
	 * intent it creates.
	 */
	public IndexActivity(Context context, View view) {
		this.myContext = context;
		bindView(view);
		mTitle.setText(this.myContext.getResources().getString(
				R.string.tip_buffering));
		// The wave image's drawable must be an animation list for this cast; it is started only by
		// showBtn while playing.
		mAnimationDrawable = (AnimationDrawable) this.mWave.getDrawable();
		mRecommendList = new ArrayList<Recommend>();
		this.mTopNav.setOnBtnMenuClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Cancels a pending delayed hide so a menu just opened here is not closed 200 ms
				// later.
				mHandler.removeCallbacks(mRunnable);
				if (mMenuLayout.getVisibility() == View.GONE) {
					mMenuLayout.setVisibility(View.VISIBLE);
				} else {
					mMenuLayout.setVisibility(View.GONE);
				}
			}
		});
		this.mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int index, long id) {
				mMenuLayout.setVisibility(View.GONE);
				// The pull-to-refresh header is list position 0.
				RadioWork item = mIndexAdapter.getItem(index - 1);
				// Highlights the tapped row before leaving, e.g. white title and focused source
				// badge.
				TextView title = (TextView) view
						.findViewById(R.id.item_index_title);
				RectImage source = (RectImage) view
						.findViewById(R.id.item_index_source);
				title.setTextColor(myContext.getResources().getColor(
						R.color.white));
				source.setIsFocus(true);
				Intent intent = new Intent(myContext, SinglePlayerActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("id", item.getRadioID());
				myContext.startActivity(intent);
				// Pauses the panel's playback so it does not overlap the single player being
				// opened.
				broadcastIntent.setAction(Constant.ACTION_PAUSE);
				myContext.sendBroadcast(broadcastIntent);
			}
		});
		this.mIndexAdapter.setOnBtnClickListener(new IndexAdapter.onBtnClickListener() {
			@Override
			public void onClick(int position, RadioWork radioWork, int intType) {
				Log.i("lw", intType + "");
				// Praising a list item reports back through onUpdateCallback, which only refreshes
				// the adapter.
				mRadioWorkManager.setRadioWork(radioWork);
				mRadioWorkManager.setPraise();
			}
		});
		mFrameLayoutContent = (FrameLayout) view
				.findViewById(R.id.frame_main_content);
		mFrameLayoutContent.setOnClickListener(this);
		// Every button gets its own listener instance; the shared class dispatches by view id.
		this.mBtn01.setOnClickListener(new onControlBtnClick());
		this.mBtn02.setOnClickListener(new onControlBtnClick());
		this.mBtn03.setOnClickListener(new onControlBtnClick());
		this.mBtn04.setOnClickListener(new onControlBtnClick());
		this.mBtn05.setOnClickListener(new onControlBtnClick());
		initMenu();
		initReciver();
		initManager();
		// Buttons start disabled and idle until an update broadcast or a recommend callback calls
		// showBtn.
		lockBtn();
	}

	private void initManager() {
		this.mRecommendManager = new RecommendManager(myContext);
		this.mRecommendManager
				.setOnRecommendListener(new RecommendManager.onRecommendListener() {
					@Override
					public void onUpdateCallback(Recommend recommend,
							int Operation, int Mode) {
						// After a favorite or praise round trip, showBtn redraws the icons from
						// mIndexRecommend's flags.
						showBtn();
					}

					@Override
					public void onShareCallback(Recommend recommend,
							String ShareUrl) {
						Utils.showShare(myContext, ShareUrl,
								recommend.getTitle(), "");
					}

					@Override
					public void onGetDataListCallback(
							ArrayList<Recommend> mList) {
						ArrayList<Music> aMusics = new ArrayList<Music>();
						for (Recommend recommend : mList) {
							// contains relies on Recommend equality, so repeats are not added
							// twice, yet the playlist still gets one Music for every item in
							// mList.
							if (!mRecommendList.contains(recommend)) {
								mRecommendList.add(recommend);
							}
							Music m = new Music();
							m.setWorktype(1);
							m.setId(recommend.getRadioID());
							m.setMusicPath(recommend.getRadioFilePath());
							m.setMusicName(recommend.getTitle());
							aMusics.add(m);
						}
						// The playlist must be replaced before LISTCHANGED and then JUMP to
						// position 0, so the player jumps within the new list.
						UtilApplication.getInstance().setMusics(aMusics);
						broadcastIntent.setAction(Constant.ACTION_LISTCHANGED);
						myContext.sendBroadcast(broadcastIntent);
						broadcastIntent.setAction(Constant.ACTION_JUMP);
						broadcastIntent.putExtra("position", 0);
						myContext.sendBroadcast(broadcastIntent);
						// Only when no current recommend is known; the loop has no break, so the
						// last matching entry wins and showBtn runs once per match.
						if (mIndexRecommend == null) {
							Music nowMusic = UtilApplication
									.getNowMusic(myContext);
							if (nowMusic != null) {
								for (Recommend recommend : mRecommendList) {
									if (recommend.getRadioID().equals(
											nowMusic.getId())) {
										mIndexRecommend = recommend;
										showBtn();
									}
								}
							}
						}
					}

					@Override
					public void onErrorCallback(int what, final String msg) {
					}
				});
		// Results arrive asynchronously through the listener set above.
		this.mRecommendManager.getRecommend();
		// 初始化RadioWork
		this.mRadioWorkManager = new RadioWorkManager(myContext);
		this.mRadioWorkManager
				.setOnRadioWorkListener(new RadioWorkManager.onRadioWorkListener() {
					@Override
					public void onUpdateCallback(RadioWork radioWork,
							int Operation, int Mode) {
						mIndexAdapter.notifyDataSetChanged();
					}

					@Override
					public void onShareCallback(RadioWork radioWork,
							String ShareUrl) {

					}

					@Override
					public void onGetDataListCallback(
							ArrayList<RadioWork> mList, int intTotal) {
						// The adapter is set again on each result, so the list rebuilds from the
						// new data.
						mIndexAdapter.setData(mList);
						mListView.setAdapter(mIndexAdapter);
					}

					@Override
					public void onErrorCallback(int what, final String msg) {

					}

					@Override
					public void onDetailCallback(RadioWork radioWork) {

					}
				});
		// Requests items from start index 1, count "3" passed as a string, with no category or
		// search text, sorted by listen count descending, for the current member.
		RadioWorkParam radioWorkParam = new RadioWorkParam();
		radioWorkParam.setCategoryID("");
		radioWorkParam.setStartIndex(1);
		radioWorkParam.setCount("3");
		radioWorkParam.setTitleAuthor("");
		radioWorkParam.setMemberID(Utils.getMemberID(myContext));
		radioWorkParam.setSort("listen_desc");
		this.mRadioWorkManager.setRadioWorkParam(radioWorkParam);
		this.mRadioWorkManager.getRadioWork();
	}

	private void initReciver() {
		myReciver = new MusicReciver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(Constant.ACTION_UPDATE); // 播放时更新状态
		filter.addAction(Constant.ACTION_CHANGE);
		filter.addAction(Constant.ACTION_LIVEEND);
		// Registered on myContext, so onDestory must unregister with that same context.
		myContext.registerReceiver(myReciver, filter);
	}

	private void bindView(View view) {
		broadcastIntent = new Intent();
		mIndexAdapter = new IndexAdapter(myContext);
		this.mBtn01 = (ImageView) view.findViewById(R.id.activity_index_btn_01);
		this.mBtn02 = (ImageView) view.findViewById(R.id.activity_index_btn_02);
		this.mBtn03 = (ImageView) view.findViewById(R.id.activity_index_btn_03);
		this.mBtn04 = (ImageView) view.findViewById(R.id.activity_index_btn_04);
		this.mBtn05 = (ImageView) view.findViewById(R.id.activity_index_btn_05);
		this.mTitle = (TextView) view.findViewById(R.id.activity_index_title);
		this.mTime = (TextView) view.findViewById(R.id.activity_index_time);
		this.mTopNav = (TopNav) view.findViewById(R.id.ctrl_TopNav);
		this.mWave = (ImageView) view.findViewById(R.id.activity_index_wave);
		// The pull-to-refresh wrapper adds a header row, which is why item clicks subtract one.
		this.mListView = ((PullToRefreshListView) view.findViewById(R.id.act_index_list)).getRefreshableView();
		this.mMenuLayout = (LinearLayout) view.findViewById(R.id.ctrl_Menu);
		this.mMenuListView = (ListView) view.findViewById(R.id.ctrl_Menu_List);
	}

	/**
	 * Stops the wave, disables all five buttons and resets the favorite, praise and play icons;
	 * buttons 03 and 05 keep their images.
	 */
	private void lockBtn() {
		if (this.mAnimationDrawable.isRunning()) {
			this.mAnimationDrawable.stop();
		}
		this.mBtn01.setEnabled(false);
		this.mBtn02.setEnabled(false);
		this.mBtn03.setEnabled(false);
		this.mBtn04.setEnabled(false);
		this.mBtn05.setEnabled(false);
		this.mBtn01.setImageResource(R.drawable.ico_index_01);
		this.mBtn02.setImageResource(R.drawable.ico_index_02);
		this.mBtn04.setImageResource(R.drawable.ico_index_06);
	}

	private void showBtn() {
		// Button 01's enabled state stands in for all five, since lockBtn and this method always
		// change them together.
		if (!this.mBtn01.isEnabled()) {
			this.mBtn01.setEnabled(true);
			this.mBtn02.setEnabled(true);
			this.mBtn03.setEnabled(true);
			this.mBtn04.setEnabled(true);
			this.mBtn05.setEnabled(true);
		}
		// The current track may not be in the recommend list yet
		if (this.mIndexRecommend != null) {
			if (this.mIndexRecommend.getHaveFavority()) {
				this.mBtn01.setImageResource(R.drawable.ico_index_01_focus);
			} else {
				this.mBtn01.setImageResource(R.drawable.ico_index_01);
			}
			if (this.mIndexRecommend.getHavePraise()) {
				this.mBtn02.setImageResource(R.drawable.ico_index_02_focus);
			} else {
				this.mBtn02.setImageResource(R.drawable.ico_index_02);
			}
		}
		// The paused branch only swaps the icon; the wave is stopped by lockBtn or by the pause
		// button.
		if (this.mIsPlaying) {
			if (!this.mAnimationDrawable.isRunning()) {
				this.mAnimationDrawable.start();
			}
			this.mBtn04.setImageResource(R.drawable.ico_index_04_focus);
		} else {
			this.mBtn04.setImageResource(R.drawable.ico_index_06_focus);
		}
	}

	private void initMenu() {
		this.mMenuAdapter = new MenuAdapter(myContext);
		this.mMenuListView.setAdapter(this.mMenuAdapter);
		this.mMenuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			Intent intent;

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int index, long id) {
				// Switches on the menu item's own index, not its list position.
				switch (mMenuAdapter.getItem(index).getIndex()) {
				case 3:// 点播排行
					if (mPageCallback != null) {
						mPageCallback.onBackOnclick(1);
					}
					break;
				case 0:// 我喜欢的
					intent = new Intent(myContext, MemberActivity.class);
					intent.putExtra("id", 0);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					myContext.startActivity(intent);
					break;
				case 1:// 我的收听
					intent = new Intent(myContext, MemberActivity.class);
					intent.putExtra("id", 1);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					myContext.startActivity(intent);
					break;
				case 2:// 退出登录
					// Deletes the stored user and ends the process, so the menu hide at the end is
					// never reached for this case.
					UserDao userDao = new UserDao(myContext);
					userDao.delete();
					android.os.Process.killProcess(android.os.Process.myPid());
					break;
				case 4:// 清除缓存
					// Deletes each cached file that still exists, skips missing ones, then clears
					// the whole table.
					LocalMusicDao dao = new LocalMusicDao(myContext);
					for (LocalMusic music : dao.queryAll()) {
						File file = new File(music.getFilePath());
						if (file.exists()) {
							file.delete();
						}
					}
					dao.delete();
					break;
				default:
					break;
				}
				// Every other menu choice closes the menu afterwards.
				mMenuLayout.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * Must be called once by the owner; the receiver is registered in the constructor.
	 */
	public void onDestory() {
		myContext.unregisterReceiver(myReciver);
	}

	public class onControlBtnClick implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			mMenuLayout.setVisibility(View.GONE);
			switch (view.getId()) {
			case R.id.activity_index_btn_01:// 收藏到个人FM
				// Favorite, praise and share act on the current recommend; their results come back
				// through the recommend listener.
				mRecommendManager.setRecommend(mIndexRecommend);
				mRecommendManager.setFavorite();
				break;
			case R.id.activity_index_btn_02:// 赞
				mRecommendManager.setRecommend(mIndexRecommend);
				mRecommendManager.setPraise();
				break;
			case R.id.activity_index_btn_03:// 分享
				mRecommendManager.setRecommend(mIndexRecommend);
				mRecommendManager.setShare();
				break;
			case R.id.activity_index_btn_04:// 播放 暂停
				// If the panel thinks it is playing but the live flag is off, it is treated as
				// paused: e.g. true and false become false and true, so the else branch sends
				// PLAY.
				if (mIsPlaying && !UtilApplication.mIsLivePlaying) {
					mIsPlaying = false;
					UtilApplication.mIsLivePlaying = true;
				}
				if (mIsPlaying) {
					mBtn04.setImageResource(R.drawable.ico_index_06_focus);
					broadcastIntent.setAction(Constant.ACTION_PAUSE);
					myContext.sendBroadcast(broadcastIntent);
					mIsPlaying = false;
					// The play branch does not start the wave; showBtn starts it on the next
					// update broadcast.
					mAnimationDrawable.stop();
				} else {
					mBtn04.setImageResource(R.drawable.ico_index_04_focus);
					broadcastIntent.setAction(Constant.ACTION_PLAY);
					myContext.sendBroadcast(broadcastIntent);
					mIsPlaying = true;
				}
				break;
			case R.id.activity_index_btn_05:// 切歌
				nextMusic();
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Taps on the content area only close the menu.
		if (v == mFrameLayoutContent) {
			mMenuLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Resets the title to buffering and the time to zero before asking the player for the next
	 * track.
	 */
	public void nextMusic() {
		mMenuLayout.setVisibility(View.GONE);
		mTitle.setText(myContext.getResources().getString(
				R.string.tip_buffering));
		mTime.setText("00:00/00:00");
		broadcastIntent.setAction(Constant.ACTION_NEXT);
		myContext.sendBroadcast(broadcastIntent);
		lockBtn();
		// lockBtn just set the paused icon, so the playing icon is restored after it.
		mBtn04.setImageResource(R.drawable.ico_index_04_focus);
		UtilApplication.mIsLivePlaying = true;
	}

	private class MusicReciver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(Constant.ACTION_UPDATE)) {
				// Each update carries the playing Music plus current and total milliseconds.
				music = (Music) intent.getSerializableExtra("music");
				// Falls back to 288888 when an extra is missing.
				mTotalTip = intent.getIntExtra("totalms", 288888);
				mProgressTip = intent.getIntExtra("curms", 288888);
				mTitle.setText(music.getMusicName());
				mTime.setText(StrTime.gettim(mProgressTip) + "/"
						+ StrTime.gettim(mTotalTip));
				mIsPlaying = true;
				// Looks up the recommend only when none is set or the track id changed, keeping
				// the first match.
				if (mIndexRecommend == null
						|| !mIndexRecommend.getRadioID().equals(
								music.getId())) {
					for (Recommend recommend : mRecommendList) {
						if (recommend.getRadioID().equals(
								music.getId())) {
							mIndexRecommend = recommend;
							break;
						}
					}
				}
				// Unlocks the buttons even when the track matches no recommend, leaving the
				// favorite and praise icons as they were.
				showBtn();
			} else if (intent.getAction().equals(Constant.ACTION_CHANGE)) {
				// Tracks not in the recommend list leave the current recommend, play flag and
				// buttons untouched.
				music = (Music) intent.getSerializableExtra("music");
				// State is only reset when the new track is a recommended one
				for (Recommend recommend : mRecommendList) {
					if (recommend.getRadioID().equals(
							music.getId())) {
						mIndexRecommend = recommend;
						mIsPlaying =false;
						lockBtn();
						break;
					}
				}
			} else if (intent.getAction().equals(Constant.ACTION_LIVEEND)) {
				// When a live broadcast ends, the panel locks and asks the recommend manager for
				// live broadcast data.
				mIsPlaying =false;
				lockBtn();
				Log.i("lw","ACTION_LIVEEND");
				mRecommendManager.getLiveBroadcast();
			}
		}
	}

	/**
	 * Hides the menu after a 200 ms delay unless the menu button cancels the post first.
	 */
	public void onUiClick() {
		mHandler.postDelayed(mRunnable, 200);
	}

	private Runnable mRunnable = new Runnable() {
		@Override
		public void run() {
			updateUIHandler.sendEmptyMessage(0);
		}
	};

	/**
	 * Created on the constructing thread, so the hide runs there after the runnable's message.
	 */
	private Handler updateUIHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			// Keeps normal message handling, then always hides the menu whatever the message.
			super.dispatchMessage(msg);
			mMenuLayout.setVisibility(View.GONE);
		}
	};
}
