/*
 * Fetches sound-effect and voice-color lists from the server on background threads, and uses sox
 * to mix chosen effects into a recording. Each fetch stores its list in a field. It then posts a
 * Message whose what value (1 or 2) and bundled result and message strings the handler turns into
 * a listener callback or an error toast. getSoundCombine runs synchronously on the caller's
 * thread: it converts the recording and each effect from MP3 to WAV in the voice folder, layers
 * the effects one after another, and moves the final WAV to the download folder.
 */
package com.company.radio;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.db.LocalRecord;
import com.http.HttpBase;
import com.http.HttpRequest;
import com.http.SetSoundEffect;
import com.http.SoundEffect;
import com.http.VoiceColor;
import com.utility.StrTime;
import com.utility.Utils;
import com.beltevia.radio.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javazoom.jl.converter.Converter;

import net.sourceforge.sox.SoxController;

import org.ffmpeg.android.ShellUtils;

public class SoundEffectManager extends BaseManager {
	private ArrayList<SoundEffect> mDataList;
	private ArrayList<VoiceColor> mVoiceColorList;
	private SoxController mSoxController;
	/**
	 * Set through the setter and may be null, so each callback site in the handler checks it
	 * first.
	 */
	private onSoundEffectCallbackListener mOnSoundEffectCallbackListener;

	public interface onSoundEffectCallbackListener {
		void onGetDataListCallback(ArrayList<SoundEffect> dataList);
		void onGetVoiceColorDataListCallback(ArrayList<VoiceColor> voiceColorList);
		void onErrorCallback(int handlerWhat, String message);
	}

	public void setOnSoundEffectCallbackListener(onSoundEffectCallbackListener onSoundEffectCallbackListener) {
		this.mOnSoundEffectCallbackListener = onSoundEffectCallbackListener;
	}

	public SoundEffectManager(Context context) {
		super(context);
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			String result = bundle.getString("result");
			String message = bundle.getString("message");
			if (!"1".equals(result)) {
				Utils.showToast(message, myContext);
				if (null != mOnSoundEffectCallbackListener) {
					mOnSoundEffectCallbackListener.onErrorCallback(msg.what, message);
				}
			} else {
				switch (msg.what) {
				case 1:
					if (null != mOnSoundEffectCallbackListener) {
						mOnSoundEffectCallbackListener.onGetDataListCallback(mDataList);
					}
					break;
				case 2:
					if (null != mOnSoundEffectCallbackListener) {
						mOnSoundEffectCallbackListener.onGetVoiceColorDataListCallback(mVoiceColorList);
					}
					break;
				default:
					break;
				}
			}
		}
	};

	/**
	 * Any exception during setup is only printed, which leaves mSoxController null so the next
	 * getSoundCombine call tries again.
	 */
	private void initSoxController() {
		File fileAppRoot = new File(myContext.getApplicationInfo().dataDir);
		try {
			mSoxController = new SoxController(myContext, fileAppRoot, new ShellUtils.ShellCallback() {
				@Override
				public void shellOut(String shellLine) {
					Log.i("lw", "shellOut:" + shellLine);
				}

				@Override
				public void processComplete(int exitValue) {
					Log.i("lw", "processComplete:" + exitValue);
				}
			});
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void getSoundEffect() {
		new Thread() {
			public void run() {
				String strResult = "";
				String strMsg = "";
				Message message = new Message();
				message.what = 1;
				Bundle bundle = new Bundle();
				HttpBase<SoundEffect> hData = HttpRequest.GetSoundEffect(Utils.getServerUrl(myContext));
				// A null response becomes result "-1" with the generic error text, which the
				// handler treats as a failure.
				if (null == hData) {
					strResult = "-1";
					strMsg = myContext.getResources().getString(R.string.tip_error);
				} else {
					// A result of "1" is a success, with the list it carries, empty or not.
					if (hData.getResult().equals("1")) {
						strResult = hData.getResult();
						strMsg = hData.getMessage();
						mDataList = new ArrayList<SoundEffect>();
						mDataList.addAll(hData.getList());
					} else {
						strResult = hData.getResult();
						strMsg = hData.getMessage();
					}
				}
				bundle.putString("result", strResult);
				bundle.putString("message", strMsg);
				message.setData(bundle);

				handler.sendMessage(message);
			}
		}.start();
	}
	
	public void getVoiceColor() {
		new Thread() {
			public void run() {
				String strResult = "";
				String strMsg = "";
				Message message = new Message();
				message.what = 2;
				Bundle bundle = new Bundle();
				HttpBase<VoiceColor> hData = HttpRequest.GetVoiceColor(Utils.getServerUrl(myContext));
				if (null == hData) {
					strResult = "-1";
					strMsg = myContext.getResources().getString(R.string.tip_error);
				} else {
					// Unlike getSoundEffect, the list is replaced only when it is non-empty. A
					// result of "1" with an empty list still reaches the handler as a success, and
					// the handler passes on whatever mVoiceColorList already held, which is null
					// before the first fill.
					if (hData.getResult().equals("1") && hData.getList().size() > 0) {
						strResult = hData.getResult();
						strMsg = hData.getMessage();
						mVoiceColorList = new ArrayList<VoiceColor>();
						mVoiceColorList.addAll(hData.getList());
					} else {
						strResult = hData.getResult();
						strMsg = hData.getMessage();
					}
				}
				bundle.putString("result", strResult);
				bundle.putString("message", strMsg);
				message.setData(bundle);

				handler.sendMessage(message);
			}
		}.start();
	}

	/**
	 * Deletes each direct child of the folder without walking into subfolders; failed deletes are
	 * ignored.
	 */
	private void clearVoice(File file) {
		if (file.isDirectory()) {
			File[] childFiles = file.listFiles();
			if (childFiles == null || childFiles.length == 0) {
				return;
			}
			for (int i = 0; i < childFiles.length; i++) {
				childFiles[i].delete();
			}
		}
	}

	public String getSoundCombine(ArrayList<SetSoundEffect> setSoundEffects, LocalRecord mLocalRecord, double dTotal) {
		if (mSoxController == null) {
			initSoxController();
		}
		// Without sox nothing can be mixed: the caller reports the failure.
		if (mSoxController == null) {
			throw new IllegalStateException("sox could not be set up");
		}

		Converter myConverter = new Converter();
		String strFolder = Utils.getVoicePath(myContext);
		File file = new File(strFolder);
		// Clearing runs before any conversion, so the tone WAV cache checked below only saves work
		// when the same tone ID appears twice in one call.
		clearVoice(file);
		String strRawFileSecond = "";
		String strPath = "";

		SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("yyyyMMddHHmmss");

		String strSoundName = "";
		for (int i = 0; i < setSoundEffects.size(); i++) {
			// strPath is empty only on the first pass; later passes use the previous mix as their
			// base. The converted file is named by a timestamp to the second.
			if (strPath.equals("")) {
				// MP3转换为Wav
				String time = simpleDateFormat1.format(new Date(System.currentTimeMillis()));
				strPath = strFolder + File.separator + time + ".wav";

				File fltFile = new File(strPath);
				if (!fltFile.exists()) {
					try {
						myConverter.convert(mLocalRecord.getOldFilePath(), strPath);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			SetSoundEffect setSoundEffect = setSoundEffects.get(i);
			// 选择声音效果转成Wav
			strSoundName = strFolder + File.separator + setSoundEffect.getToneID() + ".wav";
			File cacheFile = new File(strSoundName);
			if (!cacheFile.exists()) {
				try {
					myConverter.convert(Utils.getSoundPath(myContext) + File.separator + setSoundEffect.getToneName() + ".mp3", strSoundName);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			try {

				double dNow = Double.valueOf(StrTime.getSecond(setSoundEffect.getPosition()));
				List<String> files = new ArrayList<String>();
				// Example with dTotal 30 and a position of 10 s: A0 takes 0 to 10 s, and B0 starts
				// at 10 s and is given 20 s. The tone is mixed onto B0, and A0 followed by B0_mix
				// becomes mix0, so the tone starts at 10 s. Positions past 56 s are clamped to 56.
				if (dNow > 0) {
					if (dNow > 56) {
						dNow = 56;
					}
					String strLeft = mSoxController.trimAudio(strPath, strFolder + "/" + "A" + i + ".wav", 0.0, dNow);
					strRawFileSecond = mSoxController.trimAudio(strPath, strFolder + "/" + "B" + i + ".wav", dNow, dTotal - dNow);
					files.add(strRawFileSecond);
					files.add(strSoundName);
					strRawFileSecond = mSoxController.combineMix(files, strFolder + "/" + "B_mix" + i + ".wav");

					List<String> bFiles = new ArrayList<String>();
					bFiles.add(strLeft);
					bFiles.add(strRawFileSecond);
					strPath = mSoxController.combine(bFiles, strFolder + "/" + "mix" + i + ".wav");
				} else {
					// With a position of 0 or less, the tone is mixed from the start of the whole
					// base file.
					List<String> bFiles = new ArrayList<String>();
					bFiles.add(strPath);
					bFiles.add(strSoundName);
					strPath = mSoxController.combineMix(bFiles, strFolder + "/" + "mix" + i + ".wav");
				}

			} catch (Exception e) {
				// A failure here is only printed. strPath is assigned only as the last step, so it
				// keeps the previous base: this effect is left out and the next one builds on the
				// last good mix.
				e.printStackTrace();
			}
		}
		// Moves the last output to the download folder under a new timestamped name. A failed
		// move, or no output at all, is reported to the caller as a failure.
		File srcFile = new File(strPath);
		// Two calls within the same second produce the same destination name.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		String strDate = simpleDateFormat.format(new Date(System.currentTimeMillis()));
		String strMixPath = Utils.getDownLoadPath(myContext) + File.separator + strDate + ".wav";
		File dstFile = new File(strMixPath);
		if (!srcFile.renameTo(dstFile)) {
			throw new IllegalStateException("no mix to save: " + strPath);
		}
		return strMixPath;
	}
}
