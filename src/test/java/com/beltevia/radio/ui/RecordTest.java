/*
 * Drives the record page inside MainActivity: recordPage selects the record tab and returns the
 * pager's third page. The tests press the record button, watch the time text and the toasts, and
 * follow the RecordPlayerActivity start that ends a take. The saved MP3 is decoded to WAV with the
 * JLayer Converter so that its sample rate and length can be read from the file.
 */
package com.beltevia.radio.ui;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.beltevia.radio.Host;
import com.beltevia.radio.R;
import com.db.LocalRecord;
import com.db.LocalRecordDao;
import com.utility.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.RandomAccessFile;

import javazoom.jl.converter.Converter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The record page: recording to MP3, the minimum length, and the login it needs.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordTest {

	private static View recordPage(MainActivity activity) {
		activity.findViewById(R.id.linear_record).performClick();
		// The record page is taken as child 2 of the pager once the record tab is selected.
		return ((ViewPager) activity.findViewById(R.id.viewPager)).getChildAt(2);
	}


	@Test
	public void aRecordingOfElevenSecondsIsSavedAsMp3AndOpensInThePlayer() throws Exception {
		String member = Host.logIn("13900001001");
		Host.start();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		View page = recordPage(activity);
		View button = page.findViewById(R.id.fragment_record_btn);
		final TextView time = (TextView) page.findViewById(R.id.fragment_record_time);
		// Starting and at once stopping is refused with record_time_not_ok, and the take keeps
		// running until the third click.
		button.performClick();
		button.performClick();
		assertEquals(activity.getString(R.string.record_time_not_ok), Host.toast());
		// The time text counts down in fixed mm:ss form, so string comparison orders it; waiting
		// to 00:48 lets the take pass the minimum length.
		Host.waitFor(() -> time.getText().toString().compareTo("00:48") <= 0);
		button.performClick();
		// Ending the take starts the player, but not in the same pass, so the test polls the
		// started-activity queue.
		Host.waitFor(() -> shadowOf(activity.getApplication()).peekNextStartedActivity() != null);
		Intent player = shadowOf(activity.getApplication()).getNextStartedActivity();
		assertEquals(RecordPlayerActivity.class.getName(), player.getComponent().getClassName());

		// The player's "id" extra is the local record's database ID, which gives the saved member,
		// the default title and a file under the download path.
		LocalRecord record = new LocalRecordDao(activity).getModel(player.getIntExtra("id", 0));
		assertEquals(member, record.getMemberID());
		assertEquals(activity.getString(R.string.default_record_name), record.getTitle());
		assertTrue(record.getFilePath().startsWith(Utils.getDownLoadPath(activity)));
		File wav = new File(activity.getCacheDir(), "decoded.wav");
		new Converter().convert(record.getFilePath(), wav.getPath());
		RandomAccessFile header = new RandomAccessFile(wav, "r");
		// In the standard WAV header the sample rate is a little-endian 32-bit field at byte 24;
		// readInt reads big-endian, hence reverseBytes.
		header.seek(24);
		int rate = Integer.reverseBytes(header.readInt());
		header.close();
		assertEquals(44100, rate);
		// At least the ten seconds recorded, as 16-bit mono.
		assertTrue(wav.length() > 10L * 44100 * 2);
	}

	@Test
	public void leavingThePageWhileRecordingEndsTheTake() throws Exception {
		Host.logIn("13900001002");
		Host.start();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		View page = recordPage(activity);
		final TextView time = (TextView) page.findViewById(R.id.fragment_record_time);
		page.findViewById(R.id.fragment_record_btn).performClick();
		// Waiting for 00:58 makes sure the take is running before the page is left.
		Host.waitFor(() -> time.getText().toString().equals("00:58"));
		activity.findViewById(R.id.linear_home).performClick();
		String left = time.getText().toString();
		// The time text must not move for two and a half seconds after the home tab is chosen, so
		// the countdown stopped with the take.
		long end = System.currentTimeMillis() + 2500;
		Host.waitFor(() -> System.currentTimeMillis() > end);
		assertEquals(left, time.getText().toString());
	}

	@Test
	public void loggedOutRecordingIsRefused() throws Exception {
		Host.start();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		View page = recordPage(activity);
		page.findViewById(R.id.fragment_record_btn).performClick();
		// With no member logged in, the button gives the tip_not_login toast and the tip stays at
		// record_waiting, so nothing was recorded.
		assertEquals(activity.getString(R.string.tip_not_login), Host.toast());
		assertEquals(activity.getString(R.string.record_waiting), ((TextView) page.findViewById(R.id.fragment_record_tip)).getText().toString());
	}
}
