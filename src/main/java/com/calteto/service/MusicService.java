/*
 * Plays the application's shared track list through the MediaPlayer kept in UtilApplication,
 * driven by broadcast intents rather than binding. MyReciever maps play, pause, stop, previous,
 * next, jump, seek, list-change and resume actions onto the index mCurrent and the static status.
 * setCurrent announces a changed track, and play prepares and starts it on a fresh thread.
 * StatusTread polls the player every second to broadcast its position, and pauses it whenever
 * UtilApplication.mIsLivePlaying is false, so that flag must be kept in step with every start and
 * pause. PhoneStatRec pauses playback for calls and resumes it afterwards.
 */
package com.calteto.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.utility.Constant;
import com.utility.Music;
import com.utility.UtilApplication;

import java.util.ArrayList;

public class MusicService extends Service{

	Intent StatusIntent;
	
	private MyReciever mReceiver;
	private PhoneStatRec phoneStatRec;
	Music nowplaymusic;
	  //目前播放列表的歌曲
    private ArrayList<Music> musicList;
    //  定义MediaPlayer对象 
	public static   MediaPlayer mPlayer;
    /**
     * Both start at -1 so the first setCurrent always announces; mOldCurrent is the last index
     * broadcast, and mCurrent is the one play reads.
     */
    private int mOldCurrent = -1;
    private int mCurrent = -1;
    //设置目前播放的歌曲索引
    private void setCurrent(int intCurrent) {
    	 if (mOldCurrent != intCurrent) {
    	if (musicList != null && intCurrent >= 0 && intCurrent < musicList.size()) {
    		nowplaymusic = musicList.get(intCurrent);
    	}
    	Intent intent = new Intent(Constant.ACTION_CHANGE);
        intent.putExtra("music", nowplaymusic);
        sendBroadcast(intent);
        mOldCurrent = intCurrent;
       }
		mCurrent = intCurrent;
	}
    //播放状态：1停止，2暂停，3播放
    public static int status = 1;
    //目前状态在更新和音乐播放都会用到,所以这样传递
    private int nowcurr = 0;
    private int totalms=0;
    private int playmode=0;
    Thread myThread;
    
    public static boolean moveshare = false;
    
    //上次停止广播的歌曲类型，如果为直播需要手动停止
    int lastWorkType;
    
    boolean isjump = false;
    /**
     * Volatile because onDestroy clears it on the main thread while StatusTread reads it in its
     * loop.
     */
    volatile boolean isrunable = true;
    
	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mReceiver = new MyReciever();
		phoneStatRec = new PhoneStatRec();
		StatusIntent = new Intent(Constant.ACTION_UPDATE);
		context = this;
		
		// The player is shared through UtilApplication, which is why the stop handler replaces
		// both that field and mPlayer.
		mPlayer = UtilApplication.mediaPlayer;
		mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer arg0) {
				next();
			}
		});
		
		musicList = ((UtilApplication) getApplication()).getMusics();
		
		myThread=new StatusTread();
		myThread.start();
		setCurrent(0);
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		
		if(mPlayer==null)
			mPlayer = UtilApplication.mediaPlayer;	
		
		musicList = ((UtilApplication) getApplication()).getMusics();
		// Receivers are registered in onStart, not onCreate, so they listen only after a start
		// command; onDestroy unregisters both.
		IntentFilter iFilter = new IntentFilter();
		iFilter.addAction(Constant.ACTION_LISTCHANGED);
		iFilter.addAction(Constant.ACTION_PLAY);
		iFilter.addAction(Constant.ACTION_PAUSE);
		iFilter.addAction(Constant.ACTION_PREVIOUS);
		iFilter.addAction(Constant.ACTION_NEXT);
		iFilter.addAction(Constant.ACTION_SEEK);
		iFilter.addAction(Constant.ACTION_STOP);
		iFilter.addAction(Constant.ACTION_JUMP);
		iFilter.addAction(Constant.ACTION_JUMP_OTHER);
		iFilter.addAction(Constant.ACTION_UPDATE_ALL);
		iFilter.addAction(Constant.ACTION_NET_PLAY);
		iFilter.addAction(Constant.ACTION_STAR_THREAD);
		iFilter.addAction(Constant.ACTION_LAST_PLAY);
		iFilter.addAction(Constant.ACTION_RESUME_PLAY);
		registerReceiver(mReceiver, iFilter);
		
		//电话监听
		IntentFilter mIntentFilter = new IntentFilter();
		mIntentFilter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
		registerReceiver(phoneStatRec, mIntentFilter);

	    //监听
		mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer arg0) {
				next();
			}
		});
		
		System.out.println("onStart"+musicList.size());
	}

	@Override
	public void onDestroy() {
		isrunable = false;
		unregisterReceiver(mReceiver);
		unregisterReceiver(phoneStatRec);		
		super.onDestroy();
	}
	
	private void play(){
		if (musicList != null && musicList.size()>0) {
			// Reads mCurrent with no range check, so callers must set a valid index first.
			nowplaymusic = musicList.get(mCurrent);
			System.out.println(mCurrent+"当前播放的歌曲");
			// Only tracks whose worktype is 1 have their index saved, and ResumePlay reads that
			// index back.
			if(nowplaymusic.getWorktype()==1){
				UtilApplication.musicPreference.savaPlayPosition(context, mCurrent);
			}
			lastWorkType=nowplaymusic.getWorktype();
			// prepare blocks until the source is ready, so it runs off the caller's thread; status
			// becomes 3 and totalms is refreshed only if start succeeds.
			new Thread(new Runnable() {				
				@Override
				public void run() {
					// One reset-to-start sequence at a time; each plays the track current when it runs.
					synchronized (MusicService.this) {
						try {
							mPlayer.reset();
							mPlayer.setDataSource(nowplaymusic.getMusicPath());
							Log.i("lw", nowplaymusic.getMusicPath());
							
							mPlayer.prepare();		
							mPlayer.start();
							status = 3;
							//获得总时间
							totalms=mPlayer.getDuration();
							
							if(!UtilApplication.mIsLivePlaying){
								UtilApplication.mIsLivePlaying = true;
							}
							} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}).start();
		}	
		
	}
	
	private Context context;
	
	private void previous(){
		if (musicList != null && musicList.size() > 0) {
			// Wraps from the first track to the last.
			if (mCurrent == 0) {
				setCurrent(musicList.size()-1);
			} 
			else {
				setCurrent(mCurrent-1);	
			}
			play();										
		}
	}
	
	private void next(){
		if (musicList != null && musicList.size() > 0) {
			// There is no wrap at the end: playback stops on the last track, and if the last track
			// played had worktype 1, ACTION_LIVEEND is broadcast.
			if (mCurrent == musicList.size()-1) {
				if(lastWorkType==1){
					Intent intent=new Intent(Constant.ACTION_LIVEEND);
					sendBroadcast(intent);
				}
			} 
			else {				
				setCurrent(mCurrent+1);
				play();										
			}		
		}
	}
	
	private void jump(int position){
		// The receiver already drops negative positions; positions past the end are not checked
		// here.
		System.out.println(musicList.size()+"--position"+position);
		if (musicList != null && musicList.size() > 0) {
			setCurrent(position);		
			play();										
		}
	}
	
	private void ResumePlay()
	{
		// Plays from the index last saved by play for a worktype 1 track, with no range check
		// before play reads it.
		int curpi = UtilApplication.musicPreference.getsaveposition(context);
		setCurrent(curpi);
		play();
	 }
	
	private class MyReciever extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			
			System.out.println(intent.getAction());
			
			if (Constant.ACTION_PLAY.equals(intent.getAction())) {
				 // PLAY acts by status: stopped prepares the current track, paused resumes the
				 // existing source in place, and playing pauses; only the first two reach the
				 // status = 3 below.
				 switch(status){
                 case 1:
                	 play();
                	 break;
                 case 2:
                	 mPlayer.start();                	
                	 
                	 if(!UtilApplication.mIsLivePlaying){
                		 UtilApplication.mIsLivePlaying = true;
     				 }
                	 
                	 break;
                 case 3:
                	 if(UtilApplication.mIsLivePlaying){
                		 UtilApplication.mIsLivePlaying = false;
 					 }                	 
                	 mPlayer.pause();
    				 status = 2;
					 // A pause stays a pause: the next PLAY resumes.
					 return;
                 }
				 status = 3;
			} 
			else if (Constant.ACTION_PAUSE.equals(intent.getAction())) {
			   mPlayer.pause();
    		   status = 2;
			   
			   if(UtilApplication.mIsLivePlaying){
				   UtilApplication.mIsLivePlaying = false;
			   }
			} 
			else if (Constant.ACTION_STOP.equals(intent.getAction())) {
				mPlayer.stop();
				// The shared player is replaced before the stopped one is released, so the status
				// thread and a later start use a live player.
				UtilApplication.mediaPlayer = new MediaPlayer();
				mPlayer.release();
				mPlayer = UtilApplication.mediaPlayer;
				// Stopping the service runs onDestroy, which ends StatusTread and unregisters both
				// receivers.
				MusicService.this.stopSelf();
			} 
			else if (Constant.ACTION_PREVIOUS.equals(intent.getAction())) {
				previous();
				status = 3;
			} 
			else if (Constant.ACTION_NEXT.equals(intent.getAction())) {
				next();
				status = 3;
			} 
			else if (Constant.ACTION_JUMP.equals(intent.getAction())) {
				int position = intent.getIntExtra("position", 0);
				if(position >= 0){
					jump(position);
				}
			} 
			else if (Constant.ACTION_SEEK.equals(intent.getAction())) {
				try {
					nowcurr = intent.getIntExtra("seekcurr", 0);
					// seekcurr is a percentage of the track: 25 with a totalms of 240000 gives
					// 60000 ms.
					nowcurr = nowcurr * totalms / 100;
					mPlayer.seekTo(nowcurr);
					if (status == 2) {
						mPlayer.start();
					}				
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} 
			else if (Constant.ACTION_LISTCHANGED.equals(intent.getAction())) {
				//已做改变，下次可以直接使用
				musicList.clear();
				// Refills the existing list object in place from UtilApplication.musics, leaving
				// mCurrent unchanged.
				musicList.addAll(UtilApplication.musics);
			}
			else if(Constant.ACTION_RESUME_PLAY.equals(intent.getAction())){
				ResumePlay();
			}		
			
		}
		
	}
	
	class StatusTread extends Thread{
		@Override
		public void run() {		
			int curms;
			while(isrunable){
				
			    // While the player is playing, one ACTION_UPDATE goes out each second, reusing the
			    // same Intent with its extras overwritten.
			    if(UtilApplication.mediaPlayer!=null && UtilApplication.mediaPlayer.isPlaying()){
			    if(StatusIntent==null)
				    StatusIntent = new Intent(Constant.ACTION_UPDATE);
				curms = UtilApplication.mediaPlayer.getCurrentPosition();
				
				StatusIntent.putExtra("music", nowplaymusic);
				StatusIntent.putExtra("curms", curms);
				StatusIntent.putExtra("totalms",totalms);
				StatusIntent.putExtra("status", status);
				sendBroadcast(StatusIntent);
			    }			    
				
				// Anything that starts the player without setting mIsLivePlaying to true is paused
				// here within about a second.
				if (UtilApplication.mediaPlayer != null && UtilApplication.mediaPlayer.isPlaying()
						&& !UtilApplication.mIsLivePlaying) 
				{										   								
						UtilApplication.mediaPlayer.pause();
				}
			
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}				
				
			
			}
		}
		
	}
	
	
	
	//电话状态
	public class PhoneStatRec extends BroadcastReceiver {
		// Set while a call has paused playback, so that hanging up resumes it.
		private boolean isringpause = false;
	
		public void onReceive(Context context, Intent intent) {
			TelephonyManager mTelManager = (TelephonyManager) context.getSystemService(Service.TELEPHONY_SERVICE);            
			// Ringing and off-hook pause only a player that is actually playing, so a call never
			// resumes music that was already paused.
			switch (mTelManager.getCallState()) {
				case TelephonyManager.CALL_STATE_IDLE:					
					//挂机连接继续播
					if (mPlayer != null && isringpause) {
						mPlayer.start();
					}
					// Cleared on every idle state so that a later hang-up does not restart
					// playback.
					isringpause = false;
					break;
				case TelephonyManager.CALL_STATE_RINGING:					
					if (mPlayer != null && mPlayer.isPlaying()) {
						mPlayer.pause();
						isringpause = true;
					}
					break;
				case TelephonyManager.CALL_STATE_OFFHOOK:
					// 通话，需要停播										
					if (mPlayer != null && mPlayer.isPlaying()) {
						mPlayer.pause();
						isringpause = true;
					}
					break;
				default:
	               break;
			}
			
		}
		
	}
	
}
