package com.dordenia.travelbj.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import org.json.JSONArray;

class ViewGuidMessageHandler implements Handler.Callback {
	final ViewGuidActivity activity;

	ViewGuidMessageHandler(ViewGuidActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean handleMessage(Message msg) {
		// MSG_DATA_READY sets isGuideLoaded even while finishing, but touches views only when not
		// finishing. MSG_WC_LOADED and MSG_FOOD_LOADED keep msg.obj and add the toilet and food
		// markers.
		switch (msg.what) {
		case ViewGuidActivity.MSG_DATA_READY:
			activity.isGuideLoaded = true;
			if (!activity.isFinishing()) {
				if (ViewGuidActivity.isSequenced) {
					activity.showGuideButton.setVisibility(View.VISIBLE);
				} else {
					activity.showGuideButton.setVisibility(View.GONE);
				}
				activity.setupGuide();
			}
			break;

		case ViewGuidActivity.MSG_WC_LOADED:
			activity.wcJson = (JSONArray) msg.obj;
			activity.addPoiMarkers(activity.wcPoints, 1);
			break;

		case ViewGuidActivity.MSG_FOOD_LOADED:
			activity.foodJson = (JSONArray) msg.obj;
			activity.addPoiMarkers(activity.foodPoints, 2);
			break;
		}
		// Returning false lets the Handler's own handleMessage run as well.
		return false;
	}
}
