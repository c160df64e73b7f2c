/*
 * Creates the app directory "dordenia/" under external storage if it is missing.
 */
package com.dordenia.travelbj.ui;

import android.os.Environment;

import java.io.File;

class SplashDirCreator implements Runnable {
	final SplashActivity activity;

	SplashDirCreator(SplashActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		File appDir = new File(Environment.getExternalStorageDirectory(), "dordenia/");
		if (!appDir.exists()) {
			// mkdirs also creates missing parent directories, and its result is ignored.
			appDir.mkdirs();
		}
	}
}
