/*
 * Pairs a cache key with the raw reply saved under it; the static methods build the keys
 * CacheManager stores by.
 */
package com.dordenia.travelbj.model;

/**
 * One saved server answer: content is the raw reply, key names what it answers.
 */
public class CachedList {
	public String key;
	public String content;

	/** The scenic spots near the user. */
	public static String scenicListKey() {
		// One key for all locations, so a newer list replaces the older one.
		return "scenic_list";
	}

	/** A spot's detail. */
	public static String detailKey(String scenicId) {
		// The spot id is appended as is, e.g. "detail42".
		return "detail" + scenicId;
	}

	/** A spot's guide views. */
	public static String guideViewsKey(String scenicId) {
		return "views" + scenicId;
	}
}
