/*
 * Holds a vertical pager of two screens: position 0 is driven by IndexActivity over the
 * activity_index layout, and position 1 by SquareActivity over square_main. The hosting activity
 * supplies a page-change listener and an IPageCallback. These are stored and handed to the pager
 * and to the screen helpers as those are created. Swipe, UI-click and square-load calls from the
 * activity are forwarded to whichever helpers exist, and any helper not yet built is skipped.
 */
package com.beltevia.radio.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.control.PagerAdapter;
import com.control.VerticalViewPager;
import com.beltevia.radio.R;

public class HomeViewPagerFragment extends Fragment {

    private final String TAG = HomeViewPagerFragment.class.toString();
    private VerticalViewPager mVerticalViewPager;
    private VerticalViewPager.OnPageChangeListener mOnPageChangeListener;
    private IndexActivity mIndexActivity;
    private SquareActivity mSquareActivity;
    private HomeActivity.IPageCallback mPageCallback;

    /**
     * Set only by the one-argument constructor; the no-argument one leaves it null.
     */
    private FragmentManager mFragmentManager;

    public HomeViewPagerFragment() {
    }

    public HomeViewPagerFragment(FragmentManager fm) {
        mFragmentManager = fm;
    }

    /**
     * Works in either order relative to onCreateView: the listener is stored, applied now if the
     * pager exists, and otherwise applied when the view is created.
     */
    public void setOnVerticalPageChangeListener(VerticalViewPager.OnPageChangeListener onPageChangeListener) {
        mOnPageChangeListener = onPageChangeListener;
        if (mVerticalViewPager != null) {
            mVerticalViewPager.setOnPageChangeListener(mOnPageChangeListener);
        }
    }

    public void setOnPageCallBack(HomeActivity.IPageCallback pageCallback) {
        mPageCallback = pageCallback;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.homeviewpager, null);

        mVerticalViewPager = (VerticalViewPager) view.findViewById(R.id.view_verticalviewpager);
        // The pager adapter uses the hosting activity, so this runs only once the fragment is
        // attached.
        mVerticalViewPager.setAdapter(new FMPagerAdapter(getActivity(), mFragmentManager));
        if (mOnPageChangeListener != null) {
            mVerticalViewPager.setOnPageChangeListener(mOnPageChangeListener);
        }

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Only the index helper receives cleanup on destroy.
        if (mIndexActivity != null) {
            mIndexActivity.onDestory();
        }
    }

    private class FMPagerAdapter extends PagerAdapter {
        private Context mContext;
        private Activity mActivity;
        private LayoutInflater mLayoutInflater;
        private FragmentManager mFragmentManager;


        public FMPagerAdapter(Activity activity, FragmentManager fragmentManager) {
            mActivity = activity;
            mFragmentManager = fragmentManager;
            // Inflation here uses the application context rather than the activity.
            mContext = mActivity.getApplicationContext();
            mLayoutInflater = LayoutInflater.from(mContext);
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = null;
            if (position == 0) {
                view = mLayoutInflater.inflate(R.layout.activity_index, null);
                // Each helper is created only on the first instantiation of its position, bound to
                // the view inflated at that time. It receives mPageCallback then, so the callback
                // must be set before the page is first shown.
                if (mIndexActivity == null) {
                    mIndexActivity = new IndexActivity(mContext, view);
                    mIndexActivity.setOnPageCallback(mPageCallback);
                }
            } else {
                view = mLayoutInflater.inflate(R.layout.square_main, null);

                if (mSquareActivity == null) {
                    mSquareActivity = new SquareActivity(mContext, mLayoutInflater, view);
                    mSquareActivity.setOnPagerCallback(mPageCallback);
                }
            }

            ((VerticalViewPager) container).addView(view);

            return view;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself, so an identity comparison matches a
            // view to its page.
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        @Override
        public void startUpdate(ViewGroup container) {
            super.startUpdate(container);
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }
    }

    /*
        @param intPageIndex 当前页索引
     */
    public void slidRightToLeft(int intPageIndex) {
        if (mSquareActivity != null) {
            mSquareActivity.slidRightToLeft();
        }

        Log.i("lw", "slidRightToLeft:" + intPageIndex);
        // The square helper always receives the swipe, while the index helper's nextMusic runs
        // only when the outer pager's page is 1.
        if (mIndexActivity != null && intPageIndex == 1) {
            mIndexActivity.nextMusic();
        }
    }

    public void onUIClick() {
        if (mSquareActivity != null)
            mSquareActivity.onUiClick();
        if (mIndexActivity != null) {
            mIndexActivity.onUiClick();

        }
    }

    /**
     * Called when the vertical pager settles on page 1; it requests the square's work list if that
     * screen exists.
     */
    public void gotoSquare() {
        if (mSquareActivity != null)
            mSquareActivity.getRadioWorkList();
    }
}
