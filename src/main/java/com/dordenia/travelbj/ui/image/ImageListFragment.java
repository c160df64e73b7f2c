/*
 * Shows ImageDetailFragment.images in a ListView and sends taps through ImageListItemClickListener
 * to openDetail. ListAdapter reads the static list on every call rather than holding a copy, and
 * ImageGalleryFragment's adapter extends it.
 */
package com.dordenia.travelbj.ui.image;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dordenia.travelbj.R;
import com.dordenia.travelbj.model.ImageItem;

/**
 * The shared photo list as rows of image and place; a tap opens the pager there.
 */
public class ImageListFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ListView listView = (ListView) inflater.inflate(R.layout.image_list_layout, container, false);
		listView.setAdapter(new ListAdapter());
		listView.setOnItemClickListener(new ImageListItemClickListener(this));
		return listView;
	}

	/**
	 * The row position is passed on as the pager's starting index, which lines up because the list
	 * and the pager read the same images list.
	 */
	void openDetail(int position) {
		SimpleImageActivity.startDetail(getActivity(), position);
	}

	/**
	 * Has no fields, so it is built with no arguments; subclasses override only getView.
	 */
	static class ListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return ImageDetailFragment.images.size();
		}

		@Override
		public Object getItem(int position) {
			return ImageDetailFragment.images.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows are reused as they are; the text and image are set again for each
			// position.
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(
						R.layout.image_list_item, parent, false);
			}
			ImageItem item = ImageDetailFragment.images.get(position);
			((TextView) convertView.findViewById(R.id.text)).setText(item.location);
			ImageLoader.display(item.url, (ImageView) convertView.findViewById(R.id.image));
			return convertView;
		}
	}
}
