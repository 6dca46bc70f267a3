/*
 * Downloads queued tracks one at a time on a single background thread and reports each one's
 * progress as broadcasts. A bound client calls addTask on MyBinder, which appends to taskQueue
 * under the thread's monitor and notifies it. The worker takes the head, streams its URL into a
 * .mp3 file under the track's download path, and posts start, progress, done or failed messages to
 * handler. The handler copies each message code into the track's status and broadcasts the track.
 * Once unbound, the worker stops the service when it finds the queue empty.
 */
package com.calteto.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.utility.Constant;
import com.utility.Music;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

public class DownloadService extends Service {

	//服务是否已解绑
	private boolean isUnbind=false;
	private Thread thread;
	//下载队列
	private ArrayList<Music> taskQueue;
	
	private Handler handler;
	private Message msg;
	
	/**
	 * These codes travel as Message.what and the handler copies them into the track's status, so
	 * receivers read 0 as started, 1 as done, 2 as failed and 3 as in progress.
	 */
	private final static int MSG_START=0;
	private final static int MSG_OK=1;
	private final static int MSG_ERROR=2;
	private final static int MSG_DownLoadIng=3;
	
	private static final int CONNECTTIMEOUT = 30*1000;
	private static final int READTIMEOUT = 30*1000;
	private static final int MAX_PROGRESS = 100;
	private static final int DOWNLOAD_BUFFER_SIZE = 4 * 1024; 
	
	/**
	 * Duplicates are detected with the list's contains, so a track still waiting is not queued
	 * twice, but one the worker has already removed can be queued again.
	 */
	public class MyBinder extends Binder{
		public void addTask(Music music) {
			// Adding and notifying while holding the monitor the worker waits on means the
			// worker's empty check and its wait cannot miss this notify.
			synchronized (thread) {
				if(!taskQueue.contains(music)) {
					taskQueue.add(music);
					
					//通知线程有新任务
					thread.notify();
				}
			}
		}
	
	}

	@Override
	public IBinder onBind(Intent intent) {
		return new MyBinder();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		
		//初始化队列
		taskQueue=new ArrayList<Music>();
		
		//启动下载线程
		thread=new Thread(){
			@Override
			public void run() {
				
				while(true){
					if(taskQueue.size()>0){
						Music music=null;
						try {
							//取元素并移除
							synchronized (this) {
								// Inside the anonymous thread, this is the thread object itself,
								// so the removal locks the same monitor as addTask.
								music=taskQueue.remove(0);
							}
							msg=handler.obtainMessage(MSG_START, music);
							handler.sendMessage(msg);
							// An exception thrown anywhere in this step is caught below and
							// reported as failed for the same track, so one bad item never ends
							// the loop.
							Boolean flag=DownLoad(music);
							if(flag){
								msg=handler.obtainMessage(MSG_OK, music);
								handler.sendMessage(msg);
							}else{
								msg=handler.obtainMessage(MSG_ERROR, music);
								handler.sendMessage(msg);
							}
							
							
						} catch (Exception e) {
							e.printStackTrace();
							msg=handler.obtainMessage(MSG_ERROR, music);
							handler.sendMessage(msg);
						}
					}else{
						//队列空了,销毁线程，停止服务
						if(isUnbind){
							// Reached only with an empty queue, so tasks added before the unbind
							// still finish before the service stops.
							DownloadService.this.stopSelf();
							return;
						}
						//线程进入等待
						try {
							synchronized (this) {
								// Emptiness is checked again under the lock because a task may
								// have arrived since the unlocked size check above.
								if(taskQueue.isEmpty()) {
									wait();
								}
							}
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			}
		};
		thread.start();
		
		
		//以广播发出下载状态
		handler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				// Each message carries the shared Music object, which is stamped with the message
				// code just before the broadcast.
				Intent intent=new Intent(Constant.ACTION_FILE_DOWNLOAD);
				Bundle bundle=new Bundle();
				Music music = (Music) msg.obj;
				music.setStatus(msg.what);
				bundle.putSerializable("music",music);
				intent.putExtras(bundle);
				sendBroadcast(intent);
			}
		};
	}
	
	/**
	 * 下载文件
	 */
	private Boolean DownLoad(Music music){
		// Returns true only for a 200 response whose body is fully written; any other response
		// code, a short read, or an exception, which is printed or swallowed, yields false.
		HttpURLConnection conn = null;
		try {
			URL url = new URL(music.getMusicPath());
			conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(CONNECTTIMEOUT);
			conn.setReadTimeout(READTIMEOUT);
			//判断请求是否成功
			if (conn.getResponseCode()==HttpURLConnection.HTTP_OK) {
				//获取文件长度
				int totalSize=conn.getContentLength();
				// 建立一个新的文件 
				File file = new File(music.getDownloadPath()+File.separator+new File(music.getMusicName()+".mp3"));
				// A name whose canonical path leaves the download folder, for example one
				// containing ../, is rejected before any file is created.
				if (!isInsideFolder(new File(music.getDownloadPath()+File.separator), file)) {
					return false;
				}
				if (!file.exists()) {
					file.createNewFile();
				}
				
				byte[] buffer = new byte[DOWNLOAD_BUFFER_SIZE];
			    int downloadedSize = 0; // 下载到的字节数
			    FileOutputStream fileOut=new FileOutputStream(file);
			    //获取给定URLConnection的输入流
			    InputStream in =conn.getInputStream();
			    
			    music.setFileLength(totalSize);
			    
			    int lastDownloadProgress=0;
			    while(true){
			    	int bufferLength = in.read(buffer); 
			        if (bufferLength <= 0) { 
			          break;
			        }
			        //写到文件
			        fileOut.write(buffer, 0, bufferLength); 
			        downloadedSize+=bufferLength;
			        // An unknown length (-1, as with a chunked reply) reports no progress.
			        int DownloadProgress = totalSize > 0 ? (int) ((long) downloadedSize * MAX_PROGRESS / totalSize) : 0;  
			        // A message goes out only when the whole percentage changes, so a download
			        // sends at most about a hundred progress messages however many buffers it
			        // reads.
			        if (lastDownloadProgress!=DownloadProgress) {  
			          lastDownloadProgress=DownloadProgress;
			          music.setDownloadProgress(DownloadProgress);
			          Message msg = handler.obtainMessage(MSG_DownLoadIng, music);   
			          music.setStatus(MSG_DownLoadIng);
			          handler.sendMessage(msg); 
			          
			        }
			    }
			    fileOut.close();
			    in.close();	    
			    // With an unknown length, the stream's end is the file's end.
			    if (downloadedSize==totalSize || totalSize < 0) {
					// A known length must match exactly: 1,500,000 bytes read of a declared
					// 2,000,000 skips this and ends as false.
					return true;
				}
				

			}
									
		} catch (MalformedURLException e1) {
			e1.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}catch (Exception e){
			
		}
		finally{
			if(conn!=null){
				conn.disconnect();
			}
		}
		return false;
	
	}

	/**
	 * 判断文件是否位于指定目录之内
	 */
	private static boolean isInsideFolder(File folder, File file) throws IOException {
		String folderPath = folder.getCanonicalPath();
		String filePath = file.getCanonicalPath();
		// The trailing separator keeps a sibling such as /data/music2/a.mp3 from passing as inside
		// /data/music.
		if (!folderPath.endsWith(File.separator)) {
			folderPath += File.separator;
		}
		return filePath.startsWith(folderPath);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 当服务解绑时执行。当下载列表为空时销毁服务。
	 */
	@Override
	public boolean onUnbind(Intent intent) {
		// The worker reads this flag only when it finds the queue empty, so pending tasks are not
		// dropped.
		isUnbind=true;
		// Wakes the download thread if it waits on an empty queue, so that it stops the service.
		synchronized (thread) {
			thread.notify();
		}
		
		return super.onUnbind(intent);
	}
	
}
