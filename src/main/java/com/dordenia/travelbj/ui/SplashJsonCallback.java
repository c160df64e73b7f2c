/*
 * Passes the splash request's response body to the activity for parsing.
 */
package com.dordenia.travelbj.ui;

import android.util.Log;

import com.android.volley.VolleyError;
import com.dordenia.travelbj.util.HttpClient.ResponseListener;

import org.json.JSONException;

class SplashJsonCallback implements ResponseListener {
	final SplashActivity activity;

	SplashJsonCallback(SplashActivity activity) {
		this.activity = activity;
	}

	/**
	 * Network errors are ignored, so no parse happens.
	 */
	@Override
	public void onError(VolleyError e) {

	}

	@Override
	public void onSuccess(String jsonString) {
		try {
			activity.parseResponse(jsonString);
		} catch (JSONException error) {
			// A parse failure is only logged with the tag "error".
			Log.e("error", error.getMessage());
		}
	}
}
