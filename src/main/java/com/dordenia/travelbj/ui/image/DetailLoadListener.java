/*
 * Drives one page of the image detail view while the image loader fetches its picture: the
 * progress bar shows when loading starts and hides on failure, completion or cancellation.
 */
package com.dordenia.travelbj.ui.image;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

class DetailLoadListener implements ImageLoadingListener {
	final ImageDetailFragment.ImageDetailAdapter adapter;
	private final ProgressBar progressBar;
	private final ImageView imageView;

	DetailLoadListener(ImageDetailFragment.ImageDetailAdapter adapter,
			ProgressBar progressBar, ImageView imageView) {
		this.adapter = adapter;
		this.progressBar = progressBar;
		this.imageView = imageView;
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {
		progressBar.setVisibility(View.VISIBLE);
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		progressBar.setVisibility(View.GONE);
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		progressBar.setVisibility(View.GONE);
		// The bitmap is set here, so the image view is filled only on a successful load; on
		// failure it keeps whatever it showed before.
		imageView.setImageBitmap(loadedImage);
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {
		progressBar.setVisibility(View.GONE);
	}
}
