package com.dordenia.travelbj.ui;

import android.graphics.Bitmap;
import android.view.View;

import com.dordenia.travelbj.ui.image.BlurUtil;

class DetailImageLoadListener implements com.nostra13.universalimageloader.core.e.a_2 {
	final DetailActivity activity;

	DetailImageLoadListener(DetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void b(String arg0, View arg1) {

	}

	@Override
	public void a(String arg0, View arg1, Bitmap arg2) {
		activity.imageView.setImageBitmap(BlurUtil.blur(arg2, 10));
	}

	@Override
	public void a(String arg0, View arg1, com.nostra13.universalimageloader.core.a.b arg2) {

	}

	@Override
	public void a(String arg0, View arg1) {

	}
}
