/*
 * Copies every stored path record into the local database, marks the sync as done, then posts a
 * list refresh.
 */
package com.dordenia.travelbj.ui;

import android.os.Handler;

import com.dordenia.travelbj.contentvalue.AppPrefs;
import com.dordenia.travelbj.contentvalue.PathDao;
import com.dordenia.travelbj.contentvalue.PathEntity;
import com.dordenia.travelbj.model.PathRecord;
import com.dordenia.travelbj.net.ResourceStore;

import java.util.List;

class PathSaveTask implements Runnable {
	final PathActivity activity;
	private final Handler handler;

	PathSaveTask(PathActivity activity, Handler handler) {
		this.activity = activity;
		this.handler = handler;
	}

	@Override
	public void run() {
		List<PathRecord> list = ResourceStore.loadRecords();
		for (PathRecord record : list) {
			PathEntity entity = new PathEntity(record);
			// A new PathDao is created for each record.
			PathDao dao = new PathDao();
			dao.insert(entity);
		}
		// markSynced runs only after all inserts have returned. An empty record list still marks
		// the sync and refreshes.
		AppPrefs.markSynced();
		// The refresh runs on the handler's thread, not on the thread running this task.
		handler.post(new PathRefreshTask(this));
	}
}
