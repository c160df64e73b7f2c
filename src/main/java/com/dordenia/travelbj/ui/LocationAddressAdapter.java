/*
 * Lists the search results on the location screen. Each row shows the name from items and the
 * address from activity.addresses at the same position.
 */
package com.dordenia.travelbj.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dordenia.travelbj.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * getItem and getItemId return placeholders, so callers must read items and addresses directly.
 */
class LocationAddressAdapter extends BaseAdapter {
	final LocationActivity activity;
	private final String[] items;

	LocationAddressAdapter(LocationActivity activity, String[] items) {
		this.activity = activity;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.length;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is ignored.
		View view = View.inflate(activity, R.layout.list_text, null);
		TextView tv = (TextView) view.findViewById(R.id.text);
		tv.setText(items[position]);
		try {
			tv = (TextView) view.findViewById(R.id.adress_text);
			// If this lookup throws, the stack trace is printed and the address view keeps its
			// layout text. optString gives "" when "address" is missing.
			JSONObject json = (JSONObject) activity.addresses.get(position);
			tv.setText(json.optString("address"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return view;
	}
}
