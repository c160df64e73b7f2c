/*
 * Refreshes the path list through the activity held by the saving task.
 */
package com.dordenia.travelbj.ui;

class PathRefreshTask implements Runnable {
	final PathSaveTask task;

	PathRefreshTask(PathSaveTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		task.activity.refreshList();
	}
}
