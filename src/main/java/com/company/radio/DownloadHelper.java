/*
 * Queues audio downloads with a bound DownloadService and records their state in the local
 * database. Requests for radio works, stored music, sound effects and pending programs all become
 * Music objects. Those whose file already exists finish at once; the rest go to addTask, which
 * holds them until the service binder arrives. A broadcast receiver listens for
 * ACTION_FILE_DOWNLOAD, turning status 1 into downloadOk and status 3 into a progress callback.
 * downloadOk marks the matching LocalMusic (type 0) or LocalProgram (type 1) as finished and tells
 * the listener, and destroy unregisters the receiver.
 */
package com.company.radio;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.db.LocalMusic;
import com.db.LocalMusicDao;
import com.db.LocalProgram;
import com.db.LocalProgramDao;
import com.http.RadioWork;
import com.http.SoundEffect;
import com.calteto.service.DownloadService;
import com.utility.Constant;
import com.utility.Music;
import com.utility.Utils;
import com.beltevia.radio.R;

import java.util.ArrayList;
import java.util.List;

public class DownloadHelper extends BaseManager{
	private onDownloadListener mOnDownloadListener;
	public void setOnDownloadListener(onDownloadListener listener) {
		mOnDownloadListener = listener;
	}	

	public interface onDownloadListener{
		public void onFinish(Music item);
		public void onProgress(Music item,int progress);
	}
	
	private DownloadService.MyBinder mDownloadBinder;
	private ServiceConnection mServiceConnection;
	private Boolean mIsServiceStart = false;
	private DownloadReciver mDownloadReciver;
	/**
	 * These initialisers run after the BaseManager constructor has set myContext, so the DAOs and
	 * MusicHelper get the real context.
	 */
	private LocalMusicDao mLocalMusicDao = new LocalMusicDao(myContext);
	private MusicHelper mMusicHelper = new MusicHelper(myContext);
	private LocalProgramDao mLocalProgramDao = new LocalProgramDao(myContext);
	/** Tasks asked for before the service connected; they are handed on once it does. */
	private List<Music> mPendingTasks = new ArrayList<Music>();

	public DownloadHelper(Context context) {
		super(context);
	}
	
	/**
	 * The service is bound on first use. If bindService reports failure, the request ends with a
	 * toast and nothing is saved or queued.
	 */
	public void downloadRadioWork(RadioWork radioWork){	
		if(!mIsServiceStart){
			this.init();
		}			
		if(!mIsServiceStart){
			Utils.showToast2(R.string.tip_download_service_init_fail,myContext);
		}else{
			if(this.checkLogin(true)){
				LocalMusic localMusic = mLocalMusicDao.getLocalMusic2(radioWork.getRadioID());
				// Status 1 means the work is already downloaded. With no record or any other
				// status a task is queued, and a new record with status 0 is inserted only when
				// none exists.
				if(localMusic!=null&&localMusic.getStatus() == 1){
					Utils.showToast2(R.string.tip_downloaded,myContext);
				}else{
					Music music = mMusicHelper.setRadioWorkToMusic(radioWork);	
					Utils.showToast(myContext.getResources().getString(R.string.tip_download_add),myContext);
					music.setDownloadPath(Utils.getDownLoadPath(myContext));
					if(localMusic==null){
						localMusic = new LocalMusic();
						localMusic.setDuration(radioWork.getDuration());
						localMusic.setMemberID(mUser.getMemberID());
						localMusic.setNickName(radioWork.getNickName());
						localMusic.setRadioID(radioWork.getRadioID());
						localMusic.setRadioUrl(radioWork.getRadioUrl());
						localMusic.setSize(Utils.getFileSize(radioWork.getFileSize()));
						localMusic.setThumbnails(radioWork.getThumbnails());
						localMusic.setTitle(radioWork.getTitle());
						localMusic.setStatus(0);
						// The stored path is the same one checkLocal later tests: the download
						// folder, then the music name, then ".mp3".
						localMusic.setFilePath(mMusicHelper.getFliePath(music));
						mLocalMusicDao.add(localMusic);
					}
					addTask(music);
				}
			}
		}
	}
	
	/**
	 * Type 0 is a radio work that must already have a LocalMusic record; without one the call
	 * returns silently. Its status is reset to 0 and its URL taken from the record. Every other
	 * type goes straight to the local file check.
	 */
	public void downloadMusic(Music music){
		if(music.getDownloadType()==0){
			LocalMusic localMusic = mLocalMusicDao.getLocalMusic2(music.getId());
			if(localMusic==null){
				return;
			}else if(localMusic!=null&&localMusic.getStatus() == 1){
				Utils.showToast(myContext.getResources().getString(R.string.tip_downloaded),myContext);
				return;
			}else{
				localMusic.setStatus(0);
				mLocalMusicDao.update(localMusic);
			}
			Utils.showToast(myContext.getResources().getString(R.string.tip_download_add),myContext);
			music.setDownloadPath(Utils.getDownLoadPath(myContext));
			music.setMusicPath(localMusic.getRadioUrl());
		}
		// If the file already sits at the target path, downloadOk runs at once and nothing is sent
		// to the service.
		if(mMusicHelper.checkLocal(music)){
			downloadOk(music);
		}else{
			addTask(music);
		}
	}
	
	/**
	 * Sound effects use type 2, which downloadOk records in neither table; only the listener hears
	 * of them.
	 */
	public void downloadSoundEffect(SoundEffect soundEffect){
		Music music = new Music();
		music.setDownloadType(2);
		music.setId(soundEffect.getToneID());
		music.setMusicName(soundEffect.getToneName());
		music.setMusicPath(soundEffect.getToneUrl());
		music.setDownloadPath(Utils.getSoundPath(myContext));
		if(mMusicHelper.checkLocal(music)){
			downloadOk(music);
		}else{
			addTask(music);
		}
	}
	
	public void destroy(){
		if(mDownloadReciver!=null){
			myContext.unregisterReceiver(mDownloadReciver);
		}
	}
	
	/**
	 * Program statuses run 0 for waiting, 1 for queued (set here and saved before downloadMusic),
	 * and 2 for finished (set by downloadOk), so a queued program is not picked up again by a
	 * later call.
	 */
	public void downLocalProgram(){		
		List<LocalProgram> list = mLocalProgramDao.queryAll();
		for(LocalProgram item : list){
			if(item.getStatus() == 0){
				Music music = new Music();
				music.setDownloadPath(Utils.getDownLoadPath(myContext));
				music.setId(item.getProgramID());
				music.setMusicName(item.getTitle());
				music.setMusicPath(item.getRadioUrl());
				music.setDownloadType(1);
				item.setStatus(1);
				item.setFilePath(mMusicHelper.getFliePath(music));
				mLocalProgramDao.update(item);
				downloadMusic(music);
			}
		}		
	}
		
	public void init(){
		mServiceConnection = new ServiceConnection() {
			@Override
			public void onServiceDisconnected(ComponentName name) {									
				// With the binder dropped, later tasks wait in mPendingTasks until
				// onServiceConnected runs again.
				mDownloadBinder = null;
			}
			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {								
				mDownloadBinder = (DownloadService.MyBinder) service;
				// Tasks that arrived before the connection are handed over in the order they were
				// asked for, then the list is emptied so none is sent twice.
				for (Music music : mPendingTasks) {
					mDownloadBinder.addTask(music);
				}
				mPendingTasks.clear();
			}
		};
		
		// startService keeps the service running beyond this binding. Binding through the
		// application context ties the connection to the application's lifetime rather than to
		// myContext.
		Intent downloadIntent = new Intent(myContext, DownloadService.class);
	  myContext.startService(downloadIntent);				  
	  // bindService only reports whether the request was accepted; the binder arrives later
	  // through onServiceConnected.
	  mIsServiceStart = myContext.getApplicationContext().bindService(downloadIntent, mServiceConnection, Context.BIND_AUTO_CREATE);			    
	  
	  // One receiver per helper, however often init runs: destroy unregisters only this one.
	  if (mDownloadReciver == null) {
	  mDownloadReciver = new DownloadReciver();	  
	  IntentFilter downIntentFilter = new IntentFilter();
	  downIntentFilter.addAction(Constant.ACTION_FILE_DOWNLOAD);
	  myContext.registerReceiver(mDownloadReciver, downIntentFilter);  	
	  }
	}

	/** The bind completes later: until the service connects, tasks wait here. */
	private void addTask(Music music) {
		if (mDownloadBinder == null) {
			mPendingTasks.add(music);
		} else {
			mDownloadBinder.addTask(music);
		}
	}
	
	private class DownloadReciver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Statuses other than 1 and 3, and broadcasts without a music extra, are ignored.
			Music item = (Music)intent.getSerializableExtra("music");
			if(item != null){
				switch(item.getStatus()){
					case 1:
						downloadOk(item);
						break;
					case 3:{
						if(mOnDownloadListener!=null){
							mOnDownloadListener.onProgress(item, item.getDownloadProgress());
						}
						Log.i("lw", "DownloadProgress:"+item.getDownloadProgress()+"%");						
						break;
					}
				}				
			}
		}  
	}
	
	private void downloadOk(Music music){
		// Type 0 sets LocalMusic status 1, while type 1 sets LocalProgram status 2: the two tables
		// use different codes for a finished download. Other types update neither table.
		switch(music.getDownloadType()){
			case 0:{
				LocalMusic localMusic = mLocalMusicDao.getLocalMusic2(music.getId());
				if(localMusic !=null){
					localMusic.setStatus(1);
					mLocalMusicDao.update(localMusic);
				}
				break;
			}
			case 1:{				
				LocalProgram localProgram = mLocalProgramDao.getLocalProgram(music.getId());
				if(localProgram !=null){
					localProgram.setStatus(2);
					mLocalProgramDao.update(localProgram);
				}				
				break;
			}
		}
		Log.i("lw", "DownloadFinish:"+music.getMusicName());
		if(mOnDownloadListener!=null){
			mOnDownloadListener.onFinish(music);
		}
	}
}
