/*
 * Shows an about screen that adds the installed version name and last-update date to the label
 * texts already set in the layout. The forward button of the top navigation bar closes the screen.
 * onControlBtnClick is bound from the layout and opens LawActivity.
 */
package com.beltevia.radio.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.control.TopNav;
import com.beltevia.radio.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AboutActivity extends Activity {
	private Context myContext ;
	private TextView mTextView;
	private TextView mUpdate;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		myContext = this;
		mUpdate = (TextView) findViewById(R.id.activity_about_update);
		mTextView = (TextView)findViewById(R.id.activity_about_app_name);
		PackageManager manager = getPackageManager();
		try {
			// The pattern writes year, month and day joined by dots, with month and day padded to
			// two digits.
			final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd"); 
			PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
			// Appends to the label's existing layout text instead of replacing it, so the static
			// caption stays in front of " v" and the version name.
			mTextView.setText(mTextView.getText().toString()+" v"+info.versionName);
			mUpdate.setText(mUpdate.getText().toString()+" "+
				dateFormat.format(new Date(info.lastUpdateTime)) );
		} catch (NameNotFoundException e) {
			// If the package lookup throws, both labels keep their plain layout text.
			e.printStackTrace();
		}
		
		TopNav topNav = (TopNav)findViewById(R.id.ctrl_TopNav);
		topNav.setOnBtnForwardClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	/**
	 * Click handler referenced from the layout; it does not check the view id, so any view routed
	 * here opens LawActivity.
	 */
	public void onControlBtnClick(View view) {
		Intent intent = new Intent(myContext,LawActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		myContext.startActivity(intent);
	};
}
