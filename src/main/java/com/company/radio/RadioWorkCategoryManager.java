/*
 * Loads the member's radio work categories and toggles the favorite flag of one category, each
 * over HTTP on its own worker thread. Each worker packs a result code and message into a Message
 * and sends it to the handler, which runs on the thread whose looper it was built on and calls the
 * listener. Categories passed to setRadioWorkCategory are kept so that a favorite reply can find
 * its category by id later. setRadioWorkCategory must be called before setFavorite, which reads
 * the current category.
 */
package com.company.radio;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.http.HttpBase;
import com.http.HttpRequest;
import com.http.RadioWorkCategory;
import com.http.ReturnMsg;
import com.utility.Utils;
import com.beltevia.radio.R;

import java.util.ArrayList;

public class RadioWorkCategoryManager extends BaseManager {
	/**
	 * Category that setFavorite acts on; replaced by each setRadioWorkCategory call.
	 */
	private RadioWorkCategory mRadioWorkCategory;
	private onRadioWorkCategoryListener mOnRadioWorkCategoryListener;
	/**
	 * Replaced only by a successful list fetch, then handed to the listener from the handler.
	 */
	private ArrayList<RadioWorkCategory> mRadioWorkCategoryList;
	private ArrayList<RadioWorkCategory> mDataList = new ArrayList<RadioWorkCategory>();

	public interface onRadioWorkCategoryListener {
		void onOperationCallback(RadioWorkCategory radioWorkCategory,
				int operation, int mode);

		void onRadioWorkCategoryListCallback(
				ArrayList<RadioWorkCategory> radioWorkCategoryList);
	}

	/**
	 * contains relies on equals, so re-setting the same category does not add a second entry; the
	 * category also becomes current.
	 */
	public void setRadioWorkCategory(RadioWorkCategory category) {
		if (!mDataList.contains(category)) {
			mDataList.add(category);
		}
		mRadioWorkCategory = category;
	}

	public void setOnRadioWorkCategoryListener(onRadioWorkCategoryListener l) {
		this.mOnRadioWorkCategoryListener = l;
	}

	public RadioWorkCategoryManager(Context context) {
		super(context);
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String result = msg.getData().getString("result");
			String message = msg.getData().getString("message");
			// Any code other than "1", including the "-1" a worker sets when no response came
			// back, only shows the message and skips every listener callback.
			if (!"1".equals(result)) {
				Utils.showToast(message, myContext);
			} else {
				switch (msg.what) {
				case 2: // 获取数据
					if (mOnRadioWorkCategoryListener != null) {
						mOnRadioWorkCategoryListener
								.onRadioWorkCategoryListCallback(mRadioWorkCategoryList);
					}
					break;
				case 0: // 添加或取消收藏
					String id = msg.getData().getString("id");
					// Looks up by the id saved when the request was sent, so the reply still
					// updates the right category if the current one changed meanwhile.
					RadioWorkCategory nowRadioWorkCategory = getRadioWorkCategoryById(id);
					if (nowRadioWorkCategory != null) {
						int intMode = Integer
								.valueOf(msg.getData().getString("mode"));
						// The operation code passed to the listener is 1 on every favorite reply.
						int intOperation = 1;
						// Mode "0" means an add was sent, so the flag becomes true; mode "1" means
						// a cancel, so it becomes false.
						if (intMode == 0) {
							nowRadioWorkCategory.setHaveFavority(true);
							Utils.showToast2(R.string.tip_favorite_add,
									myContext);
						} else {
							nowRadioWorkCategory.setHaveFavority(false);
							Utils.showToast2(R.string.tip_favorite_cancel,
									myContext);
						}
						if (mOnRadioWorkCategoryListener != null) {
							mOnRadioWorkCategoryListener.onOperationCallback(
									nowRadioWorkCategory, intOperation, intMode);
						}
					}
					break;
				}
			}
		}
	};

	/**
	 * Checks the current category first, then the categories set on this manager;
	 * mRadioWorkCategory must already be set.
	 */
	private RadioWorkCategory getRadioWorkCategoryById(String id) {
		if (id == null) {
			return null;
		}
		if (id.equals(mRadioWorkCategory.getCategoryID())) {
			return mRadioWorkCategory;
		}
		for (RadioWorkCategory category : mDataList) {
			if (category.getCategoryID().equals(id)) {
				return category;
			}
		}
		return null;
	}

	public void getRadioWorkCategoryList() {
		new Thread() {

			@Override
			public void run() {
				Message msg = new Message();
				msg.what = 2;
				Bundle bundle = new Bundle();

				String result, message;
				HttpBase<RadioWorkCategory> hData = HttpRequest
						.GetRadioWorkCategory(Utils.getServerUrl(myContext),
								Utils.getMemberID(myContext));
				if (hData == null) {
					result = "-1";
					message = myContext.getResources().getString(
							R.string.tip_error);
				} else {
					if (hData.getResult().equals("1")) {
						result = hData.getResult();
						message = hData.getMessage();
						// A new list is built only on success; after a failure the previous list
						// stays in place.
						mRadioWorkCategoryList = new ArrayList<RadioWorkCategory>();
						for (RadioWorkCategory category : hData.getList()) {
							mRadioWorkCategoryList.add(category);
						}
					} else {
						result = hData.getResult();
						message = hData.getMessage();
					}
				}

				bundle.putString("result", result);
				bundle.putString("message", message);
				msg.setData(bundle);
				handler.sendMessage(msg);
			}
		}.start();
	}

	public void setFavorite() {
		// Returns without sending anything when checkLogin(true) is false.
		if (!checkLogin(true)) {
			return;
		}

		new Thread() {

			@Override
			public void run() {
				Message msg = new Message();
				msg.what = 0;
				Bundle bundle = new Bundle();
				HttpBase<ReturnMsg> hData;
				String result, message;

				// The id is stored so the handler can match the reply to its category.
				bundle.putString("id", mRadioWorkCategory.getCategoryID());
				// The request is the opposite of the current flag: a category already marked
				// favorite sends mode "1" to cancel it, otherwise mode "0" to add it; the same
				// mode goes to the handler.
				if (mRadioWorkCategory.getHaveFavority()) {
					bundle.putString("mode", "1");
					hData = HttpRequest.RadioWorkCategoryOperation(
							Utils.getServerUrl(myContext),
							mUser.getMemberID(),
							mRadioWorkCategory.getCategoryID(), "1", "1");
				} else {
					bundle.putString("mode", "0");
					hData = HttpRequest.RadioWorkCategoryOperation(
							Utils.getServerUrl(myContext),
							mUser.getMemberID(),
							mRadioWorkCategory.getCategoryID(), "1", "0");
				}

				if (hData == null) {
					result = "-1";
					message = myContext.getResources().getString(
							R.string.tip_error);
				} else {
					if (hData.getResult().equals("1")) {
						result = hData.getResult();
						message = hData.getMessage();
					} else {
						result = hData.getResult();
						message = hData.getMessage();
					}
				}

				bundle.putString("result", result);
				bundle.putString("message", message);
				msg.setData(bundle);
				handler.sendMessage(msg);
			}
		}.start();
	}
}
