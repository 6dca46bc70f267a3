/*
 * Plays one saved recording, shows its position every second, and lets the user add effects, pick
 * a voice colour or upload it. onCreate loads the LocalRecord named by the "id" extra, wires the
 * buttons and then starts playback through initPlayer. The effect button replaces this screen with
 * SoundEffectActivity. The voice-colour picker returns its choice through onActivityResult into
 * mEffectID. An upload sends the cover first when there is one, and RecordManager's type-2 success
 * callback then sends the recording. onDestroy stops the ticker and releases the player.
 */
package com.beltevia.radio.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.company.record.RecordManager;
import com.control.RectImage;
import com.control.TopNav;
import com.db.LocalRecord;
import com.db.LocalRecordDao;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.utility.Constant;
import com.utility.Music;
import com.utility.Utils;
import com.beltevia.radio.R;

/**
 * 播放一条本地录音：试听、加音效、选音色，然后上传发布
 */
public class RecordPlayerActivity extends Activity {

	private Context myContext;
	/**
	 * Non-null once onCreate gets past its check; every listener and upload() read it without
	 * testing.
	 */
	private LocalRecord mLocalRecord;
	/**
	 * Created in initPlayer and released in onDestroy; the play button reads its state to decide
	 * between pause and start.
	 */
	private MediaPlayer mMediaPlayer;
	private ImageView mPlay;
	private TextView mTime;
	private RecordManager mRecordManager;
	/**
	 * The voice colour picked in RecordEffectActivity, sent with the upload.
	 */
	private String mEffectID = "";

	/**
	 * Built when the activity is constructed, so it posts to the UI thread, where mTime may be
	 * touched.
	 */
	private Handler mHandler = new Handler();
	/**
	 * Refreshes the label, then reposts itself one second later, so it keeps ticking through
	 * pauses until onDestroy removes it.
	 */
	private Runnable mUpdateTime = new Runnable() {
		public void run() {
			showTime();
			mHandler.postDelayed(this, 1000);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		myContext = this;
		setContentView(R.layout.activity_record_player);

		// A missing "id" extra gives 0; the null check below decides whether LocalRecordDao found
		// a row.
		mLocalRecord = new LocalRecordDao(myContext).getModel(getIntent().getIntExtra("id", 0));
		if (mLocalRecord == null) {
			Utils.showToast2(R.string.tip_empty, myContext);
			finish();
			// The return keeps the code below from touching the null record, because finish() does
			// not stop onCreate.
			return;
		}

		TopNav topNav = (TopNav) findViewById(R.id.ctrl_TopNav);
		topNav.setOnBtnForwardClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		((TextView) findViewById(R.id.activity_record_player_title)).setText(mLocalRecord.getTitle());
		mTime = (TextView) findViewById(R.id.activity_record_player_time);
		// Thumbnails must be non-null here because equals is called on it; an empty path means
		// there is no cover, and the layout's default image stays.
		if (!mLocalRecord.getThumbnails().equals("")) {
			RectImage img = (RectImage) findViewById(R.id.activity_record_player_img);
			ImageLoader.getInstance().displayImage("file://" + mLocalRecord.getThumbnails(), img, Utils.getDisplayImageOptions());
		}

		mPlay = (ImageView) findViewById(R.id.activity_record_player_play);
		mPlay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggles on the player's real state; icon 04 is shown while playing and 06 while
				// paused or finished.
				if (mMediaPlayer.isPlaying()) {
					mMediaPlayer.pause();
					mPlay.setImageResource(R.drawable.ico_index_06_focus);
				} else {
					mMediaPlayer.start();
					mPlay.setImageResource(R.drawable.ico_index_04_focus);
				}
			}
		});

		findViewById(R.id.activity_record_player_effect).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(myContext, SoundEffectActivity.class);
				intent.putExtra("id", mLocalRecord.getId());
				startActivity(intent);
				// Finishing here means a back press from the effect screen does not return to this
				// one, and any voice colour picked so far goes with it.
				finish();
			}
		});

		findViewById(R.id.activity_record_player_timbre).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Request code 0 is never checked; onActivityResult looks only at the result code.
				startActivityForResult(new Intent(myContext, RecordEffectActivity.class), 0);
			}
		});

		mRecordManager = new RecordManager(myContext);
		// Only a type-2 success moves on to the recording upload; other types, errors and onStop
		// leave the screen unchanged.
		mRecordManager.setOnRecordListener(new RecordManager.onRecordListener() {
			@Override
			public void onSuccessCallback(int intType) {
				// 2: the cover is uploaded, so the recording follows with it.
				if (intType == 2) {
					upload();
				}
			}

			@Override
			public void onErrorCallback(int intType, String message) {
			}

			@Override
			public void onStop(Music music) {
			}
		});
		findViewById(R.id.activity_record_player_upload).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Uses the same empty-thumbnail test as the cover display: with a cover, the image
				// goes first and the recording follows from the callback; without one, the
				// recording goes at once.
				if (mLocalRecord.getThumbnails().equals("")) {
					upload();
				} else {
					mRecordManager.uploadImg(mLocalRecord.getThumbnails());
				}
			}
		});

		// Runs last because initPlayer sets the icon on mPlay, which must already be assigned.
		initPlayer();
	}

	private void upload() {
		// mEffectID is still "" unless RecordEffectActivity returned a colour before this tap.
		mRecordManager.uploadToService2(myContext, mLocalRecord.getTitle(), mLocalRecord.getFilePath(),
				mLocalRecord.getDuration(), mEffectID);
	}

	private void initPlayer() {
		mMediaPlayer = new MediaPlayer();
		// A failure in setDataSource, prepare or start is only printed; the screen stays open and
		// the icon is not switched to playing.
		try {
			mMediaPlayer.setDataSource(mLocalRecord.getFilePath());
			// prepare() is synchronous, so the UI thread waits until the file is ready before
			// playback starts.
			mMediaPlayer.prepare();
			mMediaPlayer.start();
			mPlay.setImageResource(R.drawable.ico_index_04_focus);
		} catch (Exception e) {
			e.printStackTrace();
		}
		mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// After completion the next start() plays again from the beginning, so only the
				// icon needs resetting.
				mPlay.setImageResource(R.drawable.ico_index_06_focus);
			}
		});
		// The first tick runs at once, so the label is filled before a second has passed.
		mHandler.post(mUpdateTime);
	}

	private void showTime() {
		// Milliseconds become whole seconds, for example 75400 / 1000 = 75, before formatting; the
		// stored duration string is appended as it is.
		mTime.setText(Utils.getFormatTime2(mMediaPlayer.getCurrentPosition() / 1000) + "/" + mLocalRecord.getDuration());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker or one with no data keeps the previous choice.
		if (resultCode == Constant.ACTIVITY_REFRESH_RESULT && data != null) {
			mEffectID = data.getStringExtra("effectID");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The ticker is removed before release, because getCurrentPosition on a released player
		// throws.
		mHandler.removeCallbacks(mUpdateTime);
		// The player is null when onCreate finished early on a missing record, since initPlayer
		// never ran then.
		if (mMediaPlayer != null) {
			mMediaPlayer.release();
		}
	}
}
