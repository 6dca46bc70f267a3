/*
 * Drives the home screen's carousel and live lists and the praise, favourite and share actions on
 * the programme given to setRecommend. Each public action starts a worker thread that calls
 * HttpRequest, packs result, message and id into a Bundle, and posts a Message whose what code (1
 * favourite, 2 praise, 4 share, 11 carousel, 12 live) picks the branch in handler. Because the
 * Handler is built without a Looper, it runs on the thread that created this manager; there it
 * shows toasts, updates the current item and mDataList, and reports through onRecommendListener.
 * Praise, favourite and share return early until setRecommend has supplied a programme.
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
import com.http.Recommend;
import com.utility.Utils;
import com.beltevia.radio.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 首页类
 */
public class RecommendManager extends BaseManager {
	/**
	 * Current programme that praise, favourite and share act on; getRecommendById checks it before
	 * mDataList.
	 */
	private Recommend mRecommend;
	public onRecommendListener mOnRecommendListener;
	/**
	 * 设置首页回调监听类
	 * @param listener
	 */
	public void setOnRecommendListener(onRecommendListener listener){
		this.mOnRecommendListener = listener;
	}
	/**
	 * 构造方法
	 * @param context 上下文
	 */
	public RecommendManager(Context context) {
		super(context);
	}
	/**
	 * 通过id查找内存中的首页数据
	 * @param id 首页id
	 * @return 首页实体
	 */
	private Recommend getRecommendById(String id){
		// Looks up by radio id, first the current programme and then the first match in mDataList;
		// a null id or no match gives null, and the handler then skips its favourite and praise
		// updates.
		Recommend item = null;
		if(id == null){
			return item;
		}
		if(id.equals(mRecommend.getRadioID())){
			item = mRecommend;
			return item;
		}
		for (Recommend recommend : mDataList) {
			if(recommend.getRadioID().equals(id)){
				item = recommend;
				break;
			}
		}
		return item;
	}
	/**
	 * 异步处理组件
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler(){
		// Any result other than "1", including the "-1" a worker sets when the request returns
		// null, takes the error branch, and the what code is passed on as the error code.
		public void handleMessage(Message msg) {
	    	String strResult = msg.getData().getString("result");
	    	String strMessage = msg.getData().getString("message");
	    	if (!"1".equals(strResult)) {	    		
	    		Utils.showToast(strMessage, myContext);
	    		if (mOnRecommendListener != null) {
	    			mOnRecommendListener.onErrorCallback(msg.what, strMessage);
				}
	    	}else {
	    		String strId = msg.getData().getString("id");
	    		Recommend item = getRecommendById(strId);
	    		// strMode stays "0" for praise, which never reads the mode from the bundle, so
	    		// onUpdateCallback gets mode 0 there.
	    		String strMode = "0";
	    		int intOperation = 0;
	    		switch (msg.what) {
				case 1:
					if (item != null) {
		    			strMode = msg.getData().getString("mode");
		    			intOperation = 1;
		    			// Mode "1" means the worker sent a cancel request; the count is kept as a
		    			// numeric string, so "5" becomes "4" on cancel and "6" on add.
		    			if (Integer.valueOf(strMode) == 1) {//取消收藏成功
		    				item.setHaveFavority(false);
		    				item.setFavoritesNum(String.valueOf(Integer.valueOf(item.getFavoritesNum())-1));
		    				Utils.showToast(myContext.getResources().getString(R.string.tip_favorite_cancel2)
		    						+ mRecommend.getFavoritesNum() + myContext.getResources().getString(R.string.tip_favorite_end), myContext);			
		    			}else {//收藏成功
		    				item.setHaveFavority(true);
		    				item.setFavoritesNum(String.valueOf(Integer.valueOf(item.getFavoritesNum())+1));
		    				Utils.showToast(myContext.getResources().getString(R.string.tip_favorite_add2)
		    						+ mRecommend.getFavoritesNum() + myContext.getResources().getString(R.string.tip_favorite_end), myContext);
		    			}	    			
		    			// Matching is by programme id, not the radio id used for lookup, so every
		    			// loaded copy of the programme takes the flag and count of item.
		    			for (Recommend recommend : mDataList) {
		    				if (recommend.getProgramID().equals(item.getProgramID())) {
		    					recommend.setHaveFavority(item.getHaveFavority());
		    					recommend.setFavoritesNum(item.getFavoritesNum());
							} 
						}
					}
					break;
				case 2:
					if (item != null) {
						intOperation = 2;
						// Praise only counts up, because setPraise sends no request once the
						// current item is already praised.
						item.setPraiseNum(String.valueOf(Integer.valueOf(item.getPraiseNum())+1));
						item.setHavePraise(true);
						for (Recommend recommend : mDataList) {
		    				if (recommend.getProgramID().equals(item.getProgramID())) {
		    					recommend.setHavePraise(item.getHavePraise());
		    					recommend.setPraiseNum(item.getPraiseNum());
							} 
						}
						Utils.showToast(myContext.getResources().getString(R.string.tip_praise_ok2)
								+ mRecommend.getPraiseNum() + myContext.getResources().getString(R.string.tip_praise_end), myContext);
					}
					break;
				case 11:
					// Loaded items are kept, so that favourite and praise find them by id and keep
					// duplicates of a programme in step.
					ArrayList<Recommend> list = (ArrayList<Recommend>) msg.obj;
					mDataList.addAll(list);
					if (mOnRecommendListener != null) {
						mOnRecommendListener.onGetDataListCallback(list);
					}
					break;
				// 12 is the live reply. This is reached only on success, where the worker has just
				// attached a fresh list, so the list is not null here.
				case 12:
					ArrayList<Recommend> live = (ArrayList<Recommend>) msg.obj;
					// An empty live list still reaches mDataList and the listener, after the
					// toast.
					if (live.size() == 0) {
						Utils.showToast2(R.string.tip_live_item_empety, myContext);
					}
					mDataList.addAll(live);
					if (mOnRecommendListener != null) {
						mOnRecommendListener.onGetDataListCallback(live);
					}
					break;
				case 4:
					// shareurl is put in the bundle only on success, which is the only way into
					// this branch; item is null when no loaded item has the id, and the listener
					// gets it as is.
					String strShareUrl = msg.getData().getString("shareurl");
					if (null!=mOnRecommendListener) {
						mOnRecommendListener.onShareCallback(item,strShareUrl);
					}
					break;
				default:
					break;
				}
	    		// Only favourite and praise report an update, and only when the item was found;
	    		// operation is 1 or 2, matching the code.
	    		if ((msg.what == 1 || msg.what == 2) && item != null) {
	    			if (mOnRecommendListener!=null) {
		    			mOnRecommendListener.onUpdateCallback(item,intOperation,Integer.valueOf(strMode));
					}
				}
		    	
	    	}
		};
	};
	/**
	 * Every item delivered by the carousel and live replies; the handler only appends, so repeated
	 * loads keep the earlier items.
	 */
	private ArrayList<Recommend> mDataList  = new ArrayList<Recommend>();
	/**
	 * 首页回调接口
	 */
	public interface onRecommendListener{
		/**
		 * code is the what value of the failed message, so 1, 2, 4, 11 or 12 tells which request
		 * failed.
		 */
		public void onErrorCallback(int code, String message);
		/**
		 * operation is 1 for favourite and 2 for praise; mode is 1 after a cancel and 0 otherwise.
		 */
		public void onUpdateCallback(Recommend recommend,int operation,int mode);
		public void onShareCallback(Recommend recommend,String shareUrl);
		public void onGetDataListCallback(ArrayList<Recommend> list);
	}
	/**
	 * 设置当前节目
	 * @param current 当前
	 */
	public void setRecommend(Recommend current){
		mRecommend = current;
	}
	/**
	 * 设置赞
	 */
	public void setPraise(){
		if (mRecommend == null) {
			return;
		}
		if(!checkLogin(true)){
			return;
		}
		// An already praised item only gets a toast with its count; a request is sent only to add
		// a praise.
		if(mRecommend.getHavePraise()){
			Utils.showToast(myContext.getResources().getString(R.string.tip_praised2)
					+ mRecommend.getPraiseNum() + myContext.getResources().getString(R.string.tip_praise_end), myContext);
			return;
		}else {
		// The thread reads mRecommend when it runs, so a setRecommend call made before then
		// changes which programme is sent.
		new Thread(){
			public void run() {
				Message msg = new Message();				
				msg.what = 2;
				HttpBase<ProgramOperation> hData = null;
				Bundle bundle = new Bundle();
				bundle.putString("id", mRecommend.getRadioID());
				if (!mRecommend.getHavePraise()) {//赞
                    // Operation "2" with mode "0" is the praise request; the last argument stays
                    // empty, as it carries the radio id only for share.
                    hData = HttpRequest.ProgramOperation(Utils.getServerUrl(myContext), mUser.getMemberID(), mRecommend.getProgramID(), "2","0","");
                    bundle.putString("mode", "0");
                }
				String strResult = "";
			    String strMessage = "";
				// A null reply becomes result "-1" with the generic error text, which sends the
				// handler to its error branch.
				if (hData == null) {
					strResult = "-1";
			    	strMessage = myContext.getResources().getString(R.string.tip_error);
				} else if(hData.getResult().equals("1")){
					strResult = hData.getResult();
					strMessage = hData.getMessage();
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
		}
	};
	/**
	 * 设置 取消收藏
	 */
	public void setFavorite(){
		if (mRecommend == null) {
			return;
		}
		if(!checkLogin(true)){
			return;
		}
		new Thread(){
			public void run() {
				Message msg = new Message();				
				msg.what = 1;
				HttpBase<ProgramOperation> hData = null;
				Bundle bundle = new Bundle();
				bundle.putString("id", mRecommend.getRadioID());
				// The mode follows the current flag: a favourited item sends "1" to cancel,
				// otherwise "0" to add, and the same mode goes into the bundle for the handler.
				if (mRecommend.getHaveFavority()) {//取消收藏
                    hData = HttpRequest.ProgramOperation(Utils.getServerUrl(myContext), mUser.getMemberID(), mRecommend.getProgramID(), "1","1","");
                    bundle.putString("mode", "1");
                }else {
                	hData = HttpRequest.ProgramOperation(Utils.getServerUrl(myContext), mUser.getMemberID(), mRecommend.getProgramID(), "1","0","");
                	bundle.putString("mode", "0");
				}
				String strResult = "";
			    String strMessage = "";
				if (hData == null) {
					strResult = "-1";
			    	strMessage = myContext.getResources().getString(R.string.tip_error);
				} else if(hData.getResult().equals("1")){
					strResult = hData.getResult();
					strMessage = hData.getMessage();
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
	/**
	 * 分享轮播
	 */
	public void setShare(){
		if (mRecommend == null) {
			return;
		}
		if(!checkLogin(true)){
			return;
		}
		new Thread(){
			public void run() {
				Message msg = new Message();				
				msg.what = 4;
				HttpBase<ProgramOperation> hData = null;
				Bundle bundle = new Bundle();
				// Operation "0" is share, the only request here that passes the radio id as the
				// last argument.
				hData = HttpRequest.ProgramOperation(Utils.getServerUrl(myContext), mUser.getMemberID(), mRecommend.getProgramID(), "0","0",mRecommend.getRadioID());
				String strResult = "";
			    String strMessage = "";
				if (hData == null) {
					strResult = "-1";
			    	strMessage = myContext.getResources().getString(R.string.tip_error);
				} else if(hData.getResult().equals("1")){
					strResult = hData.getResult();
					strMessage = hData.getMessage();
					// The share URL is taken from the first entry of the reply's list.
					ProgramOperation po = hData.getList().get(0);
					bundle.putString("shareurl", po.getShareUrl());
				}else {
					strResult = hData.getResult();
					strMessage = hData.getMessage();
				}
				bundle.putString("result", strResult);
		    	bundle.putString("message", strMessage);
				// The id is added so the handler can look up the matching item for
				// onShareCallback.
				bundle.putString("id", mRecommend.getRadioID());
				msg.setData(bundle);
				handler.sendMessage(msg);
			};
		}.start();
	};
	/**
	 * 获取轮播信息
	 */
	public void getRecommend(){
		// Loading the carousel needs no login check; it takes the member id from Utils rather than
		// mUser, and on success the copied list goes in msg.obj for code 11.
		new Thread(){
			public void run() {
				Message msg = new Message();				
				msg.what = 11;				
				Bundle bundle = new Bundle();
				HttpBase<Recommend> hData = HttpRequest.GetRecommend(Utils.getServerUrl(myContext), Utils.getMemberID(myContext));
				String strResult = "";
			    String strMessage = "";
				if (hData == null) {
					strResult = "-1";
			    	strMessage = myContext.getResources().getString(R.string.tip_error);
				} else if(hData.getResult().equals("1")){
					strResult = hData.getResult();
					strMessage = hData.getMessage();
					// A new list is built rather than the old one cleared, so a list already
					// handed to the listener does not change.
					// Each reply carries its own list, as the carousel and live workers may finish
					// in either order.
					ArrayList<Recommend> list = new ArrayList<Recommend>();
				for(Recommend recommend : hData.getList()){
						list.add(recommend);
					}
					msg.obj = list;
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
	/**
	 * 获取直播信息
	 */
	public void getLiveBroadcast(){
		new Thread(){
			public void run() {
				Message msg = new Message();				
				msg.what = 12;				
				Bundle bundle = new Bundle();
				// The current local time, formatted to the second, is sent with the live request.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				String date = sdf.format(new Date(System.currentTimeMillis()));
				HttpBase<Recommend> hData = HttpRequest.GetLiveBroadcast(Utils.getServerUrl(myContext), date,Utils.getMemberID(myContext));
				String strResult = "";
			    String strMessage = "";
				if (hData == null) {
					strResult = "-1";
			    	strMessage = myContext.getResources().getString(R.string.tip_error);
				} else if(hData.getResult().equals("1")){
					strResult = hData.getResult();
					strMessage = hData.getMessage();
					// Each reply carries its own list, as the carousel and live workers may finish
					// in either order.
					ArrayList<Recommend> list = new ArrayList<Recommend>();
				for(Recommend recommend : hData.getList()){
						list.add(recommend);
					}
					msg.obj = list;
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
