/*
 * Saves the tapped address and closes the location screen.
 */
package com.dordenia.travelbj.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.dordenia.travelbj.contentvalue.AppPrefs;

class LocationItemClickListener implements OnItemClickListener {
	final LocationActivity activity;
	private final String[] items;

	LocationItemClickListener(LocationActivity activity, String[] items) {
		this.activity = activity;
		this.items = items;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// items must be the same array, in the same order, that the adapter displays, or the wrong
		// address is saved.
		activity.selectedAddress = items[position];
		AppPrefs.saveLocation(activity.selectedAddress);
		activity.finish();
	}
}
