/*
 * Closes the route plan screen whenever the attached view is clicked.
 */
package com.dordenia.travelbj.ui;

import android.view.View;
import android.view.View.OnClickListener;

class RoutePlanCloseListener implements OnClickListener {
	final RoutePlanActivity activity;

	RoutePlanCloseListener(RoutePlanActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
