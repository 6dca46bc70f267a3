/*
 * Tests the launcher shell: a horizontal pager whose page 0 is the record fragment and page 1
 * holds a vertical pager with the home list above the square list. Drags through Host.pull move
 * between them and page the square; a network cut tests a failed page. Touch strokes and broadcast
 * counts check the swipe that plays the next programme, and a recreate checks the pages come back.
 */
package com.beltevia.radio.ui;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.beltevia.radio.Host;
import com.beltevia.radio.R;
import com.control.SelfViewPager;
import com.control.VerticalViewPager;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.http.RadioWork;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

	/** A finger down at one x, moved to another and lifted there, on the activity's window. */
	private static void stroke(HomeActivity activity, float from, float to) {
		// Event times are 50 and 100 ms after the down, and y stays 100; when from equals to, only
		// down and up are sent, which is a plain tap.
		long t = SystemClock.uptimeMillis();
		activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, 100, 0));
		if (from != to) {
			activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, to, 100, 0));
		}
		activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, to, 100, 0));
	}

	/**
	 * Counts over the application's whole broadcast history, so callers compare a count taken
	 * before with one taken after.
	 */
	private static int sent(HomeActivity activity, String action) {
		int count = 0;
		for (Intent intent : shadowOf(activity.getApplication()).getBroadcastIntents()) {
			count += action.equals(intent.getAction()) ? 1 : 0;
		}
		return count;
	}

	@Test
	public void homePagesDownToTheSquareAndBackFromRecordingResumesPlay() throws Exception {
		String author = Host.register("13900000301", "secret");
		// Eleven square works plus one in category "2" fill the square and a second category.
		for (int i = 1; i <= 11; i++) {
			Host.releaseWork(author, "Home square work " + i);
		}
		Host.releaseWork(author, "Home music work", "2");
		Host.start();
		ActivityController<HomeActivity> shell = Robolectric.buildActivity(HomeActivity.class).setup();
		HomeActivity activity = shell.get();
		SelfViewPager pager = (SelfViewPager) activity.findViewById(R.id.view_pager);
		// The shell opens on page 1; page 0 is the record fragment.
		assertEquals(1, pager.getCurrentItem());
		FragmentPagerAdapter pages = (FragmentPagerAdapter) pager.getAdapter();
		assertTrue(pages.getItem(0) instanceof RecordFragment);

		VerticalViewPager vertical = (VerticalViewPager) activity.findViewById(R.id.view_verticalviewpager);
		// The pager must be laid out before pulls can move it.
		Host.waitFor(() -> vertical.getHeight() > 0);
		// The home page's TOP-3 list: a row opens that row's work.
		final ListView top = ((PullToRefreshListView) vertical.getChildAt(0).findViewById(R.id.act_index_list)).getRefreshableView();
		// Position 0 is the pull-to-refresh header, so more than one item means a real row exists.
		Host.waitFor(() -> top.getAdapter() != null && top.getAdapter().getCount() > 1);
		top.performItemClick(top.getAdapter().getView(1, null, top), 1, 1);
		Intent open = shadowOf(activity.getApplication()).getNextStartedActivity();
		assertEquals(((RadioWork) top.getAdapter().getItem(1)).getRadioID(), open.getStringExtra("id"));

		// A drag up scrolls the home list to its end first, then moves down to the square.
		Host.waitFor(() -> {
			Host.pull(vertical, false);
			return vertical.getScrollY() > 0;
		});
		View square = vertical.getChildAt(1);
		final ListView rows = ((PullToRefreshListView) square.findViewById(R.id.activity_square_list)).getRefreshableView();
		// The square is reached when the scroll equals a full page height.
		Host.waitFor(() -> vertical.getScrollY() == vertical.getHeight() && rows.getAdapter().getCount() == 12);
		// On the square the list scrolls under the finger to its end, where a pull loads the next page.
		Host.waitFor(() -> {
			Host.pull(vertical, false);
			return rows.getAdapter().getCount() == 14;
		});
		// Paging the square list must not move the vertical pager off the square.
		assertEquals(vertical.getHeight(), vertical.getScrollY());
		// A category picked after paging starts again from its own first page.
		square.findViewById(R.id.ctrl_top_nav_forward).performClick();
		final ListView categories = (ListView) square.findViewById(R.id.square_left_List);
		Host.waitFor(() -> categories.getAdapter() != null && categories.getAdapter().getCount() == 5);
		// Category 2 lists the music work at position 1, after the header.
		categories.performItemClick(null, 2, 2);
		Host.waitFor(() -> rows.getAdapter().getCount() == 3 && ((RadioWork) rows.getAdapter().getItem(1)).getTitle().equals("Home music work"));
		Host.assertMenuOpensMemberHub(vertical.getChildAt(0));
		Host.assertMenuOpensMemberHub(square);

		// With the network gone, a pull's page fails: the pull ends, and the next pull asks for it again.
		categories.performItemClick(null, 0, 0);
		Host.waitFor(() -> rows.getAdapter().getCount() == 12);
		final PullToRefreshListView squareList = (PullToRefreshListView) square.findViewById(R.id.activity_square_list);
		// The server is gone from here on, so each page request fails.
		Host.stopServer();
		for (int pulls = 0; pulls < 2; pulls++) {
			// Cleared each round, so the wait needs a fresh error toast from this pull, proving
			// the page is asked for again.
			ShadowToast.reset();
			Host.waitFor(() -> {
				Host.pull(vertical, false);
				return Host.toast().equals(activity.getString(R.string.tip_error));
			});
			Host.waitFor(() -> !squareList.isRefreshing());
		}

		RecordFragment record = (RecordFragment) pages.getItem(0);
		pager.setCurrentItem(0);
		// Marking a recording done before returning to page 1 must broadcast RESUME_PLAY.
		record.IsRecorded = true;
		pager.setCurrentItem(1);
		boolean resumed = false;
		for (Intent sent : shadowOf(activity.getApplication()).getBroadcastIntents()) {
			resumed |= "com.calteto.action.RESUME_PLAY".equals(sent.getAction());
		}
		assertTrue(resumed);

		// A leftward swipe on the home page plays the next programme; a plain tap after it does not.
		int nexts = sent(activity, "com.calteto.action.NEXT");
		// A drag from x 310 to 5 is the leftward swipe; the 310-to-310 stroke is the tap that must
		// not count.
		stroke(activity, 310, 5);
		stroke(activity, 310, 310);
		assertEquals(nexts + 1, sent(activity, "com.calteto.action.NEXT"));

		// Rebuilt as after a rotation, the shell restores its pages.
		shell.recreate();
		// After recreate the restored pager is again on page 1.
		assertEquals(1, ((SelfViewPager) shell.get().findViewById(R.id.view_pager)).getCurrentItem());
	}
}
