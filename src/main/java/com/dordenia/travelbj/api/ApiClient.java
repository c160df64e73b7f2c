/*
 * Builds requests for the backend's nearby scenic-spot list and for Baidu place searches, and
 * reads Baidu's weather JSON. The three place searches share search, which assembles the query,
 * location, radius, optional region, output and key parameters and returns the "results" array.
 * searchFood and searchSights take their centre from the last fix held in MyApplication. The
 * scenic list wants "lng,lat" while the place search wants "lat,lng", so the two location strings
 * are not interchangeable.
 */
package com.dordenia.travelbj.api;

import android.text.TextUtils;

import com.dordenia.travelbj.contentvalue.MyApplication;
import com.dordenia.travelbj.util.HttpClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * The scenic-spot list of the app's backend and Baidu's place search and weather answers. The
 * place searches block: call them off the main thread.
 */
public class ApiClient {

	static final String SCENIC_URL = "http://trip.example/m/scenic/getnearby";
	static final String PLACE_URL = "http://api.map.baidu.com/place/v2/search";
	/**
	 * Sent as the "ak" parameter of every place search.
	 */
	static final String AK = "YOUR_BAIDU_API_KEY";

	/**
	 * Scenic spots around location, given as "lng,lat".
	 */
	public static void fetchScenicSpots(String location, HttpClient.ResponseListener listener) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("location", location);
		// Asynchronous: the reply goes to listener, unlike the blocking fetch that search uses.
		HttpClient.getInstance().request(SCENIC_URL, params, listener);
	}

	/**
	 * Toilets within radius metres of location, given as "lat,lng".
	 */
	public JSONArray searchToilets(String location, int radius) {
		return search("厕所", location, radius, null);
	}

	/**
	 * Food places in the city within radius metres of the last fix.
	 */
	public JSONArray searchFood(String city, int radius) {
		// Before the first fix the location parameter is sent empty.
		return search("美食", latLngOfFix(), radius, city);
	}

	/**
	 * Sights in the city within radius metres of the last fix, for picking a place.
	 */
	public static JSONArray searchSights(String city, int radius) {
		return search("景点", latLngOfFix(), radius, city);
	}

	/**
	 * The weather line from Baidu's weather answer, e.g. "北京 晴 28 ~ 18℃ 微风", or "" when it
	 * holds none.
	 */
	public static String parseWeather(String response) {
		try {
			// A missing "results", an empty array or a missing "weather_data" throws JSONException
			// and yields ""; missing text fields only leave empty parts in the line.
			JSONObject city = new JSONObject(response).getJSONArray("results").getJSONObject(0);
			JSONObject today = city.getJSONArray("weather_data").getJSONObject(0);
			return city.optString("currentCity") + " " + today.optString("weather") + " "
					+ today.optString("temperature") + " " + today.optString("wind");
		} catch (JSONException e) {
			return "";
		}
	}

	/**
	 * The "results" array of Baidu's place search (each with name, address and location
	 * {lat, lng}), or null when the request fails.
	 */
	private static JSONArray search(String query, String location, int radius, String region) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("query", query);
		params.put("location", location);
		params.put("radius", String.valueOf(radius));
		// Toilet searches pass null, so they send no region and are bounded only by location and
		// radius.
		if (!TextUtils.isEmpty(region)) {
			params.put("region", region);
		}
		params.put("output", "json");
		params.put("ak", AK);
		String result = HttpClient.getInstance().fetch(PLACE_URL, params);
		try {
			// Also null when the reply is not JSON or has no "results" key, so callers cannot tell
			// a failure from an empty answer.
			return result == null ? null : new JSONObject(result).optJSONArray("results");
		} catch (JSONException e) {
			return null;
		}
	}

	private static String latLngOfFix() {
		MyApplication app = MyApplication.getInstance();
		// Latitude first, e.g. "39.91,116.40", the reverse of MyApplication.getLocationString.
		return app.location == null ? "" : app.location.getLatitude() + "," + app.location.getLongitude();
	}
}
