/*
 * Shows the detail screen's loaded image in blurred form.
 */
package com.dordenia.travelbj.ui;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import com.dordenia.travelbj.ui.image.BlurUtil;

/**
 * Only a completed load changes the screen. Start, failure and cancel do nothing, so imageView
 * keeps whatever it showed before.
 */
class DetailImageLoadListener implements ImageLoadingListener {
	final DetailActivity activity;

	DetailImageLoadListener(DetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {

	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		// The bitmap goes to activity.imageView rather than to the view argument. BlurUtil.blur
		// receives 10 as its second argument.
		activity.imageView.setImageBitmap(BlurUtil.blur(loadedImage, 10));
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {

	}
}
