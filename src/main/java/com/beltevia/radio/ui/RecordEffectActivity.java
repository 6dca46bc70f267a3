/*
 * Lets the user pick a voice colour (timbre) from a list and hands its effect ID back to the
 * calling screen. initData creates the adapter and SoundEffectManager, then requests the voice
 * colours; the adapter is attached to the list when they arrive. Tapping a row only moves the
 * adapter's selection. finish reads the selected item and returns its effectID with
 * Constant.ACTIVITY_REFRESH_RESULT, whether it is reached from the top nav button or by going
 * back.
 */
package com.beltevia.radio.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.company.radio.SoundEffectManager;
import com.control.TopNav;
import com.http.SoundEffect;
import com.http.VoiceColor;
import com.calteto.adapter.TimbreAdapter;
import com.utility.Constant;
import com.beltevia.radio.R;

import java.util.ArrayList;

public class RecordEffectActivity extends BaseActivity {
	private Context myContext;

	private TopNav mTopNav;// 顶部导航栏
	private ListView mSoundEffectList;// 音效列表

	private TimbreAdapter mTimbreAdapter;// 音色列表
	private SoundEffectManager mSoundEffectManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The application context, not the activity, is handed to the adapter and the manager.
		myContext = getApplicationContext();
		setContentView(R.layout.activity_effect);
		
		// setupView runs first so that the list view exists before the voice colour callback
		// attaches the adapter.
		setupView();
		initData();
	}

	@Override
	public void finish() {
		// The result is built here, so every way of leaving the screen returns the current
		// selection.
		VoiceColor voiceColor = mTimbreAdapter.getSelectItem();
		String effectID = voiceColor.getEffectID();
		Intent intent = new Intent();
		intent.putExtra("effectID", effectID);
		setResult(Constant.ACTIVITY_REFRESH_RESULT,intent); 
		super.finish();
	}
	
	
	private void setupView() {
		mTopNav = (TopNav) findViewById(R.id.ctrl_TopNav);
		mTopNav.setOnBtnForwardClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RecordEffectActivity.this.finish();
			}
		});
		
		mSoundEffectList = (ListView) findViewById(R.id.fragment_record_sound_effect_list);
		mSoundEffectList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Records the tapped row, then redraws the list so the new selection shows.
				mTimbreAdapter.setSelectIndex(position);
				mTimbreAdapter.notifyDataSetChanged();
			}
		});
	}

	private void initData() {
		mTimbreAdapter = new TimbreAdapter(myContext);
		mSoundEffectManager = new SoundEffectManager(myContext);
		mSoundEffectManager.setOnSoundEffectCallbackListener(new SoundEffectManager.onSoundEffectCallbackListener() {

			@Override
			public void onGetVoiceColorDataListCallback(
					ArrayList<VoiceColor> arrayList) {
				mTimbreAdapter.setDataList(arrayList);
				mSoundEffectList.setAdapter(mTimbreAdapter);
			}
			// This screen uses only voice colours; sound-effect lists and errors are ignored.
			@Override
			public void onGetDataListCallback(ArrayList<SoundEffect> arrayList) {}
			@Override
			public void onErrorCallback(int what, String msg) {}
		});
		mSoundEffectManager.getVoiceColor();
	}
}
