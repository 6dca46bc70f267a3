/*
 * Static helpers shared across the app. They cover HTTP GET and POST that return the reply body as
 * a string, the server URL, toasts, the logged-in member ID, the "config" string preferences,
 * image options, compound icons and the share chooser. They also manage app folders, all made
 * under one root by getFolder, along with image thumbnails and picked-image paths, and time and
 * size formatting. The network calls block the calling thread until the reply is fully read or a
 * timeout fires.
 */
package com.utility;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.TextView;
import android.widget.Toast;

import com.beltevia.radio.R;
import com.db.User;
import com.db.UserDao;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class Utils {

	private static final String PREFERENCES = "config";

	/**
	 * GETs url?params and returns the body; throws on a failed connection.
	 */
	public static String doGet(String url, String params, int timeout) throws Exception {
		return exchange(url + "?" + params, null, timeout);
	}

	/**
	 * POSTs params as a form body, so that passwords stay out of the URL; returns the response body.
	 */
	public static String doPost(String url, String params, int timeout) throws Exception {
		return exchange(url, params, timeout);
	}

	/**
	 * Opens url with the timeouts, sends body as a form when there is one, and returns the reply
	 * as UTF-8.
	 */
	private static String exchange(String url, String body, int timeout) throws Exception {
		// Both timeouts are in milliseconds, and HttpURLConnection treats 0 as no limit.
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(timeout);
		conn.setReadTimeout(timeout);
		try {
			// Any non-null body, even "", turns on output, which makes the connection send a POST;
			// a null body leaves a plain GET.
			if (body != null) {
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream request = conn.getOutputStream();
				request.write(body.getBytes("UTF-8"));
				request.close();
			}
			// HttpURLConnection throws an IOException here for an HTTP error status, so callers
			// get an exception instead of an error page.
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			in.close();
			// Decoding happens only after the whole reply is read, so a multibyte UTF-8 character
			// split across two 4096-byte reads stays intact.
			return out.toString("UTF-8");
		} finally {
			// Runs on success and on failure, so the connection is always released.
			conn.disconnect();
		}
	}

	public static String getServerUrl(Context context) {
		return context.getString(R.string.server_url);
	}

	public static void showToast(String msg, Context context) {
		// A null message shows as an empty toast instead of failing.
		Toast.makeText(context, msg == null ? "" : msg, Toast.LENGTH_SHORT).show();
	}

	public static void showToast2(int resId, Context context) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	/**
	 * The logged-in member's ID, "" when nobody is logged in.
	 */
	public static String getMemberID(Context context) {
		User user = new UserDao(context).getUser();
		// UserDao returns null when no user is stored, which turns into "".
		return user == null ? "" : user.getMemberID();
	}

	/**
	 * "" for a key that was never set.
	 */
	public static String getPreferences(Context context, String key) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString(key, "");
	}

	public static void setPreferences(Context context, String key, String value) {
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit();
		editor.putString(key, value);
		// commit() writes synchronously, so a following getPreferences sees the value.
		editor.commit();
	}

	public static DisplayImageOptions getDisplayImageOptions() {
		// Options that cache loaded images both in memory and on disk.
		return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
	}

	public static void setDrawLeftIco(Context context, TextView view, String drawableName, int size) {
		setDrawLeftIco(context, view, drawableName, size, size);
	}

	/**
	 * Sets the drawable named drawableName, width x height dp, left of the text.
	 */
	public static void setDrawLeftIco(Context context, TextView view, String drawableName, int width, int height) {
		// getIdentifier returns 0 for an unknown name, and getDrawable(0) then throws
		// Resources.NotFoundException.
		int id = context.getResources().getIdentifier(drawableName, "drawable", context.getPackageName());
		Drawable drawable = context.getResources().getDrawable(id);
		float density = context.getResources().getDisplayMetrics().density;
		// Bounds are required because setCompoundDrawables draws at the drawable's bounds; 24 dp
		// at density 2.0 becomes 48 px.
		drawable.setBounds(0, 0, (int) (width * density), (int) (height * density));
		view.setCompoundDrawables(drawable, null, null, null);
	}

	/**
	 * Opens the system share chooser with the title and the url. The caller may pass the
	 * application context, so the chooser starts in a new task.
	 */
	public static void showShare(Context context, String url, String title, String extra) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		intent.putExtra(Intent.EXTRA_TEXT, title + " " + url);
		Intent chooser = Intent.createChooser(intent, title);
		chooser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(chooser);
	}

	static String getFolder(Context context, String name) {
		File root = context.getExternalFilesDir(null);
		// External app storage can be unavailable, giving null, so the internal files directory is
		// used instead.
		if (root == null) {
			root = context.getFilesDir();
		}
		File folder = new File(root, name);
		// mkdirs also creates missing parents such as pic for "pic/adv"; its result is not checked
		// and the path is returned either way.
		folder.mkdirs();
		return folder.getAbsolutePath();
	}

	public static String getDownLoadPath(Context context) {
		return getFolder(context, "download");
	}

	public static String getSoundPath(Context context) {
		return getFolder(context, "sound");
	}

	public static String getVoicePath(Context context) {
		return getFolder(context, "voice");
	}

	public static String getRecordMp3Path(Context context) {
		return getFolder(context, "record");
	}

	public static String getPicPath(Context context) {
		return getFolder(context, "pic");
	}

	public static String getCaptureImaPath(Context context) {
		return getFolder(context, "capture");
	}

	/**
	 * Saves a copy of the image at most 480 px on its longer side and returns the copy's path.
	 */
	public static String getThumbNail(Context context, String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// This first pass reads only the image's width and height, without allocating pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = 1;
		// Doubles the sample size until the longer side fits: a 2000 x 1500 image tries 1, 2, 4
		// (500 px, still too big) and stops at 8, giving 250 x 187.
		while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > 480) {
			options.inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		// The millisecond timestamp in the name keeps successive thumbnails from overwriting each
		// other.
		File thumb = new File(getPicPath(context), "thumb_" + System.currentTimeMillis() + ".jpg");
		try {
			FileOutputStream out = new FileOutputStream(thumb);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
			// If decoding or writing fails, for example because the bitmap is null, the original
			// path is returned.
			return path;
		}
		return thumb.getAbsolutePath();
	}

	/**
	 * The file path of a picked image: a file Uri's own path, or MediaStore's DATA column.
	 */
	public static String getPath(Context context, Uri uri) {
		// A file Uri already holds the path, so no query is needed.
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		String[] projection = { MediaStore.Images.Media.DATA };
		Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
		// With no provider cursor, the Uri's own path is the best available answer.
		if (cursor == null) {
			return uri.getPath();
		}
		try {
			// An empty cursor gives null, and the cursor is closed either way.
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}

	/**
	 * "mm:ss"
	 */
	public static String getFormatTime2(int seconds) {
		// 125 seconds gives "02:05".
		return String.format("%02d:%02d", seconds / 60, seconds % 60);
	}

	/**
	 * A size in KB as megabytes, for example "1.50M".
	 */
	public static String getFileSize(String size) {
		try {
			// "1536" gives "1.50M"; text that is not a number comes back unchanged.
			return String.format("%.2fM", Double.valueOf(size) / 1024);
		} catch (Exception e) {
			return size;
		}
	}
}
