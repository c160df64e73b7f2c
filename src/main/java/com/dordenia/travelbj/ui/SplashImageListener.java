package com.dordenia.travelbj.ui;

import android.graphics.Bitmap;
import android.view.View;

class SplashImageListener implements com.nostra13.universalimageloader.core.e.a_2 {
	final SplashActivity activity;

	SplashImageListener(SplashActivity activity) {
		this.activity = activity;
	}

	@Override
	public void b(String arg0, View arg1) {

	}

	@Override
	public void a(String arg0, View arg1, Bitmap arg2) {
		SplashActivity.showImage(activity, arg2);
	}

	@Override
	public void a(String arg0, View arg1, com.nostra13.universalimageloader.core.a.b arg2) {

	}

	@Override
	public void a(String arg0, View arg1) {

	}
}
