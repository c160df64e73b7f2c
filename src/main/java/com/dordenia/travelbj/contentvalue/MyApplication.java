/*
 * Holds process-wide state reached through the static getInstance, which is set in onCreate before
 * any activity runs. Other code reads and writes the public fields directly, and the getters turn
 * the last fix into the forms the APIs need.
 */
package com.dordenia.travelbj.contentvalue;

import android.app.Application;
import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.dordenia.travelbj.ui.image.ImageLoader;

/**
 * The app's shared state: the spot being viewed, the last location fix, the city and login state.
 */
public class MyApplication extends Application {

	private static MyApplication instance;

	/** Id of the scenic spot whose detail or guide is open. */
	public String scenicId;
	/** Last location fix, set by the home map and the audio guide. */
	public BDLocation location;
	/** City of the last fix, from reverse geocoding. */
	public String city;
	public boolean isLogin;
	public boolean photoDirty;

	public static MyApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// Login state is derived once at start from whether a token is saved.
		isLogin = !TextUtils.isEmpty(AppPrefs.getToken());
		// Image loading is set up here so every screen can use ImageLoader.
		ImageLoader.init(this);
	}

	/**
	 * The geocoded city, or the saved one before the first lookup.
	 */
	public String getCity() {
		return TextUtils.isEmpty(city) ? AppPrefs.getSavedCity() : city;
	}

	/**
	 * The last fix as "lng,lat" (e.g. "116.40,39.91"), or "" before the first fix.
	 */
	public String getLocationString() {
		// Longitude first, matching what ApiClient.fetchScenicSpots expects.
		return location == null ? "" : location.getLongitude() + "," + location.getLatitude();
	}

	public LatLng getCurrentLatLng() {
		// Null before the first fix, so callers must check.
		return location == null ? null : new LatLng(location.getLatitude(), location.getLongitude());
	}
}
