/*
 * Turns the image loader's byte counts into a 0 to 100 value on one grid cell's progress bar.
 */
package com.dordenia.travelbj.ui.image;

import android.view.View;

import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

class GridProgressListener implements ImageLoadingProgressListener {

	final ImageGridFragment.ImageGridAdapter adapter;

	private final ImageGridFragment.GridViewHolder holder;

	GridProgressListener(ImageGridFragment.ImageGridAdapter adapter,
			ImageGridFragment.GridViewHolder holder) {
		this.adapter = adapter;
		this.holder = holder;
	}

	@Override
	public void onProgressUpdate(String imageUri, View view, int current,
			int total) {
		// For example 512 of 2048 bytes gives 25; with total 0 and current 0 the float division
		// gives NaN, which Math.round turns into 0.
		holder.progressBar.setProgress(Math.round(100.0f * current / total));
	}
}
