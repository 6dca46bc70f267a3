/*
 * Tests the launcher's three tabs and menus: a tab click or a pager change selects a page and
 * disables that tab's icon, and every menu, the launcher's own and the two inside the pages, must
 * open the member hub.
 */
package com.beltevia.radio.ui;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.beltevia.radio.Host;
import com.beltevia.radio.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void tabsSwitchPagesAndTheMenuOpensTheMemberHub() throws Exception {
		Host.start();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ViewPager pager = (ViewPager) activity.findViewById(R.id.viewPager);
		View home = activity.findViewById(R.id.img_home), square = activity.findViewById(R.id.img_square),
				record = activity.findViewById(R.id.img_record);
		assertEquals(3, pager.getAdapter().getCount());
		// The selected tab's icon is disabled, so the home icon starts disabled.
		assertFalse(home.isEnabled());

		activity.findViewById(R.id.linear_square).performClick();
		assertEquals(1, pager.getCurrentItem());
		assertFalse(square.isEnabled());
		assertTrue(home.isEnabled());

		// A swipe lands in onPageSelected like a tap does.
		pager.setCurrentItem(2);
		assertFalse(record.isEnabled());
		assertTrue(square.isEnabled());
		record.performClick();
		assertEquals(2, pager.getCurrentItem());

		// The launcher's own menu sits beside the pager; the home and square pages have their own.
		View menu = ((ViewGroup) pager.getParent()).getChildAt(1);
		activity.findViewById(R.id.linear_menu).performClick();
		assertEquals(View.VISIBLE, menu.getVisibility());
		Host.assertMenuOpensMemberHub(menu);
		// Opening the member hub hides the launcher menu again.
		assertEquals(View.GONE, menu.getVisibility());
		pager.setCurrentItem(1);
		int pageMenus = 0;
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (pager.getChildAt(i).findViewById(R.id.ctrl_Menu_List) != null) {
				Host.assertMenuOpensMemberHub(pager.getChildAt(i));
				pageMenus++;
			}
		}
		// Only the home and square pages carry a menu list.
		assertEquals(2, pageMenus);
	}
}
