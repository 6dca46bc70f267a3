/*
 * Loads the member's saved radio programs, or removes the current program from them, through HTTP
 * calls that each run on their own worker thread. Results come back to one listener through a
 * Handler. Both calls need checkLogin(true) to pass, and both put a result code and message in a
 * Bundle; any result other than "1" shows the message as a toast instead of a callback. Message 2
 * delivers mRadioProgramList, and message 0 looks up the program by the id it carries and reports
 * it. setOnProgramListener must run before setRadioProgram, because it creates mDataList.
 */
package com.company.radio;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.http.HttpBase;
import com.http.HttpRequest;
import com.http.ProgramOperation;
import com.http.RadioProgram;
import com.utility.Utils;
import com.beltevia.radio.R;

import java.util.ArrayList;

public class ProgramManager extends BaseManager {

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String strResult = msg.getData().getString("result");
			String strMsg = msg.getData().getString("message");

			// A missing result also fails this test, since the constant is on the left.
			if (!"1".equals(strResult)) {
				Utils.showToast(strMsg, myContext);
			} else {
				// Message 2 carries no id, so this lookup returns null for it; only message 0 uses
				// the program.
				RadioProgram program = getRadioProgramById(msg.getData().getString("id"));
				switch (msg.what) {
				case 0:
					if (program != null) {
						if (mOnProgramListener != null) {
							mOnProgramListener.onOperationCallback(program, 1, 1);
						}
					}
					break;
				case 2:
					if (mOnProgramListener != null) {
						mOnProgramListener.onProgramListCallback(mRadioProgramList);
					}
					break;
				default:
					break;
				}
			}
		}
	};
	private RadioProgram mRadioProgram;
	private ArrayList<RadioProgram> mDataList;
	private onProgramListener mOnProgramListener;
	private ArrayList<RadioProgram> mRadioProgramList;

	public interface onProgramListener {
		public void onOperationCallback(RadioProgram radioProgram, int operate, int status);

		public void onProgramListCallback(ArrayList<RadioProgram> list);
	}

	public void setRadioProgram(RadioProgram program) {
		// contains relies on RadioProgram.equals, so a program equal to one already kept is not
		// added twice.
		if (!mDataList.contains(program)) {
			mDataList.add(program);
		}
		mRadioProgram = program;
	}

	public void setOnProgramListener(onProgramListener onProgramListener) {
		this.mOnProgramListener = onProgramListener;
		// Each new listener also starts a fresh, empty mDataList and drops the programs kept
		// before.
		mDataList = new ArrayList<RadioProgram>();
	}

	public ProgramManager(Context context) {
		super(context);
	}

	public void getLoveProgram() {
		if (!checkLogin(true)) {
			return;
		}

		new Thread() {
			@Override
			public void run() {
				Message msg = new Message();
				msg.what = 2;
				Bundle data = new Bundle();
				String strResult;
				String strMsg;
				HttpBase<RadioProgram> hData = HttpRequest.GetMyProgram(Utils.getServerUrl(myContext), mUser.getMemberID());
				// A null response becomes result "-1" with the text from R.string.tip_error.
				if (hData == null) {
					strResult = "-1";
					strMsg = myContext.getResources().getString(R.string.tip_error);
				} else {
					if (hData.getResult().equals("1")) {
						strResult = hData.getResult();
						strMsg = hData.getMessage();
						// A fresh list replaces the previous one only on success, so a failed call
						// leaves the last good list for getRadioProgramById.
						mRadioProgramList = new ArrayList<RadioProgram>();
						for (RadioProgram item : hData.getList()) {
							mRadioProgramList.add(item);
						}
					} else {
						strResult = hData.getResult();
						strMsg = hData.getMessage();
					}
				}
				data.putString("result", strResult);
				data.putString("message", strMsg);
				msg.setData(data);
				handler.sendMessage(msg);
			}
		}.start();
	}

	private RadioProgram getRadioProgramById(String id) {
		if (id == null) {
			return null;
		}
		RadioProgram program = null;
		// mRadioProgram must be set before any lookup. An id that matches neither it nor any
		// loaded program returns null.
		if (id.equals(mRadioProgram.getID())) {
			program = mRadioProgram;
		} else {
			for (RadioProgram item : mRadioProgramList) {
				if (item.getID().equals(id)) {
					program = item;
					break;
				}
			}
		}
		return program;
	}

	public void removeProgram() {
		if (!checkLogin(true)) {
			return;
		}

		new Thread() {
			@Override
			public void run() {
				Message msg = new Message();
				msg.what = 0;
				Bundle data = new Bundle();
				// The id is captured when the worker starts, so the handler looks up this
				// program's id even if mRadioProgram changes later.
				data.putString("id", mRadioProgram.getID());

				String strResult;
				String strMsg;
				HttpBase<ProgramOperation> hData = HttpRequest.ProgramOperation(Utils.getServerUrl(myContext), mUser.getMemberID(), mRadioProgram.getID(), "1", "1", "");
				if (hData == null) {
					strResult = "-1";
					strMsg = myContext.getResources().getString(R.string.tip_error);
				} else {
					if (hData.getResult().equals("1")) {
						strResult = hData.getResult();
						strMsg = hData.getMessage();
					} else {
						strResult = hData.getResult();
						strMsg = hData.getMessage();
					}
				}
				data.putString("result", strResult);
				data.putString("message", strMsg);
				msg.setData(data);
				handler.sendMessage(msg);
			}
		}.start();
	}

}
