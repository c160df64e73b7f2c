/*
 * Three things start in parallel at launch: a thread that creates the folder, an asynchronous
 * request for the splash config, and a delayed message that navigates. The first-run flag picks
 * which message is sent.
 */
package com.dordenia.travelbj.ui;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import com.dordenia.travelbj.R;
import com.dordenia.travelbj.ui.image.ImageLoader;
import com.dordenia.travelbj.util.HttpClient;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * Launcher: creates the sd-card folder, asks the splash config and shows its image, then opens
 * MainActivity, or GuideActivity on the first run. The config reply does not hold up the navigation.
 */
public class SplashActivity extends Activity {
	ImageView imageView;
	Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash_layout);
		imageView = (ImageView) findViewById(R.id.splash_image);
		new Thread(new SplashDirCreator(this)).start();
		// Asynchronous: the reply reaches SplashJsonCallback while this method goes on.
		HttpClient.getInstance().request("http://api.example/m/index/splash", new HashMap<String, String>(),
				new SplashJsonCallback(this));
		SharedPreferences prefs = getSharedPreferences("splash", MODE_PRIVATE);
		boolean firstRun = prefs.getBoolean("first_run", true);
		if (firstRun) {
			// commit writes at once, so a quick restart already sees the flag as false.
			prefs.edit().putBoolean("first_run", false).commit();
		}
		handler = new Handler(new SplashNavigationHandler(this));
		// After 1500 ms SplashNavigationHandler gets 1001 on the first run and 1000 otherwise,
		// whether or not the image has arrived.
		handler.sendEmptyMessageDelayed(firstRun ? 1001 : 1000, 1500);
	}

	/** The config's "image" is loaded only when its status is 1. */
	void parseResponse(String json) throws JSONException {
		JSONObject object = new JSONObject(json);
		if (object.optInt("status") == 1) {
			// getString throws JSONException when status is 1 but "image" is missing; the caller
			// must handle it.
			ImageLoader.load(object.getString("image"), new SplashImageListener(this));
		}
	}
}
