/*
 * Loads pages of discussion entries for one radio work and posts a new discussion, each on a
 * worker thread whose result comes back through a Handler. getDiscuss keeps the accumulated
 * entries in mDiscussList: page 1 starts a new list and later pages are appended. A pageIndex of
 * -1 is treated as page 1 with a refresh flag. For what 0 the handler reports the list with the
 * server's total count, and for what 1 it shows a success toast and calls onDiscussCallback.
 * Posting needs a stored user; loading does not.
 */
package com.company.radio;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.http.Discuss;
import com.http.HttpBase;
import com.http.HttpPageBase;
import com.http.HttpRequest;
import com.http.ReturnMsg;
import com.utility.Utils;
import com.beltevia.radio.R;

import java.util.ArrayList;

public class DiscussManager extends BaseManager{
	private ArrayList<Discuss> mDiscussList;
	private String mRadioId;
	private Boolean mIsRefresh = false;
	private int mPageCount;
	private int mPageIndex;

	private onDiscussCallbackListener mOnDiscussCallbackListener;
	public void setOnDiscussCallbackListener(onDiscussCallbackListener listener) {
		mOnDiscussCallbackListener = listener;
	}	

	public interface onDiscussCallbackListener{
		public void onDiscussCallback();
		public void onDataListCallback(ArrayList<Discuss> list,int total);
	}
	
	public DiscussManager(Context context,String id) {
		super(context);		
		mRadioId = id;
	}
	
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String result = msg.getData().getString("result");
			String message = msg.getData().getString("message");
			if ("1".equals(result)) {
				switch (msg.what) {
				case 0:
					if(mOnDiscussCallbackListener!=null){
						// The total is only parsed on this success path, where the worker has
						// filled it from getTotalCount.
						mOnDiscussCallbackListener.onDataListCallback(mDiscussList,Integer.valueOf(msg.getData().getString("total")));
					}
					break;
				case 1:
					Utils.showToast(myContext.getResources().getString(R.string.tip_discuss_ok),myContext);
					if(mOnDiscussCallbackListener!=null){
						mOnDiscussCallbackListener.onDiscussCallback();
					}
					break;
				}
			} else {
				Utils.showToast(message,myContext);			
			}
		}
	};
	
	public void getDiscuss(int pageIndex,int pageCount){
		// Example: getDiscuss(-1, 10) sets the refresh flag and asks for page 1 with 10 entries.
		// Because pageIndex is already 1 at the check below, the list is also emptied first, so
		// the refresh branch in the worker has no earlier entries to put after the new ones.
		if(-1==pageIndex){
			mIsRefresh = true;
			pageIndex = 1;
		}else{
			mIsRefresh = false;
		}
		mPageCount = pageCount;
		mPageIndex = pageIndex;
		// Example: getDiscuss(3, 10) keeps the entries held so far in a new copy, and the worker
		// appends page "3" to that copy.
		if(pageIndex==1){
			mDiscussList = new ArrayList<Discuss>();
		}else{
			// The shown list must not change under the list view while the worker adds a page.
			mDiscussList = new ArrayList<Discuss>(mDiscussList);
		}
		new Thread() {
			public void run() {
				Message msg = new Message();
				msg.what = 0;
				Bundle bundle = new Bundle();
				HttpPageBase<Discuss> hData = HttpRequest.GetDiscuss(Utils.getServerUrl(myContext),mRadioId,String.valueOf(mPageIndex),String.valueOf(mPageCount));
				String strResult;
				String strMsg;
				// Stays empty unless the request succeeds; the handler reads it only on that path.
				String strTotal = "";
				if(hData == null){
				  strResult = "-1"; //表示网络错误																		
				  strMsg = myContext.getResources().getString(R.string.tip_error);
				}else {
					if(hData.getResult().equals("1")){
						strResult = hData.getResult();
						strMsg = hData.getMessage();
						strTotal = hData.getTotalCount();
						// A refresh builds a new list with the fetched entries first, followed by
						// those already in mDiscussList.
						if(mIsRefresh){
							ArrayList<Discuss> discussList = new ArrayList<Discuss>();
							for(Discuss item : hData.getList()){
								discussList.add(item);
							}
							for(Discuss item : mDiscussList){
								discussList.add(item);
							}
							mDiscussList = discussList;
						}else{
							for(Discuss item : hData.getList()){
								mDiscussList.add(item);
							}
						}
					}else{
						strResult = hData.getResult();
						strMsg = hData.getMessage();
					}
				}
				bundle.putString("result", strResult);
				bundle.putString("message", strMsg);
				bundle.putString("total", strTotal);
				msg.setData(bundle);
				handler.sendMessage(msg);
			}
		}.start();
	}
	
	/**
	 * The message is final so the anonymous thread can read it. The radio id comes from the
	 * constructor and the member id from the user that checkLogin just loaded.
	 */
	public void discussRadioWork(final String strDiscussMsg){
		if(this.checkLogin(true)){
			new Thread() {
				public void run() {
					Message msg = new Message();
					msg.what = 1;
					Bundle bundle = new Bundle();
					HttpBase<ReturnMsg> hData = HttpRequest.DiscussRadioWork(Utils.getServerUrl(myContext),mUser.getMemberID(),mRadioId,strDiscussMsg);
					String strResult;
					String strMsg;
					if(hData == null){
					  strResult = "-1"; //表示网络错误																		
					  strMsg = myContext.getResources().getString(R.string.tip_error);
					}else {
						if(hData.getResult().equals("1")){
							strResult = hData.getResult();
							strMsg = hData.getMessage();
						}else{
							strResult = hData.getResult();
							strMsg = hData.getMessage();
						}
					}
					bundle.putString("result", strResult);
					bundle.putString("message", strMsg);
					msg.setData(bundle);
					handler.sendMessage(msg);
				}
			}.start();
		}
	}
}
