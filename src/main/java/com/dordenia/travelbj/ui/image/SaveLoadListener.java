/*
 * Listener passed to the image loader when the save option is chosen; it keeps the dialog listener
 * that created it, and the loader calls its four methods on start, failure, completion and
 * cancellation of that load.
 */
package com.dordenia.travelbj.ui.image;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

class SaveLoadListener implements ImageLoadingListener {
	final SaveReportDialogListener parent;

	SaveLoadListener(SaveReportDialogListener parent) {
		this.parent = parent;
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {

	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {

	}
}
