/*
 * Fills the shared grid list from the server for a logged-in user, or from local storage
 * otherwise, then posts 1000 so the handler refreshes the grid.
 */
package com.dordenia.travelbj.ui.image;

import com.dordenia.travelbj.contentvalue.MyApplication;
import com.dordenia.travelbj.data.ImageApi;

/**
 * 加载图片
 */
class LoadImagesTask implements Runnable {

	final ImageGridFragment fragment;

	LoadImagesTask(ImageGridFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		if (MyApplication.getInstance().isLogin) {
			String result = ImageApi.requestUserImages();
			// addAll appends, so entries already in the list stay.
			ImageGridFragment.items.addAll(ImageApi.parseImages(result));
		} else {
			ImageGridFragment.items.addAll(ImageApi.getLocalImages());
		}
		fragment.handler.sendEmptyMessage(1000);
	}
}
