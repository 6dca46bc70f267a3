/*
 * Plays back one saved recording and lets the user attach up to three sound effects, each at a
 * chosen position, then mixes them into the file. onCreate asks SoundEffectManager for the effect
 * list, downloads every entry through DownloadHelper behind a dialog, loads the LocalRecord named
 * by the intent's "id" and calls initPlayer before initAddSoundEffect, which needs the duration
 * text initPlayer produces. Grid clicks and the drag bar edit the current slot in
 * mSetSoundEffectList, and showPostion redraws it. Combine mixes on a worker thread and reports
 * through handleProgress, which reloads the player, while a one-second timer posts playback
 * progress to the same handler.
 */
package com.beltevia.radio.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.company.radio.DownloadHelper;
import com.company.radio.SoundEffectManager;
import com.company.radio.SoundEffectManager.onSoundEffectCallbackListener;
import com.control.LoadingDialog;
import com.control.TopNav;
import com.db.LocalRecord;
import com.db.LocalRecordDao;
import com.http.SetSoundEffect;
import com.http.SoundEffect;
import com.http.VoiceColor;
import com.calteto.adapter.SoundEffectAdapter;
import com.utility.Music;
import com.utility.StrTime;
import com.utility.Utils;
import com.beltevia.radio.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/* 
 录音特效
 */
public class SoundEffectActivity extends Activity {

	private Context myContext;

	private MediaPlayer mMediaPlayer;

	/**
	 * Bar that picks where in the recording the current slot's effect goes; initPlayer sets its
	 * max to the duration in milliseconds.
	 */
	private SeekBar mSeekDrag;

	private ImageView mPlay;
	/**
	 * Playback progress bar, also in milliseconds, driven by the timer and dragged by the user to
	 * seek.
	 */
	private SeekBar mSeekBar;

	private TextView mTimeTotal;
	private TextView mTimeNow;

	private TextView mPositionTotal;
	private TextView mPositionNow;

	private Button mBtnReset;

	private Button mBtnCombine;

	/**
	 * The three effect slots, created by initAddSoundEffect with IDs 1 to 3 in list order.
	 */
	private ArrayList<SetSoundEffect> mSetSoundEffectList;

	/**
	 * Points into mSetSoundEffectList at the slot being edited, so changes through it land in the
	 * list.
	 */
	private SetSoundEffect mSetSoundEffect;

	private SoundEffectAdapter mSoundEffectAdapter;

	private GridView mGridView;
	private LoadingDialog mLoadingDialog;
	private LocalRecord mLocalRecord;

	private DownloadHelper mDownloadHelper;

	/**
	 * Number of effects the manager returned; mDownload counts finished downloads, and the dialog
	 * closes when they match.
	 */
	private int mDataCount;
	private int mDownload;

	private SoundEffectManager mSoundEffectManager;

	private Timer mTimer = new Timer();

	/**
	 * Recording length as text from StrTime.getSecond, shown as the total position and parsed as a
	 * double when combining; it stays null until a file loads.
	 */
	private String mTotalSecond;

	private ImageView mIco1;
	private ImageView mIco2;
	private ImageView mIco3;

	private TextView mTxt1;

	private TextView mTxt2;

	private TextView mTxt3;

	/**
	 * One-based slot number (1 to 3) used as mSetSoundEffectList index plus one; -1 only before
	 * initAddSoundEffect runs.
	 */
	private int mNowEffectIndex = -1;

	/**
	 * Runs on the Timer's own thread, so it only posts message 0 and leaves the view changes to
	 * the handler.
	 */
	TimerTask mTimerTask = new TimerTask() {
		@Override
		public void run() {
			if (mMediaPlayer == null) {
				return;
			}
			// Skipped while the user holds the bar, so the tick does not pull the thumb away
			// during a drag. A player released meanwhile throws; the next tick reads the new one.
			try {
				if (mMediaPlayer.isPlaying() && mSeekBar.isPressed() == false) {
					handleProgress.sendEmptyMessage(0);
				}
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
		}
	};
	/**
	 * Runs on the thread that created the activity, so the view updates below happen there.
	 * Message 0 redraws playback progress. Message 2 means the combined file was saved, so the
	 * player reloads it. Message 3 means combining failed and only closes the dialog. Messages
	 * that arrive after onDestroy, which nulls the player, are dropped.
	 */
	Handler handleProgress = new Handler() {
		public void handleMessage(Message msg) {
			if (mMediaPlayer == null) {
				return;
			}
			switch (msg.what) {
			case 0:
				mSeekBar.setProgress(mMediaPlayer.getCurrentPosition());
				mTimeNow.setText(StrTime.gettim(mMediaPlayer
						.getCurrentPosition()));

				break;
			case 2:
				if (mLoadingDialog != null) {
					mLoadingDialog.dismiss();
				}
				initPlayer();
				// initPlayer enables play only when the new file loaded, so the success toast
				// shows only then.
				if (mPlay.isEnabled()) {
					Utils.showToast2(R.string.tip_timbre_ok, myContext);
				}

				break;
			case 3:
				if (mLoadingDialog != null) {
					mLoadingDialog.dismiss();
				}
				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sound_effect);
		myContext = this;

		final TopNav ctrlTopNav = (TopNav) findViewById(R.id.ctrl_TopNav);
		// Forward opens the record player for the same record id and closes this screen.
		ctrlTopNav.setOnBtnForwardClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent(myContext, RecordPlayerActivity.class);
				it.putExtra("id", mLocalRecord.getId());
				it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				myContext.startActivity(it);
				SoundEffectActivity.this.finish();
			}
		});

		mIco2 = (ImageView) findViewById(R.id.activity_sound_effect_ico_2);
		mIco3 = (ImageView) findViewById(R.id.activity_sound_effect_ico_3);
		mIco1 = (ImageView) findViewById(R.id.activity_sound_effect_ico_1);
		mTxt1 = (TextView) findViewById(R.id.activity_sound_effect_txt_1);
		mTxt2 = (TextView) findViewById(R.id.activity_sound_effect_txt_2);
		mTxt3 = (TextView) findViewById(R.id.activity_sound_effect_txt_3);
		mPositionNow = (TextView) findViewById(R.id.activity_sound_effect_position_now);
		mPositionTotal = (TextView) findViewById(R.id.activity_sound_effect_position_total);
		mGridView = (GridView) findViewById(R.id.activity_sound_effect_grid);
		mPlay = (ImageView) findViewById(R.id.activity_sound_effect_play);
		mBtnReset = (Button) findViewById(R.id.activity_sound_effect_reset_btn);
		mBtnReset.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The record is switched back to its old file and stored, as combine stores the mix.
				mLocalRecord
						.setFilePath(mLocalRecord.getOldFilePath());
				new LocalRecordDao(myContext).update(mLocalRecord);
				// Rebuilds the player on the restored file, releasing the one that was playing.
				initPlayer();
				Utils.showToast2(R.string.tip_restore_ok, myContext);
			}
		});

		mBtnCombine = (Button) findViewById(R.id.activity_sound_effect_timbre_btn);

		mTimeTotal = (TextView) findViewById(R.id.activity_sound_effect_time_total);
		mTimeNow = (TextView) findViewById(R.id.activity_sound_effect_time_now);
		mSeekBar = (SeekBar) findViewById(R.id.activity_sound_effect_seekbar);
		mSeekDrag = (SeekBar) findViewById(R.id.activity_sound_effect_drag_position);

		mSoundEffectAdapter = new SoundEffectAdapter(myContext);

		// A transparent selector hides the grid's default highlight, leaving the adapter's own
		// selection marking.
		mGridView.setSelector(new ColorDrawable(0));
		mGridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (mNowEffectIndex == -1) {
					return;
				}
				mSoundEffectAdapter.setSelectIndex(position);
				SoundEffect se = mSoundEffectAdapter.getItem(position);
				// Slot number n maps to list index n - 1: choosing slot 2 edits get(1).
				mSetSoundEffect = mSetSoundEffectList.get(mNowEffectIndex - 1);
				// Picking the tone a set slot already holds clears that slot; any other tone
				// replaces it. For example, slot 1 set to tone A and A clicked again leaves slot 1
				// empty.
				if (mSetSoundEffect.getIsSet()
						&& se.getToneID().equals(mSetSoundEffect.getToneID())) {
					mSetSoundEffect.setIsSet(false);
					mSetSoundEffect.setToneID("");
					mSetSoundEffect.setToneName("");
					mSetSoundEffect.setToneUrl("");
				} else {
					mSetSoundEffect.setIsSet(true);
					mSetSoundEffect.setToneID(se.getToneID());
					mSetSoundEffect.setToneName(se.getToneName());
					mSetSoundEffect.setToneUrl(se.getToneUrl());
				}
				showPostion();

			}
		});

		mDownloadHelper = new DownloadHelper(myContext);
		mDownloadHelper
				.setOnDownloadListener(new DownloadHelper.onDownloadListener() {
					@Override
					public void onProgress(Music music, int intProgress) {
						// Progress is reported but nothing is done for any download type.
						switch (music.getDownloadType()) {
						default:
							break;
						}
					}

					@Override
					public void onFinish(Music music) {
						switch (music.getDownloadType()) {
						// Only type 2 downloads count; with 4 effects the fourth finish closes the
						// dialog and shows the toast.
						case 2:
							mDownload++;
							if (mDataCount == mDownload) {
								if (mLoadingDialog != null) {
									mLoadingDialog.dismiss();
									Utils.showToast2(
											R.string.tip_download_sound_ok,
											myContext);
								}
							}
							break;
						}
					}
				});
		mDownloadHelper.init();

		mSoundEffectManager = new SoundEffectManager(myContext);
		mSoundEffectManager
				.setOnSoundEffectCallbackListener(new onSoundEffectCallbackListener() {
					@Override
					public void onGetVoiceColorDataListCallback(
							ArrayList<VoiceColor> mDatas) {
					}

					@Override
					public void onGetDataListCallback(ArrayList<SoundEffect> mDatas) {
						// Counters reset before downloads start, so each list reply counts from
						// zero.
						mDataCount = mDatas.size();
						mDownload = 0;
						for (SoundEffect effect : mDatas) {
							mDownloadHelper.downloadSoundEffect(effect);
						}
						// With no effect to download, no onFinish comes to close the dialog.
						if (mDataCount == 0 && mLoadingDialog != null) {
							mLoadingDialog.dismiss();
						}
						mSoundEffectAdapter.setDataList(mDatas);
						mGridView.setAdapter(mSoundEffectAdapter);
					}

					@Override
					public void onErrorCallback(int ErrorCode, String msg) {
						// The manager has shown the error; the download dialog closes.
						if (mLoadingDialog != null) {
							mLoadingDialog.dismiss();
						}
					}
				});
		mSoundEffectManager.getSoundEffect();

		if (mLoadingDialog != null) {
			mLoadingDialog.dismiss();
		}
		mLoadingDialog = new LoadingDialog(myContext, myContext.getResources()
				.getString(R.string.tip_download_sounding), false);
		mLoadingDialog.show();

		LocalRecordDao localRecordDao = new LocalRecordDao(myContext);
		// A missing extra falls back to id 0.
		int id = this.getIntent().getIntExtra("id", 0);
		mLocalRecord = localRecordDao.getModel(id);

		initPlayer();

		initAddSoundEffect();

		// First tick runs at once, then one every 1000 ms.
		mTimer.schedule(mTimerTask, 0, 1000);

		mPlay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Pausing disables the progress bar and starting enables it again, so the user can
				// seek only while audio plays.
				if (mMediaPlayer.isPlaying()) {
					mMediaPlayer.pause();
					mSeekBar.setEnabled(false);
					mPlay.setImageResource(R.drawable.ico_index_06_focus);
				} else {
					mMediaPlayer.start();
					mSeekBar.setEnabled(true);
					mPlay.setImageResource(R.drawable.ico_index_04_focus);
				}
			}
		});

		mBtnCombine.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// Checked on the UI thread so an empty selection shows a toast and no dialog
					// or thread is started.
					ArrayList<SetSoundEffect> selectedSetSoundEffectList = getSelectedSetSoundEffect();
					if (selectedSetSoundEffectList == null
							|| selectedSetSoundEffectList.size() == 0) {
						Utils.showToast2(R.string.tip_sound_effect_empty,
								myContext);
						return;
					}
					if (mLoadingDialog != null) {
						mLoadingDialog.dismiss();
					}
					mLoadingDialog = new LoadingDialog(myContext, myContext
							.getResources().getString(R.string.tip_loading),
							true);
					mLoadingDialog.show();

					new Thread(new Runnable() {
						public void run() {
							try {

								// mTotalSecond is a seconds string from initPlayer; a null or
								// non-numeric value throws here and the catch sends message 3.
								final double curInsertSecond = Double
										.valueOf(mTotalSecond);

								// Selection is read again on the worker thread, so it reflects the
								// slots as they are when the mix starts.
								String strCombinPath = mSoundEffectManager
										.getSoundCombine(
												getSelectedSetSoundEffect(),
												mLocalRecord, curInsertSecond);

								// Both paths point to the mix, so reset can later go back to
								// getOldFilePath while playback uses the mixed file.
								mLocalRecord.setFilePath(strCombinPath);
								mLocalRecord.setMixFilePath(strCombinPath);
								LocalRecordDao localRecordDao = new LocalRecordDao(
										myContext);
								localRecordDao.update(mLocalRecord);

								// Message 2 makes the handler close the dialog and reload the
								// player on the UI thread.
								handleProgress
										.sendEmptyMessage(2);

							} catch (Exception e) {
								Log.e("TAG", "error:" + e.getMessage());
								handleProgress
										.sendEmptyMessage(3);
							}
						}
					}).start();

				} catch (Exception e) {
					Log.e("TAG", "error:" + e.getMessage());
				}
			}
		});

		mSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Progress equals milliseconds because the bar's max is the duration, so it passes
				// straight to seekTo.
				mMediaPlayer.seekTo(seekBar.getProgress());
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
			}
		});

	}

	/**
	 * Returns the slots whose isSet is true in slot order 1 to 3; the result is an empty list, not
	 * null, when none is set.
	 */
	private ArrayList<SetSoundEffect> getSelectedSetSoundEffect() {
		ArrayList<SetSoundEffect> selectedSetSoundEffectList = new ArrayList<SetSoundEffect>();
		for (SetSoundEffect setSoundEffect : mSetSoundEffectList) {// 筛选
			if (setSoundEffect.getIsSet()) {
				selectedSetSoundEffectList.add(setSoundEffect);
			}
		}
		return selectedSetSoundEffectList;
	}

	private void initAddSoundEffect() {
		mSetSoundEffectList = new ArrayList<SetSoundEffect>();
		// Builds three empty slots with IDs 1, 2, 3, names made of the sound_effect2 text plus the
		// number, and position 0.
		for (int i = 0; i < 3; i++) {
			SetSoundEffect setSoundEffect = new SetSoundEffect();
			setSoundEffect.setID(i + 1);
			setSoundEffect.setName(getResources().getString(
					R.string.sound_effect2)
					+ (i + 1));
			setSoundEffect.setIsSet(false);
			setSoundEffect.setPosition(0);
			setSoundEffect.setPositionInfo("");
			mSetSoundEffectList.add(setSoundEffect);
		}
		// Uses the duration text that initPlayer left in mTotalSecond.
		mPositionTotal.setText(mTotalSecond);
		mPositionNow.setText("");

		// The icon and the label of each slot select the same slot number.
		mIco1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mNowEffectIndex = 1;
				showPostion();
			}
		});

		mIco2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mNowEffectIndex = 2;
				showPostion();
			}
		});
		mIco3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mNowEffectIndex = 3;
				showPostion();
			}
		});

		mTxt1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mNowEffectIndex = 1;
				showPostion();
			}
		});
		mTxt2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mNowEffectIndex = 2;
				showPostion();
			}
		});
		mTxt3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mNowEffectIndex = 3;
				showPostion();
			}
		});

		mSeekDrag
				.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
						// Stores the drop point in milliseconds on the slot being edited, then
						// redraws its position text.
						try {
							int position = seekBar.getProgress();
							mSetSoundEffect.setPosition(position);
							showPostion();
						} catch (Exception ex) {
							Log.e("tag", "error:" + ex.getMessage());
						}
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
					}
				});
		// Starts with slot 1 selected so showPostion and grid clicks have a valid index.
		mSetSoundEffect = mSetSoundEffectList.get(0);
		mNowEffectIndex = 1;
		showPostion();
	}

	/**
	 * Redraws the current slot's position and tone selection, then restyles all three slot labels
	 * and icons.
	 */
	private void showPostion() {
		mSetSoundEffect = mSetSoundEffectList.get(mNowEffectIndex - 1);
		// Position is shown as seconds text built from the stored milliseconds.
		mPositionNow
				.setText(StrTime.getSecond(mSetSoundEffect.getPosition()));

		// A set slot selects its tone in the grid and moves the drag bar to its stored point; an
		// unset one clears the grid selection.
		if (mSetSoundEffect.getIsSet()) {
			mSoundEffectAdapter.setSelectItem(mSetSoundEffect.getToneID());
			mSeekDrag.setProgress(mSetSoundEffect.getPosition());
			mPositionTotal.setText(mTotalSecond);
		} else {
			mSoundEffectAdapter.setSelectIndex(-1);
		}

		// Per slot: set uses ico_2 and ico_effect_1, unset but current uses ico_1 and
		// ico_effect_2, otherwise ico_3 and ico_effect_0.
		for (SetSoundEffect se : mSetSoundEffectList) {
			switch (se.getID()) {
			case 1:
				mTxt1.setText(se.getName());
				if (se.getIsSet()) {
					mTxt1.setTextColor(getResources().getColor(R.color.ico_2));
					mIco1.setImageResource(R.drawable.ico_effect_1);
				} else if (mSetSoundEffect.getID() == se.getID()) {
					mTxt1.setTextColor(getResources().getColor(R.color.ico_1));
					mIco1.setImageResource(R.drawable.ico_effect_2);
				} else {
					mTxt1.setTextColor(getResources().getColor(R.color.ico_3));
					mIco1.setImageResource(R.drawable.ico_effect_0);
				}
				break;
			case 2:
				mTxt2.setText(se.getName());
				if (se.getIsSet()) {
					mTxt2.setTextColor(getResources().getColor(R.color.ico_2));
					mIco2.setImageResource(R.drawable.ico_effect_1);
				} else if (mSetSoundEffect.getID() == se.getID()) {
					mTxt2.setTextColor(getResources().getColor(R.color.ico_1));
					mIco2.setImageResource(R.drawable.ico_effect_2);
				} else {
					mTxt2.setTextColor(getResources().getColor(R.color.ico_3));
					mIco2.setImageResource(R.drawable.ico_effect_0);
				}
				break;
			case 3:
				mTxt3.setText(se.getName());
				if (se.getIsSet()) {
					mTxt3.setTextColor(getResources().getColor(R.color.ico_2));
					mIco3.setImageResource(R.drawable.ico_effect_1);
				} else if (mSetSoundEffect.getID() == se.getID()) {
					mTxt3.setTextColor(getResources().getColor(R.color.ico_1));
					mIco3.setImageResource(R.drawable.ico_effect_2);
				} else {
					mTxt3.setTextColor(getResources().getColor(R.color.ico_3));
					mIco3.setImageResource(R.drawable.ico_effect_0);
				}
				break;
			}

			// This runs on every pass, so the current slot ends in the ico_1 style even when set;
			// for example, set slot 2 being current shows ico_effect_2, not ico_effect_1.
			if (mNowEffectIndex == 1) {
				mTxt1.setTextColor(getResources().getColor(R.color.ico_1));
				mIco1.setImageResource(R.drawable.ico_effect_2);
			} else if (mNowEffectIndex == 2) {
				mTxt2.setTextColor(getResources().getColor(R.color.ico_1));
				mIco2.setImageResource(R.drawable.ico_effect_2);
			} else if (mNowEffectIndex == 3) {
				mTxt3.setTextColor(getResources().getColor(R.color.ico_1));
				mIco3.setImageResource(R.drawable.ico_effect_2);
			}
		}
	}

	private void initPlayer() {
		// the previous player would otherwise keep playing alongside the new one
		MediaPlayer oldPlayer = mMediaPlayer;
		mMediaPlayer = new MediaPlayer();
		if (oldPlayer != null) {
			oldPlayer.release();
		}
		// Play stays off until the file has loaded, so it never starts an unprepared player.
		mPlay.setEnabled(false);
		try {
			// prepare is synchronous, so duration and position are valid right after it; playback
			// starts automatically.
			mMediaPlayer.setDataSource(mLocalRecord.getFilePath());
			mMediaPlayer.prepare();
			mMediaPlayer.start();
			mPlay.setEnabled(true);
			mTimeTotal.setText(StrTime.gettim(mMediaPlayer.getDuration()));
			mTimeNow.setText(StrTime.gettim(mMediaPlayer.getCurrentPosition()));
			// Both bars share the millisecond scale of the duration, which seekTo and the slot
			// positions rely on.
			mSeekBar.setMax(mMediaPlayer.getDuration());
			mSeekDrag.setMax(mMediaPlayer.getDuration());
			mMediaPlayer
					.setOnCompletionListener(new OnCompletionListener() {

						@Override
						public void onCompletion(MediaPlayer mp) {
							// On completion the UI goes to the stopped state: paused icon, 00:00,
							// progress at zero and seeking disabled.
							mPlay.setImageResource(R.drawable.ico_index_06_focus);
							mTimeNow.setText("00:00");
							mSeekBar.setProgress(0);
							mSeekBar.setEnabled(false);
						}
					});
			mTotalSecond = StrTime.getSecond(mMediaPlayer.getDuration());
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		if (mLoadingDialog != null) {
			mLoadingDialog.dismiss();
		}
		// Nulling the player makes later timer ticks and handler messages return without touching
		// it.
		if (mMediaPlayer != null) {
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
		mDownloadHelper.destroy();
		// Cancel stops the timer thread from posting more progress messages.
		mTimer.cancel();
		super.onDestroy();
	}
}
