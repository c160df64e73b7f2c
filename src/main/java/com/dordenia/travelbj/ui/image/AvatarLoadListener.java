/*
 * Receives the result of loading one commenter's picture and writes it into the row holder the
 * listener was built with.
 */
package com.dordenia.travelbj.ui.image;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * Created once per bound row with an avatar URL in CommentAdapter.getView, one per load request.
 */
class AvatarLoadListener implements ImageLoadingListener {

	final CommentActivity.CommentAdapter adapter;
	/**
	 * The row holder whose avatar view receives the bitmap.
	 */
	private final CommentActivity.CommentViewHolder itemHolder;

	AvatarLoadListener(CommentActivity.CommentAdapter adapter,
			CommentActivity.CommentViewHolder itemHolder) {
		this.adapter = adapter;
		this.itemHolder = itemHolder;
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		// Only a completed load changes the avatar, rounded first; failed or cancelled loads leave
		// the view as it was.
		itemHolder.avatar.setImageBitmap(ImageLoader.round(loadedImage));
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {
	}
}
