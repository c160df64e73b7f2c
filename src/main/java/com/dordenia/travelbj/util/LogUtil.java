/*
 * Sends the app's log lines to logcat under one fixed tag.
 */
package com.dordenia.travelbj.util;

import android.util.Log;

public class LogUtil {

	private static final String TAG = "travelbj";

	public static void log(String msg) {
		// String.valueOf turns a null message into "null", which Log would otherwise reject.
		Log.d(TAG, String.valueOf(msg));
	}

	/**
	 * A Throwable is logged with its stack trace, anything else as its text.
	 */
	public static void log(Object obj) {
		if (obj instanceof Throwable) {
			Log.e(TAG, "", (Throwable) obj);
		} else {
			log(String.valueOf(obj));
		}
	}
}
