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
		// 1000 sets isGuideMode even while finishing, but touches views only when not finishing.
		// 1001 and 1002 keep msg.obj and add the toilet and food markers.
		switch (msg.what) {
		case 1000:
			activity.isGuideMode = true;
			if (!activity.isFinishing()) {
				if (ViewGuidActivity.isSequenced) {
					activity.showGuideButton.setVisibility(View.VISIBLE);
				} else {
					activity.showGuideButton.setVisibility(View.GONE);
				}
				activity.setupGuide();
			}
			break;

		case 1001:
			activity.viewsJson = (JSONArray) msg.obj;
			activity.addRouteMarkers(activity.wcPoints, 1);
			break;

		case 1002:
			activity.suggestRoutesJson = (JSONArray) msg.obj;
			activity.addRouteMarkers(activity.foodPoints, 2);
			break;
		}
		// Returning false lets the Handler's own handleMessage run as well.
		return false;
	}
}
