/*
 * Shows the recordings stored through LocalRecordDao as a list, newest first, and opens
 * RecordPlayerActivity with a record's id when its row is tapped. A long press toggles a delete
 * strip inside that row. Clicking the strip removes the record from the database and from
 * arrayList, then refreshes the adapter. showTip switches between the list, the loading view and
 * the empty view, but onCreate only ever asks for the list. Back, whether from the top bar or the
 * hardware key, simply finishes the activity.
 */
package com.beltevia.radio.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.control.Empty;
import com.control.Loading;
import com.control.TopNav;
import com.db.LocalRecord;
import com.db.LocalRecordDao;
import com.calteto.adapter.LocalRecordAdapter;
import com.beltevia.radio.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LocalRecordActivity extends Activity {

	
	/**
	 * Holds the activity itself; the DAO, the adapter and the player intent are all built from it.
	 */
	private Context myContext;
	/**
	 * 临时div，用来放空控件和加载控件
	 */
	private LinearLayout mTip;
	/**
	 * 加载控件
	 */
	private Loading mLoading;
	/**
	 * 空控件
	 */
	private Empty mEmpty;
	/**
	 * 歌曲列表
	 */
	private ListView mListView;
	
	/**
	 * 适配器
	 */
	private LocalRecordAdapter mAdapter;
	
	/**
	 * 列表数据
	 */
	private ArrayList<LocalRecord> arrayList;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		myContext = this;
		setContentView(R.layout.activity_local_record);
		mTip = (LinearLayout) findViewById(R.id.ctrl_Tip);
		mLoading = (Loading) findViewById(R.id.ctrl_Loading);
		mEmpty = (Empty) findViewById(R.id.ctrl_Empty);
		mListView = (ListView) findViewById(R.id.ctrl_ListView);
		// Final so the delete click handler created inside the long-press listener can capture it.
		final LocalRecordDao myLocalRecordDao = new LocalRecordDao(myContext);
		arrayList = new ArrayList<LocalRecord>();
		List<LocalRecord> list = myLocalRecordDao.queryAll();// 获取数据库所有歌曲信息
		// Example: rows queried as A, B, C are shown as C, B, A.
		Collections.reverse(list);// 将放回的结果集倒置，按添加时间倒序排列
		// 获取数据库中的歌曲信息
		if (list != null)
		{
			// This is the same list handed to the adapter below, so later removals from it show up
			// after notifyDataSetChanged.
			arrayList.addAll(list);						
		}
		
		// 列表适配器
		mAdapter = new LocalRecordAdapter(myContext);
		mAdapter.setDataList(arrayList);
		mListView.setAdapter(mAdapter);			
		// 列表项点击事件
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View view, int position, long id) 
			{
				//播放录音
				LocalRecord item = mAdapter.getItem(position);
				if(item!=null)
				{
					Intent intent=new Intent(myContext, RecordPlayerActivity.class);
					intent.putExtra("id", item.getId());
					// FLAG_ACTIVITY_NEW_TASK is added even though myContext is an activity here.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					myContext.startActivity(intent);
				}
			}
		});
		// 长按事件，显示删除按钮
		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() 
		{
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View view, final int position, long arg3) 
			{
				final LinearLayout mLayout = (LinearLayout) view.findViewById(R.id.item_my_work_delete);
				// The button deletes the record it was shown for, wherever that record has moved.
				final LocalRecord record = mAdapter.getItem(position);
				// The first long press on a row shows its strip; a second long press on the same
				// row hides it again without deleting anything.
				if (mLayout.getVisibility() == View.GONE) 
				{
					mLayout.setVisibility(View.VISIBLE);
					// A fresh listener is attached each time the strip is shown, so it captures
					// the record from this particular long press.
					mLayout.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View arg0) 
						{
							// The record is deleted from the database first, then from arrayList,
							// because the adapter reads from arrayList.
							myLocalRecordDao.delete(record);
							// 从界面删除并刷新
							arrayList.remove(record);
							mAdapter.notifyDataSetChanged();
							mLayout.setVisibility(View.GONE);
						}						
					});				
				}
				else
				{
					mLayout.setVisibility(View.GONE);
				}
				// Returning true consumes the long press, so the item click listener does not also
				// open the player.
				return true;
			}
		});
		// Type 1 shows the list and hides the tip container, even when arrayList is empty.
		showTip(1);//列表
		TopNav topNav=(TopNav) findViewById(R.id.ctrl_TopNav);
		topNav.setOnBtnForwardClickListener(new View.OnClickListener(){
					public void onClick(View v) {
						finish();
		}});

	}
	
	  //捕获按键事件
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {   
          
        boolean flag = false; // True = 消费事件, False = 系统处理
           
        //处理按下事件
        if (event.getKeyCode()==KeyEvent.KEYCODE_BACK 
            && event.getAction()==KeyEvent.ACTION_DOWN) {  
        	//返回按钮
        	finish();
        	// The back key-down finishes the activity but still returns false; every other event,
        	// including the back key-up, goes to the default dispatch.
        	flag = false;
        }
        else{
            //如果没有处理
            flag = super.dispatchKeyEvent(event);
        }
        return flag;
    }   
	  
	/*
	 * 显示提示
	 * @param type 1:列表,2:空,其他:加载提示
	 */
	private void showTip(int type)
	{
		// In case 1 the loading and empty views are left as they are, because their container mTip
		// is hidden.
		switch (type) {
		default:
			mListView.setVisibility(View.GONE);
			mTip.setVisibility(View.VISIBLE);
			mLoading.setVisibility(View.VISIBLE);
			mEmpty.setVisibility(View.GONE);			
			break;
		case 1:
			mListView.setVisibility(View.VISIBLE);
			mTip.setVisibility(View.GONE);
			break;
		case 2:
			mListView.setVisibility(View.GONE);
			mTip.setVisibility(View.VISIBLE);
			mLoading.setVisibility(View.GONE);
			mEmpty.setVisibility(View.VISIBLE);
			break;
		}	
	}
}
