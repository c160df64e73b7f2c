/*
 * Shows the route plan layout; RoutePlanCloseListener, attached to the whole layout, handles the
 * tap.
 */
package com.dordenia.travelbj.ui;

import android.app.Activity;
import android.os.Bundle;

import com.dordenia.travelbj.R;

/** A plain screen that closes on a tap. */
public class RoutePlanActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.route_plan_layout);
		findViewById(R.id.route_plan_layout).setOnClickListener(new RoutePlanCloseListener(this));
	}
}
