package com.dordenia.travelbj.ui;

import android.os.Handler;

import com.dordenia.travelbj.contentvalue.PathDao;
import com.dordenia.travelbj.contentvalue.PathEntity;
import com.dordenia.travelbj.model.PathRecord;
import com.dordenia.travelbj.net.ResourceStore;

import java.util.List;

class PathSyncTask implements Runnable {
	final PathActivity activity;

	PathSyncTask(PathActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		PathDao dao = new PathDao();
		List<PathEntity> list = dao.loadAll();
		// Only entities with status 0 are downloaded; the others are left unchanged.
		for (PathEntity entity : list) {
			if (entity.status == 0) {
				PathRecord record = entity.toRecord();
				ResourceStore.download(record);
			}
		}
		// markAllDownloaded runs on a fresh PathDao after all downloads. The toast is then posted to
		// the main looper.
		dao = new PathDao();
		dao.markAllDownloaded();
		Handler handler = new Handler(activity.getMainLooper());
		handler.post(new SyncSuccessToast(this));
	}
}
