package com.dordenia.travelbj.ui.image;

import android.view.View;
import android.widget.AdapterView;

class ListItemClickListener implements AdapterView.OnItemClickListener {
	final ImageGalleryFragment fragment;

	ListItemClickListener(ImageGalleryFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, final View view, int position,
			long id) {
		// The tapped position is passed through unchanged as the detail index.
		fragment.openDetail(position);
	}
}
