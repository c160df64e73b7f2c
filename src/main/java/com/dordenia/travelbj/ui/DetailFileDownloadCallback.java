/*
 * Plays a downloaded audio file from its local path once the download finishes, provided the
 * detail screen is still open.
 */
package com.dordenia.travelbj.ui;

import com.dordenia.travelbj.net.AudioLoader;
import com.dordenia.travelbj.net.AudioLoader.DownloadCallback;

import java.io.File;

class DetailFileDownloadCallback implements DownloadCallback {
	final DetailActivity activity;
	private final String path;

	DetailFileDownloadCallback(DetailActivity activity, String path) {
		this.activity = activity;
		this.path = path;
	}

	@Override
	public void onDownloaded(File f) {
		// A finishing activity gets no dialog dismissal and no playback.
		if (!activity.isFinishing()) {
			activity.downloadDialog.dismiss();
			// The local file is looked up again from the stored path rather than taken from the
			// callback argument f.
			File local = AudioLoader.localFile(path);
			activity.playLocal(local.getPath());
		}
	}
}
