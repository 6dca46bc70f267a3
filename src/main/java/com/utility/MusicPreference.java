/*
 * Keeps one int, the saved play position, in the private "music" preferences file, so it survives
 * restarts.
 */
package com.utility;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 保存当前播放到的列表位置
 */
public class MusicPreference {
	private static final String NAME = "music";
	private static final String KEY_POSITION = "position";

	/**
	 * The context passed here is ignored; each method takes its own.
	 */
	public MusicPreference(Context context) {
	}

	public int getsaveposition(Context context) {
		// Gives 0 when nothing has been saved yet.
		return prefs(context).getInt(KEY_POSITION, 0);
	}

	public void savaPlayPosition(Context context, int position) {
		// commit() writes synchronously before returning.
		prefs(context).edit().putInt(KEY_POSITION, position).commit();
	}

	private SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}
}
