/*
 * Shows a pay ranking as two lists, the first three entries on top and the rest below, with begin
 * and end month pickers. onCreate builds the month labels and wires both pickers to one shared
 * wheel, whose selections are routed by mTimeType. It then shows the loading state and starts
 * getListData for the stored user's member ID. The background thread fills both adapters and posts
 * a result code. The handler then attaches the adapters and reveals the data, or shows the message
 * and the empty state.
 */
package com.beltevia.radio.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.Time;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.control.Empty;
import com.control.IosWheel;
import com.control.Loading;
import com.control.TopNav;
import com.db.User;
import com.db.UserDao;
import com.http.HttpBase;
import com.http.HttpRequest;
import com.http.SalaryTOP;
import com.calteto.adapter.SalaryRankAdapter;
import com.utility.Utils;
import com.beltevia.radio.R;

import java.util.ArrayList;

public class SalaryRankActivity extends Activity {
	private Context myContext;
	private ListView mTopListView;
	private ListView mBottomListView;
	private SalaryRankAdapter mTopAdapter;
	private SalaryRankAdapter mBottomAdapter;
	private LinearLayout mTip;
	private LinearLayout mData;
	private Loading mLoading;
	private Empty mEmpty;
	private LinearLayout mRoot;
	private IosWheel mIosWheel;
	private TextView mBeginTime;
	private TextView mEndTime;
	private ImageView mMore;
	private ArrayList<String> mDateList;
	/**
	 * Records which picker opened the wheel, 0 for the begin month and 1 for the end month;
	 * onSelect reads it to decide which label and index to update.
	 */
	private int mTimeType = 0;
	private int mBeginTimeIndex = 0;
	private int mEndTimeIndex = 0;
	private Boolean mIsShowMore = true;
	private User mUser;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		myContext = this;

		setContentView(R.layout.activity_salary_rank);

		mEndTime = (TextView) findViewById(R.id.activity_salary_rank_end_time);
		mBeginTime = (TextView) findViewById(R.id.activity_salary_rank_begin_time);
		mMore = (ImageView) findViewById(R.id.activity_salary_rank_more);
		mRoot = (LinearLayout) findViewById(R.id.activity_salary_rank_root);

		// The stored user is read once here and getListData uses its member ID, so a user record
		// must exist before this screen opens.
		mUser = new UserDao(myContext).getUser();

		mData = (LinearLayout) findViewById(R.id.ctrl_List_Data);
		mTip = (LinearLayout) findViewById(R.id.ctrl_Tip);
		mLoading = (Loading) findViewById(R.id.ctrl_Loading);
		mEmpty = (Empty) findViewById(R.id.ctrl_Empty);
		mTopListView = (ListView) findViewById(R.id.activity_salary_rank_list_top);
		mBottomListView = (ListView) findViewById(R.id.activity_salary_rank_list_bottom);
		mTopAdapter = new SalaryRankAdapter(myContext);
		mTopAdapter.setmIsTop(true);
		mBottomAdapter = new SalaryRankAdapter(myContext);
		mBottomAdapter.setmIsTop(false);

		mDateList = new ArrayList<String>();

		Time time = new Time("GMT+8");
		time.setToNow();

		int intYear = time.year;

		// Adds every month as a year-dash-two-digit-month label for each whole year from the first
		// listed year up to, but not including, the current one.
		for (int i = 2013; i < intYear; i++) {
			for (int k = 1; k < 13; k++) {
				if (k < 10)
					mDateList.add(i + "-0" + k);
				else
					mDateList.add(i + "-" + k);
			}
		}

		// Time.month counts from 0, so the bound month + 2 makes i run from 1 through the current
		// month. When month is 2, for example, the labels end at the third month of this year.
		for (int i = 1; i < time.month + 2; i++) {
			if (i < 10)
				mDateList.add(intYear + "-0" + i);
			else
				mDateList.add(intYear + "-" + i);
		}

		mIosWheel = new IosWheel(myContext, mRoot);

		mIosWheel
				.setOnIosWheelListener(new IosWheel.onIosWheelListener() {
					@Override
					public void onSelect(String strText, int pos) {
						// Picking a begin month also moves the end month to it, so the range never
						// starts after it ends. Picking an end month changes only the end.
						switch (mTimeType) {
						case 0:
							mBeginTime.setText(strText);
							mBeginTimeIndex = pos;
							mEndTime.setText(strText);
							mEndTimeIndex = pos;
							break;
						case 1:
							mEndTime.setText(strText);
							mEndTimeIndex = pos;
							break;
						}
					}
				});

		mBeginTime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mTimeType = 0;
				String[] strings = new String[mDateList.size()];
				for (int i = 0; i < mDateList.size(); i++) {
					strings[i] = mDateList.get(i);
				}
				// The begin picker always offers the whole month list, starting at its first
				// entry.
				mIosWheel.show(strings, 0);
			}
		});

		mEndTime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mTimeType = 1;
				// The end picker offers only the months from the chosen begin month onward. For
				// example, with 30 labels and mBeginTimeIndex 10, count is 20 and the first entry
				// shown is label 10.
				int count = mDateList.size() - mBeginTimeIndex;				
				String[] strings = new String[count];
				for (int i = 0; i < count; i++) {
					strings[i] = mDateList.get(mBeginTimeIndex + i);
				}
				mIosWheel.show(strings, 0);
			}
		});

		showTip(0);
		getListData();

		TopNav topNav = (TopNav) findViewById(R.id.ctrl_TopNav);

		topNav.setOnBtnForwardClickListener(new View.OnClickListener() {
			// 返回时触发
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String result = msg.getData().getString("result");
			String message = msg.getData().getString("message");

			switch (msg.what) {
			case 0:
				// The background thread has already filled both adapters, so only attaching them
				// and revealing the data remain here.
				if ("1".equals(result)) {
					mTopListView.setAdapter(mTopAdapter);
					mBottomListView.setAdapter(mBottomAdapter);
					showTip(1);
				} else {
					Utils.showToast(message, myContext);
					showTip(2);
				}
				break;
			}
		}
	};

	/**
	 * Type 1 shows the data area, type 2 the empty notice, and any other value, such as the 0 from
	 * onCreate, the loading indicator.
	 */
	private void showTip(int type) {
		switch (type) {
		case 1:
			if (mData.getVisibility() != View.VISIBLE) {
				mData.setVisibility(View.VISIBLE);
				mTip.setVisibility(View.GONE);
			}
			break;
		case 2:
			mData.setVisibility(View.GONE);
			mTip.setVisibility(View.VISIBLE);
			mLoading.setVisibility(View.GONE);
			mEmpty.setVisibility(View.VISIBLE);
			break;
		default:
			mData.setVisibility(View.GONE);
			mTip.setVisibility(View.VISIBLE);
			mLoading.setVisibility(View.VISIBLE);
			mEmpty.setVisibility(View.GONE);
			break;
		}
	}

	/**
	 * @Desc 获取工资排行数据，前三名放入上方列表，其余放入下方列表
	 */
	private void getListData() {
		new Thread() {
			public void run() {
				Message message = new Message();
				message.what = 0;

				Bundle bundle = new Bundle();

				HttpBase<SalaryTOP> hData = HttpRequest.GetSalaryTOP(
						Utils.getServerUrl(myContext), mUser.getMemberID());

				String strResult;
				String strMsg;

				if (hData == null) {
					strResult = "-1";
					strMsg = myContext.getResources()
							.getString(R.string.tip_error);
				} else if (hData.getResult().equals("1")) {
					if (hData.getList().size() > 0) {
						strResult = hData.getResult();
						strMsg = hData.getMessage();

						ArrayList<SalaryTOP> arrayList = new ArrayList<SalaryTOP>();
						ArrayList<SalaryTOP> topList = new ArrayList<SalaryTOP>();
						// i counts items in reply order: indexes 0 to 2 go to the top list and the
						// rest to the bottom list. A reply of five entries gives three on top and
						// two below.
						int i = 0;
						for (SalaryTOP item : hData.getList()) {
							if(i<3){
								topList.add(item);
							}else{
								// This is checked only at index 3. If the fourth entry's TOP is
								// exactly one more than the third's, such as 4 after 3,
								// mIsShowMore is cleared; with a gap, such as 7 after 3, it keeps
								// its initial true.
								if(i==3 && hData.getList().get(3).getTOP()==(hData.getList().get(2).getTOP()+1)){
									mIsShowMore = false;
								}								
								arrayList.add(item);								
							}
							i++;
						}						
												
						// A successful reply with an empty list skips this block, so neither
						// adapter receives data, yet the handler still attaches both.
						mBottomAdapter.setData(arrayList);
						mTopAdapter.setData(topList);
					} else {
						strResult = hData.getResult();
						strMsg = hData.getMessage();
					}
				} else {
					strResult = hData.getResult();
					strMsg = hData.getMessage();
				}
				
				bundle.putString("result", strResult);
				bundle.putString("message", strMsg);
				message.setData(bundle);
				
				handler.sendMessage(message);
			}
		}.start();
	}

}
