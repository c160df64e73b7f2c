/*
 * Talks to the photo endpoints and lists the photos saved on the device. requestImages pages
 * through everyone's photos using two shared static counters and parses its own reply only to
 * count it; callers parse the returned reply again with parseImages. deleteImages and
 * createShareLink post form pairs and read a status flag. Local photos come from the album folder
 * that ImageCacheManager fills.
 */
package com.dordenia.travelbj.data;

import android.net.Uri;

import com.dordenia.travelbj.contentvalue.AppPrefs;
import com.dordenia.travelbj.model.ImageItem;
import com.dordenia.travelbj.util.HttpClient;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Photos on the app's backend and on this device. The requests block: call them off the main
 * thread.
 */
public class ImageApi {

	static final String LIST_URL = "http://api.example/m/photo/list";
	static final String USER_URL = "http://api.example/m/photo/user";
	static final String DELETE_URL = "http://api.example/m/photo/delete";
	static final String SHARE_URL = "http://api.example/m/photo/share";

	/** Next page of the photo list to request, from 0. */
	public static int pageIndex = 0;
	/** Photos of the list received so far. */
	public static int pageOffset = 0;

	/**
	 * Requests page pageIndex of everyone's photos and returns the raw reply (null on failure).
	 * A page with photos moves pageIndex and pageOffset on.
	 */
	public static String requestImages() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("page", String.valueOf(pageIndex));
		params.put("offset", String.valueOf(pageOffset));
		// fetch blocks until the reply arrives or fails.
		String result = HttpClient.getInstance().fetch(LIST_URL, params);
		int count = parseImages(result).size();
		// An empty or failed page leaves the counters alone, so the next call asks for the same
		// page again. Example: a first page of 20 photos moves pageIndex from 0 to 1 and
		// pageOffset from 0 to 20.
		if (count > 0) {
			pageIndex++;
			pageOffset += count;
		}
		return result;
	}

	/**
	 * The user's own photos, raw reply (null on failure).
	 */
	public static String requestUserImages() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("user_id", AppPrefs.getUserId());
		return HttpClient.getInstance().fetch(USER_URL, params);
	}

	/**
	 * The "photos" of a reply {"status":1,"photos":[...]}; empty for anything else.
	 */
	public static List<ImageItem> parseImages(String result) {
		List<ImageItem> list = new ArrayList<ImageItem>();
		try {
			// A null reply becomes "", which fails to parse and yields the empty list.
			JSONObject json = new JSONObject(result == null ? "" : result);
			JSONArray photos = json.optJSONArray("photos");
			// Any status other than 1, or a missing "photos" array, gives an empty list.
			if (json.optInt("status") != 1 || photos == null) {
				return list;
			}
			// A malformed entry throws partway through; the photos read before it are still
			// returned.
			for (int i = 0; i < photos.length(); i++) {
				JSONObject obj = photos.getJSONObject(i);
				ImageItem item = new ImageItem();
				// optString turns missing fields into empty strings instead of failing.
				item.id = obj.optString("id");
				item.url = obj.optString("url");
				item.location = obj.optString("location");
				item.content = obj.optString("content");
				item.userName = obj.optString("user_name");
				item.userPic = obj.optString("user_pic");
				list.add(item);
			}
		} catch (JSONException e) {
		}
		return list;
	}

	/**
	 * Photos taken on this device, newest first.
	 */
	public static List<ImageItem> getLocalImages() {
		List<ImageItem> list = new ArrayList<ImageItem>();
		// listFiles returns null when the folder cannot be read, which gives an empty list.
		File[] files = ImageCacheManager.albumDir().listFiles();
		if (files != null) {
			// Files are named by the time they were saved, so reverse name order puts the newest
			// first.
			Arrays.sort(files, Collections.reverseOrder());
			for (File file : files) {
				ImageItem item = new ImageItem();
				// The file name doubles as the id.
				item.id = file.getName();
				item.url = Uri.fromFile(file).toString();
				list.add(item);
			}
		}
		return list;
	}

	/**
	 * Deletes the photos named by the params (user_id, id[0], id[1], ...); true when the server
	 * reports status 1.
	 */
	public static boolean deleteImages(List<NameValuePair> params) {
		String result = HttpClient.getInstance().post(DELETE_URL, params);
		try {
			// A null or non-JSON reply counts as failure.
			return result != null && new JSONObject(result).optInt("status") == 1;
		} catch (JSONException e) {
			return false;
		}
	}

	/**
	 * A page showing the photos named by the params (user_id, id[0], ...): the reply's "url", or
	 * null.
	 */
	public static String createShareLink(List<NameValuePair> params) {
		String result = HttpClient.getInstance().post(SHARE_URL, params);
		try {
			JSONObject json = new JSONObject(result == null ? "" : result);
			// With status 1 but no "url", the empty string is returned rather than null.
			return json.optInt("status") == 1 ? json.optString("url") : null;
		} catch (JSONException e) {
			return null;
		}
	}
}
