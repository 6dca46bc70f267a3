/*
 * Plays one track or a list of tracks through a single lazily created MediaPlayer, and reports
 * progress, pauses and track changes to one listener. playSingleMusic and playMusicList clear the
 * old queue, and then playMusic prepares and starts the current track on a worker thread. Before
 * that, init makes sure the player and a one-second progress timer exist. The completion callback
 * walks mMusicList by mNowPosition, and exitMusic tears the player and timer down so the next init
 * builds them again. Bass boost effects live in a static map keyed by audio session id, which
 * every instance of this class shares.
 */
package com.company.radio;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.audiofx.BassBoost;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.utility.Constant;
import com.utility.Music;
import com.utility.StrTime;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

public class MusicPlayerHelper extends BaseManager {
	private static final int HASHMAP_INITIAL_CAPACITY = 16;
	private static final float HASHMAP_LOAD_FACTOR = 0.75f;
	private static final int HASHMAP_CONCURRENCY_LEVEL = 2;
	private static final int PRIORITY = 0;
	/**
	 * Keyed by audio session id. putIfAbsent in getBassBoostEffect keeps one effect per session
	 * even if two threads create one at once, and releaseBassBoost removes an entry only while it
	 * is still the mapped one.
	 */
	private static final ConcurrentHashMap<Integer, BassBoost> mBassBoostInstances = new ConcurrentHashMap<Integer, BassBoost>(HASHMAP_INITIAL_CAPACITY, HASHMAP_LOAD_FACTOR, HASHMAP_CONCURRENCY_LEVEL);

	public MediaPlayer mMediaPlayer;
	private Music mNowMusic;
	/**
	 * Index into mMusicList of mNowMusic; the completion listener increments it to choose the next
	 * track.
	 */
	private int mNowPosition;
	private ArrayList<Music> mMusicList;
	private Timer mTimer = null;
	private int mDuration;
	private String mTipDuration;
	private int mStrength;
	/**
	 * Requested strength. playMusic applies it to each newly started session only when it is above
	 * zero, so zero leaves the effect off.
	 */
	private int mStrengthValue;
	private String TAG = "MusicPlayerHelper";
	private TimerTask mTimerTask;
	private onMusicListener mOnMusicListener;

	public void setOnMusicListener(onMusicListener mOnMusicListener) {
		this.mOnMusicListener = mOnMusicListener;
	}

	public MusicPlayerHelper(Context context) {
		super(context);
		mMusicList = new ArrayList<Music>();
	}

	public void setMusicList(ArrayList<Music> mMusicList) {
		this.mMusicList = mMusicList;
	}

	public void playSingleMusic(Music music) {
		clearMusic();
		// mNowPosition keeps its old value here. It never goes negative, so the completion
		// increment makes it at least 1, which is not below this list's size of 1, and only this
		// track plays.
		mMusicList = new ArrayList<Music>();
		mMusicList.add(music);
		mNowMusic = music;
		playMusic();
	}

	public void playMusicList(ArrayList<Music> list) {
		clearMusic();
		mMusicList = list;
		// The list must hold at least one entry, since get(0) on an empty list throws
		// IndexOutOfBoundsException.
		mNowMusic = mMusicList.get(0);
		mNowPosition = 0;
		playMusic();
	}

	/**
	 * Synchronized so that playMusic workers and exitMusic never build or tear down the player and
	 * timer at the same time. The null checks let repeated calls reuse what already exists, but
	 * the ACTION_PAUSE broadcast goes out on every call.
	 */
	public synchronized void init() {
		try {
			if (mMediaPlayer == null) {
				mMediaPlayer = new MediaPlayer();
				mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						if (mOnMusicListener != null) {
							mOnMusicListener.onFinish(mNowMusic);
						}

						// Advance to the next track in the list, if any
						mNowPosition++;
						// Example: with three tracks, finishing index 2 makes the position 3,
						// which is not below 3, so playback stops and no status call is made.
						if (mNowPosition < mMusicList.size()) {
							mNowMusic = mMusicList.get(mNowPosition);
							playMusic();
							if (mOnMusicListener != null) {
								mOnMusicListener.onStatus(mNowMusic, 1);
							}
						}
					}
				});
			}

			if (mTimer == null) {
				mTimer = new Timer();
				if (mTimerTask != null) {
					mTimerTask.cancel();
				}
				mTimerTask = new TimerTask() {
					@Override
					public void run() {
						if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
							// The timer thread only posts message 0. The Handler reads the player
							// on the looper of the thread that created this helper.
							handleProgress.sendEmptyMessage(0);
						}
					}
				};
				mTimer.schedule(mTimerTask, 0, 1000);
			}

			Intent intent = new Intent();
			intent.setAction(Constant.ACTION_PAUSE);
			myContext.sendBroadcast(intent);
		} catch (Exception e) {
			Log.e(TAG, "init-error:" + e.getMessage());
		}
	}

	Handler handleProgress = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// A tick posted just before exitMusic finds no player.
				if (mMediaPlayer == null) {
					break;
				}
				int intCurrentPosition = mMediaPlayer.getCurrentPosition();
				if (mOnMusicListener != null) {
					// Position and duration are in milliseconds, as MediaPlayer reports them.
					// mDuration and mTipDuration come from the last playMusic worker that got
					// through prepare.
					mOnMusicListener.onProgress(mNowMusic, intCurrentPosition, mDuration, StrTime.gettim(intCurrentPosition) + "/" + mTipDuration);
				}
				break;
			default:
				break;
			}
		}
	};

	public void pauseMusic() {
		if (mMediaPlayer != null) {
			mMediaPlayer.pause();
		}
		if (mOnMusicListener != null) {
			// Status 0 is sent even when no player exists, while the completion listener sends 1
			// for a newly started track.
			mOnMusicListener.onStatus(mNowMusic, 0);
		}
	}

	public void resumeMusic() {
		if (mMediaPlayer != null) {
			if (!mMediaPlayer.isPlaying()) {
				mMediaPlayer.start();
			}
		}
	}

	public void seekTo(int intProgress) {
		if (mMediaPlayer != null) {
			mMediaPlayer.seekTo(intProgress);
		}
	}

	public void clearMusic() {
		// The list is replaced and the player released only when something was queued. With an
		// empty list, the current player and timer are kept.
		if (mMusicList.size() != 0) {
			mMusicList = new ArrayList<Music>();
			exitMusic();
		}
	}

	public void playMusic() {
		new Thread() {
			@Override
			public void run() {
				try {
					// The worker keeps its own reference: exitMusic may null the field meanwhile,
					// and a player it released throws IllegalStateException, caught below. Two
					// workers on one player take turns.
					MediaPlayer player;
					synchronized (MusicPlayerHelper.this) {
						init();
						player = mMediaPlayer;
					}
					synchronized (player) {
						player.reset();
						player.setDataSource(mNowMusic.getMusicPath());
						player.prepare();
						player.start();

						// The effect is attached to the session of the player that just started,
						// so each new player gets its own entry in the map.
						if (mStrengthValue > 0) {
							setBassBoostStrength(player.getAudioSessionId(), mStrengthValue);
						}

						mDuration = player.getDuration();
						mTipDuration = StrTime.gettim(mDuration);
					}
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
		}.start();
	}

	public void destroy() {
		exitMusic();
	}

	public synchronized void exitMusic() {
		if (mMediaPlayer != null) {
			// The effect for this session is released before the player, while the session id can
			// still be read.
			releaseBassBoost(mMediaPlayer.getAudioSessionId());
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		if (mTimerTask != null) {
			mTimerTask.cancel();
		}
	}

	public int getDuration() {
		return mDuration;
	}

	public void setDuration(int mDuration) {
		this.mDuration = mDuration;
	}

	public String getTipDuration() {
		return mTipDuration;
	}

	public void setTipDuration(String mTipDuration) {
		this.mTipDuration = mTipDuration;
	}

	private void releaseBassBoost(int audioSession) {
		BassBoost bassBoost = getBassBoostEffectNoCreate(audioSession);
		if (bassBoost != null) {
			mBassBoostInstances.remove(audioSession, bassBoost);
			bassBoost.setEnabled(false);
			bassBoost.release();
		}
	}

	private void setBassBoostStrength(int audioSession, int intvalue) {
		BassBoost bassBoost = getBassBoostEffect(audioSession);
		if (bassBoost != null) {
			// The value is narrowed to short, as setStrength requires. The effect may round it, so
			// getRoundedStrength reads back what was actually set.
			bassBoost.setStrength((short) intvalue);
			mStrength = bassBoost.getRoundedStrength();
			try {
				// Failures while setting properties or enabling the effect are logged and not
				// rethrown.
				BassBoost.Settings settings = new BassBoost.Settings("BassBoost;strength=" + mStrength);
				bassBoost.setProperties(settings);
				bassBoost.setEnabled(true);
				settings = bassBoost.getProperties();
				Log.v(TAG, "Parameters: " + settings.toString() + ";enabled=true");
			} catch (RuntimeException re) {
				Log.i(TAG, re.getMessage());
			}
		}
	}

	private BassBoost getBassBoostEffectNoCreate(int audioSession) {
		return mBassBoostInstances.get(audioSession);
	}

	private BassBoost getBassBoostEffect(int audioSession) {
		BassBoost bassBoost = getBassBoostEffectNoCreate(audioSession);
		if (bassBoost == null) {
			try {
				BassBoost newBassBoost = new BassBoost(PRIORITY, audioSession);
				bassBoost = mBassBoostInstances.putIfAbsent(audioSession, newBassBoost);
				bassBoost = (bassBoost == null) ? newBassBoost : bassBoost;
			} catch (IllegalArgumentException e) {
				Log.e(TAG, "BassBoost: " + e);
			} catch (UnsupportedOperationException e) {
				Log.e(TAG, "BassBoost: " + e);
			} catch (RuntimeException e) {
				Log.e(TAG, "BassBoost: " + e);
			}
		}
		return bassBoost;
	}

	public int getStrengthValue() {
		return mStrengthValue;
	}

	public void setStrengthValue(int mStrengthValue) {
		this.mStrengthValue = mStrengthValue;
	}

	public interface onMusicListener {
		public void onProgress(Music music, int intCurrentPosition, int duration, String strCurrentTime);

		public void onFinish(Music music);

		public void onStatus(Music music, int status);
	}
}
