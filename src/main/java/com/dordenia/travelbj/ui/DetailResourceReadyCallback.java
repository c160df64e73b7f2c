/*
 * Forwards a finished resource download to the detail activity, ignoring which file was
 * downloaded.
 */
package com.dordenia.travelbj.ui;

import com.dordenia.travelbj.net.AudioLoader.DownloadCallback;

import java.io.File;

class DetailResourceReadyCallback implements DownloadCallback {
	final DetailActivity activity;

	DetailResourceReadyCallback(DetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDownloaded(File f) {
		// The File argument is not used.
		activity.onDownloadDone();
	}
}
