/*
 * Forwards gallery taps to the fragment, which opens the photo pager; the view and id arguments
 * are ignored.
 */
package com.dordenia.travelbj.ui.image;

import android.view.View;
import android.widget.AdapterView;

class GalleryItemClickListener implements AdapterView.OnItemClickListener {
	final ImageGalleryFragment fragment;

	GalleryItemClickListener(ImageGalleryFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, final View view, int position,
			long id) {
		// The tapped position is passed through unchanged as the detail index.
		fragment.openDetail(position);
	}
}
