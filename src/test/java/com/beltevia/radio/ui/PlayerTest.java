/*
 * Exercises SinglePlayerActivity and CommentActivity against the test server. Each test registers
 * an author, releases a work, logs in a second member, calls Host.start and opens the player with
 * the work ID in the "id" extra built by open. Every action is checked twice where it can be: in
 * the screen, through the drawable resource a button shows or the rows of the comment list, and on
 * the server through detail, which re-reads the work as that member sees it. Comment rows are read
 * by adapter position through comment.
 */
package com.beltevia.radio.ui;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.beltevia.radio.Host;
import com.beltevia.radio.R;
import com.db.LocalMusic;
import com.db.LocalMusicDao;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.http.Discuss;
import com.http.HttpRequest;
import com.http.RadioWork;
import com.utility.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The single-work player: playing, its actions and its comments; and CommentActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

	/**
	 * Base address of the test server, used to seed works and comments and to re-read them.
	 */
	private final String url = Utils.getServerUrl(RuntimeEnvironment.getApplication());

	private static Intent open(String radioID) {
		return new Intent(RuntimeEnvironment.getApplication(), SinglePlayerActivity.class).putExtra("id", radioID);
	}

	private RadioWork detail(String radioID, String memberID) {
		// Takes the first entry of the detail answer, so a work the server does not return makes
		// this throw instead of returning null.
		return HttpRequest.GetRadioWorkDetail(url, radioID, memberID).getList().get(0);
	}

	private static Discuss comment(ListView rows, int position) {
		// Positions are adapter positions; the tests find the newest comment at position 1, not 0.
		return (Discuss) rows.getAdapter().getItem(position);
	}

	@Test
	public void playsTheWorkAndActsOnIt() throws Exception {
		String author = Host.register("13900000601", "secret");
		String work = Host.releaseWork(author, "Player work");
		String member = Host.logIn("13900000602");
		Host.start();
		Activity player = Robolectric.buildActivity(SinglePlayerActivity.class, open(work)).setup().get();
		final TextView title = (TextView) player.findViewById(R.id.activity_single_player_title);
		final TextView time = (TextView) player.findViewById(R.id.activity_single_player_time);
		// The player fills in the title and a time of the form mm:ss/00:08, the total being the
		// eight-second length of the served file.
		Host.waitFor(() -> title.getText().toString().equals("Player work") && time.getText().toString().matches("\\d\\d:\\d\\d/00:08"));
		// Opening the player counts one listen for the work on the server.
		assertEquals("1", detail(work, member).getListenNum());

		player.findViewById(R.id.activity_single_player_btn_04).performClick();
		final ImageView play = (ImageView) player.findViewById(R.id.activity_single_player_btn_04);
		// The play button toggles: one click shows ico_index_06, the next brings back
		// ico_index_04, compared by the resource the drawable was made from.
		Host.waitFor(() -> shadowOf(play.getDrawable()).getCreatedFromResId() == R.drawable.ico_index_06);
		play.performClick();
		Host.waitFor(() -> shadowOf(play.getDrawable()).getCreatedFromResId() == R.drawable.ico_index_04);

		final ImageView favourite = (ImageView) player.findViewById(R.id.activity_single_player_btn_01);
		favourite.performClick();
		// Favourite toggles both ways, and each state is awaited in the drawable and in the
		// server's flag together.
		Host.waitFor(() -> shadowOf(favourite.getDrawable()).getCreatedFromResId() == R.drawable.ico_index_01_focus && detail(work, member).getHaveFavority());
		favourite.performClick();
		Host.waitFor(() -> shadowOf(favourite.getDrawable()).getCreatedFromResId() == R.drawable.ico_index_01 && !detail(work, member).getHaveFavority());
		final ImageView praise = (ImageView) player.findViewById(R.id.activity_single_player_btn_02);
		praise.performClick();
		Host.waitFor(() -> shadowOf(praise.getDrawable()).getCreatedFromResId() == R.drawable.ico_index_02_focus && detail(work, member).getHavePraise());
		// A second praise click does not take the praise back: the server count stays at 1.
		player.findViewById(R.id.activity_single_player_btn_02).performClick();
		Host.waitFor(() -> true);
		assertEquals("1", detail(work, member).getPraiseNum());

		player.findViewById(R.id.activity_single_player_btn_03).performClick();
		Host.waitFor(() -> shadowOf(player.getApplication()).peekNextStartedActivity() != null);
		// The share button starts a chooser, and the wrapped intent in EXTRA_INTENT carries text
		// ending with the work's share path.
		Intent share = shadowOf(player.getApplication()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("/share/" + work));

		player.findViewById(R.id.activity_single_player_btn_05).performClick();
		final LocalMusicDao downloads = new LocalMusicDao(player);
		// The download is finished when the local record exists and has status 1.
		Host.waitFor(() -> downloads.getLocalMusic2(work) != null && downloads.getLocalMusic2(work).getStatus() == 1);
		LocalMusic local = downloads.getLocalMusic2(work);
		assertTrue(local.getFilePath().startsWith(Utils.getDownLoadPath(player)));
		// The downloaded file lies under the download path and has the size of the file the test
		// server serves.
		assertEquals(new File("stubs/server/data/files/episode1.mp3").length(), new File(local.getFilePath()).length());
	}

	@Test
	public void commentsPageRefreshPostAndOpenTheCommenter() throws Exception {
		String author = Host.register("13900000603", "secret");
		String work = Host.releaseWork(author, "Talked about");
		for (int i = 1; i <= 12; i++) {
			HttpRequest.DiscussRadioWork(url, author, work, "Comment " + i);
		}
		Host.logIn("13900000604");
		Host.start();
		Activity player = Robolectric.buildActivity(SinglePlayerActivity.class, open(work)).setup().get();
		PullToRefreshListView list = (PullToRefreshListView) player.findViewById(R.id.activity_single_player_list);
		final ListView rows = list.getRefreshableView();
		// With 12 comments, the first page fills 12 adapter rows with the newest at position 1:
		// ten comments and two rows that are not comments.
		Host.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 12 && comment(rows, 1).getContent().equals("Comment 12"));

		Host.pullAtTheEnd(list, false);
		// The pull-up loads page 2 with the last two comments: 12 plus 2 gives 14 rows, and the
		// oldest comment sits at position 12.
		Host.waitFor(() -> rows.getAdapter().getCount() == 14 && comment(rows, 12).getContent().equals("Comment 1"));

		HttpRequest.DiscussRadioWork(url, author, work, "Comment 13");
		Host.pullAtTheEnd(list, true);
		// The pull-down reloads page 1, so a comment posted on the server since then appears at
		// position 1.
		Host.waitFor(() -> comment(rows, 1).getContent().equals("Comment 13"));

		((EditText) player.findViewById(R.id.activity_single_player__msg_text)).setText("Mine");
		player.findViewById(R.id.activity_single_player_msg_send).performClick();
		// The member's own post shows at the top once sent.
		Host.waitFor(() -> comment(rows, 1).getContent().equals("Mine"));
		// The post shows page 1 again; a pull-up then goes on to page 2.
		Host.pullAtTheEnd(list, false);
		// After the post, 14 comments fill positions 1 to 14, so page 2 brings the count to 16
		// with the oldest at 14.
		Host.waitFor(() -> rows.getAdapter().getCount() == 16 && comment(rows, 14).getContent().equals("Comment 1"));

		// Position 2 holds the author's newest comment, just below the member's own, so its source
		// opens the author's works with the author's MemberID.
		rows.getAdapter().getView(2, null, rows).findViewById(R.id.item_comment_source).performClick();
		Intent her = shadowOf(player.getApplication()).getNextStartedActivity();
		assertEquals(HerWorkActivity.class.getName(), her.getComponent().getClassName());
		assertEquals(author, her.getStringExtra("MemberID"));

		Intent commentsOf = new Intent(player, CommentActivity.class).putExtra("id", work);
		Activity comments = Robolectric.buildActivity(CommentActivity.class, commentsOf).setup().get();
		final ListView all = ((PullToRefreshListView) comments.findViewById(R.id.activity_single_player_list)).getRefreshableView();
		// CommentActivity uses the player's list and message view IDs and shows the same comments,
		// the member's own post first.
		Host.waitFor(() -> all.getAdapter() != null && all.getAdapter().getCount() > 2 && comment(all, 1).getContent().equals("Mine"));
		((EditText) comments.findViewById(R.id.activity_single_player__msg_text)).setText("Again");
		comments.findViewById(R.id.activity_single_player_msg_send).performClick();
		Host.waitFor(() -> comment(all, 1).getContent().equals("Again"));
		// The server's first comment must be the one just posted.
		List<Discuss> stored = HttpRequest.GetDiscuss(url, work, "1", "1").getList();
		assertEquals("Again", stored.get(0).getContent());
		// Posting from CommentActivity leaves the screen open.
		assertFalse(comments.isFinishing());
	}
}
