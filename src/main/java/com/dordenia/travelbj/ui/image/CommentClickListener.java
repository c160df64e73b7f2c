/*
 * Click handler for a page's comment button, carrying the item that page shows.
 */
package com.dordenia.travelbj.ui.image;

import android.view.View;

import com.dordenia.travelbj.model.ImageItem;

class CommentClickListener implements View.OnClickListener {
	/**
	 * Gives access to the fragment, whose activity serves as the launch context.
	 */
	final ImageDetailFragment.ImageDetailAdapter adapter;
	private final ImageItem item;

	CommentClickListener(ImageDetailFragment.ImageDetailAdapter adapter,
			ImageItem item) {
		this.adapter = adapter;
		this.item = item;
	}

	@Override
	public void onClick(View v) {
		// Opens the comment screen for this image, keyed by its id, from the fragment's activity.
		CommentActivity.start(adapter.fragment.getActivity(), item.id);
	}
}
