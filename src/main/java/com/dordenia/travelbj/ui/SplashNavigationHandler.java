/*
 * Moves from the splash screen to the next screen based on the message code.
 */
package com.dordenia.travelbj.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.dordenia.travelbj.ui.main.MainActivity;

class SplashNavigationHandler implements Handler.Callback {
	final SplashActivity activity;

	SplashNavigationHandler(SplashActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean handleMessage(Message msg) {
		Intent intent = null;
		switch (msg.what) {
		// 1000 opens MainActivity and 1001 opens GuideActivity.
		case 1000:
			intent = new Intent(activity, MainActivity.class);
			break;

		case 1001:
			intent = new Intent(activity, GuideActivity.class);
			break;
		}
		// Any other code leaves intent null, so the splash screen stays open.
		if (intent != null) {
			activity.startActivity(intent);
			// Finishing after the start keeps the splash screen out of the back stack.
			activity.finish();
		}
		return true;
	}
}
