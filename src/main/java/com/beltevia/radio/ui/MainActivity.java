/*
 * Hosts three fragments in a ViewPager: IndexFragment is page 0, SquareFragment page 1 and
 * RecordFragment page 2. Each page has a bottom tab made of an image and a layout. mLastImgView
 * and mLastLinearView track the selected tab, which is kept disabled; both tab clicks and swipes
 * re-enable the old pair and disable the new one. mLinearMenu toggles a menu list whose items open
 * MemberActivity, sign out and kill the process, or delete cached music files and their rows.
 * Every touch release schedules mRunnable 200 ms later, which hides the menu through
 * updateUIHandler, unless a menu-button click cancels it. Pressing back twice within 2 seconds
 * refreshes music files and exits.
 */
package com.beltevia.radio.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.company.radio.MusicHelper;
import com.db.LocalMusic;
import com.db.LocalMusicDao;
import com.db.UserDao;
import com.calteto.adapter.MenuAdapter;
import com.utility.Utils;
import com.beltevia.radio.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * @desc app主入口界面，由3个一级导航页面和菜单组成
 */
public class MainActivity extends FragmentActivity  implements View.OnClickListener {

	/**
	 * The application context rather than the activity, which is why activities started from the
	 * menu need FLAG_ACTIVITY_NEW_TASK.
	 */
	private Context myContext;

	/**
	 * 推荐Fragment
	 */
	private IndexFragment mIndexFragment = null;
	/**
	 * 发现Fragment
	 */
	private RecordFragment mRecordFragment = null;
	/**
	 * 个人Fragment
	 */
	private SquareFragment mSquareFragment = null;
	/**
	 * 推荐
	 */
	private ImageView mImgHome;
	/**
	 * 发现
	 */
	private ImageView mImgRecord;
	/**
	 * 个人
	 */
	private ImageView mImgSquare;
	/**
	 * 推荐
	 */
	private LinearLayout mLinearHome;
	/**
	 * 发现
	 */
	private LinearLayout mLinearRecord;
	/**
	 * 个人
	 */
	private LinearLayout mLinearSquare;
	/**
	 * 上一次选择，记录用
	 */
	private ImageView mLastImgView;
	/**
	 * 上一次选择，记录用
	 */
	private LinearLayout mLastLinearView;
	/**
	 * 待切换视图
	 */
	private ViewPager mViewPager;

	/**
	 * menu
	 */
	private LinearLayout mLinearMenu;
	/**
	 * menu
	 */
	private ListView mMenuListView;
	/**
	 * menu
	 */
	private LinearLayout mMenuLayout;
	/**
	 * menu
	 */
	private MenuAdapter mMenuAdapter;

	// Handler 用来刷新界面UI
	private Handler mHandler = new Handler();
	// 延迟隐藏菜单
	private Runnable mRunnable = new Runnable() {
		// Does no UI work itself; it sends message 0 to updateUIHandler, which hides the menu.
		public void run() {
			updateUIHandler.sendEmptyMessage(0);
		}
	};

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		myContext = this.getApplicationContext();
		setContentView(R.layout.activity_main);
		// setupView must run first, because setupViewPager and initMenu use the views it looks up.
		setupView();
		setupViewPager();
		initMenu();
	}

	/**
	 * viewPager的Fragment适配器
	 */
	private class PagerAdapter extends FragmentPagerAdapter {
		/**
		 * Set through setAdapterList after construction; getItem and getCount need it set before
		 * the pager asks for pages.
		 */
		private ArrayList<Fragment> mAdapterList;

		public PagerAdapter(FragmentManager fm) {
			super(fm);
		}

		public void setAdapterList(ArrayList<Fragment> adapter) {
			this.mAdapterList = adapter;
		}

		@Override
		public Fragment getItem(int position) {
			return mAdapterList.get(position);
		}

		@Override
		public int getCount() {
			// 设置view的数目
			return mAdapterList.size();
		}
	}

	// 设置页面
	private void setupView() {
		mViewPager = (ViewPager) this.findViewById(R.id.viewPager);

		mImgHome = (ImageView) this.findViewById(R.id.img_home);
		mImgHome.setOnClickListener(this);
		// Home starts as the selected tab: it is disabled, and mLast* point to it so the first
		// switch re-enables it.
		mImgHome.setEnabled(false);
		mLastImgView = mImgHome;

		mLinearHome = (LinearLayout) this.findViewById(R.id.linear_home);
		mLinearHome.setOnClickListener(this);
		mLinearHome.setEnabled(false);
		mLastLinearView = mLinearHome;

		mImgSquare = (ImageView) this.findViewById(R.id.img_square);
		mImgSquare.setOnClickListener(this);
		mLinearSquare = (LinearLayout) this.findViewById(R.id.linear_square);
		mLinearSquare.setOnClickListener(this);

		mImgRecord = (ImageView) this.findViewById(R.id.img_record);
		mImgRecord.setOnClickListener(this);
		mLinearRecord = (LinearLayout) this.findViewById(R.id.linear_record);
		mLinearRecord.setOnClickListener(this);

		mLinearMenu = (LinearLayout) this.findViewById(R.id.linear_menu);
		mLinearMenu.setOnClickListener(this);
		mMenuListView = (ListView) this.findViewById(R.id.ctrl_Menu_List);
		mMenuLayout = (LinearLayout) this.findViewById(R.id.ctrl_Menu);
	}

	// 设置viewPager
	private void setupViewPager() {
		PagerAdapter pager = new PagerAdapter(getSupportFragmentManager());
		ArrayList<Fragment> list = new ArrayList<Fragment>();
		// The adapter keeps this list object, so the fragments added below are the pages it
		// serves.
		pager.setAdapterList(list);
		mIndexFragment = new IndexFragment();
		// The add order fixes the page indices 0, 1 and 2, which onPageSelected and onClick also
		// use.
		list.add(mIndexFragment);
		mSquareFragment = new SquareFragment();
		list.add(mSquareFragment);
		mRecordFragment = new RecordFragment();
		list.add(mRecordFragment);

		mViewPager.setAdapter(pager);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int tag) {
				// The previous tab is re-enabled before mLast* are moved, so the old pair is still
				// the one referenced.
				mLastImgView.setEnabled(true);
				mLastLinearView.setEnabled(true);
				if (tag == 0) {
					mLastImgView = mImgHome;
					mLastLinearView = mLinearHome;
				} else if (tag == 1) {
					mLastImgView = mImgSquare;
					mLastLinearView = mLinearSquare;
				} else if (tag == 2) {
					mLastImgView = mImgRecord;
					mLastLinearView = mLinearRecord;
				}
				// Keeping the current tab disabled stops clicks on it, so tapping the active tab
				// does nothing.
				mLastImgView.setEnabled(false);
				mLastLinearView.setEnabled(false);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}

	/**
	 * 装载菜单
	 */
	private void initMenu() {

		mMenuAdapter = new MenuAdapter(myContext);
		mMenuListView.setAdapter(mMenuAdapter);

		mMenuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// Branches on the item's own getIndex value, not on its row position.
				switch (mMenuAdapter.getItem(arg2).getIndex()) {
				// 完成资料
				case 0:
					Intent intent0 = new Intent(myContext, MemberActivity.class);
					intent0.putExtra("id", 0);
					intent0.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					myContext.startActivity(intent0);
					break;
				// 上传电台
				case 1:
					Intent intent1 = new Intent(myContext, MemberActivity.class);
					intent1.putExtra("id", 1);
					intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					myContext.startActivity(intent1);
					break;
				// 退出
				case 2:
					UserDao userDao = new UserDao(myContext);
					// The stored user is removed first, because killing the process right after
					// ends the app at once.
					userDao.delete();
					// 杀进程
					android.os.Process.killProcess(android.os.Process.myPid());
					break;
				// 清空歌曲缓存
				case 3:
					LocalMusicDao localMusicDao = new LocalMusicDao(myContext);
					List<LocalMusic> listMusic = localMusicDao.queryAll();
					// Deletes each cached file that still exists on disk, then clears every
					// LocalMusic row in one call.
					for (LocalMusic localMusic : listMusic) {
						File file = new File(localMusic.getFilePath());
						if (file.exists()) {
							file.delete();
						}
					}
					// 删除数据库所有记录
					localMusicDao.delete();
					break;
				default:
					break;
				}
				// Hides the menu after any item that returns here.
				mMenuLayout.setVisibility(View.GONE);
			}
		});
	}

	// 更新菜单UI
	private Handler updateUIHandler = new Handler() {
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			// Hides the menu and restores the menu button's normal tab background.
			mMenuLayout.setVisibility(View.GONE);
			mLinearMenu.setBackgroundColor(getResources().getColor(R.color.tab_bg_selected));
		}
	};

	@Override
	public void onClick(View v) {
		if (v == mLinearMenu) {
			// 移除Handler
			mHandler.removeCallbacks(mRunnable);
			if (mMenuLayout.getVisibility() == View.GONE) {
				mMenuLayout.setVisibility(View.VISIBLE);
				mLinearMenu.setBackgroundColor(getResources().getColor(R.color.menu_selected));				
			} else {
				mMenuLayout.setVisibility(View.GONE);
				mLinearMenu.setBackgroundColor(getResources().getColor(R.color.tab_bg_selected));
			}
		} else {
			// Only the clicked view is disabled here; setCurrentItem fires onPageSelected before
			// mLast* are reassigned below, and that listener disables both views of the new tab.
			v.setEnabled(false);
			mLastImgView.setEnabled(true);
			mLastLinearView.setEnabled(true);
			if (v == mImgHome || v == mLinearHome) {
				mViewPager.setCurrentItem(0);
				mLastImgView = mImgHome;
				mLastLinearView = mLinearHome;
			} else if (v == mImgSquare || v == mLinearSquare) {
				mViewPager.setCurrentItem(1);
				mLastImgView = mImgSquare;
				mLastLinearView = mLinearSquare;
			} else if (v == mImgRecord || v == mLinearRecord) {
				mViewPager.setCurrentItem(2);
				mLastImgView = mImgRecord;
				mLastLinearView = mLinearRecord;
			}
		}
	}

	private float xDown;
	private float xMove;

	// 触屏事件
	public boolean dispatchTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			xDown = event.getRawX();
			break;
		case MotionEvent.ACTION_MOVE:
			xMove = event.getRawX();
			break;
		case MotionEvent.ACTION_UP:
			// Every release anywhere on screen schedules the menu hide for 200 ms later.
			mHandler.postDelayed(mRunnable, 200);
			break;
		case MotionEvent.ACTION_CANCEL:
			break;
		}
		// The event is always passed on, so normal touch handling still happens.
		return super.dispatchTouchEvent(event);
	}

	/** 上次按返回键的时间，用于判断是否退出 */
	private long mExitTime = 0;

	private void exit() {
		// Example: with mExitTime at 0, the first press always toasts; a press 1500 ms later
		// exits, while one 2500 ms later only toasts again and resets the timer.
		if ((System.currentTimeMillis() - mExitTime) > 2000) {
			Utils.showToast("再按一次退出程序", this);
			mExitTime = System.currentTimeMillis();
		} else {
			// Music files are refreshed before the activity finishes and System.exit ends the
			// process.
			MusicHelper mMusicHelper = new MusicHelper(myContext);
			mMusicHelper.refreshFile();
			finish();
			System.exit(0);
		}
	}

	// 捕获按键事件
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean flag = false; // True = 消费事件, False = 系统处理
		// 处理按下事件
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			exit();
			// After calling exit the handler still returns false, as in the other screens.
			flag = false;
		} else {
			// 如果没有处理
			flag = super.dispatchKeyEvent(event);
		}
		return flag;
	}

}
