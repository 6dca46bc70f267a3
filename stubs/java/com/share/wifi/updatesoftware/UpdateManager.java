/*
 * Stand-in for the app's update helper library: shows the update text, and on confirm downloads
 * the file at the given URL and hands it to the package installer.
 */
package com.share.wifi.updatesoftware;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

public class UpdateManager {

	private final Context mContext;

	private UpdateManager(Context context) {
		mContext = context;
	}

	public static UpdateManager getInstance(Context context) {
		return new UpdateManager(context);
	}

	public void update(final String downloadUrl, String updateContent) {
		new AlertDialog.Builder(mContext).setMessage(updateContent)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						download(downloadUrl);
					}
				}).setNegativeButton(android.R.string.cancel, null).show();
	}

	private void download(final String downloadUrl) {
		final File apk = new File(mContext.getExternalCacheDir(), "update.apk");
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread() {
			@Override
			public void run() {
				try {
					InputStream in = new URL(downloadUrl).openStream();
					FileOutputStream out = new FileOutputStream(apk);
					byte[] buffer = new byte[8192];
					int len;
					while ((len = in.read(buffer)) != -1) {
						out.write(buffer, 0, len);
					}
					out.close();
					in.close();
				} catch (Exception e) {
					e.printStackTrace();
					return;
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						mContext.startActivity(intent);
					}
				});
			}
		}.start();
	}
}
