/*
 * Starts a background load of nearby places, whose results reach the activity through a Handler,
 * and then lists their names.
 */
package com.dordenia.travelbj.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ListView;

import com.dordenia.travelbj.R;

import org.json.JSONArray;

/** Lists the places near the app's city; a tap saves the chosen name and closes. */
public class LocationActivity extends Activity {
	JSONArray addresses;
	String selectedAddress;
	Handler handler;
	ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.location_layout);
		listView = (ListView) findViewById(R.id.location_list);
		// The handler's callback runs on the main thread, where showList can touch the list view.
		handler = new Handler(new LocationHandler(this));
		new Thread(new LocationLoadTask(this)).start();
	}

	void showList() {
		// There is nothing to show until the load has stored the addresses.
		if (addresses == null) {
			return;
		}
		String[] items = new String[addresses.length()];
		for (int i = 0; i < items.length; i++) {
			items[i] = addresses.optJSONObject(i).optString("name");
		}
		listView.setAdapter(new LocationAddressAdapter(this, items));
		// The same names array backs the adapter and the click listener, so a clicked position
		// maps to its name.
		listView.setOnItemClickListener(new LocationItemClickListener(this, items));
	}
}
