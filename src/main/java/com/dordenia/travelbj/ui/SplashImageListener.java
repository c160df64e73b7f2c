package com.dordenia.travelbj.ui;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

class SplashImageListener implements ImageLoadingListener {
	final SplashActivity activity;

	SplashImageListener(SplashActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLoadingStarted(String arg0, View arg1) {

	}

	@Override
	public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
		SplashActivity.showImage(activity, arg2);
	}

	@Override
	public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {

	}

	@Override
	public void onLoadingCancelled(String arg0, View arg1) {

	}
}
