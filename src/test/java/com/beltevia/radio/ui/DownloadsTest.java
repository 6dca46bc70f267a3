/*
 * Tests the downloads screen and the download code behind it against the server Host exposes. The
 * download helper fakes a finished or failed download by adding a row straight to the local
 * downloads store, and for a finished one copies a stub MP3 to the path the row names; the screen
 * then lists those rows. Playback is checked through Host.played, compared with data sources built
 * from each row's file path. Advancing the main looper's clock is what lets a track reach its end.
 */
package com.beltevia.radio.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.beltevia.radio.Host;
import com.beltevia.radio.R;
import com.calteto.bean.DownloadInfo;
import com.calteto.service.DownloadService;
import com.company.radio.DownloadHelper;
import com.company.radio.OfflineDownloadManager;
import com.db.LocalMusic;
import com.db.LocalMusicDao;
import com.db.LocalProgram;
import com.db.LocalProgramDao;
import com.http.HttpRequest;
import com.http.SoundEffect;
import com.utility.Music;
import com.utility.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.util.DataSource;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The downloads screen: downloaded works, and the offline programmes.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadsTest {

	/**
	 * Server address used for direct HttpRequest calls made beside the UI.
	 */
	private final String url = Utils.getServerUrl(RuntimeEnvironment.getApplication());

	/**
	 * Status 1 marks a row whose file exists and 2 one without a file; Files.copy throws if the
	 * target already exists, so each call needs a title not used before in the test.
	 */
	private LocalMusic download(String member, String work, String title, boolean done) throws Exception {
		LocalMusic music = new LocalMusic();
		music.setMemberID(member);
		music.setRadioID(work);
		music.setTitle(title);
		music.setNickName("");
		music.setDuration("00:08");
		music.setSize("0.05M");
		music.setThumbnails("");
		// The row's URL is read from the server's detail of the work, so a later retry downloads
		// what the server serves.
		music.setRadioUrl(HttpRequest.GetRadioWorkDetail(url, work, member).getList().get(0).getRadioUrl());
		File file = new File(Utils.getDownLoadPath(RuntimeEnvironment.getApplication()), title + ".mp3");
		if (done) {
			Files.copy(new File("stubs/server/data/files/episode1.mp3").toPath(), file.toPath());
		}
		music.setFilePath(file.getPath());
		music.setStatus(done ? 1 : 2);
		new LocalMusicDao(RuntimeEnvironment.getApplication()).add(music);
		return music;
	}

	/**
	 * The adapter's items are DownloadInfo, so a row's status can be read after it changes.
	 */
	private static DownloadInfo row(ListView list, int position) {
		return (DownloadInfo) list.getAdapter().getItem(position);
	}

	@Test
	public void downloadedWorksPlayDeleteRetryAndPlayTheTickedOnes() throws Exception {
		String author = Host.register("13900000801", "secret");
		String member = Host.logIn("13900000802");
		String a = Host.releaseWork(author, "Down A"), b = Host.releaseWork(author, "Down B"), c = Host.releaseWork(author, "Down C");
		LocalMusic first = download(member, a, "Down A", true);
		LocalMusic second = download(member, b, "Down B", true);
		LocalMusic failed = download(member, c, "Down C", false);
		Host.start();
		Activity screen = Robolectric.buildActivity(DownloadActivity.class).setup().get();
		final ListView list = (ListView) screen.findViewById(R.id.ctrl_ListView);
		// Two finished rows and one failed row give three items.
		Host.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
		// Built with no convertView; this same view is passed to later taps on row 0.
		View view = list.getAdapter().getView(0, null, list);
		assertEquals("Down A", ((TextView) view.findViewById(R.id.item_download_title)).getText().toString());
		assertEquals("0.05M", ((TextView) view.findViewById(R.id.item_download_size)).getText().toString());
		assertEquals("00:08", ((TextView) view.findViewById(R.id.item_download_span_time)).getText().toString());

		// A long press shows the row's delete button without playing the row.
		Host.waitFor(() -> list.getChildCount() > 0);
		// Long-pressing the first shown child must not add anything to Host.played.
		Host.longPress(list, list.getChildAt(0));
		assertEquals(0, Host.played.size());
		assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.item_download_delete).getVisibility());

		list.performItemClick(view, 0, 0);
		Host.waitFor(() -> Host.played.size() == 1 && Host.played.get(0).equals(DataSource.toDataSource(first.getFilePath())));
		// These two taps on the playing row pause and resume it; neither loads a file again, so
		// played stays at one.
		list.performItemClick(view, 0, 0);
		list.performItemClick(view, 0, 0);
		Host.waitFor(() -> true);
		assertEquals(1, Host.played.size());
		// Paused on one row, a tap on another plays that other row.
		list.performItemClick(view, 0, 0);
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		Host.waitFor(() -> Host.played.size() == 2);
		assertEquals(DataSource.toDataSource(second.getFilePath()), Host.played.get(1));

		// Deleting row 1 (Down B) removes it from the list and from the store, looked up by its
		// work id.
		list.getAdapter().getView(1, null, list).findViewById(R.id.item_download_delete).performClick();
		final LocalMusicDao downloads = new LocalMusicDao(screen);
		Host.waitFor(() -> list.getAdapter().getCount() == 2);
		assertNull(downloads.getLocalMusic2(b));

		// The failed row's button downloads it again.
		list.getAdapter().getView(1, null, list).findViewById(R.id.item_download_btn).performClick();
		// After the delete the failed Down C sits at position 1; both the adapter's item and the
		// stored row must reach status 1, and the file must now exist.
		Host.waitFor(() -> row(list, 1).getStatus() == 1 && downloads.getLocalMusic2(c).getStatus() == 1);
		assertTrue(new File(failed.getFilePath()).isFile());

		// Ticking both rows and "play all" plays them one after the other.
		Host.played.clear();
		list.getAdapter().getView(0, null, list).findViewById(R.id.item_download_check).performClick();
		list.getAdapter().getView(1, null, list).findViewById(R.id.item_download_check).performClick();
		screen.findViewById(R.id.activity_download_play_all).performClick();
		Host.waitFor(() -> Host.played.size() == 2);
		assertEquals(DataSource.toDataSource(first.getFilePath()), Host.played.get(0));
		assertEquals(DataSource.toDataSource(failed.getFilePath()), Host.played.get(1));

		// A row played alone after "play all" ends with itself.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		Host.waitFor(() -> Host.played.size() == 3);
		// Nine seconds of main-looper time pass the eight seconds the rows give as duration; the
		// sleep and second idle let work posted from other threads land, and played must stay at
		// three.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(3, Host.played.size());
	}

	@Test
	public void aDownloadAskedForBeforeTheServiceConnectsRunsOnceItDoes() throws Exception {
		Host.start();
		SoundEffect tone = HttpRequest.GetSoundEffect(url).getList().get(0);
		DownloadHelper helper = new DownloadHelper(RuntimeEnvironment.getApplication());
		helper.init();
		// Asked straight after init, with no wait for the service.
		helper.downloadSoundEffect(tone);
		final File file = new File(Utils.getSoundPath(RuntimeEnvironment.getApplication()), tone.getToneName() + ".mp3");
		// The expected size is read from the server itself, so the check holds whatever bytes the
		// tone has.
		final int size = new java.net.URL(tone.getToneUrl()).openStream().readAllBytes().length;
		// File.length returns 0 while the file is missing, so the wait covers both a missing and a
		// partly written file.
		Host.waitFor(() -> file.length() == size);
	}

	@Test
	public void theStoredDownloadsAreListedOncePerRequest() throws Exception {
		String member = Host.logIn("13900000804");
		download(member, Host.releaseWork(member, "Listed once"), "Listed once", true);
		OfflineDownloadManager lists = new OfflineDownloadManager(RuntimeEnvironment.getApplication());
		final List<Integer> sizes = new ArrayList<Integer>();
		// Records one list size per callback, so a duplicate callback or a list that grows across
		// requests shows in the result.
		lists.setOnOfflineListener(list -> sizes.add(list.size()));
		lists.getListData();
		Host.waitFor(() -> sizes.size() == 1);
		lists.getListData();
		Host.waitFor(() -> sizes.size() == 2);
		// Two requests must give exactly two callbacks, each listing the single stored download.
		assertEquals(Arrays.asList(1, 1), sizes);
	}

	@Test
	public void theDownloadServiceFinishesAReplyOfUnknownLengthThenStopsOnceUnbound() throws Exception {
		// The service is created and bound by hand, so onBind and onUnbind are called directly.
		DownloadService service = Robolectric.buildService(DownloadService.class).create().get();
		Intent bind = new Intent();
		DownloadService.MyBinder binder = (DownloadService.MyBinder) service.onBind(bind);
		final Music music = new Music();
		music.setMusicName("unknown length");
		music.setDownloadPath(Utils.getSoundPath(RuntimeEnvironment.getApplication()));
		// Port 0 lets the system pick a free port; this socket plays an HTTP server that gives no
		// length.
		try (ServerSocket listener = new ServerSocket(0)) {
			music.setMusicPath("http://localhost:" + listener.getLocalPort() + "/tone");
			// The task is queued before accept, which blocks until the service's request connects.
			binder.addTask(music);
			try (Socket socket = listener.accept()) {
				BufferedReader request = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
				// Reads request headers up to the blank line that ends them.
				while (!request.readLine().isEmpty()) {
				}
				// An HTTP/1.0 reply without Content-Length: closing the socket when the try block
				// ends is the only end of the 5000-byte body.
				socket.getOutputStream().write("HTTP/1.0 200 OK\r\n\r\n".getBytes("UTF-8"));
				socket.getOutputStream().write(new byte[5000]);
			}
		}
		// Waiting for either end state lets a failed download (2) fail the assertion rather than
		// the wait.
		Host.waitFor(() -> music.getStatus() == 1 || music.getStatus() == 2);
		assertEquals(1, music.getStatus());
		assertEquals(5000, new File(music.getDownloadPath(), "unknown length.mp3").length());
		service.onUnbind(bind);
		// Once unbound with no work left, the service must stop itself.
		Host.waitFor(() -> shadowOf(service).isStoppedBySelf());
	}

	@Test
	public void offlineProgrammesAreSearchedDownloadedAndPlayed() throws Exception {
		Host.logIn("13900000803");
		Host.start();
		Activity screen = Robolectric.buildActivity(DownloadActivity.class).setup().get();
		// Nothing searched yet: the programme bar offers a download, not play.
		assertEquals(screen.getString(R.string.download), ((Button) screen.findViewById(R.id.item_search_btn)).getText().toString());
		// Opening the time picker and pressing its "ok" tagged view starts the programme search.
		screen.findViewById(R.id.activity_download_time).performClick();
		PopupWindow popup = shadowOf(screen.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewWithTag("ok").performClick();
		final LocalProgramDao programmes = new LocalProgramDao(screen);
		// Six programmes are stored, then the bar must offer a download with a size in megabytes.
		Host.waitFor(() -> programmes.queryAll().size() == 6);
		final Button button = (Button) screen.findViewById(R.id.item_search_btn);
		final TextView size = (TextView) screen.findViewById(R.id.item_search_size);
		Host.waitFor(() -> button.isEnabled() && button.getText().toString().equals(screen.getString(R.string.download))
				&& size.getText().toString().endsWith("M"));

		button.performClick();
		// After the download the same button turns to play, and every stored programme must have
		// its file.
		Host.waitFor(() -> button.getText().toString().equals(screen.getString(R.string.play)));
		for (LocalProgram programme : programmes.queryAll()) {
			assertTrue(new File(programme.getFilePath()).isFile());
		}
		// Play plays the programmes one after the other.
		button.performClick();
		Host.waitFor(() -> Host.played.size() >= 1);
		assertEquals(DataSource.toDataSource(programmes.queryAll().get(0).getFilePath()), Host.played.get(0));
		// Nine seconds of looper time end the first programme, so the second one plays.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
		Host.waitFor(() -> Host.played.size() >= 2);
		assertEquals(DataSource.toDataSource(programmes.queryAll().get(1).getFilePath()), Host.played.get(1));
	}
}
