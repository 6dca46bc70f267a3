/*
 * Checks three work lists against the backend: MyWorkActivity, MyFavoriteActivity and
 * HerWorkActivity. Each test seeds works and operations through Host and HttpRequest, builds the
 * screen with Robolectric and waits for the asynchronous load to bind its adapter. It then clicks
 * controls in freshly built rows and confirms the effect in the started intent and on the server.
 * The favourites list sits in a pull-to-refresh widget whose header and footer take adapter slots,
 * while the other two lists start at position 0.
 */
package com.beltevia.radio.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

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
 * My works, my favourites and another member's works.
 */
@RunWith(RobolectricTestRunner.class)
public class WorksTest {

	/**
	 * Base address of the backend that both the screens and the direct HttpRequest checks use.
	 */
	private final String url = Utils.getServerUrl(RuntimeEnvironment.getApplication());

	/**
	 * Takes the next start the application recorded and returns its "id" extra, the work the
	 * opened screen is for; each call consumes one start.
	 */
	private static String openedID(Activity activity) {
		return shadowOf(activity.getApplication()).getNextStartedActivity().getStringExtra("id");
	}

	@Test
	public void withTheNetworkGoneEachListShowsItsEmptyTipInPlaceOfLoading() throws Exception {
		Host.logIn("13900000706");
		Host.stopServer();
		// HerWorkActivity takes the member whose works it lists from the MemberID extra.
		Intent hers = new Intent(RuntimeEnvironment.getApplication(), HerWorkActivity.class).putExtra("MemberID", "M1");
		// All three screens are built with the server already stopped; the loop then waits on each
		// in turn.
		Activity[] screens = { Robolectric.buildActivity(MyWorkActivity.class).setup().get(),
				Robolectric.buildActivity(MyFavoriteActivity.class).setup().get(),
				Robolectric.buildActivity(HerWorkActivity.class, hers).setup().get() };
		for (Activity screen : screens) {
			// A failed load has to replace the loading indicator with the empty tip; the wait
			// allows for the failure arriving after setup.
			Host.waitFor(() -> screen.findViewById(R.id.ctrl_Empty).getVisibility() == View.VISIBLE);
			assertEquals(View.GONE, screen.findViewById(R.id.ctrl_Loading).getVisibility());
		}
	}

	@Test
	public void myWorksAreListedOpenedAndDeleted() throws Exception {
		String member = Host.logIn("13900000701");
		String older = Host.releaseWork(member, "Mine older");
		// Released after the older one, so it heads the list.
		String newer = Host.releaseWork(member, "Mine newer");
		Activity works = Robolectric.buildActivity(MyWorkActivity.class).setup().get();
		final ListView list = (ListView) works.findViewById(R.id.ctrl_ListView);
		// This plain ListView has no header or footer, so two works give a count of 2.
		Host.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		assertEquals(newer, ((RadioWork) list.getAdapter().getItem(0)).getRadioID());

		// Row 1 is the older work; its source control opens that work by ID.
		list.getAdapter().getView(1, null, list).findViewById(R.id.item_my_work_source).performClick();
		assertEquals(older, openedID(works));
		// Deleting row 0 removes the newer work from both the list and the server, leaving only
		// the older.
		list.getAdapter().getView(0, null, list).findViewById(R.id.item_my_work_delete).performClick();
		Host.waitFor(() -> list.getAdapter().getCount() == 1);
		// Page "1" with a size of 100 is wide enough to see every work the member has.
		assertEquals(1, HttpRequest.ExcuteGetMyRadio(url, member, "1", "100").getList().size());
		assertEquals(older, HttpRequest.ExcuteGetMyRadio(url, member, "1", "100").getList().get(0).getRadioID());
	}

	@Test
	public void myFavouritesAreListedOpenedAndRemoved() throws Exception {
		String author = Host.register("13900000702", "secret");
		String work = Host.releaseWork(author, "Loved");
		String member = Host.logIn("13900000703");
		// Operation "1" is what puts the work in this member's favourites, as the list below then
		// shows.
		HttpRequest.RadioOperation(url, member, work, "1", "0");
		Activity favourites = Robolectric.buildActivity(MyFavoriteActivity.class).setup().get();
		final ListView list = ((PullToRefreshListView) favourites.findViewById(R.id.ctrl_ListView)).getRefreshableView();
		// The one favourite plus the header and footer gives 3, so the favourite sits at position
		// 1.
		Host.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
		assertEquals("Loved", ((RadioWork) list.getAdapter().getItem(1)).getTitle());

		list.getAdapter().getView(1, null, list).findViewById(R.id.item_my_favorite_source).performClick();
		assertEquals(work, openedID(favourites));
		list.getAdapter().getView(1, null, list).findViewById(R.id.item_my_favorite_delete).performClick();
		Host.waitFor(() -> HttpRequest.ExcuteGetMyFavorite(url, member, "1", "100").getList().isEmpty());
		// The server's favourites empty first, and the adapter then shrinks to just the header and
		// footer.
		Host.waitFor(() -> list.getAdapter().getCount() == 2);
	}

	@Test
	public void herWorksAreListedAndActedOn() throws Exception {
		String author = Host.register("13900000704", "secret");
		String work = Host.releaseWork(author, "Hers");
		String member = Host.logIn("13900000705");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), HerWorkActivity.class)
				.putExtra("MemberID", author).putExtra("NickName", "13900000704");
		Activity hers = Robolectric.buildActivity(HerWorkActivity.class, intent).setup().get();
		// Checks only the start, so the title can carry more text after the nickname.
		assertTrue(((TextView) hers.findViewById(R.id.ctrl_top_nav_title)).getText().toString().startsWith("13900000704"));
		final ListView list = (ListView) hers.findViewById(R.id.ctrl_ListView);
		Host.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);

		// The category control toggles isFavourite on the shown RadioWork itself as well as on the
		// server, and a second click turns it back.
		list.getAdapter().getView(0, null, list).findViewById(R.id.item_square_category).performClick();
		final RadioWork shown = (RadioWork) list.getAdapter().getItem(0);
		Host.waitFor(() -> shown.getIsFavourite() && HttpRequest.GetRadioWorkDetail(url, work, member).getList().get(0).getIsFavourite());
		list.getAdapter().getView(0, null, list).findViewById(R.id.item_square_category).performClick();
		Host.waitFor(() -> !shown.getIsFavourite() && !HttpRequest.GetRadioWorkDetail(url, work, member).getList().get(0).getIsFavourite());
		// HaveFavority and HavePraise are flags separate from IsFavourite, set by the favourite
		// and praise controls.
		list.getAdapter().getView(0, null, list).findViewById(R.id.item_square_favorite).performClick();
		Host.waitFor(() -> HttpRequest.GetRadioWorkDetail(url, work, member).getList().get(0).getHaveFavority());
		list.getAdapter().getView(0, null, list).findViewById(R.id.item_square_praise).performClick();
		Host.waitFor(() -> HttpRequest.GetRadioWorkDetail(url, work, member).getList().get(0).getHavePraise());
		list.getAdapter().getView(0, null, list).findViewById(R.id.item_square_share).performClick();
		// The share start may come after a request, so it is polled with peek before being
		// consumed.
		Host.waitFor(() -> shadowOf(hers.getApplication()).peekNextStartedActivity() != null);
		Intent share = shadowOf(hers.getApplication()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("/share/" + work));

		// In this list, positions start at 0 because it has no header.
		list.performItemClick(null, 0, 0);
		assertEquals(work, openedID(hers));
	}
}
