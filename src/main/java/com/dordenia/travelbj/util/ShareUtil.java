/*
 * Builds a text/plain send intent wrapped in a chooser and starts it from the application context.
 */
package com.dordenia.travelbj.util;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.dordenia.travelbj.contentvalue.MyApplication;

public class ShareUtil {

	/**
	 * Opens the system share chooser with the text and the link. Callable from any thread.
	 */
	public static void share(String url, String title, String text) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		// The link is appended after a single space.
		intent.putExtra(Intent.EXTRA_TEXT, text + " " + url);
		final Intent chooser = Intent.createChooser(intent, title);
		// Starting from the application context, not an Activity, requires the new-task flag.
		chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		new Handler(Looper.getMainLooper()).post(() -> MyApplication.getInstance().startActivity(chooser));
	}
}
