/*
 * Shows a short toast confirming the sync.
 */
package com.dordenia.travelbj.ui;

import android.widget.Toast;

class SyncSuccessToast implements Runnable {
	final PathSyncTask task;

	SyncSuccessToast(PathSyncTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		// PathSyncTask posts this to the main looper after markAllDownloaded has run.
		Toast.makeText(task.activity.getApplicationContext(), "已自动同步成功", Toast.LENGTH_SHORT).show();
	}
}
