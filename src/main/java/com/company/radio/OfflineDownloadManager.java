/*
 * Builds the current member's list of downloaded tracks on a worker thread and hands it to one
 * listener on the thread that created the manager. getListData first has MusicHelper refresh the
 * files. It then queries LocalMusicDao by the member id and converts each LocalMusic into a
 * DownloadInfo. The result reaches the Handler as message 0 and goes on to onGetList.
 */
package com.company.radio;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.db.LocalMusic;
import com.db.LocalMusicDao;
import com.calteto.bean.DownloadInfo;
import com.utility.Utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class OfflineDownloadManager extends BaseManager {

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if (mOnOfflineListener != null) {
					// The worker's own list is delivered; the bundle's result and message are not
					// read here.
					mOnOfflineListener.onGetList((ArrayList<DownloadInfo>) msg.obj);
				}
				break;

			default:
				break;
			}
		}
	};
	private onOfflineListener mOnOfflineListener;
	private LocalMusicDao mLocalMusicDao;
	private MusicHelper mMusicHelper;

	public interface onOfflineListener {
		public void onGetList(ArrayList<DownloadInfo> mArrayList);
	}

	public void setOnOfflineListener(onOfflineListener mOnOfflineListener) {
		this.mOnOfflineListener = mOnOfflineListener;
	}

	public OfflineDownloadManager(Context context) {
		super(context);
		mLocalMusicDao = new LocalMusicDao(myContext);
		mMusicHelper = new MusicHelper(myContext);
	}

	public void getListData() {
		new Thread() {

			@Override
			public void run() {
				Message message = new Message();
				message.what = 0;
				Bundle bundle = new Bundle();
				String strResult = "1";
				String strMsg = "";
				// Refreshing runs before the query, so the query sees whatever refreshFile
				// changed.
				mMusicHelper.refreshFile();
				List<LocalMusic> list = mLocalMusicDao.queryAll(Utils.getMemberID(myContext));
				LocalMusic localMusic;
				DownloadInfo downloadInfo;
				ArrayList<DownloadInfo> arrayList = new ArrayList<DownloadInfo>();
				for (Iterator<LocalMusic> iterator = list.iterator(); iterator.hasNext();) {
					localMusic = iterator.next();
					// The third argument is always empty and the sixth always false; the other
					// fields are copied from the stored row.
					downloadInfo = new DownloadInfo(localMusic.getTitle(), localMusic.getSize(), "", localMusic.getDuration(), localMusic.getStatus(), false, localMusic.getRadioID(), localMusic.getFilePath(), localMusic.getThumbnails());
					// Each call builds and delivers its own list.
					arrayList.add(downloadInfo);
				}
				message.obj = arrayList;
				bundle.putString("result", strResult);
				bundle.putString("message", strMsg);
				message.setData(bundle);
				handler.sendMessage(message);
			}
		}.start();
	}
}
