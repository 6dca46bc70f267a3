/*
 * Builds paths for recordings under the app's MP3 record folder and renames them. The root is
 * looked up once and kept in a static field, so every later call reuses the first result, whatever
 * Context it passes.
 */
package com.company.record;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.utility.Utils;

import java.io.File;

/**
 * 音频文件管理类
 */
public class FileManager {

	@SuppressLint("SdCardPath")
	private static String ROOT_PATH = "";
	/**
	 * 获取录音文件根目录
	 * 
	 * @param context
	 * @return
	 */
	public static String getRecordRootPath(Context context) {
		if (TextUtils.isEmpty(ROOT_PATH)) {
			ROOT_PATH =Utils.getRecordMp3Path(context) + "/";
		}
		return ROOT_PATH;
	}

	/**
	 * 获取音频文件下某个对应的文件名的绝对路径
	 * 
	 * @param context
	 * @param name
	 * @return
	 */
	public static String getMp3Path(Context context, String name) {
		// The name gets only the extension added: "a" gives root + "a.mp3".
		String path = getRecordRootPath(context) + name + ".mp3";
		return path;
	}

	/**
	 * 获取音频文件下某个对应的文件名的绝对路径(未转码文件)
	 * 
	 * @param context
	 * @param name
	 * @return
	 */
	public static String getRawPath(Context context, String name) {
		String path = getRecordRootPath(context) + name + ".raw";
		return path;
	}
	/**
	 * 修改文件名的动作
	 * 
	 * @param origalName
	 *            原始文件名
	 * @param newName
	 *            新文件名
	 */
	public static boolean modifyFileName(Context context, String origalName,
			String newName) {
		String origalPath = getMp3Path(context, origalName);
		String newPath = getMp3Path(context, newName);
		File file = new File(origalPath);
		// Returns false when the old file is missing or the rename fails; an existing file at the
		// new path is not checked first.
		return file.renameTo(new File(newPath));
	}
}
