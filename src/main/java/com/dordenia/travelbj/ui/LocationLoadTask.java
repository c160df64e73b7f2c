/*
 * Searches sights for the app's current city, stores the result on the activity, then signals the
 * handler.
 */
package com.dordenia.travelbj.ui;

import com.dordenia.travelbj.contentvalue.MyApplication;
import com.dordenia.travelbj.api.ApiClient;

class LocationLoadTask implements Runnable {
	final LocationActivity activity;

	LocationLoadTask(LocationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		MyApplication application = MyApplication.getInstance();
		String city = application.getCity();
		// addresses is assigned before message 102 is sent, so showList sees the new result.
		activity.addresses = ApiClient.searchSights(city, 100);
		activity.handler.sendEmptyMessage(102);
	}
}
