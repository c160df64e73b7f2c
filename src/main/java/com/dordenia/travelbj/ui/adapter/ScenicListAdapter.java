/*
 * Binds a list of PlaceInfo to recycled rows of a ListView. getView inflates a row only when no
 * view is offered for reuse and caches its four child views in a ViewHolder tag. It then fills the
 * name, level text and formatted distance, and starts an asynchronous image load by URL.
 */
package com.dordenia.travelbj.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordenia.travelbj.R;
import com.dordenia.travelbj.model.PlaceInfo;
import com.dordenia.travelbj.ui.image.ImageLoader;

import java.util.List;

/**
 * Rows of the home list: a spot's image, name, A level and distance, in the list's own order.
 */
public class ScenicListAdapter extends BaseAdapter {

	private final LayoutInflater inflater;
	/**
	 * Held by reference, not copied, so changes to the caller's list appear after
	 * notifyDataSetChanged.
	 */
	private final List<PlaceInfo> spots;

	public ScenicListAdapter(Context context, List<PlaceInfo> spots) {
		this.inflater = LayoutInflater.from(context);
		this.spots = spots;
	}

	@Override
	public int getCount() {
		return spots.size();
	}

	@Override
	public Object getItem(int position) {
		return spots.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.scenic_list_item, parent, false);
			holder = new ViewHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.scenic_image);
			holder.name = (TextView) convertView.findViewById(R.id.scenic_name);
			holder.level = (TextView) convertView.findViewById(R.id.scenic_level);
			holder.distance = (TextView) convertView.findViewById(R.id.scenic_distance);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		PlaceInfo place = spots.get(position);
		holder.name.setText(place.areaName);
		// As on the detail screen: "5A景区", nothing for an empty or "0" level.
		holder.level.setText(TextUtils.isEmpty(place.level) || place.level.equals("0") ? ""
				: place.level + "A景区");
		// Values below 1000 print as they are with an m suffix. Larger ones print as kilometres to
		// two places, so 2500 gives 2.50km.
		holder.distance.setText(place.distance < 1000 ? place.distance + "m"
				: String.format("%.2f", place.distance / 1000.0) + "km");
		// The placeholder is set before the load starts, so a recycled row shows it rather than
		// the image it last held.
		holder.image.setImageResource(R.drawable.bg_jqtp);
		ImageLoader.display(place.smallImage, holder.image);
		return convertView;
	}

	/**
	 * Child views of one row, kept in the row's tag so findViewById runs only when a row is first
	 * inflated.
	 */
	static class ViewHolder {
		ImageView image;
		TextView name;
		TextView level;
		TextView distance;
	}
}
