/*
 * Lists downloaded on-demand tracks and a downloaded campus-radio program, and plays them locally
 * through one MediaPlayer. onCreate binds the views and wires the single-row, play-all and
 * program-button handlers. initManager then starts the download helper, the search manager and the
 * offline list fetch, and their callbacks fill the list and relabel the program button. The three
 * play modes share mPlayType, mPlayStatus, mMusicList, mNowMusic and mNowPosition. Entering a
 * different mode resets the other modes' controls and restarts from status 0. The player is
 * released on back, delete and destroy, and playMusic rebuilds it through init.
 */
package com.beltevia.radio.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.company.radio.DownloadHelper;
import com.company.radio.OfflineDownloadManager;
import com.company.radio.SearchManager;
import com.control.Empty;
import com.control.ImgCheckBox;
import com.control.IosWheel;
import com.control.Loading;
import com.control.TopNav;
import com.db.LocalMusic;
import com.db.LocalMusicDao;
import com.db.LocalProgram;
import com.db.LocalProgramDao;
import com.calteto.adapter.DownloadAdapter;
import com.calteto.bean.DownloadInfo;
import com.utility.Constant;
import com.utility.Music;
import com.utility.Utils;
import com.beltevia.radio.R;

import java.io.IOException;
import java.util.ArrayList;

public class DownloadActivity extends Activity {
	private TopNav mTopNav;
	private TextView	mSelectTime;
	private LinearLayout	mRoot;
	private LinearLayout	mTip;
	private Loading mLoading;
	private Empty mEmpty;
	private ListView mListView;
	private ImgCheckBox	mCheckAll;
	private Button	mPalyAll;
	private Button mProgramBtn;
	private TextView mProgramCreateTime;
	private TextView mProgramTime;
	private TextView mProgramSize;
	private LinearLayout mProgramRoot;
	
	private Context myContext;
	private int mPlayStatus = 0;	//播放状态-0：未播放；1：播放中；2：已暂停
	private int	mPlayType = -1;	//播放类型-0：校园电台；1：列表单曲；2：全部
	private int	mSearchDownloadOK = -1;	//校园电台是否下载完成-0：未下载；1：下载完成
	private Boolean	mIsDownloadProgram = false;	//是否正在下载校园电台

	private DownloadAdapter	mDownloadAdapter;
	private Music	mNowMusic;
	/**
	 * Index into mMusicList of the track now playing; playMusicList sets it to 0 and the
	 * completion listener advances it.
	 */
	private int	mNowPosition = 0;
	private ArrayList<Music> mMusicList;
	private SearchManager	mSearchManager;	//校园电台搜索
	private DownloadHelper	mDownloadHelper;
	private OfflineDownloadManager	mOfflineDownloadManager;	//获取点播列表
	private LocalMusicDao   mLocalMusicDao;
	private LocalProgramDao	mLocalProgramDao;
	/**
	 * Adapter row of the last single-row play, or -1 before any; a click on another row is
	 * compared against it.
	 */
	private int	mNowPlayIndex = -1;	//当前播放记录标识
	private boolean	mIsChecked = false;
	private IosWheel mIosWheel;
	
	/**
	 * Null until init runs and set back to null by clearPlayer or exitActivity, so every user
	 * checks for null under the activity lock.
	 */
	private MediaPlayer mMediaPlayer;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		myContext = this;
		setContentView(R.layout.activity_download);
		bindView();
		
		mMusicList = new ArrayList<Music>();
		mLocalMusicDao = new LocalMusicDao(myContext);
		mLocalProgramDao = new LocalProgramDao(myContext);
		mDownloadAdapter = new DownloadAdapter(myContext);
		mDownloadAdapter.setOnBtnClickListener(new DownloadAdapter.onBtnClickListener() {
			@Override
			public void onClick(int position,int playType,Music music, int BtnType) {
				switch (BtnType) {
				// Only button type 2 starts a download; other types fall through and do nothing.
				case 2:	//下载
					mDownloadHelper.downloadMusic(music);
					break;
				}
			}

			@Override
			public void onDelete(int position,DownloadInfo item) {
				//点击列表的删除按钮
				LocalMusic mLocalMusic = mLocalMusicDao.getLocalMusic2(item.getRadioId());
				mLocalMusicDao.delete(mLocalMusic);
				mDownloadAdapter.removeItem(position);
				clearPlayer();	//释放播放器
				resetListPlayType();	//恢复列表播放状态
				resetSinglePlayType();	//恢复单个播放状态
				resetProgramPlayType();	//恢复校园电台播放状态
				mPlayType = -1;
			}

			@Override
			public void onCheck(int status) {
				//根据多选状态同步全选按钮
				if (status == 1) {
					mCheckAll.setParam(true);
				} else {
					mCheckAll.setParam(false);
				}
			}
		});
		mIosWheel = new IosWheel(myContext,mRoot);
		mIosWheel.setOnIosWheelListener(new IosWheel.onIosWheelListener() {
			@Override
			public void onSelect(String strText,int index) {
				String mHour = "0";
				switch(index){
				case 0:
					mHour = "30";
					break;
				case 1:
					mHour = "60";
					break;
				case 2:
					mHour = "120";
					break;
				case 3:
					mHour = "180";
					break;
				}
				mSelectTime.setText(strText);
				mSearchManager.setHour(mHour);
				mSearchManager.getSearch();
			}
		});
		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position,long id) {
				//显示/隐藏删除按钮
				LinearLayout mLayout = (LinearLayout) view.findViewById(R.id.item_download_delete);
				if (mLayout.getVisibility() == View.GONE) {
					mLayout.setVisibility(View.VISIBLE);
				} else {
					mLayout.setVisibility(View.GONE);
				}
				return true;
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				//列表播放
				if (mPlayType != 1) {
					resetListPlayType();	//恢复列表播放状态
					resetProgramPlayType();
					mPlayType = 1;
					mPlayStatus = 0;
				}
				
				// If row 3 is playing (status 1) and row 5 is tapped, status is forced to 0, so
				// row 5 starts playing instead of row 3 being paused.
				if (mNowPlayIndex != -1) {
					if (mNowPlayIndex != position) {
						//两次播放的歌曲不同，则重新播放
						mPlayStatus = 0;
					}
				}
				
				switch(mPlayStatus){
				case 0:
					mNowPosition = 0;
					// A single row plays alone: no earlier list goes on after it.
					mMusicList = new ArrayList<Music>();
					mNowPlayIndex = position;
					mDownloadAdapter.setNowPlayIndex(mNowPlayIndex);
					mNowMusic = mDownloadAdapter.getMusic2(mNowPlayIndex);
					playMusic();
					mPlayStatus = 1;
					break;
				case 1:
					mPlayStatus = 2;
					pauseMusic();
					// Pausing clears the adapter's mark but keeps mNowPlayIndex, so the paused row
					// resumes in case 2 and any other row starts anew.
					mDownloadAdapter.setNowPlayIndex(-1);
					mDownloadAdapter.playPause();
					break;
				case 2:
					mPlayStatus = 1;
					resumeMusic();
					// Reached only for the paused row itself, because any other row was forced to
					// status 0 above, so position equals mNowPlayIndex here.
					mNowPlayIndex = position;
					mDownloadAdapter.setNowPlayIndex(mNowPlayIndex);
					break;
				}
			}
		});
		mCheckAll.setOnImgCheckboxListener(new ImgCheckBox.onImgCheckboxListener() {
			@Override
			public void onChanged(View v, boolean checked) {
				// Unchecking also discards the pending play list and swaps mNowMusic for an empty
				// Music.
				mDownloadAdapter.checkAll(checked);
				mIsChecked = checked;
				if (!mIsChecked) {
					mMusicList.clear();	//清除列表播放的数据
					mMusicList = new ArrayList<Music>();
					mNowMusic = new Music();
				}
			}
		});
		mSelectTime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String[] arrData = getResources().getStringArray(R.array.select_time);
				// The wheel always opens at entry 0, whatever was chosen before.
				mIosWheel.show(arrData,0);
			}
		});
		mTopNav.setOnBtnForwardClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mPalyAll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//点击了播放全部/暂停全部
				if (mPlayType != 2) {
					resetSinglePlayType();	//恢复单个播放状态
					resetProgramPlayType();	//恢复校园电台播放状态
					mPlayType = 2;
					mPlayStatus = 0;
				}
				
				switch(mPlayStatus){
				case 0:
					//播放全部
					mMusicList = mDownloadAdapter.getMusicList();
					if (mMusicList.size() == 0) {
						Utils.showToast2(R.string.tip_play_empty, myContext);
						return;
					}
					
					playMusicList();
					mPlayStatus = 1;
					mPalyAll.setText(myContext.getResources().getString(R.string.pause));
					break;
				case 1:
					mPlayStatus = 2;
					pauseMusic();
					mPalyAll.setText(myContext.getResources().getString(R.string.play3));
					mDownloadAdapter.playPause();
					break;
				case 2:
					mPlayStatus = 1;
					resumeMusic();
					mPalyAll.setText(myContext.getResources().getString(R.string.pause));
					break;
				}
			}
		});
		// Stays disabled until resetProgramPlayType enables it, which first happens when onRefresh
		// reports a changed state or a row is deleted.
		mProgramBtn.setEnabled(false);
		mProgramBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//刷新校园电台
				mSearchManager.refreshSearch();
				//校园电台的播放
				if (mSearchDownloadOK == 1) {
					if (mPlayType != 0) {
						resetListPlayType();	//恢复列表播放状态
						resetSinglePlayType();	//恢复单个播放状态
						mPlayType = 0;
						mPlayStatus = 0;
					}
					//组装校园电台列表,并进行播放
					mMusicList = new ArrayList<Music>();
					Music mNewMusic;
					for (LocalProgram mLocalProgram : mLocalProgramDao.queryAll()) {
						mNewMusic = new Music();
						mNewMusic.setDownloadPath(Utils.getDownLoadPath(myContext));
						mNewMusic.setId(mLocalProgram.getProgramID());
						mNewMusic.setMusicName(mLocalProgram.getTitle());
						mNewMusic.setMusicPath(mLocalProgram.getFilePath());
						mNewMusic.setDownloadType(1);
						mMusicList.add(mNewMusic);
					}
					
					switch(mPlayStatus){
					case 0:
						playMusicList();
						mPlayStatus = 1;
						mProgramBtn.setText(myContext.getResources().getString(R.string.pause));
						// Starting the program clears the play-all label, the check-all box and
						// the single-row marks, so only the program button shows a playing state.
						resetListPlayType();	//重置播放全部
						resetSinglePlayType();	//重置单独播放
						break;
					case 1:
						pauseMusic();
						mPlayStatus = 2;
						mProgramBtn.setText(myContext.getResources().getString(R.string.play));
						break;
					case 2:
						resumeMusic();
						mPlayStatus = 1;
						mProgramBtn.setText(myContext.getResources().getString(R.string.pause));
						break;
					}
				} else {
					// Until onRefresh reports 1, this flag makes resetProgramPlayType keep the
					// downloading label instead of falling back to download.
					mIsDownloadProgram = true;
					mDownloadHelper.downLocalProgram();
					mProgramBtn.setText(myContext.getResources().getString(R.string.downloading));
				}
			}
		});

		showTip(0);
		initManager();
		showSearch();
	}

	private void initManager() {
		// The download helper is created and initialised before the search manager exists. Its
		// onFinish callback for programs uses mSearchManager, so it depends on the search manager
		// being set up by then.
		mDownloadHelper = new DownloadHelper(myContext);
		mDownloadHelper.setOnDownloadListener(new DownloadHelper.onDownloadListener() {
			@Override
			public void onProgress(Music music,int intProgress) {
				// Progress for on-demand downloads is received but not shown; other download types
				// are not handled here.
				switch (music.getDownloadType()) {
				case 0:	//点播

					break;
				}
			}

			@Override
			public void onFinish(Music music) {
				// Type 0 announces the finished track and marks its row downloaded; type 1
				// triggers a refresh so onRefresh can switch the program button to play.
				switch (music.getDownloadType()) {
				case 0:	//点播
					Utils.showToast(music.getMusicName() + myContext.getResources().getString(R.string.tip_download_ok), myContext);
					mDownloadAdapter.downloadOK(music.getId());
					break;
				case 1: //校园电台
					mSearchManager.refreshSearch();
					break;
				}
			}
		});
		mDownloadHelper.init();
		mSearchManager = new SearchManager(myContext);
		mSearchManager.setOnSearchCallbackListener(new SearchManager.onSearchCallbackListener() {
			@Override
			public void onUpdate() {
				showSearch();
			}

			@Override
			public void onRefresh(int isOk) {
				// The button is redrawn only when the reported state changes, so repeated
				// refreshes with the same result leave its label alone.
				if (mSearchDownloadOK != isOk) {
					mSearchDownloadOK = isOk;
					resetProgramPlayType();
				}
			}
		});
		mSearchManager.refreshSearch();

		mOfflineDownloadManager = new OfflineDownloadManager(myContext);
		mOfflineDownloadManager.setOnOfflineListener(new OfflineDownloadManager.onOfflineListener() {
			@Override
			public void onGetList(ArrayList<DownloadInfo> arrayList) {
				// The adapter is attached only once data arrives, and the loading tip shown by
				// showTip(0) is swapped for the list.
				mDownloadAdapter.setDataList(arrayList);
				mListView.setAdapter(mDownloadAdapter);
				showTip(1);
			}
		});
		mOfflineDownloadManager.getListData();
	}
	
	/**
	 * Builds the player only once, but broadcasts the pause action on every call, so each
	 * playMusic also pauses live listening.
	 */
	public void init() {
		if (mMediaPlayer == null) {
			mMediaPlayer = new MediaPlayer();
			mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					// Only tracks whose download type is not 1 mark their row as played; every
					// track moves on to the next entry of mMusicList. After the last entry,
					// mNowPosition equals the size and playback stops.
					if (mDownloadAdapter != null) {
						//播放下一首(单个播放状态或者列表播放状态)
						if (mNowMusic.getDownloadType() != 1)
							mDownloadAdapter.playOK(mNowMusic.getId());
						mNowPosition++;
						// When mNowPosition reaches the list size, no next track is started and
						// playback simply ends.
						if (mNowPosition < mMusicList.size()) {
							mNowMusic = mMusicList.get(mNowPosition);
							playMusic();
						}
					}
				}
			});
		}

		//停止收听直播广播
		Intent mIntent = new Intent();
		mIntent.setAction(Constant.ACTION_PAUSE);
		myContext.sendBroadcast(mIntent);
	}

	/**
	 * Expects a non-empty mMusicList; every queue starts again from its first track.
	 */
	public void playMusicList() {
		mNowMusic = mMusicList.get(0);
		mNowPosition = 0;
		playMusic();
	}

	/**
	 * Shares the activity lock with the playback thread, so a pause waits until a pending prepare
	 * and start have finished.
	 */
	public synchronized void pauseMusic() {
		if (mMediaPlayer != null) {
			mMediaPlayer.pause();
		}
	}

	/**
	 * prepare() is synchronous and blocks until the file is ready, so the whole
	 * reset/prepare/start sequence runs on a new thread rather than the UI thread. init() runs
	 * first so that a player released by clearPlayer() is rebuilt here. The sequence holds the
	 * activity's lock, as do pause, resume and release, so none of them meets a half-prepared or
	 * released player; once the screen closes, a waiting sequence does nothing.
	 */
	public void playMusic() {
		new Thread(){
			@Override
			public void run(){
				synchronized (DownloadActivity.this) {
					if (isFinishing()) {
						return;
					}
					try {
						init();
						mMediaPlayer.reset();
						mMediaPlayer.setDataSource(mNowMusic.getMusicPath());
						mMediaPlayer.prepare();
						mMediaPlayer.start();
					}catch(IllegalArgumentException e){
						e.printStackTrace();
					}catch(SecurityException e){
						e.printStackTrace();
					}catch(IllegalStateException e){
						e.printStackTrace();
					}catch(IOException e){
						e.printStackTrace();
					}
				}
			}
		}.start();
	}

	/**
	 * Does nothing after clearPlayer has nulled the player, or while audio is already playing.
	 */
	public synchronized void resumeMusic() {
		if (mMediaPlayer != null && !mMediaPlayer.isPlaying()) {
			mMediaPlayer.start();
		}
	}

	/**
	 * Also enables the button. The label comes from two flags: downloaded shows play and clears
	 * the downloading flag; otherwise it shows downloading or download according to
	 * mIsDownloadProgram.
	 */
	private void resetProgramPlayType() {
		if (!mProgramBtn.isEnabled()) {
			mProgramBtn.setEnabled(true);
		}
		
		if (mSearchDownloadOK == 1) {
			mProgramBtn.setText(myContext.getResources().getString(R.string.play));
			mIsDownloadProgram = false;	//表示已下载完，不是正在下载
		} else {
			if (mIsDownloadProgram) {
				mProgramBtn.setText(myContext.getResources().getString(R.string.downloading));
			} else {
				mProgramBtn.setText(myContext.getResources().getString(R.string.download));
			}
		}
	}
	
	private void resetSinglePlayType() {
		//恢复单个播放状态
		mDownloadAdapter.reset(false);
	}
	
	/**
	 * Besides the play-all label, this unchecks the check-all box and clears the adapter's
	 * list-play marks.
	 */
	private void resetListPlayType() {
		//恢复播放全部按钮
		mPalyAll.setText(myContext.getResources().getString(R.string.play3));
		mCheckAll.setParam(false);	//取消全选
		mDownloadAdapter.reset(true);	//恢复列表播放状态
	}

	private void bindView() {
		mTopNav = (TopNav) findViewById(R.id.ctrl_TopNav);
		mSelectTime = (TextView) findViewById(R.id.activity_download_time);
		mRoot = (LinearLayout) findViewById(R.id.activity_download_root);
		mTip = (LinearLayout) findViewById(R.id.ctrl_Tip);
		mLoading = (Loading) findViewById(R.id.ctrl_Loading);
		mEmpty = (Empty) findViewById(R.id.ctrl_Empty);
		mListView = (ListView) findViewById(R.id.ctrl_ListView);
		mCheckAll = (ImgCheckBox) findViewById(R.id.activity_download_check_all);
		mPalyAll = (Button) findViewById(R.id.activity_download_play_all);
		mProgramBtn = (Button) findViewById(R.id.item_search_btn);
		mProgramTime = (TextView) findViewById(R.id.item_search_time);
		mProgramCreateTime = (TextView) findViewById(R.id.item_create_time);
		mProgramSize = (TextView) findViewById(R.id.item_search_size);
		mProgramRoot = (LinearLayout) findViewById(R.id.item_search_root);
	}

	/**
	 * Shows the program's creation time, time and size as stored in preferences. It runs at
	 * startup and whenever the search manager reports an update.
	 */
	private void showSearch() {
		mProgramCreateTime.setText(Utils.getPreferences(myContext, "DownloadCreateTime"));
		mProgramTime.setText(myContext.getResources().getString(R.string.tip_local_program_time) + Utils.getPreferences(myContext, "DownloadSearchTime"));
		mProgramSize.setText(myContext.getResources().getString(R.string.tip_local_program_size) + Utils.getPreferences(myContext, "DownloadSearchSize"));
		
		String searchSize = Utils.getPreferences(myContext, "DownloadSearchSize");
		// Both branches show the program bar, but only a non-empty stored DownloadSearchSize
		// triggers a refresh.
		if (searchSize.equals("")) {
			//没有搜索结果时也显示下载栏
			mProgramRoot.setVisibility(View.VISIBLE);
		} else {
			//有搜索结果时显示下载栏并刷新
			mProgramRoot.setVisibility(View.VISIBLE);
			mSearchManager.refreshSearch();
		}
	}

	/**
	 * Type 1 reveals the list only if it is hidden, type 2 shows the empty view, and any other
	 * value shows the loading view.
	 */
	private void showTip(int type) {
		switch (type) {
		case 1: //正确
			if (mListView.getVisibility() != View.VISIBLE) {
				mListView.setVisibility(View.VISIBLE);
				mTip.setVisibility(View.GONE);
			}
			break;
		case 2: //空数据
			mListView.setVisibility(View.GONE);
			mTip.setVisibility(View.VISIBLE);
			mLoading.setVisibility(View.GONE);
			mEmpty.setVisibility(View.VISIBLE);
			break;
		default: //加载中
			mListView.setVisibility(View.GONE);
			mTip.setVisibility(View.VISIBLE);
			mLoading.setVisibility(View.VISIBLE);
			mEmpty.setVisibility(View.GONE);
			break;
		}
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		//按下了返回键
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			exitActivity();
			return false;  
		} else {
			return super.dispatchKeyEvent(event); 
 		}
	}
	
	/**
	 * Holds the activity lock, so release cannot interleave with a playback thread that is
	 * preparing the player.
	 */
	private synchronized void exitActivity() {
		if (mMediaPlayer != null) {
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
		finish();
	}
	
	/**
	 * A later playMusic calls init, which builds a fresh player after this release.
	 */
	private synchronized void clearPlayer() {
		if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
		}
	}
	
	@Override
	protected void onDestroy() {
		// The player is released before the download helper is torn down and the activity is
		// destroyed.
		clearPlayer();
		mDownloadHelper.destroy();
		super.onDestroy();
	}
}
