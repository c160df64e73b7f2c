/*
 * Shows the address list once loading finishes.
 */
package com.dordenia.travelbj.ui;

import android.os.Handler;
import android.os.Message;

class LocationHandler implements Handler.Callback {
	final LocationActivity activity;

	LocationHandler(LocationActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		// LocationLoadTask sends 102 after it has filled addresses. Other codes are consumed
		// unhandled.
		case 102:
			activity.showList();
			break;
		}
		return true;
	}
}
