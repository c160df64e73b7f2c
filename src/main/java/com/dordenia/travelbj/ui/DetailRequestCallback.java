/*
 * Handles the response to the scenic detail request. A reply with status 1 is cached under the
 * detail key and then parsed into the activity. Anything else, whether another status, a body that
 * is not JSON, or a network error, sends MSG_LOAD_FAILED to the activity's handler.
 */
package com.dordenia.travelbj.ui;

import com.android.volley.VolleyError;
import com.dordenia.travelbj.contentvalue.CacheManager;
import com.dordenia.travelbj.contentvalue.MyApplication;
import com.dordenia.travelbj.model.CachedList;
import com.dordenia.travelbj.util.HttpClient.ResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

class DetailRequestCallback implements ResponseListener {
	final DetailActivity activity;

	DetailRequestCallback(DetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(String s) {
		try {
			JSONObject json = new JSONObject(s);
			// optInt returns 0 when "status" is absent, so a reply without it counts as a failure.
			int status = json.optInt("status");
			if (status == 1) {
				CachedList cachedList = new CachedList();
				// The key uses the application's scenicId as it stands when the response arrives.
				cachedList.key = CachedList.detailKey(MyApplication.getInstance().scenicId);
				cachedList.content = s;
				// The raw body is saved before parseDetail runs, so it is cached even if parsing
				// then fails.
				CacheManager.getInstance().save(cachedList);
				activity.parseDetail(s);
			} else {
				activity.handler.sendEmptyMessage(DetailActivity.MSG_LOAD_FAILED);
			}
		} catch (JSONException e) {
			activity.handler.sendEmptyMessage(DetailActivity.MSG_LOAD_FAILED);
		}
	}

	@Override
	public void onError(VolleyError e) {
		activity.handler.sendEmptyMessage(DetailActivity.MSG_LOAD_FAILED);
	}
}
