/*
 * Loads food places for the map. It calls the search API with the city from MyApplication and a
 * radius of 2000. Each result's location is appended to fragment.foodMarkerPositions. The raw
 * array then goes to fragment.handler as MSG_FOOD_LOADED for the main thread.
 */
package com.dordenia.travelbj.ui.main;

import android.os.Message;

import com.baidu.mapapi.model.LatLng;
import com.dordenia.travelbj.api.ApiClient;
import com.dordenia.travelbj.contentvalue.MyApplication;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs off the main thread. It searches food places in the app's current city, within the same
 * 2000 m as the toilet search.
 */
class LoadFoodRunnable implements Runnable {
    final MainFragment fragment;

    LoadFoodRunnable(MainFragment mainFragment) {
        this.fragment = mainFragment;
    }

    @Override
    public void run() {
        ApiClient client = new ApiClient();
        JSONArray array = client.searchFood(MyApplication.getInstance().getCity(), 2000);
        // Unlike LoadWcRunnable, an empty array is still posted as MSG_FOOD_LOADED. Only a null result
        // skips the message.
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                try {
                    JSONObject item = (JSONObject) array.get(i);
                    JSONObject point = item.getJSONObject("location");
                    // optDouble gives NaN for a missing lat or lng, so such a point is still added
                    // rather than skipped.
                    LatLng latLng = new LatLng(point.optDouble("lat"), point.optDouble("lng"));
                    // Positions are added on this thread before the message is sent.
                    fragment.foodMarkerPositions.add(latLng);
                } catch (JSONException e) {
                    // An entry without a location object is logged and skipped, and the later
                    // entries still load.
                    com.baidu.android.common.logging.Log.e(MainFragment.TAG, "", e);
                }
            }

            // The message carries the whole array, including entries whose positions were skipped.
            Message message = new Message();
            message.obj = array;
            message.what = MainFragment.MSG_FOOD_LOADED;
            fragment.handler.sendMessage(message);
        }
    }

}
