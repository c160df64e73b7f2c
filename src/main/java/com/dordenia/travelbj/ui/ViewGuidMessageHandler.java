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
		// 1000 sets dataLoaded even while finishing, but touches views only when not finishing.
		// 1001 and 1002 fill the lists from msg.obj.
		switch (msg.what) {
		case 1000:
			activity.dataLoaded = true;
			if (!activity.isFinishing()) {
				if (ViewGuidActivity.showGuide) {
					activity.guideLayout.setVisibility(View.VISIBLE);
				} else {
					activity.guideLayout.setVisibility(View.GONE);
				}
				activity.onDataLoaded();
			}
			break;

		case 1001:
			activity.firstTickets = (JSONArray) msg.obj;
			activity.setupList(activity.firstList, 1);
			break;

		case 1002:
			activity.secondTickets = (JSONArray) msg.obj;
			activity.setupList(activity.secondList, 2);
			break;
		}
		// Returning false lets the Handler's own handleMessage run as well.
		return false;
	}
}
