package com.dordenia.travelbj.ui.image;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * Puts a rounded copy of a loaded image into the given view when loading completes; the view is
 * filled only on that callback.
 */
class ThumbnailLoadListener implements ImageLoadingListener {
	final ImageDetailFragment.ImageDetailAdapter adapter;
	private final ImageView imageView;

	ThumbnailLoadListener(ImageDetailFragment.ImageDetailAdapter adapter,
			ImageView imageView) {
		this.adapter = adapter;
		this.imageView = imageView;
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		// ImageLoader.round produces the shape shown, so the view gets the rounded bitmap rather
		// than loadedImage itself.
		imageView.setImageBitmap(ImageLoader.round(loadedImage));
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {
	}
}
