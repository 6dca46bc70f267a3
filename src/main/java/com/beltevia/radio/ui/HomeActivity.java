/*
 * Hosts a two-page horizontal pager: page 0 is RecordFragment and page 1 is HomeViewPagerFragment,
 * whose own vertical pager holds the index and square screens. The activity opens on page 1, and
 * both fragments report through one IPageCallback whose onBackOnclick switches to the other page.
 * Reaching the home page sends a resume-play broadcast once after a recording. Touches are watched
 * for long leftward swipes and taps, which are forwarded to the home fragment. The back key needs
 * two presses within two seconds to exit.
 */
package com.beltevia.radio.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.company.radio.MusicHelper;
import com.control.SelfViewPager;
import com.control.VerticalViewPager;
import com.utility.Constant;
import com.utility.Utils;
import com.beltevia.radio.R;

public class HomeActivity extends FragmentActivity {

    private final String TAG = HomeActivity.class.toString();
    private Context myContext;
    private SelfViewPager mViewPager;
    private HomeViewPagerFragment mHomeViewPagerFragment = null;
    private RecordFragment mRecordFragment = null;
    /**
     * Last page selected on the outer pager; it is passed to the home fragment on leftward swipes.
     */
    private int mNowPageIndex;

    /**
     * Time of the last back press that showed the exit toast; it is 0 until the first press.
     */
    private long mExitTime = 0;

    private static final int XSPEED_MIN = 200;//滑动最小速度
    private static final int XDISTANCE_MIN = 150;//滑动最小距离

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home);
        myContext = this;

        setupView();
        // Opens on the home page rather than the record page.
        mViewPager.setCurrentItem(1);
    }

    private class PagerAdapter extends FragmentPagerAdapter {
        private FragmentManager mFragmentManager;
        public PagerAdapter(FragmentManager fm) {
            super(fm);
            mFragmentManager = fm;
        }

        @Override
        public Fragment getItem(int arg0) {
            // Each fragment is built once and cached in the activity's fields, so the listeners
            // wired here stay attached. Positions other than 0 and 1 would return null, but
            // getCount of 2 keeps them from being asked for.
            Fragment ft = null;
            if (arg0 == 1) {
                if (mHomeViewPagerFragment == null) {
                    mHomeViewPagerFragment = new HomeViewPagerFragment(mFragmentManager);
                    mHomeViewPagerFragment
                            .setOnVerticalPageChangeListener(mOnPageChangeListener);
                    mHomeViewPagerFragment
                            .setOnPageCallBack(mPageCallback);
                }

                ft = mHomeViewPagerFragment;
            } else if (arg0 == 0) {
                if (mRecordFragment == null) {
                    mRecordFragment = new RecordFragment();
                    mRecordFragment.setPagerBackListener(mPageCallback);
                }

                ft = mRecordFragment;
            }

            return ft;
        }

        @Override
        public int getCount() {
            return 2;
        }
    }

    private void setupView() {
        mViewPager = (SelfViewPager) findViewById(R.id.view_pager);
        PagerAdapter pagerAdapter =
                new PagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(pagerAdapter);


        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int arg0) {
                // Arriving on the home page may need playback resumed after a recording.
                if (arg0 == 1) {
                    backToHome();
                }

                mNowPageIndex = arg0;
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
    }

    private VerticalViewPager.OnPageChangeListener mOnPageChangeListener =
            new VerticalViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {

                }

                @Override
                public void onPageSelected(int arg0) {
                    Log.d(TAG, "Position:" + arg0);

                    // On the vertical pager's page 1, the outer pager gets setScanScroll(false)
                    // and the square list is loaded. Any other vertical page passes true instead.
                    if (arg0 == 1) {
                        mViewPager.setScanScroll(false);
                        mHomeViewPagerFragment.gotoSquare();
                    } else {
                        mViewPager.setScanScroll(true);
                    }
                }

                @Override
                public void onPageScrollStateChanged(int arg0) {

                }
            };


    private IPageCallback mPageCallback = new IPageCallback() {
        @Override
        public void onBackOnclick(int tab) {
            // Tab 0 goes to page 1 and any other tab goes to page 0. backToHome runs whichever way
            // the pager moves.
            int toIndex = 0;
            if (tab == 0) {
                toIndex = 1;
            }

            mViewPager.setCurrentItem(toIndex, true);

            backToHome();
        }
    };

    public interface IPageCallback {
        public void onBackOnclick(int tab);
    }

    private void exit() {

        // The first press, or one more than 2000 ms after the last, only shows a toast and
        // restarts the window. For example, presses at 10000 and 11500 ms exit, while presses at
        // 10000 and 12500 ms show the toast twice.
        if ((System.currentTimeMillis() - mExitTime) > 2000) {
            Utils.showToast("\u518d\u6309\u4e00\u6b21\u9000\u51fa\u7a0b\u5e8f", this);
            mExitTime = System.currentTimeMillis();
        } else {
            // Before leaving, MusicHelper refreshes its files; then the activity finishes and the
            // process exits.
            MusicHelper mMusicHelper = new MusicHelper(myContext);
            mMusicHelper.refreshFile();
            finish();
            System.exit(0);
        }

    }

    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean bReturn = false;
        // A back-key down is consumed here and never reaches super, so false is returned. Its up
        // event and every other key go through normal dispatch.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            exit();
        } else {
            bReturn = super.dispatchKeyEvent(event);
        }

        return bReturn;
    }

    private void backToHome() {
        if (mRecordFragment != null) {
            // The flag is cleared after broadcasting, so later returns to home do not resume
            // playback again until a new recording sets it.
            if (mRecordFragment.IsRecorded) {
                Intent mIntent = new Intent();
                mIntent.setAction(Constant.ACTION_RESUME_PLAY);
                myContext.sendBroadcast(mIntent);
                mRecordFragment.IsRecorded = false;
            }
        }
    }

    private float xDown, xMove;

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // xDown and xMove hold the raw X of the current gesture. ACTION_DOWN also resets xMove, so
        // a tap without movement measures a distance of 0.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                xDown = event.getRawX();
                xMove = xDown;
                break;
            case MotionEvent.ACTION_MOVE:
                xMove = event.getRawX();
                break;
            case MotionEvent.ACTION_UP:
                // A leftward move of more than 300 px counts as a swipe. For example, down at 800
                // and a last move at 450 gives 350, which triggers slidRightToLeft. Every
                // ACTION_UP still reports a UI click below.
                if (xDown - xMove > 300) {
                    if (mHomeViewPagerFragment != null) {
                        mHomeViewPagerFragment.slidRightToLeft(mNowPageIndex);
                    }
                }
                if (mHomeViewPagerFragment != null) {
                    mHomeViewPagerFragment.onUIClick();
                }
                break;
        }
        // The event always continues to normal dispatch, so the pagers still receive every touch.
        return super.dispatchTouchEvent(event);
    }




}
