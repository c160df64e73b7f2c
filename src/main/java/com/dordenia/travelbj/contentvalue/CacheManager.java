/*
 * Stores raw reply strings in the private "cache" preferences file, keyed by the names CachedList
 * builds. A lazy singleton hands out the one manager, and each get builds a fresh CachedList from
 * the stored string.
 */
package com.dordenia.travelbj.contentvalue;

import android.content.Context;
import android.content.SharedPreferences;

import com.dordenia.travelbj.model.CachedList;

/**
 * Keeps server answers by key across restarts, for the offline paths.
 */
public class CacheManager {

	private static CacheManager instance;

	/**
	 * Synchronized so two threads cannot each create an instance.
	 */
	public static synchronized CacheManager getInstance() {
		if (instance == null) {
			instance = new CacheManager();
		}
		return instance;
	}

	/**
	 * The entry saved under key, or null when there is none.
	 */
	public CachedList get(String key) {
		String content = store().getString(key, null);
		if (content == null) {
			return null;
		}
		CachedList cached = new CachedList();
		cached.key = key;
		cached.content = content;
		return cached;
	}

	private static SharedPreferences store() {
		return MyApplication.getInstance().getSharedPreferences("cache", Context.MODE_PRIVATE);
	}

	public void save(CachedList cached) {
		// A later save under the same key replaces the earlier one; a null content removes the
		// key, so get then returns null.
		store().edit().putString(cached.key, cached.content).apply();
	}
}
