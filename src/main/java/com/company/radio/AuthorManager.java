/*
 * Fetches the logged-in member's membership list and cancels a membership, each on a background
 * thread, then hands the outcome back through a Handler. Each worker packs a "result" code and a
 * "message" into a Bundle and sends a Message whose what field picks the branch: 0 for a removal,
 * 2 for the list. The handler calls the registered listener only when result is "1". Any other
 * code, including "-1" for a request that returned nothing, just shows the message as a toast.
 * Both requests first re-read the user through checkLogin and do nothing if none is stored.
 */
package com.company.radio;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.http.HttpBase;
import com.http.HttpRequest;
import com.http.MyMembership;
import com.http.ReturnMsg;
import com.utility.Utils;
import com.beltevia.radio.R;

import java.util.ArrayList;

public class AuthorManager extends BaseManager {
	private onAuthorListener mOnAuthorListener;
	public void setOnAuthorListener(onAuthorListener listener) {
		mOnAuthorListener = listener;
	}	

	/**
	 * Holds the id given to the latest removeAuthor call; the worker copies it into the bundle so
	 * the callback can report which id was removed.
	 */
	private String mAuthorID;
	/**
	 * Replaced on each successful fetch; the handler passes this field itself to
	 * onAuthorListCallback.
	 */
	private ArrayList<MyMembership> mMyMembershipList;
	
	public interface onAuthorListener{
		public void onOperationCallback(String id, int operation);
		public void onAuthorListCallback(ArrayList<MyMembership> list);
	}


	public AuthorManager(Context context) {
		super(context);		
	}
	
	/**
	 * Built on the thread that creates the manager, so handleMessage and the listener calls run on
	 * that thread's looper rather than on the worker threads.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String result = msg.getData().getString("result");
			String message = msg.getData().getString("message");
			// Comparing as "1".equals(result) keeps a missing result from throwing and routes it
			// to the toast branch.
			if ("1".equals(result)) {
				switch (msg.what) {
				case 0:
					if(mOnAuthorListener!=null){
						mOnAuthorListener.onOperationCallback(msg.getData().getString("id"),0);
					}
					break;
				case 2:
					if(mOnAuthorListener!=null){						
						mOnAuthorListener.onAuthorListCallback(mMyMembershipList);
					}
					break;
				}
			} else {
				Utils.showToast(message,myContext);			
			}
		}
	};
		
	public void getLoveAuthor(){
		if(this.checkLogin(true)){
			new Thread() {
				public void run() {
					Message msg = new Message();
					msg.what = 2;
					Bundle bundle = new Bundle();
					HttpBase<MyMembership> hData = HttpRequest.GetMyMembership(Utils.getServerUrl(myContext),mUser.getMemberID());
					String strResult;
					String strMsg;
					if(hData == null){
					  strResult = "-1"; //表示网络错误																		
					  strMsg = myContext.getResources().getString(R.string.tip_error);
					}else {
						if(hData.getResult().equals("1")){
							strResult = hData.getResult();
							strMsg = hData.getMessage();
							// A new list is built rather than clearing the old one, so a list
							// already given to the listener keeps its contents.
							mMyMembershipList = new ArrayList<MyMembership>();
							for(MyMembership item : hData.getList()){
								mMyMembershipList.add(item);
							}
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
	
	public void removeAuthor(String id){
		if(this.checkLogin(true)){
			mAuthorID = id;
			new Thread() {
				public void run() {
					Message msg = new Message();
					msg.what = 0;
					Bundle bundle = new Bundle();
					bundle.putString("id", mAuthorID);
					HttpBase<ReturnMsg> hData = HttpRequest.CancelMyMembership(Utils.getServerUrl(myContext),mUser.getMemberID(),mAuthorID);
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
