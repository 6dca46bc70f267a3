/*
 * Records audio to an MP3 file, then uploads it and publishes it as a radio work, reporting back
 * through onRecordListener. startRecord and stopRecord drive an AudioRecorder2Mp3Util, and
 * stopRecord hands the finished file to onStop as a Music item. uploadImg sends a cover image
 * first and stores its media ID in mPhotoUrl, which uploadFile later puts in the release request,
 * so the image upload must finish first for the image to be attached. Both uploads run on worker
 * threads and post to the handler, which dismisses the loading dialog and raises callbacks with
 * type 1 for the work and 2 for the image.
 */
package com.company.record;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.control.LoadingDialog;
import com.db.User;
import com.db.UserDao;
import com.http.HttpBase;
import com.http.HttpRequest;
import com.http.MyUploadFile;
import com.http.ReleaseRadioWork;
import com.utility.Music;
import com.utility.Utils;
import com.beltevia.radio.R;

import java.io.File;

public class RecordManager {

	private final String TAG = RecordManager.class.toString();

	private Context mContext = null;

	private onRecordListener mOnRecordListener = null;

	private String mRecordName = null;

	private String mSaveName = null;

	private String mPhotoUrl = "";

	private String mRecordFilePath = null;

	private String mRecordTime = null;

	private String mEffectID = null;

	private LoadingDialog mLoadingDialog = null;

	private AudioRecorder2Mp3Util util = null;

	/**
	 * Built with no Looper, so it runs on the thread that constructs RecordManager; the worker
	 * threads post here so the dialog and listener are touched only on that thread. Both message
	 * types carry "result" and "message" strings in their bundle.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			String result = msg.getData().getString("result");
			String message = msg.getData().getString("message");

			if (mLoadingDialog != null) {
				mLoadingDialog.dismiss();
			}

			switch (msg.what) {
			// Work upload: only result "1" counts as success; any other code, including "-1" for
			// no server response, shows the message and goes to onErrorCallback.
			case 1:
				if (!"1".equals(result)) {
					Utils.showToast(message, mContext);
					if (mOnRecordListener != null) {
						mOnRecordListener.onErrorCallback(msg.what, message);
					}
				} else {
					Utils.showToast2(R.string.tip_upload_ok, mContext);

					if (mOnRecordListener != null) {
						mOnRecordListener.onSuccessCallback(msg.what);
					}
				}
				break;

			case 2:
				// Image upload: a successful upload leaves message empty, so an empty message
				// means success; on failure the message is shown but no error callback is raised.
				if (!message.equals("")) {
					Utils.showToast(message, mContext);
				} else {
					if (mOnRecordListener != null) {
						mOnRecordListener.onSuccessCallback(msg.what);
					}
				}
				break;
			}
		}

	};

	public interface onRecordListener {
		public void onSuccessCallback(int intType);

		public void onErrorCallback(int intType, String message);

		public void onStop(Music music);
	}

	public RecordManager(Context context) {
		mContext = context;
	}

	public void setOnRecordListener(onRecordListener OnRecordListener) {
		mOnRecordListener = OnRecordListener;
	}

	/**
	 * Builds the MP3 and raw paths from the record name; an existing recorder is kept along with
	 * the paths it was built with, and a new one is made only once stopRecord has cleared it.
	 */
	public void startRecord(Context context, String strRecordName) {
		mRecordName = strRecordName;

		String path = FileManager.getMp3Path(context, strRecordName);
		String raw_path = FileManager.getRawPath(context, strRecordName);
		if (util == null) {
			util = new AudioRecorder2Mp3Util(null, raw_path, path);
		}
		util.cleanFile(3);
		util.startRecording();
	}

	/**
	 * Any exception is printed and swallowed. In that case the recorder is closed and cleared, so
	 * the next take starts with a new one, and no onStop is sent.
	 */
	public void stopRecord() {
		try {
			util.stopRecordingAndConvertFile();
			util.cleanFile(1);
			util.close();
			if (mOnRecordListener != null) {
				Music music = new Music();
				music.setId("Record");
				music.setMusicName("Record");
				music.setMusicPath(util.getFilePath(2));
				mOnRecordListener.onStop(music);
			}
			// Cleared only after onStop has read the path, so the next startRecord builds a
			// recorder for its own name.
			util = null;
		} catch (Exception ex) {
			ex.printStackTrace();
			if (util != null) {
				util.close();
				util = null;
			}
		}
	}

	/**
	 * Renames the file made under the startRecord name to saveName, so startRecord must have run
	 * first; if the rename fails nothing is uploaded and no callback is raised. The effect ID is
	 * sent empty.
	 */
	public void uploadToService(Context context, String saveName, String strTime) {
		mSaveName = saveName;
		Boolean isRenamed = FileManager.modifyFileName(context, mRecordName,
				saveName);

		if (isRenamed) {
			mEffectID = "";
			mRecordFilePath = FileManager.getMp3Path(context, mSaveName);
			mRecordTime = strTime;
			uploadFile();
		}
	}

	/**
	 * Uploads an existing file as it is, with no rename, using the given path, time and effect ID.
	 */
	public void uploadToService2(Context context, String strName, String strPath, String strTime, String strEffectID) {
		mSaveName = strName;
		mRecordFilePath = strPath;
		mRecordTime = strTime;
		mEffectID = strEffectID;
		uploadFile();
	}

	/**
	 * Reads the fields set by the two public entry points; the dialog is created non-cancelable
	 * and is dismissed only by the handler once the result arrives.
	 */
	private void uploadFile() {

		if (mLoadingDialog != null) {
			mLoadingDialog.dismiss();
		}

		mLoadingDialog = new LoadingDialog(mContext, mContext.getResources()
				.getString(R.string.tip_loading), false);
		mLoadingDialog.show();

		new Thread() {

			public void run() {
				Message msg = new Message();
				msg.what = 1;
				Bundle bundle = new Bundle();

				String strResult = "";
				String strMsg = "";
				UserDao db = new UserDao(mContext);
				User user = db.getUser();
				File file = new File(mRecordFilePath);

				// Two steps: the file goes up as "RadioWork", then the media ID of the first list
				// entry is used to release the work together with the member ID, name, photo ID,
				// time and effect ID.
				HttpBase<MyUploadFile> hData = HttpRequest.ExcuteUploadFile(
						Utils.getServerUrl(mContext), "RadioWork", file);
				if (hData == null) {
					strResult = "-1";
					strMsg = mContext.getResources().getString(
							R.string.tip_error);
				} else if ("1".equals(hData.getResult())) {
					MyUploadFile myUploadFile = hData.getList().get(0);
					HttpBase<ReleaseRadioWork> hReleaseRadioWork = HttpRequest
							.ExcuteReleaseRadioWork(Utils
									.getServerUrl(mContext),
									"YOUR_SYSTEM_ID",
									user.getMemberID(), mSaveName,
									myUploadFile.getMediaID(), mPhotoUrl,
									mRecordTime, mEffectID);
					// Both branches below copy the server's result and message; the handler tells
					// success from failure by result "1".
					if (hReleaseRadioWork == null) {
						strResult = "-1";
						strMsg = mContext.getResources().getString(
								R.string.tip_error);
					} else if ("1".equals(hReleaseRadioWork.getResult())) {
						strResult = hReleaseRadioWork.getResult();
						strMsg = hReleaseRadioWork.getMessage();
					} else {
						strResult = hReleaseRadioWork.getResult();
						strMsg = hReleaseRadioWork.getMessage();
					}

				} else {
					strResult = hData.getResult();
					strMsg = hData.getMessage();
				}

				bundle.putString("result", strResult);
				bundle.putString("message", strMsg);
				msg.setData(bundle);
				handler.sendMessage(msg);
			}
		}.start();

	}

	public void uploadImg(final String strPath) {

		if (mLoadingDialog != null) {
			mLoadingDialog.dismiss();
		}

		mLoadingDialog = new LoadingDialog(mContext, mContext.getResources()
				.getString(R.string.tip_loading), false);
		mLoadingDialog.show();

		new Thread() {

			public void run() {
				Message msg = new Message();
				msg.what = 2;
				Bundle bundle = new Bundle();

				String strResult = "";
				String strMsg = "";
				File file = new File(strPath);

				HttpBase<MyUploadFile> hData = HttpRequest.ExcuteUploadFile(
						Utils.getServerUrl(mContext), "RadioThumb", file);
				if (hData == null) {
					strResult = "-1";
					strMsg = mContext.getResources().getString(
							R.string.tip_error);
				} else if ("1".equals(hData.getResult())) {
					MyUploadFile myUploadFile = hData.getList().get(0);

					// Kept for the next work release; result and message stay empty, which the
					// handler reads as success.
					mPhotoUrl = myUploadFile.getMediaID();
				} else {
					strResult = hData.getResult();
					strMsg = hData.getMessage();
				}

				bundle.putString("result", strResult);
				bundle.putString("message", strMsg);
				msg.setData(bundle);
				handler.sendMessage(msg);
			}
		}.start();

	}

	/**
	 * Also overwrites mRecordFilePath, the path uploadFile sends.
	 */
	public String getRecordPath(Context context, String saveName) {

		mRecordFilePath = FileManager.getMp3Path(context, saveName);
		Log.d(TAG, "path:" + mRecordFilePath);
		return mRecordFilePath;
	}
}
