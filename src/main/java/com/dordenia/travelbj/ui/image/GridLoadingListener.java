/*
 * Shows and hides a grid cell's progress bar as the library reports the start, failure and end of
 * an image load, for the holder it was built with.
 */
package com.dordenia.travelbj.ui.image;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

class GridLoadingListener extends SimpleImageLoadingListener {

	final ImageGridFragment.ImageGridAdapter adapter;

	/**
	 * The cell's holder; its progressBar is the only view this listener changes.
	 */
	private final ImageGridFragment.GridViewHolder holder;

	GridLoadingListener(ImageGridFragment.ImageGridAdapter adapter,
			ImageGridFragment.GridViewHolder holder) {
		super();
		this.adapter = adapter;
		this.holder = holder;
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {
		// Reset to 0 so the reused holder's bar does not show progress left from an earlier image.
		holder.progressBar.setProgress(0);
		holder.progressBar.setVisibility(View.VISIBLE);
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		// The bar is hidden on failure and completion; cancellation falls back to the base class.
		holder.progressBar.setVisibility(View.GONE);
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		// Hidden once the load completes, leaving only the image in the cell.
		holder.progressBar.setVisibility(View.GONE);
	}
}
