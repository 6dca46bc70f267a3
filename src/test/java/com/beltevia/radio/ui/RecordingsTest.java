/*
 * Covers local recordings: their list, the record player with its upload and voice colour, the
 * sound effect screen and its offline case. record seeds the local database with a copy of the
 * served MP3 under the download path, and every screen is opened with the record's database ID in
 * the "id" extra built by open. Playback is checked through Host.played, the list of data sources
 * played so far, comparing its first or last entry. Server results are re-read on url, and
 * Host.stopServer covers the case without a network.
 */
package com.beltevia.radio.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.beltevia.radio.Host;
import com.beltevia.radio.R;
import com.db.LocalRecord;
import com.db.LocalRecordDao;
import com.http.HttpRequest;
import com.http.RadioWork;
import com.utility.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Local recordings, the record player with its upload, the sound effects and the voice colour.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordingsTest {

	/**
	 * Base address of the test server, used to read back what the player published.
	 */
	private final String url = Utils.getServerUrl(RuntimeEnvironment.getApplication());


	/** A recording of the member's, saved as the record page saves one. */
	private static LocalRecord record(String member, String title, String date) throws Exception {
		File mp3 = new File(Utils.getDownLoadPath(RuntimeEnvironment.getApplication()), title + ".mp3");
		// Files.copy without a replace option throws when the target exists, so each title may be
		// used only once per download directory.
		Files.copy(new File("stubs/server/data/files/episode1.mp3").toPath(), mp3.toPath());
		LocalRecord record = new LocalRecord();
		record.setTitle(title);
		record.setMemberID(member);
		// The duration 00:08 matches the length of the copied file, which the time checks expect
		// as the total.
		record.setDuration("00:08");
		record.setSize("1M");
		record.setStatus(0);
		record.setCreateDate(date);
		record.setThumbnails("");
		record.setFilePath(mp3.getPath());
		record.setOldFilePath(mp3.getPath());
		record.setMixFilePath("");
		LocalRecordDao dao = new LocalRecordDao(RuntimeEnvironment.getApplication());
		dao.add(record);
		// The record is read back by title to get the ID the database assigned, so two records
		// with one title would be ambiguous here.
		return dao.getModel(dao.getModelID(title));
	}

	private static Intent open(Class<?> screen, LocalRecord record) {
		return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("id", record.getId());
	}

	@Test
	public void localRecordingsAreListedNewestFirstOpenedAndDeleted() throws Exception {
		String member = Host.logIn("13900001101");
		LocalRecord older = record(member, "Older", "2026-12-01 10:00");
		LocalRecord newer = record(member, "Newer", "2026-12-02 10:00");
		File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "cover.jpg");
		FileOutputStream out = new FileOutputStream(picture);
		Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		// Only the older recording gets a cover, so the cover check below compares a row with a
		// cover and a row without.
		older.setThumbnails(picture.getPath());
		new LocalRecordDao(RuntimeEnvironment.getApplication()).update(older);
		Activity records = Robolectric.buildActivity(LocalRecordActivity.class).setup().get();
		final ListView list = (ListView) records.findViewById(R.id.ctrl_ListView);
		// Waiting for two laid-out children as well as two adapter items lets getChildAt be used
		// below.
		Host.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2 && list.getChildCount() == 2);
		// The later creation date is listed first.
		assertEquals("Newer", ((LocalRecord) list.getAdapter().getItem(0)).getTitle());
		// A row reused for a recording without a cover shows no other recording's cover.
		final View reused = list.getAdapter().getView(1, null, list);
		final ImageView cover = (ImageView) reused.findViewById(R.id.item_local_record_source);
		// The cover of row 1, the older recording, loads after getView returns, so the test waits
		// for it.
		Host.waitFor(() -> cover.getDrawable() != null);
		// Rebinding the same row to position 0, the recording without a cover, must clear the
		// image rather than keep the older one.
		list.getAdapter().getView(0, reused, list);
		Host.waitFor(() -> true);
		assertNull(cover.getDrawable());

		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent player = shadowOf(records.getApplication()).getNextStartedActivity();
		assertEquals(RecordPlayerActivity.class.getName(), player.getComponent().getClassName());
		// The player receives the newer recording's ID.
		assertEquals(newer.getId(), player.getIntExtra("id", 0));

		// A long press shows the row's delete button without opening the recording.
		View row = list.getChildAt(0), other = list.getChildAt(1);
		Host.longPress(list, row);
		// The queue was emptied at 607, so null here means the long press started nothing.
		assertNull(shadowOf(records.getApplication()).getNextStartedActivity());
		assertEquals(View.VISIBLE, row.findViewById(R.id.item_my_work_delete).getVisibility());
		// Both rows have their delete button shown before either delete, which the last check
		// relies on.
		Host.longPress(list, other);
		row.findViewById(R.id.item_my_work_delete).performClick();
		Host.waitFor(() -> list.getAdapter().getCount() == 1);
		// A delete removes the record from the local database as well as from the list.
		assertNull(new LocalRecordDao(records).getModel(newer.getId()));
		// The other button, shown before that delete, deletes its own recording.
		other.findViewById(R.id.item_my_work_delete).performClick();
		Host.waitFor(() -> list.getAdapter().getCount() == 0);
		assertNull(new LocalRecordDao(records).getModel(older.getId()));
	}

	@Test
	public void thePlayerPlaysTheRecordingAndPublishesItWithTheChosenVoiceColour() throws Exception {
		String member = Host.logIn("13900001102");
		LocalRecord take = record(member, "Take", "2026-12-03 10:00");
		Host.start();
		Activity player = Robolectric.buildActivity(RecordPlayerActivity.class, open(RecordPlayerActivity.class, take)).setup().get();
		// Opening the player starts playback of the record's file at once, the first entry in
		// Host.played.
		assertEquals(DataSource.toDataSource(take.getFilePath()), Host.played.get(0));
		assertEquals("Take", ((TextView) player.findViewById(R.id.activity_record_player_title)).getText().toString());
		final TextView time = (TextView) player.findViewById(R.id.activity_record_player_time);
		Host.waitFor(() -> time.getText().toString().matches("\\d\\d:\\d\\d/00:08"));

		player.findViewById(R.id.activity_record_player_effect).performClick();
		// The effect button starts SoundEffectActivity for the same record ID.
		Intent effects = shadowOf(player).getNextStartedActivity();
		assertEquals(SoundEffectActivity.class.getName(), effects.getComponent().getClassName());
		assertEquals(take.getId(), effects.getIntExtra("id", 0));

		player = Robolectric.buildActivity(RecordPlayerActivity.class, open(RecordPlayerActivity.class, take)).setup().get();
		player.findViewById(R.id.activity_record_player_timbre).performClick();
		// The voice colour button starts the picker for a result, so its request goes back to the
		// player at 650 with the picker's own result code and intent.
		Intent colours = shadowOf(player).getNextStartedActivityForResult().intent;
		Activity picker = Robolectric.buildActivity(RecordEffectActivity.class, colours).setup().get();
		final ListView presets = (ListView) picker.findViewById(R.id.fragment_record_sound_effect_list);
		Host.waitFor(() -> presets.getAdapter() != null && presets.getAdapter().getCount() == 4);
		// The four presets are listed; position 2 is expected to be published as effect ID 3 named
		// Bright.
		presets.performItemClick(null, 2, 2);
		picker.finish();
		shadowOf(player).receiveResult(colours, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

		player.findViewById(R.id.activity_record_player_upload).performClick();
		// The upload ends on the server, so the test polls the member's works until one is listed.
		Host.waitFor(() -> !HttpRequest.ExcuteGetMyRadio(url, member, "1", "100").getList().isEmpty());
		RadioWork published = HttpRequest.ExcuteGetMyRadio(url, member, "1", "100").getList().get(0);
		assertEquals("Take", published.getTitle());
		assertEquals("3", published.getEffectID());
		assertEquals("Bright", published.getEffectName());
		// The published file has the same byte count as the local recording.
		assertEquals(new File(take.getFilePath()).length(), new java.net.URL(published.getRadioUrl()).openStream().readAllBytes().length);
	}

	@Test
	public void soundEffectsAreMixedIntoTheRecordingAndResetReturnsTheOriginal() throws Exception {
		String member = Host.logIn("13900001103");
		LocalRecord take = record(member, "Mix me", "2026-12-04 10:00");
		Host.start();
		ActivityController<SoundEffectActivity> screen = Robolectric.buildActivity(SoundEffectActivity.class, open(SoundEffectActivity.class, take)).setup();
		Activity effects = screen.get();
		// The host hands receivers the service's own Music, so a tone can be counted more than
		// once and the toast can come early: wait for the three tones themselves.
		Host.waitFor(() -> Host.toast().equals(effects.getString(R.string.tip_download_sound_ok)));
		for (String tone : new String[] { "bell", "drum", "applause" }) {
			final long size = new File("stubs/server/data/files/tone_" + tone + ".mp3").length();
			// Each tone is awaited until its file in the sound path has the size of the served
			// file.
			Host.waitFor(() -> new File(Utils.getSoundPath(effects), tone + ".mp3").length() == size);
		}
		effects.findViewById(R.id.activity_sound_effect_timbre_btn).performClick();
		// Mixing with no slot set is refused with tip_sound_effect_empty.
		assertEquals(effects.getString(R.string.tip_sound_effect_empty), Host.toast());

		// Slot 1: the bell, two seconds in.
		GridView tones = (GridView) effects.findViewById(R.id.activity_sound_effect_grid);
		tones.performItemClick(null, 0, 0);
		SeekBar position = (SeekBar) effects.findViewById(R.id.activity_sound_effect_drag_position);
		long t = SystemClock.uptimeMillis();
		// The x position is a quarter of the way along the track inside the padding; with the
		// eight-second take that is 2000 ms, and 686 rounds progress over 1000 to 2.
		float x = position.getPaddingLeft() + (position.getWidth() - position.getPaddingLeft() - position.getPaddingRight()) / 4f;
		// A down and an up at the same point make the seek bar jump there without a drag.
		position.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, position.getHeight() / 2f, 0));
		position.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, position.getHeight() / 2f, 0));
		assertEquals(2, Math.round(position.getProgress() / 1000f));

		effects.findViewById(R.id.activity_sound_effect_timbre_btn).performClick();
		Host.waitFor(() -> Host.toast().equals(effects.getString(R.string.tip_timbre_ok)));
		LocalRecord mixed = new LocalRecordDao(effects).getModel(take.getId());
		File mix = new File(mixed.getMixFilePath());
		// After mixing, the record's file path is the mix path, so later screens play the mix.
		assertEquals(mixed.getMixFilePath(), mixed.getFilePath());
		assertTrue(mix.getPath().startsWith(Utils.getDownLoadPath(effects)) && mix.getPath().endsWith(".wav"));
		// Eight seconds of 16-bit mono at 44.1 kHz, give or take the MP3 decoder's padding.
		assertTrue(Math.abs(mix.length() - 8 * 44100 * 2) < 44100);
		// The finished mix is played right away, the last entry in Host.played.
		assertEquals(DataSource.toDataSource(mix.getPath()), Host.played.get(Host.played.size() - 1));

		effects.findViewById(R.id.activity_sound_effect_reset_btn).performClick();
		assertEquals(effects.getString(R.string.tip_restore_ok), Host.toast());
		// Reset plays the original file again, and a player opened afterwards plays it too, so the
		// reset is stored in the record.
		assertEquals(DataSource.toDataSource(take.getOldFilePath()), Host.played.get(Host.played.size() - 1));
		Robolectric.buildActivity(RecordPlayerActivity.class, open(RecordPlayerActivity.class, take)).setup();
		assertEquals(DataSource.toDataSource(take.getOldFilePath()), Host.played.get(Host.played.size() - 1));

		// A mix that ends after the screen has closed plays nothing.
		effects.findViewById(R.id.activity_sound_effect_timbre_btn).performClick();
		screen.destroy();
		// The play count is taken after the screen is destroyed, so any later entry would come
		// from the mix that is still running.
		int played = Host.played.size();
		final LocalRecordDao records = new LocalRecordDao(effects);
		// The file path leaves the original once the mix has been written, which shows the mix
		// ended after the screen closed.
		Host.waitFor(() -> !records.getModel(take.getId()).getFilePath().equals(take.getOldFilePath()));
		// The sleep and the extra waitFor give a late playback time to show before the count is
		// compared.
		Thread.sleep(500);
		Host.waitFor(() -> true);
		assertEquals(played, Host.played.size());
	}

	@Test
	public void withTheNetworkGoneTheEffectsDialogCloses() throws Exception {
		LocalRecord take = record(Host.logIn("13900001104"), "Offline", "2026-12-05 10:00");
		// The server is stopped before the screen opens, so the tone download fails from the
		// start.
		Host.stopServer();
		Robolectric.buildActivity(SoundEffectActivity.class, open(SoundEffectActivity.class, take)).setup();
		final Dialog downloading = ShadowDialog.getLatestDialog();
		// The download dialog, shown while the screen is set up, must close on the failure instead
		// of staying up.
		Host.waitFor(() -> !downloading.isShowing());
	}
}
