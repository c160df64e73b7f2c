package com.dordenia.travelbj.model;

/**
 * One saved server answer: content is the raw reply, key names what it answers.
 */
public class CachedList {
	public String key;
	public String content;

	/** The scenic spots near the user. */
	public static String cacheKey() {
		return "scenic_list";
	}

	/** A spot's detail. */
	public static String keyOf(String scenicId) {
		return "detail" + scenicId;
	}

	/** A spot's guide views. */
	public static String buildKey(String scenicId) {
		return "views" + scenicId;
	}
}
