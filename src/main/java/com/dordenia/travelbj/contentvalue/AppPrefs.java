/*
 * Wraps the private "travelbj" SharedPreferences file with typed getters and setters, each with
 * its own default. It reads MyApplication.getInstance, so it works only after the application's
 * onCreate. Writes use apply, which updates memory at once and saves to disk in the background.
 */
package com.dordenia.travelbj.contentvalue;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Settings and small state kept in SharedPreferences.
 */
public class AppPrefs {

	private static SharedPreferences prefs() {
		return MyApplication.getInstance().getSharedPreferences("travelbj", Context.MODE_PRIVATE);
	}

	public static String getToken() {
		// Empty when no token is saved; MyApplication treats a non-empty token as logged in.
		return prefs().getString("token", "");
	}

	public static String getUserId() {
		return prefs().getString("user_id", "");
	}

	public static String getUserName() {
		return prefs().getString("user_name", "");
	}

	public static String getUserPicUrl() {
		return prefs().getString("user_pic", "");
	}

	public static String getSavedCity() {
		// Default city used until a city is saved.
		return prefs().getString("city", "北京");
	}

	public static String getLastAddress() {
		return prefs().getString("address", "");
	}

	public static void saveAddress(String address) {
		prefs().edit().putString("address", address).apply();
	}

	/** The place picked in the location list. */
	public static void saveLocation(String location) {
		prefs().edit().putString("location", location).apply();
	}

	/** Whether all voice of the spot with this area name is on disk. */
	public static boolean isDownloaded(String areas) {
		// One flag per area name, stored under "downloaded_" plus the name; unknown areas read
		// false.
		return prefs().getBoolean("downloaded_" + areas, false);
	}

	public static void setDownloaded(String areas, boolean downloaded) {
		prefs().edit().putBoolean("downloaded_" + areas, downloaded).apply();
	}

	public static boolean shouldShowGuideNotice() {
		// Inverted: true until setGuideDismissed stores the flag, then false from then on.
		return !prefs().getBoolean("guide_notice_dismissed", false);
	}

	public static void setGuideDismissed() {
		prefs().edit().putBoolean("guide_notice_dismissed", true).apply();
	}

	public static boolean shouldShowNotPlayTip() {
		// Same inverted pattern: true only until markNotPlayTipShown runs.
		return !prefs().getBoolean("not_play_tip_shown", false);
	}

	public static void markNotPlayTipShown() {
		prefs().edit().putBoolean("not_play_tip_shown", true).apply();
	}

	/** Set once the footprints have been fetched from the server into the local database. */
	public static void markSynced() {
		prefs().edit().putBoolean("synced", true).apply();
	}
}
