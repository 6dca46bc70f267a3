/*
 * Wraps the server calls for radio works. Each public request method checks local state, starts a
 * background thread that calls HttpRequest, packs the outcome into a Bundle ("result", "message"
 * and often "id", "mode", "url" or "total"), and posts a Message whose what code names the
 * operation. The handler runs on the thread that built the manager. For any result other than "1"
 * it shows a toast; otherwise it finds the affected work through getRadioWorkById, updates its
 * counters or flags and forwards it to the registered onRadioWorkListener. The current work must
 * be set, by setRadioWork or a successful GetRadioWorkDetail, before the per-work operations are
 * called. List requests hand their results over through mArrayList.
 */
package com.company.radio;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.http.HttpBase;
import com.http.HttpPageBase;
import com.http.HttpRequest;
import com.http.RadioOperation;
import com.http.RadioWork;
import com.http.RadioWorkParam;
import com.http.ReturnMsg;
import com.utility.Utils;
import com.beltevia.radio.R;

import java.util.ArrayList;

/**
 * Relies on BaseManager for myContext, mUser and checkLogin, which gate and serve every request
 * below.
 */
public class RadioWorkManager extends BaseManager
{
	/**
	 * Query parameters for getRadioWork; must be set before that call, since its start index is
	 * read on the calling thread before the worker starts.
	 */
	private RadioWorkParam mRadioWorkParam;

	/**
	 * Work that the praise, favorite, listen, share, delete and membership calls act on, and the
	 * first place getRadioWorkById looks.
	 */
	private RadioWork mRadioWork;

	/**
	 * Last list fetched by getRadioWork, getMyRadio, getHerRadio or getMyFavorite; each successful
	 * fetch replaces it with a new list, which the handler then passes to onGetDataListCallback.
	 */
	private ArrayList<RadioWork> mArrayList;

	/**
	 * Id queried by GetRadioWorkDetail; it keeps its empty default unless the two-argument
	 * constructor is used.
	 */
	private String mRadioId = "";

	/**
	 * Member whose works getHerRadio fetches, sent alongside the viewer id read from
	 * Utils.getMemberID.
	 */
	private String mFMemberId;

	private onRadioWorkListener mOnRadioWorkListener;

	/**
	 * Callbacks run on the handler's thread after a worker posts its result.
	 */
	public interface onRadioWorkListener
	{
		void onDetailCallback(RadioWork radioWork);

		/**
		 * operation is the message code (1, 2, 3, 10 or 12) and mode the bundle's "mode" value, or
		 * 0 where the request sets none.
		 */
		void onUpdateCallback(RadioWork radioWork, int operation, int mode);

		void onShareCallback(RadioWork radioWork, String url);

		/**
		 * iTotalCount is the server's total for code 11, but only the list size for codes 13 to
		 * 15.
		 */
		void onGetDataListCallback(ArrayList<RadioWork> list ,int iTotalCount);

		/**
		 * operation is the what code of the failed request; error is the server or local message,
		 * also shown as a toast.
		 */
		void onErrorCallback(int operation, String error);
	}

	public void setOnRadioWorkListener(onRadioWorkListener mOnRadioWorkCallback)
	{
		this.mOnRadioWorkListener = mOnRadioWorkCallback;
	}

	/**
	 * Creates the lookup list used by getRadioWorkById; mRadioId keeps its empty default here.
	 */
	public RadioWorkManager(Context context)
	{
		super(context);
		mDataList = new ArrayList<RadioWork>();
	}

	public void setFMemberId(String strId)
	{
		mFMemberId = strId;
	}

	public RadioWorkManager(Context context, String id)
	{
		super(context);
		mRadioId = id;
		mDataList = new ArrayList<RadioWork>();
	}

	public void setRadioWorkParam(RadioWorkParam param)
	{
		this.mRadioWorkParam = param;
	}

	/**
	 * Registers the work for id lookups, skipping it if an equal object is already in mDataList,
	 * and makes it the current work for later operations.
	 */
	public void setRadioWork(RadioWork radioWork)
	{
		if (!mDataList.contains(radioWork))
		{
			mDataList.add(radioWork);
		}
		mRadioWork = radioWork;
	}

	/**
	 * Created during field initialization, so it is bound to the looper of the thread that
	 * constructs the manager; every worker thread posts here, so toasts and listener calls run
	 * there.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			String result = msg.getData().getString("result");
			String message = msg.getData().getString("message");

			// Any result other than "1", including the "-1" workers set when the request returned
			// null, ends in a toast and onErrorCallback with the message code.
			if (!"1".equals(result))
			{
				Utils.showToast(message, myContext);
				if (mOnRadioWorkListener != null)
				{
					mOnRadioWorkListener.onErrorCallback(msg.what, message);
				}
			}
			else
			{
				int operation = -1;
				int mode = 0;
				// Resolved from the bundle's "id"; list messages (11, 13 to 15) carry no id and
				// get null, which their branches do not use.
				RadioWork nowRadioWork = getRadioWorkById(msg.getData()
						.getString("id"));

				switch (msg.what)
				{
				case 0:
					if (nowRadioWork != null)
					{
						if (mOnRadioWorkListener != null)
						{
							mOnRadioWorkListener.onDetailCallback(nowRadioWork);
						}
					}
					break;
				// Favorite toggle result. Mode 1 was a removal, so the flag is cleared and the
				// count lowered; otherwise the flag is set and the count raised. Example: a
				// favorites count of "5" with mode 0 becomes "6".
				case 1://收藏
					if (nowRadioWork != null)
					{
						operation = 1;
						mode = Integer.valueOf(msg.getData()
								.getString("mode"));

						if (mode == 1)
						{
							nowRadioWork.setHaveFavority(false);
							nowRadioWork
									.setFavoritesNum(String.valueOf(Integer.valueOf(nowRadioWork
											.getFavoritesNum()) - 1));
							Utils.showToast2(R.string.tip_favorite_cancel,
									myContext);
						}
						else
						{
							nowRadioWork.setHaveFavority(true);
							nowRadioWork
									.setFavoritesNum(String.valueOf(Integer.valueOf(nowRadioWork
											.getFavoritesNum()) + 1));
							Utils.showToast2(R.string.tip_favorite_add,
									myContext);
						}

						if (mOnRadioWorkListener != null)
						{
							mOnRadioWorkListener.onUpdateCallback(
									nowRadioWork, operation, mode);
						}
					}
					break;
				case 2:
					if (nowRadioWork != null)
					{
						operation = 2;

						// Praise only goes one way: a count of "7" becomes "8" and the praise flag
						// is set, which setPraise then checks to refuse a second praise.
						nowRadioWork.setPraiseNum(String.valueOf(Integer
								.valueOf(nowRadioWork.getPraiseNum()) + 1));
						nowRadioWork.setHavePraise(true);
						Utils.showToast2(R.string.tip_praise_ok, myContext);

						if (mOnRadioWorkListener != null)
						{
							mOnRadioWorkListener.onUpdateCallback(
									nowRadioWork, operation, mode);
						}
					}
					break;
				// Listen result: nothing on the work changes locally; the listener is only told.
				case 3:
					if (nowRadioWork != null)
					{
						operation = 3;

						if (mOnRadioWorkListener != null)
						{
							mOnRadioWorkListener.onUpdateCallback(
									nowRadioWork, operation, mode);
						}
					}
					break;
				case 4:
					// Share URL taken from the first returned item, or empty when the server list
					// was empty.
					String url = msg.getData().getString("url");
					if (nowRadioWork != null)
					{
						if (mOnRadioWorkListener != null)
						{
							mOnRadioWorkListener.onShareCallback(nowRadioWork, url);
						}
					}
					break;
				case 10:
					if (nowRadioWork != null)
					{
						operation = 10;
						mode = Integer.valueOf(msg.getData()
								.getString("mode"));

						// Mode 0 was an add and sets the work's favourite flag; mode 1 was a
						// cancel and clears it. setMyMembership reads the same flag to choose its
						// next request.
						if (mode ==0 )
						{
							nowRadioWork.setIsFavourite(true);
							Utils.showToast(myContext.getResources().getString(
									R.string.tip_love_add), myContext);
						}
						else
						{
							nowRadioWork.setIsFavourite(false);
							Utils.showToast(
									myContext.getResources().getString(
											R.string.tip_love_cancel),
									myContext);
						}

						if (mOnRadioWorkListener != null)
						{
							mOnRadioWorkListener.onUpdateCallback(
									nowRadioWork, operation, mode);
						}
					}
					break;
				case 11:
					if (mOnRadioWorkListener != null)
					{
						// total comes from hData.getTotalCount on success; the failure path never
						// reaches this branch, so the empty default is not parsed.
						mOnRadioWorkListener.onGetDataListCallback(mArrayList,Integer.valueOf(msg.getData().getString("total")));
					}
					break;
				case 12:
					// Delete result: reported with operation 12 and mode 0.
					operation = 12;
					if (mOnRadioWorkListener != null)
					{
						mOnRadioWorkListener.onUpdateCallback(
								nowRadioWork, operation, mode);
					}
					break;
				// The three fixed lists report their own size as the total.
				case 13:
				case 14:
				case 15:
					if (mOnRadioWorkListener != null)
					{
						mOnRadioWorkListener.onGetDataListCallback(mArrayList,mArrayList.size());
					}
					break;
				}
			}
		}
	};

	/**
	 * Works known to getRadioWorkById besides mRadioWork; filled through setRadioWork.
	 */
	private ArrayList<RadioWork> mDataList;

	public void getRadioWork()
	{
		// Start index 1 begins a new listing, so earlier lookup entries are dropped; other indexes
		// leave the list as it is.
		if (mRadioWorkParam.getStartIndex()==1)
		{
			mDataList = new ArrayList<RadioWork>();
		}
		
		// The network call runs off the calling thread; its outcome reaches the listener only
		// through handler.
		new Thread()
		{
			@Override
			public void run()
			{
				String strResult = "", strMsg = "", strTotalCount = "";
				Message msg = new Message();
				msg.what = 11;
				Bundle bundle = new Bundle();
                 /*得到数据*/
				HttpPageBase<RadioWork> hData = HttpRequest.GetRadioWork(
						Utils.getServerUrl(myContext), mRadioWorkParam);

				if (hData == null)
				{
					strResult = "-1";
					strMsg = myContext.getResources().getString(R.string.tip_error);
				}
				else
				{
					// On success the page is copied into a fresh mArrayList, replacing the
					// previous one rather than appending to it.
					if (hData.getResult().equals("1"))
					{
						strResult = hData.getResult();
						strMsg = hData.getMessage();
						strTotalCount = hData.getTotalCount();

						mArrayList = new ArrayList<RadioWork>();
						for (RadioWork item : hData.getList())
						{
							mArrayList.add(item);
						}

					}
					else
					{
						strResult = hData.getResult();
						strMsg = hData.getMessage();
					}
				}
				
				bundle.putString("result", strResult);
				bundle.putString("message", strMsg);
				// total stays empty on failure; the handler reads it only when result is "1".
				bundle.putString("total", strTotalCount);
				msg.setData(bundle);
				handler.sendMessage(msg);
			}
		}.start();
	}
	
	/**
	 * Fetches the logged-in member's own works under code 13, only after checkLogin(true) passes;
	 * the request uses the fixed arguments "1" and "100".
	 */
	public void getMyRadio()
	{
		if (checkLogin(true))
		{
			new Thread()
			{
				@Override
				public void run()
				{
					String strResult = "", strMsg = "";
					Message msg = new Message();
					msg.what = 13;
					Bundle bundle = new Bundle();
	                 /*得到数据*/
					HttpBase<RadioWork> hData = HttpRequest.ExcuteGetMyRadio(
							Utils.getServerUrl(myContext), mUser.getMemberID(),"1","100");

					if (hData == null)
					{
						strResult = "-1";
						strMsg = myContext.getResources().getString(R.string.tip_error);
					}
					else
					{
						if (hData.getResult().equals("1"))
						{
							strResult = hData.getResult();
							strMsg = hData.getMessage();
							mArrayList = new ArrayList<RadioWork>();
							for (RadioWork item : hData.getList())
							{
								mArrayList.add(item);
							}

						}
						else
						{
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

	/**
	 * Unlike getMyRadio there is no checkLogin gate. The viewer id comes from Utils.getMemberID,
	 * and mFMemberId must be set first. Posts code 14.
	 */
	public void getHerRadio()
	{
			new Thread()
			{
				@Override
				public void run()
				{
					String strResult = "", strMsg = "";
					Message msg = new Message();
					msg.what = 14;
					Bundle bundle = new Bundle();
	                 /*得到数据*/
					HttpBase<RadioWork> hData = HttpRequest.ExcuteGetOthersRadioWork(
							Utils.getServerUrl(myContext), Utils.getMemberID(myContext),mFMemberId,"1","100" );

					if (hData == null)
					{
						strResult = "-1";
						strMsg = myContext.getResources().getString(R.string.tip_error);
					}
					else
					{
						if (hData.getResult().equals("1"))
						{
							strResult = hData.getResult();
							strMsg = hData.getMessage();
							mArrayList = new ArrayList<RadioWork>();
							for (RadioWork item : hData.getList())
							{
								mArrayList.add(item);
							}

						}
						else
						{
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
	
	/**
	 * Same shape as getMyRadio, but fetches the member's favorites and posts code 15.
	 */
	public void getMyFavorite()
	{
		if (checkLogin(true))
		{
			new Thread()
			{
				@Override
				public void run()
				{
					String strResult = "", strMsg = "";
					Message msg = new Message();
					msg.what = 15;
					Bundle bundle = new Bundle();
	                 /*得到数据*/
					HttpBase<RadioWork> hData = HttpRequest.ExcuteGetMyFavorite(
							Utils.getServerUrl(myContext), mUser.getMemberID(),"1","100");

					if (hData == null)
					{
						strResult = "-1";
						strMsg = myContext.getResources().getString(R.string.tip_error);
					}
					else
					{
						if (hData.getResult().equals("1"))
						{
							strResult = hData.getResult();
							strMsg = hData.getMessage();
							mArrayList = new ArrayList<RadioWork>();
							for (RadioWork item : hData.getList())
							{
								mArrayList.add(item);
							}

						}
						else
						{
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
	
	/**
	 * Loads the work for mRadioId and posts code 0; checkLogin(false) only decides whether a
	 * member id is sent, otherwise an empty string goes out.
	 */
	public void GetRadioWorkDetail()
	{

		new Thread()
		{
			@Override
			public void run()
			{
				String strResult = "", strMsg = "";
				Message msg = new Message();
				msg.what = 0;
				String strMemberID = "";
				Bundle bundle = new Bundle();
				if (checkLogin(false))
				{
					strMemberID = mUser.getMemberID();
				}
				HttpBase<RadioWork> hData = HttpRequest.GetRadioWorkDetail(
						Utils.getServerUrl(myContext), mRadioId, strMemberID);

				if (hData == null)
				{
					strResult = "-1";
					strMsg = myContext.getResources().getString(R.string.tip_error);
				}
				else
				{
					if (hData.getResult().equals("1"))
					{
						// A success with no items is turned into a local "-1" failure with the
						// tip_empty message.
						if (hData.getList().size() > 0)
						{
							RadioWork radioWork = hData.getList().get(0);
							// setRadioWork must run before the id is read below, so the handler's
							// lookup finds this work as mRadioWork.
							setRadioWork(radioWork);
							strResult = hData.getResult();
							strMsg = hData.getMessage();
						}
						else
						{
							strMsg = myContext.getResources().getString(R.string.tip_empty);
							strResult = "-1";
						}
					}
					else
					{
						strResult = hData.getResult();
						strMsg = hData.getMessage();
					}
				}
				// id comes from the current work, whether it was just loaded or set earlier;
				// without a current work the bundle has no id.
				if(mRadioWork != null)
				{
					bundle.putString("id", mRadioWork.getRadioID());
				}
				bundle.putString("result", strResult);
				bundle.putString("message", strMsg);
				msg.setData(bundle);
				handler.sendMessage(msg);
			}
		}.start();
	}
	
	/**
	 * Praise is sent only for works whose state is "1", and never again once the work's praise
	 * flag is set; a login check follows. Posts code 2 with operation arguments "2","0".
	 */
	public void setPraise()
	{
		if(checkState())
		{
			if(mRadioWork.getHavePraise())
			{
				Utils.showToast2(R.string.tip_praised, myContext);
			}
			else
			{
				if (checkLogin(true))
				{
					new Thread()
					{
						@Override
						public void run()
						{
							String strResult = "", strMsg = "";
							Message msg = new Message();
							msg.what = 2;
							Bundle bundle = new Bundle();

							HttpBase<RadioOperation> hData = HttpRequest.RadioOperation(
									Utils.getServerUrl(myContext),
									mUser.getMemberID(), mRadioWork
											.getRadioID(), "2","0");

							if (hData == null)
							{
								strResult = "-1";
								strMsg = myContext.getResources().getString(R.string.tip_error);
							}
							else
							{
								if (hData.getResult().equals("1"))
								{
									strResult = hData.getResult();
									strMsg = hData.getMessage();
								}
								else
								{
									strResult = hData.getResult();
									strMsg = hData.getMessage();
								}
							}
							bundle.putString("result", strResult);
							bundle.putString("message", strMsg);
							// The id lets the handler update this same work object's count and
							// flag.
							bundle.putString("id", mRadioWork.getRadioID());
							msg.setData(bundle);
							handler.sendMessage(msg);
						}
					}.start();
				}
			}
		}
	}
	
	/**
	 * Adds or removes a favorite depending on the work's current flag, after the state and login
	 * checks; posts code 1.
	 */
	public void setFavorite()
	{
		if (checkState())
		{
			if (checkLogin(true))
			{
				new Thread()
				{
					@Override
					public void run()
					{
						String strResult = "", strMsg = "";
						Message msg = new Message();
						msg.what = 1;
						Bundle bundle = new Bundle();
						HttpBase<RadioOperation> hData;
						// A null flag counts as already favorited, so it takes the removal branch
						// with mode "1".
						if (mRadioWork.getHaveFavority() != null
								&& !mRadioWork.getHaveFavority())
						{
							hData = HttpRequest.RadioOperation(
									Utils.getServerUrl(myContext),
									mUser.getMemberID(), mRadioWork
											.getRadioID(), "1","0");
							bundle.putString("mode", "0");
						}
						else
						{
							hData = HttpRequest.RadioOperation(
									Utils.getServerUrl(myContext),
									mUser.getMemberID(), mRadioWork
											.getRadioID(), "1","1");
							bundle.putString("mode", "1");
						}

						if (hData == null)
						{
							strResult = "-1";
							strMsg = myContext.getResources().getString(R.string.tip_error);
						}
						else
						{
							if (hData.getResult().equals("1"))
							{
								strResult = hData.getResult();
								strMsg = hData.getMessage();
							}
							else
							{
								strResult = hData.getResult();
								strMsg = hData.getMessage();
							}
						}
						bundle.putString("result", strResult);
						bundle.putString("message", strMsg);
						bundle.putString("id", mRadioWork.getRadioID());
						msg.setData(bundle);
						handler.sendMessage(msg);
					}
				}.start();
			}
		}
	}
	
	/*
	 * Reports a listen of the current work to the server
	 */
	public void setListen()
	{
		// Unlike its neighbours, this has no state check and uses checkLogin(false); it posts code
		// 3 with operation arguments "3","0".
		if (checkLogin(false))
		{
			new Thread()
			{
				@Override
				public void run()
				{
					String strResult = "", strMsg = "";
					Message msg = new Message();
					msg.what = 3;
					Bundle bundle = new Bundle();

					HttpBase<RadioOperation> hData = HttpRequest.RadioOperation(
							Utils.getServerUrl(myContext),
							mUser.getMemberID(), mRadioWork
									.getRadioID(), "3","0");

					if (hData == null)
					{
						strResult = "-1";
						strMsg = myContext.getResources().getString(R.string.tip_error);
					}
					else
					{
						if (hData.getResult().equals("1"))
						{
							strResult = hData.getResult();
							strMsg = hData.getMessage();
						}
						else
						{
							strResult = hData.getResult();
							strMsg = hData.getMessage();
						}
					}
					bundle.putString("result", strResult);
					bundle.putString("message", strMsg);
					bundle.putString("id", mRadioWork.getRadioID());
					msg.setData(bundle);
					handler.sendMessage(msg);
				}
			}.start();
		}
	}
	
	/**
	 * isTipLogin is passed straight to checkLogin. The request uses operation arguments "0","0"
	 * and posts code 4 with the returned URL.
	 */
	public void setShare(final Boolean isTipLogin)
	{
		if (checkState())
		{
			if (checkLogin(isTipLogin))
			{
				new Thread()
				{
					@Override
					public void run()
					{
						String strResult = "", strMsg = "",strUrl="";
						Message msg = new Message();
						msg.what = 4;
						Bundle bundle = new Bundle();

						HttpBase<RadioOperation> hData = HttpRequest.RadioOperation(
								Utils.getServerUrl(myContext),
								mUser.getMemberID(), mRadioWork
										.getRadioID(), "0","0");

						if (hData == null)
						{
							strResult = "-1";
							strMsg = myContext.getResources().getString(R.string.tip_error);
						}
						else
						{
							if (hData.getResult().equals("1"))
							{
								if (hData.getList().size()>0)
								{
									strUrl = hData.getList().get(0).getShareUrl();
								}
								strResult = hData.getResult();
								strMsg = hData.getMessage();
							}
							else
							{
								strResult = hData.getResult();
								strMsg = hData.getMessage();
							}
						}
						bundle.putString("result", strResult);
						bundle.putString("message", strMsg);
						bundle.putString("url", strUrl);
						bundle.putString("id", mRadioWork.getRadioID());
						msg.setData(bundle);
						handler.sendMessage(msg);
					}
				}.start();
			}
		}
	}
	
	
	/**
	 * Deletes the current work for the logged-in member and posts code 12; no state check runs
	 * before it.
	 */
	public void deleteRadioWork()
	{
		if (checkLogin(true))
		{
			new Thread()
			{
				@Override
				public void run()
				{
					String strResult = "", strMsg = "";
					Message msg = new Message();
					msg.what = 12;
					Bundle bundle = new Bundle();
	                 /*得到数据*/
					HttpBase<ReturnMsg> hData = HttpRequest.DeleteRadioWork(
							Utils.getServerUrl(myContext), mUser.getMemberID(),mRadioWork.getRadioID());

					if (hData == null)
					{
						strResult = "-1";
						strMsg = myContext.getResources().getString(R.string.tip_error);
					}
					else 
					{
						if (hData.getResult().equals("1")) 
						{
							strResult = hData.getResult();
							strMsg = hData.getMessage();
						}
						else
						{
							strResult = hData.getResult();
							strMsg = hData.getMessage();
						}
					}
					bundle.putString("result", strResult);
					bundle.putString("message", strMsg);
					bundle.putString("id", mRadioWork.getRadioID());
					msg.setData(bundle);
					handler.sendMessage(msg);
				}
				
			}.start();
		}
	}
	
	/**
	 * Chooses cancel or add from the work's favourite flag, targeting the work's member id rather
	 * than its radio id; posts code 10.
	 */
	public void setMyMembership(final Boolean isTipLogin)
	{
		if (checkState())
		{
			if (checkLogin(isTipLogin))
			{
				new Thread()
				{
					@Override
					public void run()
					{
						String strResult = "", strMsg = "";
						Message msg = new Message();
						msg.what = 10;
						Bundle bundle = new Bundle();
						HttpBase<ReturnMsg> hData;
						// A true flag sends a cancel with mode "1", otherwise an add with mode
						// "0"; on success the handler sets the flag to match.
						if (mRadioWork.getIsFavourite())
						{
							hData = HttpRequest.CancelMyMembership(
									Utils.getServerUrl(myContext),
									mUser.getMemberID(), mRadioWork
											.getMemberID());
							bundle.putString("mode", "1");
						}
						else
						{
							hData = HttpRequest.AddMyMembership(
									Utils.getServerUrl(myContext),
									mUser.getMemberID(), mRadioWork
											.getMemberID());
							bundle.putString("mode", "0");
						}

						if (hData == null)
						{
							strResult = "-1";
							strMsg = myContext.getResources().getString(R.string.tip_error);
						}
						else
						{
							if (hData.getResult().equals("1"))
							{
								strResult = hData.getResult();
								strMsg = hData.getMessage();
							}
							else
							{
								strResult = hData.getResult();
								strMsg = hData.getMessage();
							}
						}
						bundle.putString("result", strResult);
						bundle.putString("message", strMsg);
						bundle.putString("id", mRadioWork.getRadioID());
						msg.setData(bundle);
						handler.sendMessage(msg);
					}
				}.start();
			}
		}
	}

	/**
	 * Returns true only for state "1"; any other state shows tip_audit_fail and blocks the
	 * caller's request. Expects mRadioWork to be set.
	 */
	public boolean checkState()
	{
		boolean result = false;
		if (mRadioWork.getState().equals("1"))
		{
			result = true;
		}
		else
		{
			Utils.showToast2(R.string.tip_audit_fail, myContext);
		}
		return result;
	}
	
	/**
	 * Same test without the toast, and returns false when no current work is set.
	 */
	public boolean checkStateNoTip()
	{
		boolean result = false;
		if (mRadioWork == null)
		{
			return result;
		}
		
		if (mRadioWork.getState().equals("1"))
		{
			result = true;
		}
		return result;
	}

	/**
	 * A null id gives null. Otherwise the current work is checked first, then mDataList in order,
	 * and the first match wins.
	 */
	private RadioWork getRadioWorkById(String id)
	{
		RadioWork workItem = null;

		if (id == null)
		{
			return workItem;
		}

		if (id.equals(mRadioWork.getRadioID()))
		{
			workItem = mRadioWork;
		}
		else
		{
			for (RadioWork item : mDataList)
			{
				if (item.getRadioID().equals(id))
				{
					workItem = item;
					break;
				}
			}
		}

		return workItem;
	}
	
}
