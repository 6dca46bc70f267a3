/*
 * Tests the launcher's home page against the server Host exposes: the recommended playlist in
 * UtilApplication.musics, the buttons that act on the current programme, the playback service's
 * answers to broadcasts, and the TOP list of works. Server state is read back through HttpRequest
 * after each click, since the clicks are answered later. Advancing the main looper's clock lets
 * programmes end, and counting LISTCHANGED broadcasts checks what ending the playlist sends.
 */
package com.beltevia.radio.ui;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.beltevia.radio.Host;
import com.beltevia.radio.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.http.HttpRequest;
import com.http.RadioWork;
import com.http.Recommend;
import com.utility.Music;
import com.utility.UtilApplication;
import com.utility.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The launcher's home page: the recommended playlist and its controls, and the TOP-3 works.
 */
@RunWith(RobolectricTestRunner.class)
public class IndexFragmentTest {

	private final String url = Utils.getServerUrl(RuntimeEnvironment.getApplication());

	/**
	 * Fetched fresh from the server on each call, so waits see the server's current flags.
	 */
	private Recommend recommend(String memberID, int index) {
		return HttpRequest.GetRecommend(url, memberID).getList().get(index);
	}

	/**
	 * Counts LISTCHANGED over the whole broadcast history; callers compare before and after.
	 */
	private int listChanges(MainActivity activity) {
		int sent = 0;
		for (Intent intent : shadowOf(activity.getApplication()).getBroadcastIntents()) {
			sent += "com.calteto.action.LISTCHANGED".equals(intent.getAction()) ? 1 : 0;
		}
		return sent;
	}

	@Test
	public void thePlaylistPlaysAndTheControlsActOnTheCurrentProgramme() throws Exception {
		String member = Host.logIn("13900000101");
		Host.start();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		final TextView title = (TextView) activity.findViewById(R.id.activity_index_title);
		final TextView time = (TextView) activity.findViewById(R.id.activity_index_time);
		Host.waitFor(() -> title.getText().toString().equals("Morning News 1"));
		assertEquals(3, UtilApplication.musics.size());
		// The time label ends with the programme's eight-second length.
		assertTrue(time.getText().toString().endsWith("/00:08"));

		// The first two buttons mark the current programme as favourite and praised on the server.
		activity.findViewById(R.id.activity_index_btn_01).performClick();
		Host.waitFor(() -> recommend(member, 0).getHaveFavority());
		activity.findViewById(R.id.activity_index_btn_02).performClick();
		Host.waitFor(() -> recommend(member, 0).getHavePraise());

		activity.findViewById(R.id.activity_index_btn_03).performClick();
		Host.waitFor(() -> shadowOf(activity.getApplication()).peekNextStartedActivity() != null);
		// The share goes out as a chooser, so the share Intent itself is read from EXTRA_INTENT.
		Intent share = shadowOf(activity.getApplication()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("/share/E1"));

		// Kept to check that pause acts on the application's player.
		final MediaPlayer player = UtilApplication.mediaPlayer;
		activity.findViewById(R.id.activity_index_btn_04).performClick();
		Host.waitFor(() -> !player.isPlaying());

		// The Record tab and back rebuild the page: its controls go on acting on what plays.
		ViewPager pager = (ViewPager) activity.findViewById(R.id.viewPager);
		pager.setCurrentItem(2, false);
		pager.setCurrentItem(0, false);
		// Views are looked up again after the rebuild, since the old ones were replaced.
		final TextView shown = (TextView) activity.findViewById(R.id.activity_index_title);
		final View favourite = activity.findViewById(R.id.activity_index_btn_01);
		activity.findViewById(R.id.activity_index_btn_05).performClick();
		// Favourite must be enabled again for the new programme before the click, and the click
		// must mark programme 1 while programme 0 keeps its mark.
		Host.waitFor(() -> shown.getText().toString().equals("Music Hour 1") && favourite.isEnabled());
		favourite.performClick();
		Host.waitFor(() -> recommend(member, 1).getHaveFavority());
		assertTrue(recommend(member, 0).getHaveFavority());
		activity.findViewById(R.id.activity_index_btn_05).performClick();
		Host.waitFor(() -> shown.getText().toString().equals("Evening Story 1"));

		// The last programme plays to its end: what is on air now replaces the playlist.
		String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		final String live = HttpRequest.GetLiveBroadcast(url, now, member).getList().get(0).getRadioID();
		int changes = listChanges(activity);
		// Nine seconds of looper time end the last programme.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
		Host.waitFor(() -> UtilApplication.musics.size() == 1 && UtilApplication.musics.get(0).getId().equals(live));
		// The sleep and idle let late work land, so exactly one LISTCHANGED is sent.
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(changes + 1, listChanges(activity));
	}

	private static void send(String action) {
		// Sent on the application, which goes through the copying broadcast shadow.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(action));
	}

	@Test
	public void theServicePausesAndResumesOnPlayAroundACallAndPlaysAgainAfterStop() throws Exception {
		Host.start();
		Robolectric.buildActivity(MainActivity.class).setup();
		// Kept to notice when a stop replaces the player.
		final MediaPlayer player = UtilApplication.mediaPlayer;
		Host.waitFor(() -> player.isPlaying());
		// PLAY toggles: the first pauses and the second resumes.
		send("com.calteto.action.PLAY");
		Host.waitFor(() -> !player.isPlaying());
		send("com.calteto.action.PLAY");
		Host.waitFor(() -> player.isPlaying());

		// A call pauses playback, and hanging up resumes it.
		ShadowTelephonyManager phone = shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE));
		// The receiver reads the call state from the telephony shadow when PHONE_STATE arrives, so
		// the state is set first.
		phone.setCallState(TelephonyManager.CALL_STATE_RINGING);
		send("android.intent.action.PHONE_STATE");
		Host.waitFor(() -> !player.isPlaying());
		phone.setCallState(TelephonyManager.CALL_STATE_IDLE);
		send("android.intent.action.PHONE_STATE");
		Host.waitFor(() -> player.isPlaying());

		// After a stop, the next programme plays on a fresh player.
		send("com.calteto.action.STOP");
		Host.waitFor(() -> UtilApplication.mediaPlayer != player);
		// Taken before the jump, so any new entry in played comes from it.
		int played = Host.played.size();
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.calteto.action.JUMP").putExtra("position", 1));
		Host.waitFor(() -> Host.played.size() > played && UtilApplication.mediaPlayer.isPlaying());
	}

	@Test
	public void progressOfATrackBeforeAnyRecommendationCameShowsItsName() throws Exception {
		// With the server stopped no recommendation arrives, so only the broadcast's track can
		// name the title.
		Host.stopServer();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		Music elsewhere = new Music();
		elsewhere.setId("elsewhere");
		elsewhere.setMusicName("Elsewhere");
		activity.sendBroadcast(new Intent("com.calteto.action.UPDATE").putExtra("music", elsewhere));
		// The broadcast is delivered from the main looper, so it is idled before the title is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Elsewhere", ((TextView) activity.findViewById(R.id.activity_index_title)).getText().toString());
	}

	@Test
	public void aTopWorkOpensInThePlayerAndItsPraiseCountPraisesIt() throws Exception {
		String author = Host.register("13900000102", "secret");
		String first = Host.releaseWork(author, "Top work");
		Host.releaseWork(author, "Second work");
		String member = Host.logIn("13900000103");
		// Records an operation by the member on the first work before the page loads; the row at
		// position 1 must then be that work.
		HttpRequest.RadioOperation(url, member, first, "3", "0");
		Host.start();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		PullToRefreshListView list = (PullToRefreshListView) activity.findViewById(R.id.act_index_list);
		final ListView rows = list.getRefreshableView();
		Host.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() >= 3);
		// Position 0 is the pull-to-refresh header; 1 is the most listened work.
		RadioWork top = (RadioWork) rows.getAdapter().getItem(1);
		assertEquals("Top work", top.getTitle());

		rows.performItemClick(rows.getAdapter().getView(1, null, rows), 1, 1);
		Intent open = shadowOf(activity.getApplication()).getNextStartedActivity();
		assertEquals(SinglePlayerActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(first, open.getStringExtra("id"));

		// Praising from the row marks it for the member only, so the author's view of the work
		// stays unpraised.
		rows.getAdapter().getView(1, null, rows).findViewById(R.id.item_index_praise).performClick();
		Host.waitFor(() -> HttpRequest.GetRadioWorkDetail(url, first, member).getList().get(0).getHavePraise());
		assertFalse(HttpRequest.GetRadioWorkDetail(url, first, author).getList().get(0).getHavePraise());
	}
}
