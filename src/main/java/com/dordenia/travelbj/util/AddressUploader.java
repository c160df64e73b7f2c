/*
 * Both upload overloads end in send, which builds the same four form fields and hands them to
 * HttpClient without a listener.
 */
package com.dordenia.travelbj.util;

import com.dordenia.travelbj.contentvalue.AppPrefs;
import com.dordenia.travelbj.contentvalue.MyApplication;

import java.util.HashMap;

/**
 * Uploads one footprint: a place name, where it is ("lng,lat") and its type (1 a guide view that
 * played, 3 an address from the location fix). The answer is not read.
 */
public class AddressUploader {

	static final String URL = "http://api.example/m/footprint/upload";

	/**
	 * Located at the current fix, or without a location when there is none yet.
	 */
	public static void upload(String address, int type) {
		send(address, MyApplication.getInstance().getLocationString(), type);
	}

	public static void upload(String name, double latitude, double longitude, int type) {
		// Longitude comes first in the string while the arguments take latitude first. For
		// example, 39.9 and 116.4 give "116.4,39.9".
		send(name, longitude + "," + latitude, type);
	}

	private static void send(String name, String location, int type) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("user_id", AppPrefs.getUserId());
		params.put("name", name);
		params.put("location", location);
		params.put("type", String.valueOf(type));
		// No listener is passed, so no callback gets the reply.
		HttpClient.getInstance().request(URL, params, null);
	}
}
