/*
 * Test-side host for the app. It runs a local RadioServer shared by all tests, starts and binds
 * the services the app asks for, answers every media player with a fixed duration while recording
 * its sources, and feeds AudioRecord a generated tone. It also gives tests ready members and works
 * through the app's own HttpRequest calls, simulated gestures, and waitFor, which pumps the main
 * looper until a condition holds. Call start() before building activities.
 */
package com.beltevia.radio;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

import com.db.UserDao;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.http.HttpBase;
import com.http.HttpRequest;
import com.http.ReturnMsg;
import com.http.UserLogin;
import com.utility.Utils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import radioserver.RadioServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part, as Android would do it: the backend stand-in on this machine, the services the
 * app starts or binds, and a media player that plays any source.
 */
public class Host {

	/**
	 * One backend per JVM, reused by all tests until stopServer clears it.
	 */
	private static RadioServer server;

	/** What the app's media players were given to play, in order, since start(). */
	public static final List<DataSource> played = Collections.synchronizedList(new ArrayList<DataSource>());

	/**
	 * Synchronized so that concurrent first calls start only one server.
	 */
	public static synchronized RadioServer server() throws IOException {
		if (server == null) {
			server = RadioServer.startFromSetting(new File("."));
		}
		return server;
	}

	/** Stops the backend, as when the network is gone; the next server() starts a new, empty one. */
	public static synchronized void stopServer() throws IOException {
		if (server != null) {
			server.stop();
			server = null;
		}
	}

	/** Creates the services that the app asked for, and the backend they talk to. */
	public static void start() throws Exception {
		// The server is started first so services that contact it while being created find it
		// running.
		server();
		// Clears sources recorded by earlier tests in the same JVM.
		played.clear();
		// Every source reports a duration of 8000 ms and no preparation delay, and is recorded in
		// order.
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			played.add(source);
			return new ShadowMediaPlayer.MediaInfo(8000, 0);
		});
		ShadowAudioRecord.setSource(new Microphone());
		Application app = RuntimeEnvironment.getApplication();
		Intent started;
		// Each call removes one pending start request; services started during this loop are
		// picked up too, until none remain. Each gets onCreate and then onStartCommand with flags
		// 0 and start ID 0.
		while ((started = shadowOf(app).getNextStartedService()) != null) {
			Robolectric.buildService(Class.forName(started.getComponent().getClassName()).asSubclass(android.app.Service.class), started)
					.create().startCommand(0, 0);
		}
		// Binding to DownloadService gets the binder of an instance created here.
		Class<? extends android.app.Service> download = Class.forName("com.calteto.service.DownloadService").asSubclass(android.app.Service.class);
		Intent bind = new Intent(app, download);
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, download),
				Robolectric.buildService(download, bind).create().get().onBind(bind));
	}

	/** A microphone that hears a steady 440 Hz tone, delivered at the pace a device records it. */
	static class Microphone implements ShadowAudioRecord.AudioRecordSource {
		/**
		 * Counts samples across reads so the wave continues with no jump between buffers.
		 */
		private long sample = 0;

		@Override
		public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
			// Two bytes per sample, so 4096 bytes are 2048 samples.
			int samples = size / 2;
			try {
				// Sleeps as long as real recording would take: 2048 samples at 44100 Hz is 46 ms.
				Thread.sleep(samples * 1000L / 44100);
			} catch (InterruptedException e) {
				// An interrupt ends the read with 0 bytes delivered.
				return 0;
			}
			for (int i = 0; i < samples; i++, sample++) {
				// A 440 Hz sine with a peak of 8000.
				short value = (short) (8000 * Math.sin(2 * Math.PI * 440 * sample / 44100.0));
				// Little-endian: the low byte first, then the high byte.
				data[offset + 2 * i] = (byte) value;
				data[offset + 2 * i + 1] = (byte) (value >> 8);
			}
			return samples * 2;
		}
	}

	/** Registers a member with an SMS code, as the register screen does, and returns its MemberID. */
	public static String register(String mobile, String password) throws Exception {
		// Restarts the backend if stopServer had cleared it.
		server();
		String url = Utils.getServerUrl(RuntimeEnvironment.getApplication());
		// Asks the server to send a code, then reads the code the server last issued for this
		// mobile, so no real SMS is involved.
		String codeID = HttpRequest.GetSendVerifySMS(url, mobile).getList().get(0).getVerifyCodeID();
		HttpBase<ReturnMsg> reg = HttpRequest.UserRegister(url, mobile, password, mobile, mobile, "1", "", "", server().lastCode(mobile), codeID);
		// A Result other than "1" becomes an AssertionError carrying the server's Message.
		if (!"1".equals(reg.getResult())) {
			throw new AssertionError(reg.getMessage());
		}
		// Logs in once to read back the new MemberID.
		return HttpRequest.ExcuteUserLogin(url, mobile, password).getList().get(0).getMemberID();
	}

	/** Registers a member and stores it as the logged-in user, as the login screen does. */
	public static String logIn(String mobile) throws Exception {
		// Every member gets the password "secret"; the mobile must not already be registered on
		// the current server.
		register(mobile, "secret");
		String url = Utils.getServerUrl(RuntimeEnvironment.getApplication());
		UserLogin login = HttpRequest.ExcuteUserLogin(url, mobile, "secret").getList().get(0);
		// Storing the login makes Utils.getMemberID return this member.
		new UserDao(RuntimeEnvironment.getApplication()).addUser(login);
		return login.getMemberID();
	}

	/** Uploads a small MP3 and releases it as the member's work in category 1; returns its RadioID. */
	public static String releaseWork(String memberID, String title) throws Exception {
		return releaseWork(memberID, title, "1");
	}

	public static String releaseWork(String memberID, String title, String categoryID) throws Exception {
		String url = Utils.getServerUrl(RuntimeEnvironment.getApplication());
		// The path is relative to the working directory.
		File mp3 = new File("stubs/server/data/files/episode1.mp3");
		// The upload returns a MediaID, which the release then refers to.
		String mediaID = HttpRequest.ExcuteUploadFile(url, "RadioWork", mp3).getList().get(0).getMediaID();
		return HttpRequest.ExcuteReleaseRadioWork(url, categoryID, memberID, title, mediaID, "", "00:08", "").getList().get(0).getRadioID();
	}

	/** Pulls a pull-to-refresh view by hand: down from its top, or up from its end. */
	public static void pull(View view, boolean down) throws Exception {
		long t = SystemClock.uptimeMillis();
		// Starts at the view's centre; each of the eight moves is 40 px, down when positive, for
		// 320 px in all.
		float x = view.getWidth() / 2f, y = view.getHeight() / 2f, by = (down ? 1 : -1) * 40f;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Moves are stamped 20 ms apart, so the pull takes 200 ms of event time.
		for (int i = 1; i <= 8; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, y + i * by, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, y + 8 * by, 0));
	}

	/** Holds a finger on a list's row past the long-press time, then lifts it. */
	public static void longPress(View list, View row) {
		long t = SystemClock.uptimeMillis();
		float x = list.getWidth() / 2f, y = (row.getTop() + row.getBottom()) / 2f;
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Advances the main looper past the tap and long-press timeouts plus 100 ms, so the
		// pending long-press check fires before the finger lifts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout() + 100));
		list.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		// Gives the long-press handlers 500 ms of looper time to run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	/** A menu's first rows, user centre and settings, open the member hub on pages 0 and 1. */
	public static void assertMenuOpensMemberHub(View owner) {
		ListView items = (ListView) owner.findViewById(R.id.ctrl_Menu_List);
		// Positions 0 and 1 are checked in turn; each click must start exactly one activity,
		// because getNextStartedActivity removes the one it returns.
		for (int i = 0; i < 2; i++) {
			items.performItemClick(null, i, i);
			// Returns null if no activity was started, which fails on the next line.
			Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			assertEquals("com.beltevia.radio.ui.MemberActivity", started.getComponent().getClassName());
			assertEquals(i, started.getIntExtra("id", -1));
		}
	}

	/** Scrolls a pull-to-refresh list to its start (down) or end (up), then pulls there. */
	public static void pullAtTheEnd(PullToRefreshListView list, boolean down) throws Exception {
		final ListView rows = list.getRefreshableView();
		// Each poll scrolls half a list height toward the wanted end, then checks whether it has
		// arrived.
		waitFor(() -> {
			rows.scrollListBy((down ? -1 : 1) * rows.getHeight() / 2);
			// Going down, the first or second row must be first visible, and the first child must
			// not be cut off at the top; going up, the last row must be visible.
			return down ? rows.getFirstVisiblePosition() <= 1 && rows.getChildAt(0).getTop() >= 0
					: rows.getLastVisiblePosition() == rows.getCount() - 1;
		});
		pull(list, down);
	}

	/** The text of the latest toast, "" when none was shown. */
	public static String toast() {
		// ShadowToast gives null when no toast was shown, and that becomes "".
		return ShadowToast.getTextOfLatestToast() == null ? "" : ShadowToast.getTextOfLatestToast().toString();
	}

	/**
	 * Runs the main looper until the condition holds, as background requests come back; its clock
	 * keeps pace with the time waited, so animations and delayed posts run too.
	 */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		// Gives up after 30 s of real time.
		long end = System.currentTimeMillis() + 30000;
		while (true) {
			// Each round moves the looper clock 20 ms and runs what became due; the condition is
			// checked only after that, and its exceptions propagate.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			// Also sleeps 20 ms of real time so background threads progress in step with the
			// looper clock.
			Thread.sleep(20);
		}
	}
}
