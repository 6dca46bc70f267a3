/*
 * Makes destroyItem a no-op, so subclasses need not write it; VerticalViewPager creates every page
 * once and keeps it.
 */
package com.control;

import android.view.View;

/**
 * The pages of a VerticalViewPager: the support PagerAdapter, whose pages here are never destroyed.
 */
public abstract class PagerAdapter extends android.support.v4.view.PagerAdapter {

	@Override
	public void destroyItem(View container, int position, Object object) {
	}
}
