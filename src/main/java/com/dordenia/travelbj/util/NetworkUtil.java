/*
 * Answers from the active network's NetworkInfo; with no active network or no connectivity service
 * both checks return false.
 */
package com.dordenia.travelbj.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {

	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = activeNetwork(context);
		// isAvailable only says a connection is possible; isConnected below requires one to be
		// established.
		return info != null && info.isAvailable();
	}

	public static boolean isConnected(Context context) {
		NetworkInfo info = activeNetwork(context);
		return info != null && info.isConnected();
	}

	private static NetworkInfo activeNetwork(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		return manager == null ? null : manager.getActiveNetworkInfo();
	}
}
