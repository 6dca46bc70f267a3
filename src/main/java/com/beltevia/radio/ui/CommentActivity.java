/*
 * Shows the comments for one radio item and lets the user post a new one. The item id arrives as
 * the intent extra "id". DiscussManager loads and posts comments and reports back through two
 * callbacks. One clears and hides the input and reloads the list. The other swaps the adapter data
 * in and ends the pull-to-refresh spinner. The first launch, a pull and that reload each ask for
 * page 1 with 10 items; no other page is requested here. Tapping a commenter opens HerWorkActivity
 * for that member and closes this screen.
 */
package com.beltevia.radio.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;

import com.company.radio.DiscussManager;
import com.company.radio.DiscussManager.onDiscussCallbackListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.http.Discuss;
import com.calteto.adapter.CommentAdapter;
import com.calteto.adapter.CommentAdapter.onBtnClickListener;
import com.beltevia.radio.R;

import java.util.ArrayList;

public class CommentActivity extends Activity {
	private PullToRefreshListView mListView;
	private CommentAdapter mAdapter;
	private Context myContext;
	private DiscussManager mDiscussManager;
	private String mRadioId;
	private ImageButton mForwardButton;
	private ImageView mSendMsg;
	private EditText mEditText;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment); 
		// This is null if the launching intent has no "id" extra; it is handed to DiscussManager
		// as is.
		mRadioId = getIntent().getStringExtra("id");
		myContext = this;
		mSendMsg = (ImageView)findViewById(R.id.activity_single_player_msg_send);
		mEditText = (EditText)findViewById(R.id.activity_single_player__msg_text);
		mListView = (PullToRefreshListView) findViewById(R.id.activity_single_player_list);
		
		mForwardButton = (ImageButton) findViewById(R.id.activity_member_nav_forward);
		mForwardButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		mAdapter = new CommentAdapter(myContext);
		mAdapter.setOnBtnClickListener(new onBtnClickListener() {
			@Override
			public void onClick(Discuss discuss) {
				Intent intent = new Intent(myContext,HerWorkActivity.class);
				intent.putExtra("MemberID",discuss.getMemberID());
				intent.putExtra("NickName", discuss.getNickName());
				myContext.startActivity(intent);
				// Finishing here means pressing back from the member page does not return to this
				// comment list.
				finish();
			}
		});
		
		mListView.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(myContext,System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// mDiscussManager is assigned further down in onCreate, but this listener only
				// runs after a user pull, so the field is set by then.
				mDiscussManager.getDiscuss(1, 10); 
			}
		});
		
		ListView actualListView = mListView.getRefreshableView();
		actualListView.setAdapter(mAdapter);
		mListView.onRefreshComplete();
		
		// Must be created and given its callback before the first getDiscuss call at the end of
		// onCreate, or the result would have no listener.
		mDiscussManager = new DiscussManager(myContext,mRadioId);
		mDiscussManager.setOnDiscussCallbackListener(new onDiscussCallbackListener() {
			@Override
			public void onDiscussCallback() {
				// Clears the text, requests page 1 of 10 again and then hides the soft keyboard
				// through the input field's window token.
				mEditText.setText("");
				mDiscussManager.getDiscuss(1, 10);
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(mEditText.getWindowToken(),0); //强制隐藏键盘
			}
			
			@Override
			public void onDataListCallback(ArrayList<Discuss> mDiscussList, int cuttentPage) {
				// Replaces the adapter's whole data set with the delivered list instead of
				// appending to it.
				mAdapter.setData(mDiscussList);
				mAdapter.notifyDataSetChanged();
				// Stops the refresh animation whenever data arrives, whether a pull, the first
				// load or a reload after posting asked for it.
				mListView.onRefreshComplete();
			}
		});
		
		mDiscussManager.getDiscuss(1, 10);
		
	}
	
	/**
	 * Layout click handler: only the send view acts, and it posts the input's current text. Any
	 * other id falls through and does nothing.
	 */
	public void onControlBtnClick(View view) {
		switch(view.getId()) {
		case R.id.activity_single_player_msg_send:
			mDiscussManager.discussRadioWork(mEditText.getText().toString());
			break;
		}
		
	}
}
