package com.utility;

import android.content.Context;

import com.beltevia.radio.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class Utils {

	/**
	 * GETs url?params and returns the body; throws on a failed connection.
	 */
	public static String doGet(String url, String params, int timeout) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url + "?" + params).openConnection();
		conn.setConnectTimeout(timeout);
		conn.setReadTimeout(timeout);
		try {
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			in.close();
			return out.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}

	public static String getServerUrl(Context context) {
		return context.getString(R.string.server_url);
	}
}
