/*
 * Sends list taps to the fragment that owns the list, which opens the photo pager at that row.
 */
package com.dordenia.travelbj.ui.image;

import android.view.View;
import android.widget.AdapterView;

class ImageListItemClickListener implements AdapterView.OnItemClickListener {
	final ImageListFragment fragment;
	ImageListItemClickListener(ImageListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The list position is used directly as the detail index.
		fragment.openDetail(position);
	}
}
