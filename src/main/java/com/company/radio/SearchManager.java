/*
 * Fetches an offline download plan for the hours set by setHour and keeps the local download table
 * and the SearchDownloadOK preference in line with it. getSearch runs the request on a worker
 * thread; on a successful, non-empty reply it deletes finished files, replaces every LocalProgram
 * row with new status-0 rows, stores size, duration and creation-time preferences, then posts code
 * 1 so handler toasts and calls onUpdate. refreshSearch runs on the caller's thread, reconciles
 * each row's status with the file on disk and reports the resulting flag through onRefresh.
 */
package com.company.radio;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.db.LocalProgram;
import com.db.LocalProgramDao;
import com.http.HttpOfflineBase;
import com.http.HttpRequest;
import com.http.OfflineDownload;
import com.utility.Utils;
import com.beltevia.radio.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 找台类
 */
public class SearchManager extends BaseManager {
	/**
	 * 构造方法
	 * @param context 上下文
	 */
	public SearchManager(Context context) {
		super(context);
	}
	/**
	 * Field initializers run after super(context) returns, so this uses myContext as BaseManager
	 * left it.
	 */
	private LocalProgramDao mLocalProgramDao = new LocalProgramDao(myContext);
	private onSearchCallbackListener mOnSearchCallbackListener;
	/**
	 * Last SearchDownloadOK value read by refreshSearch: 1 when every row is downloaded, 0
	 * otherwise.
	 */
	private int mSearchDownloadOK;
	/**
	 * 找台回调接口
	 */
	public interface onSearchCallbackListener{
		public void onUpdate();
		public void onRefresh(int searchDownloadOk);
	}

	/**
	 * Passed unchanged to the offline download request; it is null if setHour was never called.
	 */
	private String mHour;
	/**
	 * 设置找多少小时的台
	 * @param hour 小时
	 */
	public void setHour(String hour){
		this.mHour = hour;
	}
	/**
	 * 设置找台回调
	 * @param listener 回调类
	 */
	public void setOnSearchCallbackListener(onSearchCallbackListener listener){
		this.mOnSearchCallbackListener = listener;
	}
	/**
	 * 异步处理组件
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
	    	String strResult = msg.getData().getString("result");
	    	String strMessage = msg.getData().getString("message");
	    	// Failures only show a toast; the listener is not told.
	    	if (!"1".equals(strResult)) {
	    		
	    		Utils.showToast(strMessage, myContext);
	    	}else {
	    		switch (msg.what) {
				case 1:
					Utils.showToast2(R.string.tip_search_ok, myContext);
					if (mOnSearchCallbackListener != null) {
						mOnSearchCallbackListener.onUpdate();
					}
					break;
				}
		    	
	    	}
		};
	};
	/**
	 * 核对本地下载文件状态，全部下载完成时标记找台下载完成
	 */
	public void refreshSearch(){
		// Status 1 rows whose file now exists move to 2, status 2 rows whose file is gone fall
		// back to 0, and any other status counts as unfinished.
		Boolean isOk = true;
		int intOk = 0;
		int intTotal = 0;
		for (LocalProgram localProgram : mLocalProgramDao.queryAll()) {
			intTotal++;
			switch (localProgram.getStatus()) {
			// A row moved to 2 here keeps isOk true but is not counted in intOk, so three status-1
			// rows with files give flag 1 yet log "0/3".
			case 1:
				File file = new File(localProgram.getFilePath());
				if (file.exists()) {
					localProgram.setStatus(2);
					mLocalProgramDao.update(localProgram);
				}else {
					isOk = false;
				}
				break;
			case 2:
				File file1 = new File(localProgram.getFilePath());
				if (!file1.exists()) {
					localProgram.setStatus(0);
					mLocalProgramDao.update(localProgram);
					isOk = false;
				}else {
					intOk++;
				}
				break;
			default:
				isOk = false;
				break;
			}
		}
		// An empty table is not a finished download, so the flag stays "0".
		Utils.setPreferences(myContext, "SearchDownloadOK", "0");
		if (isOk && intTotal > 0) {
			Utils.setPreferences(myContext, "SearchDownloadOK", "1");
		}
		// Read back from preferences rather than taken from isOk, giving 1 or 0.
		mSearchDownloadOK = Integer.valueOf(Utils.getPreferences(myContext, "SearchDownloadOK"));		
		Log.i("lw", "refreshSearch:"+intOk+"/"+intTotal);
		if (mOnSearchCallbackListener!=null) {
			mOnSearchCallbackListener.onRefresh(mSearchDownloadOK);
		}
	}
	/**
	 * 获取找台信息
	 */
	public void getSearch(){
		new Thread(){
			public void run() {
				Message msg = new Message();				
				msg.what = 1;				
				Bundle bundle = new Bundle();
				HttpOfflineBase<OfflineDownload> hData = HttpRequest.GetOfflineDownload(Utils.getServerUrl(myContext), mUser.getMemberID(),mHour);
				String strResult = "";
			    String strMessage = "";
				if (hData == null) {
					strResult = "-1";
			    	strMessage = myContext.getResources().getString(R.string.tip_error);
				} else if(hData.getResult().equals("1") && hData.getList().size()>0){
					strResult = hData.getResult();
					strMessage = hData.getMessage();
					//清除旧的文件
					for (LocalProgram localProgram : mLocalProgramDao.queryAll()) {
						// Only status-2 rows have a complete file to delete; the table is emptied
						// afterwards either way.
						if (localProgram.getStatus() == 2) {
							File file = new File(localProgram.getFilePath());
							if (file.exists()) {
								file.delete();
							}		
						}
					}
					mLocalProgramDao.delete();
					for(OfflineDownload offlineDownload : hData.getList()){
						LocalProgram localProgram = new LocalProgram();
						localProgram.setMemberID(mUser.getMemberID());
						localProgram.setDuration(offlineDownload.getDuration());
						// New rows start at status 0 with an empty path, which refreshSearch
						// treats as unfinished.
						localProgram.setFilePath("");
						localProgram.setProgramID(offlineDownload.getProgramID());
						localProgram.setRadioUrl(offlineDownload.getRadioFilePath());
						localProgram.setSize(offlineDownload.getFileSize());
						localProgram.setStatus(0);
						localProgram.setTitle(offlineDownload.getTitle());
						mLocalProgramDao.add(localProgram);
					}
					// The total is divided by 1024 and formatted with no decimals, so 51200
					// becomes "50M".
					Double dobTotal = Double.valueOf(hData.getTotalFileSize());
					dobTotal = dobTotal/1024;
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
					Utils.setPreferences(myContext, "DownloadCreateTime", sdf.format(new Date(System.currentTimeMillis())));
					Utils.setPreferences(myContext, "DownloadSearchSize", String.format("%.0f", dobTotal)+"M");
					Utils.setPreferences(myContext, "DownloadSearchTime", hData.getTotleDuration());
					// The flag goes back to 0 because none of the new rows is downloaded yet.
					Utils.setPreferences(myContext, "SearchDownloadOK", "0");
				}else {
					strResult = hData.getResult();
					strMessage = hData.getMessage();
				}
				bundle.putString("result", strResult);
		    	bundle.putString("message", strMessage);
				msg.setData(bundle);
				handler.sendMessage(msg);
			};
		}.start();
	};
}
