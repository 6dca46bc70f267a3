/*
 * Exercises the square page inside MainActivity end to end. Data is seeded on the backend with
 * Host and HttpRequest, and the page is reached through the launcher tab and the ViewPager. Each
 * user action is followed by a wait on the list adapter or on the backend's record. The fields
 * activity and rows are set once the page is built and are then used by the helpers, so the
 * helpers cannot run before that point. The one test runs its steps in order, each starting from
 * the list state the step before left behind.
 */
package com.beltevia.radio.ui;

import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.beltevia.radio.Host;
import com.beltevia.radio.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.http.HttpRequest;
import com.http.RadioWork;
import com.utility.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The launcher's square page: sort tabs, search, paging, refresh, the category column and the
 * row actions.
 */
@RunWith(RobolectricTestRunner.class)
public class SquareFragmentTest {

	private final String url = Utils.getServerUrl(RuntimeEnvironment.getApplication());
	private MainActivity activity;
	/**
	 * The ListView inside the pull-to-refresh widget; its adapter also counts a header and a
	 * footer, so data rows start at position 1.
	 */
	private ListView rows;

	/**
	 * Position 1 is the first work, since position 0 is the header.
	 */
	private RadioWork row(int position) {
		return (RadioWork) rows.getAdapter().getItem(position);
	}

	/** The list holds the pull-to-refresh header and footer around the rows. */
	private void waitForRows(final int count, final String first) throws Exception {
		// For example, waitForRows(10, ...) waits for an adapter count of 12.
		Host.waitFor(() -> rows.getAdapter().getCount() == count + 2 && row(1).getTitle().equals(first));
	}

	/**
	 * Clicks a control in a freshly built row for that position, which reaches the listener the
	 * adapter attached while building it.
	 */
	private void rowView(int position, int id) {
		rows.getAdapter().getView(position, null, rows).findViewById(id).performClick();
	}

	@Test
	public void sortSearchPageRefreshFilterAndActOnRows() throws Exception {
		String author = Host.register("13900000201", "secret");
		// Eleven A works is more than one page of ten, so paging has something to fetch.
		for (int i = 1; i <= 11; i++) {
			Host.releaseWork(author, "Sqr A" + i);
		}
		String other = Host.register("13900000202", "secret");
		// Sqr B is released with the extra argument "2"; picking category row 2 later lists it
		// alone.
		String beta = Host.releaseWork(other, "Sqr B", "2");
		String member = Host.logIn("13900000203");
		// Sqr B is the newest release, so it leads the first search, and this one listen keeps it
		// first under the listen tab.
		HttpRequest.RadioOperation(url, author, beta, "3", "0");
		Host.start();
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		activity.findViewById(R.id.linear_square).performClick();
		ViewPager pager = (ViewPager) activity.findViewById(R.id.viewPager);
		// The square page is the pager's second child.
		View page = pager.getChildAt(1);
		PullToRefreshListView list = (PullToRefreshListView) page.findViewById(R.id.activity_square_list);
		rows = list.getRefreshableView();

		((EditText) page.findViewById(R.id.activity_square_search_box_et)).setText("sqr");
		page.findViewById(R.id.activity_square_search_box_btn).performClick();
		// "sqr" matches all twelve works regardless of case, and the first page holds ten.
		waitForRows(10, "Sqr B");

		// Pull up: the next page is added.
		Host.pullAtTheEnd(list, false);
		// Ten plus the remaining two makes twelve.
		waitForRows(12, "Sqr B");

		// Pull down: what was released since comes in front.
		Host.releaseWork(author, "Sqr A12");
		Host.pullAtTheEnd(list, true);
		// The refresh puts A12 in front, giving thirteen.
		waitForRows(13, "Sqr A12");

		// The listen tab orders the same search by listens, in place of the old list.
		page.findViewById(R.id.ctrl_square_tab_ico_3).performClick();
		// Switching tabs reloads from the first page, so the count drops back to ten; Sqr B, the
		// only work with a listen, leads.
		waitForRows(10, "Sqr B");
		page.findViewById(R.id.ctrl_square_tab_ico_1).performClick();
		// Tab 1 lists in release order, newest first.
		waitForRows(10, "Sqr A12");

		// Row actions act on the row's own work.
		rows.performItemClick(null, 1, 1);
		assertEquals(row(1).getRadioID(), shadowOf(activity.getApplication()).getNextStartedActivity().getStringExtra("id"));
		final String a12 = row(1).getRadioID();
		rowView(1, R.id.item_square_favorite);
		// Each action is checked against the backend's detail for the logged-in member, polled
		// until the asynchronous request has landed.
		Host.waitFor(() -> HttpRequest.GetRadioWorkDetail(url, a12, member).getList().get(0).getHaveFavority());
		rowView(1, R.id.item_square_praise);
		Host.waitFor(() -> HttpRequest.GetRadioWorkDetail(url, a12, member).getList().get(0).getHavePraise());
		rowView(1, R.id.item_square_category);
		Host.waitFor(() -> HttpRequest.GetRadioWorkDetail(url, a12, member).getList().get(0).getIsFavourite());
		rowView(1, R.id.item_square_share);
		Host.waitFor(() -> shadowOf(activity.getApplication()).peekNextStartedActivity() != null);
		Intent share = shadowOf(activity.getApplication()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		// The share chooser wraps the real intent in EXTRA_INTENT, and that intent's text ends in
		// the work's share path.
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("/share/" + a12));
		rowView(1, R.id.item_square_title);
		assertEquals(a12, shadowOf(activity.getApplication()).getNextStartedActivity().getStringExtra("id"));

		// A category replaces the search and its pages: its works only, from its first page.
		((EditText) page.findViewById(R.id.activity_square_search_box_et)).setText("Sqr A");
		page.findViewById(R.id.activity_square_search_box_btn).performClick();
		// "Sqr A" matches only the twelve A works.
		waitForRows(10, "Sqr A12");
		Host.pullAtTheEnd(list, false);
		waitForRows(12, "Sqr A12");
		page.findViewById(R.id.ctrl_top_nav_forward).performClick();
		final ListView categories = (ListView) page.findViewById(R.id.square_left_List);
		// The forward button opens the category column, whose adapter holds five rows once loaded.
		Host.waitFor(() -> categories.getAdapter() != null && categories.getAdapter().getCount() == 5);
		categories.performItemClick(null, 2, 2);
		// Picking a category drops the search and its paging: one row, Sqr B, and an empty search
		// box.
		waitForRows(1, "Sqr B");
		assertEquals("", ((EditText) page.findViewById(R.id.activity_square_search_box_et)).getText().toString());
		rows.performItemClick(null, 1, 1);
		assertEquals(beta, shadowOf(activity.getApplication()).getNextStartedActivity().getStringExtra("id"));
		rowView(1, R.id.item_square_favorite);
		Host.waitFor(() -> HttpRequest.GetRadioWorkDetail(url, beta, member).getList().get(0).getHaveFavority());

		// With the network gone, a pulled-up page fails: the pull ends and that page stays the next one.
		((EditText) page.findViewById(R.id.activity_square_search_box_et)).setText("Sqr A");
		page.findViewById(R.id.activity_square_search_box_btn).performClick();
		waitForRows(10, "Sqr A12");
		SquareFragment square = (SquareFragment) ((FragmentPagerAdapter) pager.getAdapter()).getItem(1);
		Host.stopServer();
		Host.pullAtTheEnd(list, false);
		// The failure shows the tip_error text as a toast, and the widget leaves its refreshing
		// state.
		Host.waitFor(() -> !list.isRefreshing() && Host.toast().equals(activity.getString(R.string.tip_error)));
		// The page counter still reads 1, the value it had after the first page.
		assertEquals(1, square.mPageIndex);
	}
}
