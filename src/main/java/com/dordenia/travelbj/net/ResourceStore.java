/*
 * Fetches the user's footprint records from the server and downloads each record's resource to the
 * file AudioLoader assigns. Both methods block on the network. Together with PathDao, they let the
 * footprint screen fill the local database and then fetch the files.
 */
package com.dordenia.travelbj.net;

import android.text.TextUtils;

import com.dordenia.travelbj.contentvalue.AppPrefs;
import com.dordenia.travelbj.model.PathRecord;
import com.dordenia.travelbj.util.HttpClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The user's footprints on the server and their resources. Blocking: call off the main thread.
 */
public class ResourceStore {

	static final String RECORDS_URL = "http://api.example/m/footprint/list";

	/**
	 * The user's footprint records; empty when the request or the reply fails.
	 */
	public static List<PathRecord> loadRecords() {
		List<PathRecord> list = new ArrayList<PathRecord>();
		HashMap<String, String> params = new HashMap<String, String>();
		// The user id is read from AppPrefs at call time.
		params.put("user_id", AppPrefs.getUserId());
		String result = HttpClient.getInstance().fetch(RECORDS_URL, params);
		try {
			// A null reply becomes "", which fails to parse and returns the empty list.
			JSONObject json = new JSONObject(result == null ? "" : result);
			JSONArray records = json.optJSONArray("records");
			if (json.optInt("status") != 1 || records == null) {
				return list;
			}
			// A malformed entry ends the loop; the records read before it are kept.
			for (int i = 0; i < records.length(); i++) {
				JSONObject obj = records.getJSONObject(i);
				PathRecord record = new PathRecord();
				record.id = obj.optString("id");
				record.name = obj.optString("name");
				// optDouble yields NaN when the field is missing.
				record.latitude = obj.optDouble("latitude");
				record.longitude = obj.optDouble("longitude");
				record.type = obj.optInt("type");
				record.time = obj.optString("time");
				record.url = obj.optString("url");
				list.add(record);
			}
		} catch (JSONException e) {
		}
		return list;
	}

	/**
	 * Fetches the record's resource to the local file AudioLoader names for its url, unless it is
	 * there already.
	 */
	public static void download(PathRecord record) {
		// Skipped when there is no url or a non-empty file is already there, so repeating the call
		// does not fetch the file again.
		if (!TextUtils.isEmpty(record.url)
				&& !AudioLoader.isDownloaded(AudioLoader.getLocalPath(record.url))) {
			// The boolean result is ignored, so a failed download is not reported.
			HttpClient.getInstance().download(record.url, AudioLoader.localFile(record.url));
		}
	}
}
