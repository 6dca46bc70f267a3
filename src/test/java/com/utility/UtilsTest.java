/*
 * Checks small Utils and ImageSaveRead helpers on a Robolectric context: preferences, thumbnail
 * scaling, time and size formatting, and app folders.
 */
package com.utility;

import android.content.Context;
import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void preferencesAreEmptyUntilSetAndReadBackAfter() {
		// An unset key reads as an empty string.
		assertEquals("", Utils.getPreferences(context, "DownloadSearchSize"));
		Utils.setPreferences(context, "DownloadSearchSize", "2M");
		assertEquals("2M", Utils.getPreferences(context, "DownloadSearchSize"));
	}

	@Test
	public void aLargeBitmapIsHalvedIntoItsThumbnail() {
		// The 400-wide bitmap is scaled to the 200 width given.
		assertEquals(200, ImageSaveRead.convertThumbnailImage(Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888), 200).getWidth());
	}

	@Test
	public void timesSizesAndFolders() {
		assertEquals("00:00", Utils.getFormatTime2(0));
		assertEquals("01:15", Utils.getFormatTime2(75));
		// Sizes are read as kilobytes, so 1536 / 1024 gives 1.50M; text that is not a number comes
		// back unchanged.
		assertEquals("1.50M", Utils.getFileSize("1536"));
		assertEquals("?", Utils.getFileSize("?"));
		// Each returned path is an existing folder.
		assertTrue(new File(Utils.getDownLoadPath(context)).isDirectory());
		assertTrue(new File(Utils.getRecordMp3Path(context)).isDirectory());
	}
}
