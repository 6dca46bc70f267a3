/*
 * Shows one member's radio works in a list, with a tip area that switches between a loading
 * indicator, an empty notice and the list. onCreate wires the views and listeners and shows the
 * loading state. initManager then reads the member ID and nickname from the launching intent and
 * asks RadioWorkManager for that member's works. Manager callbacks fill the adapter and choose the
 * tip state, while button taps inside rows are routed back through the same manager.
 */
package com.beltevia.radio.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.company.radio.RadioWorkManager;
import com.control.Empty;
import com.control.Loading;
import com.control.TopNav;
import com.http.RadioWork;
import com.calteto.adapter.SquareAdapter;
import com.utility.Utils;
import com.beltevia.radio.R;

import java.util.ArrayList;

public class HerWorkActivity extends Activity {

	private LinearLayout mTip;
	private Loading mLoading;
	private Empty mEmpty;
	private ListView mListView;
	private TopNav mTopNav;
	private Context myContext;

	private SquareAdapter mSquareAdapter;
	private RadioWorkManager mRadioWorkManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		myContext = this;

		setContentView(R.layout.activity_her_work);

		mTip = (LinearLayout) findViewById(R.id.ctrl_Tip);
		mLoading = (Loading) findViewById(R.id.ctrl_Loading);
		mEmpty = (Empty) findViewById(R.id.ctrl_Empty);
		mListView = (ListView) findViewById(R.id.ctrl_ListView);

		mSquareAdapter = new SquareAdapter(myContext);
		// Button taps inside a row first hand that row's RadioWork to the manager, so the
		// following call acts on it. mRadioWorkManager is only created later in initManager, but
		// taps cannot arrive before onCreate has returned.
		mSquareAdapter
				.setOnBtnClickListener(new SquareAdapter.onBtnClickListener() {
					@Override
					public void onClick(int position, RadioWork radioWork,
							int intType) {
						mRadioWorkManager.setRadioWork(radioWork);
						// Types 1, 2, 10 and 11 each map to one manager call, 20 opens the player
						// for the tapped work, and any other value does nothing.
						switch (intType) {
						case 1:
							mRadioWorkManager.setFavorite();
							break;
						case 2:
							mRadioWorkManager.setPraise();
							break;
						case 10:
							mRadioWorkManager.setMyMembership(true);
							break;
						case 11:
							mRadioWorkManager.setShare(true);
							break;
						case 20:
							Intent intent = new Intent(myContext,
									SinglePlayerActivity.class);
							// Unlike a tap on the row itself, this launch adds
							// FLAG_ACTIVITY_NEW_TASK and leaves this screen open.
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.putExtra("id", radioWork.getRadioID());
							myContext.startActivity(intent);
							break;
						}
					}
				});

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				RadioWork radioWork = mSquareAdapter.getItem(position);
				Intent intent = new Intent(myContext, SinglePlayerActivity.class);
				intent.putExtra("id", radioWork.getRadioID());
				startActivity(intent);
				// Tapping the row itself opens the player and closes this list, so leaving the
				// player does not come back here.
				finish();
			}
		});

		mTopNav = (TopNav) findViewById(R.id.ctrl_TopNav);
		mTopNav.setOnBtnForwardClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// The loading state must be showing before the request starts; the data or error callback
		// later replaces it.
		showTip(0);
		initManager();
	}

	private void initManager() {
		Intent intent = getIntent();
		String strMemberID = intent.getStringExtra("MemberID");
		String strNickName = intent.getStringExtra("NickName");

		mTopNav.setTitle(strNickName + myContext.getString(R.string.her_work));

		mRadioWorkManager = new RadioWorkManager(myContext);
		mRadioWorkManager
				.setOnRadioWorkListener(new RadioWorkManager.onRadioWorkListener() {
					@Override
					public void onUpdateCallback(RadioWork radioWork,
							int Operation, int Mode) {
						switch (Operation) {
						case 1:
						case 2:
							// Operations 1 and 2 only need the existing rows redrawn.
							mSquareAdapter.notifyDataSetChanged();
							break;
						case 10:
							// Passes true for Mode 0 and false for any other mode, keyed by the
							// work's member ID.
							mSquareAdapter.setIsFavourite(
									radioWork.getMemberID(), Mode == 0);
							mSquareAdapter.notifyDataSetChanged();
							break;
						}
					}

					@Override
					public void onErrorCallback(int code, String msg) {
						// A failed list request (14) shows the empty state in place of loading.
						if (code == 14) {
							showTip(2);
						}
					}

					@Override
					public void onDetailCallback(RadioWork radioWork) {
					}

					@Override
					public void onShareCallback(RadioWork radioWork,
							String ShareUrl) {
						Utils.showShare(myContext, ShareUrl,
								radioWork.getTitle(), radioWork.getRadioID());
					}

					@Override
					public void onGetDataListCallback(
							ArrayList<RadioWork> radioWorkList, int intTotal) {
						// The adapter is set again on every result, after its data is replaced. An
						// empty list shows the empty notice (2), and anything else shows the list
						// (1).
						mSquareAdapter.setData(radioWorkList);
						mListView.setAdapter(mSquareAdapter);
						showTip(radioWorkList.isEmpty() ? 2 : 1);
					}
				});
		// The member ID must be set before getHerRadio, so the request targets that member.
		mRadioWorkManager.setFMemberId(strMemberID);
		mRadioWorkManager.getHerRadio();
	}

	/**
	 * Type 0, or any unknown value, shows loading; 1 shows the list; 2 shows the empty notice. For
	 * example, showTip(2) after an error hides the list and the loading view and shows mEmpty
	 * inside mTip.
	 */
	private void showTip(int type) {
		switch (type) {
		case 1:
			// Only acts when the list is hidden, so repeated calls after the first result change
			// nothing. mLoading and mEmpty keep their state inside the hidden tip.
			if (mListView.getVisibility() != View.VISIBLE) {
				mListView.setVisibility(View.VISIBLE);
				mTip.setVisibility(View.GONE);
			}
			break;
		case 2:
			mListView.setVisibility(View.GONE);
			mTip.setVisibility(View.VISIBLE);
			mLoading.setVisibility(View.GONE);
			mEmpty.setVisibility(View.VISIBLE);
			break;
		default:
			mListView.setVisibility(View.GONE);
			mTip.setVisibility(View.VISIBLE);
			mLoading.setVisibility(View.VISIBLE);
			mEmpty.setVisibility(View.GONE);
			break;
		}
	}
}
