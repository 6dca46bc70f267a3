/*
 * Plays a single radio work, named by the "id" intent extra, and lists its comments in a
 * pull-to-refresh list. The screen also offers favourite, praise, share, download and comment
 * actions. onCreate binds views, wires the list, download and player listeners, and asks the
 * managers for the work detail and the first comment page; it then locks every control. The detail
 * callback stores mRadioWork and starts playback. Controls unlock when a RadioWorkManager update
 * arrives or playback first reports progress. mPlayStatus is the shared play state: 0 before
 * playback, 1 playing, 2 stopped by the player's status 0 (the play button treats it as paused), 3
 * finished.
 */
package com.beltevia.radio.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.company.radio.DiscussManager;
import com.company.radio.DownloadHelper;
import com.company.radio.MusicHelper;
import com.company.radio.MusicPlayerHelper;
import com.company.radio.RadioWorkManager;
import com.control.SizeFrameLayout;
import com.control.TopNav;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.http.Discuss;
import com.http.RadioWork;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.calteto.adapter.CommentAdapter;
import com.utility.Music;
import com.utility.Utils;
import com.beltevia.radio.R;

import java.util.ArrayList;

public class SinglePlayerActivity extends Activity {
	private ImageView mBtn01;// 喜欢
	private ImageView mBtn02;// 赞一个
	private ImageView mBtn03;// 分享
	private ImageView mBtn04;// 播放
	private ImageView mBtn05;// 下载

	private SizeFrameLayout mFrameLayout;
	private TextView mTitle;
	private TextView mTime;
	private ImageView mWave;
	private ImageView mImgArrow;

	private TopNav mTopNav;
	private ImageView mSendMsg;
	private EditText mEditText;

	private AnimationDrawable mAnimationDrawable;
	private PullToRefreshListView mListView;
	private CommentAdapter mAdapter;
	private Context myContext;
	/**
	 * Boxed flag set by lockBtn at the end of onCreate, so it is non-null before any click can
	 * unbox it; showBtn clears it.
	 */
	private Boolean mIsLock;

	DisplayImageOptions options = Utils.getDisplayImageOptions();
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	private DownloadHelper mDownloadHelper;
	private MusicHelper mMusicHelper;
	private MusicPlayerHelper mMusicPlayerHelper;

	private RadioWorkManager mRadioWorkManager;
	private RadioWork mRadioWork;
	private DiscussManager mDiscussManager;

	private int mPlayStatus = 0;
	
	/**
	 * Page of the last comment request; 1 is the first page.
	 */
	public int mPageIndex = 1;
	/**
	 * Sent as the per-request size; also the divisor that turns the comment total into a page
	 * count.
	 */
	private int mPageCount = 10;
	/**
	 * Number of comment pages; starts at 1, so pull-up loads nothing until a total has arrived.
	 */
	private int mPageSize = 1;
	/**
	 * Last comment total seen; the page count is recomputed only when this changes.
	 */
	private int mTotalCount = 0;
	/**
	 * Set by a pull-down reload and cleared only when a pull-up loads a page; while true, a
	 * pull-down just ends the spinner.
	 */
	private Boolean mIsRefresh = false;

	private Music music;

	private String mRadioId;

	/**
	 * Every message, whatever its code, ends the list's refresh animation; it is queued, so it
	 * runs after the current callback returns.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			mListView.onRefreshComplete();
			super.handleMessage(msg);
		}

	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_single_player);
		myContext = this;

		bindView();
		// Size type 0 collapses the header frame and shows the arrow turned 180 degrees, the same
		// state the arrow's own click produces.
		mFrameLayout.setOnSizeFrameLayoutListener(new SizeFrameLayout.onSizeFrameLayoutListener() {

			@Override
			public void onSizeChanged(int sizeType) {
				// The adapter is created below this listener, so size changes before then are
				// ignored.
				if (mAdapter == null)
					return;
				if (sizeType == 0) {
					mFrameLayout.setVisibility(View.GONE);
					mImgArrow.setVisibility(View.VISIBLE);
					mImgArrow.setRotation(180);
				}
			}
		});
		// The wave image's drawable must be an AnimationDrawable or this cast throws; lockBtn
		// relies on it being set here.
		mAnimationDrawable = (AnimationDrawable) mWave.getDrawable();
		initArrow();
		mAdapter = new CommentAdapter(myContext);
		// The expand arrow is shown only when the adapter holds more than two items.
		if (mAdapter.getCount() > 2) {
			mImgArrow.setVisibility(View.VISIBLE);
		} else {
			mImgArrow.setVisibility(View.INVISIBLE);
		}
		mAdapter.setOnBtnClickListener(new CommentAdapter.onBtnClickListener() {
			@Override
			public void onClick(Discuss discuss) {
				// Opening a commenter's works also ends this screen, and exitActivity stops the
				// music.
				Intent intent = new Intent(myContext, HerWorkActivity.class);
				intent.putExtra("MemberID", discuss.getMemberID());
				intent.putExtra("NickName", discuss.getNickName());
				myContext.startActivity(intent);
				exitActivity();
			}
		});

		ListView actualListView = mListView.getRefreshableView();
		actualListView.setAdapter(mAdapter);

		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(myContext, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
				ILoadingLayout layout = refreshView.getLoadingLayoutProxy();
				layout.setLastUpdatedLabel(label);
				layout.setRefreshingLabel(myContext.getResources().getString(R.string.tip_refreshing));
				layout.setPullLabel(myContext.getResources().getString(R.string.tip_pull_refresh));
				layout.setReleaseLabel(myContext.getResources().getString(R.string.tip_release_refresh));
				// Pull-down: reload the first page, which the request marks with -1 instead of
				// mPageIndex.
				if (mIsRefresh) {
					handler.sendEmptyMessage(0);
				} else {
					mIsRefresh = true;
					mPageIndex = 1;
					mDiscussManager.getDiscuss(-1, mPageCount);
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				ILoadingLayout layout = refreshView.getLoadingLayoutProxy();
				String label = DateUtils.formatDateTime(myContext, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
				layout.setLastUpdatedLabel(label);
				layout.setRefreshingLabel(myContext.getResources().getString(R.string.tip_moreing));
				layout.setPullLabel(myContext.getResources().getString(R.string.tip_pull_more));
				layout.setReleaseLabel(myContext.getResources().getString(R.string.tip_release_more));
				// E.g. 23 comments with 10 per page give mPageSize 3: pulls at index 1 and 2 load
				// pages 2 and 3, and a pull at 3 only ends the spinner.
				if (mPageIndex >= mPageSize) {
					handler.sendEmptyMessage(0);
				} else {
					mIsRefresh = false;
					mPageIndex += 1;
					mDiscussManager.getDiscuss(mPageIndex, mPageCount);
				}
			}
		});
		// Clears any refresh indicator the list shows at start.
		handler.sendEmptyMessage(0);

		mTopNav.setOnBtnForwardClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				exitActivity();
			}
		});

		mDownloadHelper = new DownloadHelper(myContext);
		mDownloadHelper.setOnDownloadListener(new DownloadHelper.onDownloadListener() {
			@Override
			public void onProgress(Music mCurMusic, int intProgress) {

			}

			@Override
			public void onFinish(Music mCurMusic) {
				Utils.showToast(mCurMusic.getMusicName() + myContext.getResources().getString(R.string.tip_download_ok), myContext);

			}
		});
		mMusicHelper = new MusicHelper(myContext);
		mMusicPlayerHelper = new MusicPlayerHelper(myContext);
		mMusicPlayerHelper.setOnMusicListener(new MusicPlayerHelper.onMusicListener() {

			@Override
			public void onStatus(Music mCurMusic, int intStatus) {
				// Player status 0 maps to local state 2, which shows the play icon and stops the
				// wave.
				if (intStatus == 0) {
					mPlayStatus = 2;

					showPlayStatus();
				}
			}

			@Override
			public void onProgress(Music mCurMusic, int intProgress, int intTotal, String strTip) {
				// Only the first progress after another state redraws the status; later ticks
				// update the time text alone.
				if (mPlayStatus != 1) {
					mPlayStatus = 1;

					showPlayStatus();
				}
				mTime.setText(strTip);
			}

			@Override
			public void onFinish(Music mCurMusic) {
				mPlayStatus = 3;

				showPlayStatus();
			}
		});

		initRadioWorkManager();

		lockBtn();
	}

	/**
	 * Dispatches control taps by view id; the buttons stay disabled until showBtn runs.
	 */
	public void onControlBtnClick(View view) {
		switch (view.getId()) {
		case R.id.activity_single_player_btn_03:
			mRadioWorkManager.setShare(true);
			break;
		case R.id.activity_single_player_btn_02:
			mRadioWorkManager.setPraise();
			break;
		case R.id.activity_single_player_btn_01:
			mRadioWorkManager.setFavorite();
			break;
		case R.id.activity_single_player_btn_04:
			switch (mPlayStatus) {
			// From the start or after finishing, playback restarts from music, which initPlay set.
			case 0:
			case 3:
				mMusicPlayerHelper.playSingleMusic(music);
				mTitle.setText(myContext.getResources().getString(R.string.tip_buffering));
				mBtn04.setImageResource(R.drawable.ico_index_04);
				break;
			case 1:
				mMusicPlayerHelper.pauseMusic();
				break;
			case 2:
				mMusicPlayerHelper.resumeMusic();
				mBtn04.setImageResource(R.drawable.ico_index_04);
				break;
			}
			break;
		case R.id.activity_single_player_btn_05:
			mDownloadHelper.downloadRadioWork(mRadioWork);
			break;
		case R.id.activity_single_player_msg_send:
			// Comments post only when unlocked and the work's state is "1"; mIsLock is false only
			// after showBtn, which already reads mRadioWork, so it is non-null here.
			if (!mIsLock && mRadioWork.getState().equals("1")) {
				mDiscussManager.discussRadioWork(mEditText.getText().toString());
			}
			break;

		}
	}

	/**
	 * Creates both managers for mRadioId, requests the work detail, and loads the first comment
	 * page.
	 */
	private void initRadioWorkManager() {
		mRadioWorkManager = new RadioWorkManager(myContext, mRadioId);
		mRadioWorkManager.setOnRadioWorkListener(new RadioWorkManager.onRadioWorkListener() {
			@Override
			public void onErrorCallback(int requestId, String errorString) {

			}

			@Override
			public void onUpdateCallback(RadioWork mRadioWork, int operation, int mode) {
				showBtn();
			}

			@Override
			public void onShareCallback(RadioWork mRadioWork, String shareUrl) {
				Utils.showShare(myContext, shareUrl, mRadioWork.getTitle(), mRadioWork.getThumbnails());
			}

			@Override
			public void onGetDataListCallback(ArrayList<RadioWork> mDataList, int counts) {

			}

			@Override
			public void onDetailCallback(RadioWork mRadioWork) {
				// The work is stored before the helpers start and initPlay runs, because initPlay
				// and showBtn read mRadioWork.
				SinglePlayerActivity.this.mRadioWork = mRadioWork;
				mRadioWorkManager.setRadioWork(SinglePlayerActivity.this.mRadioWork);
				mRadioWorkManager.setListen();

				mMusicPlayerHelper.init();
				mDownloadHelper.init();

				// When the work can't take comments, the input shows a notice and is disabled.
				if (!mRadioWorkManager.checkStateNoTip()) {
					mEditText.setText(getString(R.string.cannot_comment));
					mEditText.setEnabled(false);
				}
				initPlay();

			}
		});
		mRadioWorkManager.GetRadioWorkDetail();

		mDiscussManager = new DiscussManager(myContext, mRadioId);
		mDiscussManager.setOnDiscussCallbackListener(new DiscussManager.onDiscussCallbackListener() {

			@Override
			public void onDiscussCallback() {
				// After a comment posts, the input is cleared, the first page reloads, the header
				// reopens and the keyboard hides.
				mEditText.setText("");
				mPageIndex = 1;
				mDiscussManager.getDiscuss(-1, mPageCount);
				mFrameLayout.setVisibility(View.VISIBLE);
				InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				inputmanger.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
			}

			@Override
			public void onDataListCallback(ArrayList<Discuss> mDataList, int counts) {
				// Rounds up: 25 comments at 10 per page give 25/10 = 2, then 20 < 25 raises it to
				// 3. A total of 0 equals the initial value, so mPageSize stays 1.
				if (mTotalCount != counts) {
					mTotalCount = counts;
					mPageSize = mTotalCount / mPageCount;
					if (mPageSize * mPageCount < mTotalCount) {
						mPageSize++;
					}
				}
				// The adapter's data is replaced by each result list, not appended to.
				mAdapter.setData(mDataList);
				mAdapter.notifyDataSetChanged();
				if (mAdapter.getCount() > 2) {
					mImgArrow.setVisibility(View.VISIBLE);
				} else {
					mImgArrow.setVisibility(View.INVISIBLE);
				}
				// Ends whichever refresh spinner triggered this load.
				handler.sendEmptyMessage(0);

			}
		});
		// mPageIndex is still 1 here, so this loads the first page.
		mDiscussManager.getDiscuss(mPageIndex, mPageCount);
	}

	/**
	 * Stops the wave, disables all six controls and resets their icons; needs mAnimationDrawable,
	 * so it runs last in onCreate.
	 */
	private void lockBtn() {
		if (mAnimationDrawable.isRunning()) {
			mAnimationDrawable.stop();
		}
		mIsLock = true;
		mBtn01.setEnabled(false);
		mBtn02.setEnabled(false);
		mBtn03.setEnabled(false);
		mBtn04.setEnabled(false);
		mBtn05.setEnabled(false);
		mSendMsg.setEnabled(false);

		mBtn01.setImageResource(R.drawable.ico_index_01);
		mBtn02.setImageResource(R.drawable.ico_index_02);
		mBtn04.setImageResource(R.drawable.ico_index_06);// 不允许播放
	}

	/**
	 * Uses mBtn01's enabled state as the lock marker, so controls unlock once; then favourite and
	 * praise icons follow mRadioWork, with null treated as false. It runs on every manager update.
	 */
	private void showBtn() {
		if (!mBtn01.isEnabled()) {
			mBtn01.setEnabled(true);
			mBtn02.setEnabled(true);
			mBtn03.setEnabled(true);
			mBtn04.setEnabled(true);
			mBtn05.setEnabled(true);
			mSendMsg.setEnabled(true);
			mIsLock = false;
		}
		if (mRadioWork.getHaveFavority() != null && mRadioWork.getHaveFavority()) {
			mBtn01.setImageResource(R.drawable.ico_index_01_focus);
		} else {
			mBtn01.setImageResource(R.drawable.ico_index_01);
		}

		if (mRadioWork.getHavePraise() != null && mRadioWork.getHavePraise()) {
			mBtn02.setImageResource(R.drawable.ico_index_02_focus);
		} else {
			mBtn02.setImageResource(R.drawable.ico_index_02);
		}
	}

	private void bindView() {
		mTitle = (TextView) findViewById(R.id.activity_single_player_title);
		mTime = (TextView) findViewById(R.id.activity_single_player_time);
		mBtn01 = (ImageView) findViewById(R.id.activity_single_player_btn_01);
		mBtn02 = (ImageView) findViewById(R.id.activity_single_player_btn_02);
		mBtn03 = (ImageView) findViewById(R.id.activity_single_player_btn_03);
		mBtn04 = (ImageView) findViewById(R.id.activity_single_player_btn_04);
		mBtn05 = (ImageView) findViewById(R.id.activity_single_player_btn_05);

		mFrameLayout = (SizeFrameLayout) findViewById(R.id.activity_single_player_top);
		mWave = (ImageView) findViewById(R.id.activity_single_player_wave);
		mImgArrow = (ImageView) findViewById(R.id.activity_single_player_arrow);

		mTopNav = (TopNav) findViewById(R.id.ctrl_TopNav);
		mSendMsg = (ImageView) findViewById(R.id.activity_single_player_msg_send);
		mEditText = (EditText) findViewById(R.id.activity_single_player__msg_text);
		mListView = (PullToRefreshListView) findViewById(R.id.activity_single_player_list);

		Intent intent = getIntent();
		mRadioId = intent.getStringExtra("id");
	}

	/**
	 * Toggles the header frame. Expanding hides the keyboard, resets the arrow, and hides the
	 * arrow when fewer than three comments exist (or no adapter). Collapsing turns it 180 degrees.
	 */
	private void initArrow() {
		mImgArrow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mFrameLayout.getVisibility() == View.GONE) {
					mFrameLayout.setVisibility(View.VISIBLE);
					View view = getWindow().peekDecorView();
					if (view != null) {
						InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
					}
					mImgArrow.setRotation(0);
					if (mAdapter != null) {
						if (mAdapter.getCount() < 3) {
							mImgArrow.setVisibility(View.GONE);
						}
					} else {
						mImgArrow.setVisibility(View.GONE);
					}
				} else {
					mFrameLayout.setVisibility(View.GONE);
					mImgArrow.setRotation(180);
				}
			}
		});
	}

	/**
	 * Converts the work to a Music, applies bass only when positive, and starts playback; on the
	 * first detail mPlayStatus is still 0, so the buffering view shows.
	 */
	private void initPlay() {
		music = mMusicHelper.setRadioWorkToMusic(mRadioWork, true);
		if (mRadioWork.getBass() > 0) {
			mMusicPlayerHelper.setStrengthValue(mRadioWork.getBass());
		}

		mMusicPlayerHelper.playSingleMusic(music);

		showPlayStatus();
	}

	/**
	 * Cases 1 to 3 read music, which initPlay sets; case 1 starts the wave and unlocks controls
	 * only on the change into playing.
	 */
	private void showPlayStatus() {
		switch (mPlayStatus) {
		case 0:
			mTitle.setText(myContext.getResources().getString(R.string.tip_buffering));
			mBtn04.setImageResource(R.drawable.ico_index_06);
			mTime.setText("00:00/00:00");
			if (mAnimationDrawable.isRunning()) {
				mAnimationDrawable.stop();
			}
			break;
		case 1:
			if (!mAnimationDrawable.isRunning()) {
				mAnimationDrawable.start();
				showBtn();
			}
			mTitle.setText(music.getMusicName());
			mBtn04.setImageResource(R.drawable.ico_index_04);
			break;
		case 2:
			mTitle.setText(music.getMusicName());
			mBtn04.setImageResource(R.drawable.ico_index_06);
			if (mAnimationDrawable.isRunning()) {
				mAnimationDrawable.stop();
			}
			break;
		case 3:
			mTitle.setText(music.getMusicName());
			mBtn04.setImageResource(R.drawable.ico_index_06);
			mTime.setText("00:00/00:00");
			if (mAnimationDrawable.isRunning()) {
				mAnimationDrawable.stop();
			}
			break;
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) { // 可拦截其他
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			exitActivity();
			return false;
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * Stops the music before finishing; the back key, the top nav button and a commenter tap all
	 * exit through here.
	 */
	private void exitActivity() {
		mMusicPlayerHelper.exitMusic();
		finish();
	}

	@Override
	protected void onDestroy() {
		mMusicPlayerHelper.destroy();
		mDownloadHelper.destroy();
		super.onDestroy();
	}
}
