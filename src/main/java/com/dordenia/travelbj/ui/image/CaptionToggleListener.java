/*
 * Click handler for one pager page's caption button, tied to the item and views of the page it was
 * built for.
 */
package com.dordenia.travelbj.ui.image;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordenia.travelbj.model.ImageItem;

class CaptionToggleListener implements View.OnClickListener {
	/**
	 * Also the route to the fragment that holds the caption flag shared by all pages.
	 */
	final ImageDetailFragment.ImageDetailAdapter adapter;
	private final ImageItem item;
	private final TextView captionView;
	private final ImageView captionToggle;

	CaptionToggleListener(ImageDetailFragment.ImageDetailAdapter adapter,
			ImageItem item, TextView captionView, ImageView captionToggle) {
		this.adapter = adapter;
		this.item = item;
		this.captionView = captionView;
		this.captionToggle = captionToggle;
	}

	@Override
	public void onClick(View v) {
		// Caption state changes in the fragment, then the adapter is notified so the pages are
		// rebound with it.
		adapter.fragment.toggleCaption(item, captionView, captionToggle);
		adapter.notifyDataSetChanged();
	}
}
