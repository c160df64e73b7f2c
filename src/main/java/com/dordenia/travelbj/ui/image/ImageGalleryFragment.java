/*
 * Shows the same shared photos as ImageListFragment, but in a Gallery. It reuses that adapter's
 * count and item lookup and overrides only the cell view.
 */
package com.dordenia.travelbj.ui.image;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageView;

import com.dordenia.travelbj.R;

/**
 * The shared photo list in a horizontal gallery; a tap opens the pager there.
 */
@SuppressWarnings("deprecation")
public class ImageGalleryFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Gallery gallery = (Gallery) inflater.inflate(R.layout.image_gallery_layout, container, false);
		gallery.setAdapter(new GalleryAdapter());
		gallery.setOnItemClickListener(new GalleryItemClickListener(this));
		return gallery;
	}

	void openDetail(int position) {
		// The position goes straight to the pager as its starting index, which lines up because
		// both read the same images list.
		SimpleImageActivity.startDetail(getActivity(), position);
	}

	static class GalleryAdapter extends ImageListFragment.ListAdapter {

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled cell is already an ImageView, since this adapter inflates
			// image_gallery_item as the cell's root.
			ImageView imageView = (ImageView) convertView;
			if (imageView == null) {
				imageView = (ImageView) LayoutInflater.from(parent.getContext()).inflate(
						R.layout.image_gallery_item, parent, false);
			}
			ImageLoader.display(ImageDetailFragment.images.get(position).url, imageView);
			return imageView;
		}
	}
}
