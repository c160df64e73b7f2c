package com.dordenia.travelbj.ui;

import android.os.Handler;

import com.android.volley.VolleyError;
import com.dordenia.travelbj.contentvalue.CacheManager;
import com.dordenia.travelbj.model.CachedList;
import com.dordenia.travelbj.util.HttpClient.ResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

class ViewGuidResponseCallback implements ResponseListener {
	private final String scenicId;
	private final Handler handler;

	ViewGuidResponseCallback(String scenicId,
			Handler handler) {
		this.scenicId = scenicId;
		this.handler = handler;
	}

	@Override
	public void onSuccess(String s) {
		// dataSource stays null when the body is not JSON, and null is then passed to parseGuide.
		// A status other than 1 is passed on but not cached.
		JSONObject dataSource = null;
		try {
			dataSource = new JSONObject(s);
			int status = dataSource.optInt("status");
			if (status == 1) {
				CachedList cachedList = new CachedList();
				cachedList.key = CachedList.guideViewsKey(scenicId);
				cachedList.content = s;
				CacheManager.getInstance().save(cachedList);
			}
		} catch (JSONException e) {
		}
		ViewGuidActivity.parseGuide(handler, dataSource);
	}

	/** A failed request falls back to the copy kept from the last good reply, as offline does. */
	@Override
	public void onError(VolleyError e) {
		CachedList cache = CacheManager.getInstance().get(CachedList.guideViewsKey(scenicId));
		if (cache != null) {
			onSuccess(cache.content);
		}
	}
}
