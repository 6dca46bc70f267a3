/*
 * Drives the income ranking screen and the income-by-month screen under Robolectric, against the
 * backend at Utils.getServerUrl. The first test seeds members and listens over HTTP through Host
 * and HttpRequest, then reads rendered rows out of the ranking's two lists. The second checks the
 * month screen's tip and its two top-bar buttons. The member passed to Host.logIn is the viewer
 * whose row the ranking singles out.
 */
package com.beltevia.radio.ui;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.beltevia.radio.Host;
import com.beltevia.radio.R;
import com.http.HttpRequest;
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
 * The income ranking, and the income-by-month screen that opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class SalaryTest {

	/**
	 * Base address of the backend; the tests call HttpRequest on it directly to seed the data the
	 * screens then load.
	 */
	private final String url = Utils.getServerUrl(RuntimeEnvironment.getApplication());

	/**
	 * Builds a fresh row view with no recycled view and returns one TextView in it, so the check
	 * reads what the adapter renders for that position.
	 */
	private static TextView text(ListView list, int position, int id) {
		return (TextView) list.getAdapter().getView(position, null, list).findViewById(id);
	}

	@Test
	public void theTopThreeThenTheViewersRowBetweenItsNeighbours() throws Exception {
		// Eleven members: six earners with 7 down to 2 listens, the viewer with 1, four with none.
		String listener = Host.register("13900000910", "secret");
		// Members use mobiles 13900000911 to 13900000920; the listener, 910, releases no work.
		for (int i = 1; i <= 10; i++) {
			String mobile = String.format("139000009%02d", 10 + i);
			// Member 7, 13900000917, is logged in rather than only registered, which makes it the
			// viewer.
			String member = i == 7 ? Host.logIn(mobile) : Host.register(mobile, "secret");
			if (i <= 7) {
				String work = Host.releaseWork(member, "Earner " + i);
				// Member i gets 8 - i listens: member 1 gets 7, member 7 gets 1, and members 8 to
				// 10 release nothing.
				for (int n = 0; n < 8 - i; n++) {
					HttpRequest.RadioOperation(url, listener, work, "3", "0");
				}
			}
		}
		Activity rank = Robolectric.buildActivity(SalaryRankActivity.class).setup().get();
		final ListView top = (ListView) rank.findViewById(R.id.activity_salary_rank_list_top);
		final ListView rest = (ListView) rank.findViewById(R.id.activity_salary_rank_list_bottom);
		// The lists fill asynchronously, so the wait covers both being bound: three rows on top,
		// and below it the viewer's row with one neighbour on each side.
		Host.waitFor(() -> top.getAdapter() != null && top.getAdapter().getCount() == 3 && rest.getAdapter().getCount() == 3);
		assertEquals("13900000911", text(top, 0, R.id.item_salary_rank_title).getText().toString());
		// Seven listens are shown as 0.70.
		assertEquals("0.70", text(top, 0, R.id.item_salary_rank_price).getText().toString());
		assertEquals("TOP1", text(top, 0, R.id.item_salary_rank_rank).getText().toString());
		// Third place is member 3, with 5 listens.
		assertEquals("13900000913", text(top, 2, R.id.item_salary_rank_title).getText().toString());
		// The lower list's middle row is the viewer at rank 7, with member 6 (2 listens) above it
		// and a member with no listens below it.
		assertEquals("13900000917", text(rest, 1, R.id.item_salary_rank_title).getText().toString());
		for (int i = 0; i < 3; i++) {
			assertEquals(String.valueOf(6 + i), text(rest, i, R.id.item_salary_rank_rank).getText().toString());
			// Only the viewer's rank is drawn in green0; its neighbours use black0.
			int colour = rank.getResources().getColor(i == 1 ? R.color.green0 : R.color.black0);
			assertEquals(colour, text(rest, i, R.id.item_salary_rank_rank).getCurrentTextColor());
		}
		assertEquals(rank.getResources().getColor(R.color.black0), text(top, 0, R.id.item_salary_rank_rank).getCurrentTextColor());
	}

	@Test
	public void incomeByMonthOpensFromAnIntentAndItsMenuOpensTheRanking() throws Exception {
		Host.logIn("13900000906");
		Activity salary = Robolectric.buildActivity(SalaryActivity.class).setup().get();
		assertEquals(View.VISIBLE, salary.findViewById(R.id.ctrl_Tip).getVisibility());
		salary.findViewById(R.id.ctrl_top_nav_menu).performClick();
		// The menu button starts the ranking; only the recorded start intent is checked.
		assertEquals(SalaryRankActivity.class.getName(), shadowOf(salary).getNextStartedActivity().getComponent().getClassName());
		salary.findViewById(R.id.ctrl_top_nav_forward).performClick();
		// The forward button closes the month screen instead of opening another.
		assertTrue(salary.isFinishing());
	}
}
