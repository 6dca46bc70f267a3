/*
 * Returns absolute paths of the advert and head picture folders, both nested in the pic folder and
 * created by Utils.getFolder on demand.
 */
package com.utility;

import android.content.Context;

/**
 * Picture folders, under Utils' picture folder; each exists once returned.
 */
public class FilePathConstants {

	public static String getAdvPhotosPath(Context context) {
		return Utils.getFolder(context, "pic/adv");
	}

	public static String getHeadPhotosPath(Context context) {
		return Utils.getFolder(context, "pic/head");
	}
}
