/*
 * The list is built from PathDao on the main thread, and refreshList can rebuild it. A single
 * background thread works through the save task and then the sync task, in that order.
 */
package com.dordenia.travelbj.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dordenia.travelbj.R;
import com.dordenia.travelbj.contentvalue.PathDao;
import com.dordenia.travelbj.contentvalue.PathEntity;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * My footprints: lists the ones in the local database, then fetches the server's records into it
 * and downloads their resources, one task after the other.
 */
public class PathActivity extends Activity {
	ListView listView;

	public static void start(Activity activity) {
		activity.startActivity(new Intent(activity, PathActivity.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.path_layout);
		listView = (ListView) findViewById(R.id.path_list);
		// The list shows the local rows before any network call.
		refreshList();
		// A single-thread executor runs PathSaveTask to completion before PathSyncTask starts, so
		// the order of the execute calls is the order of work.
		ExecutorService executor = Executors.newSingleThreadExecutor();
		executor.execute(new PathSaveTask(this, new Handler(getMainLooper())));
		executor.execute(new PathSyncTask(this));
		// shutdown lets both queued tasks finish but accepts no new ones, so the thread ends after
		// them.
		executor.shutdown();
	}

	void refreshList() {
		// Reads the database on the calling thread; the names keep the newest-first order of
		// loadAll.
		List<PathEntity> list = new PathDao().loadAll();
		String[] names = new String[list.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = list.get(i).name;
		}
		listView.setAdapter(new ArrayAdapter<String>(this, R.layout.list_text, R.id.text, names));
	}
}
