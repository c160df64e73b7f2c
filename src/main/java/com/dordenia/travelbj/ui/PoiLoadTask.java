package com.dordenia.travelbj.ui;

import android.os.Message;

import com.baidu.android.common.logging.Log;
import com.baidu.mapapi.model.LatLng;
import com.dordenia.travelbj.api.ApiClient;
import com.dordenia.travelbj.contentvalue.MyApplication;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Requests POIs for the current city name with 2000, fills foodPoints, then posts the raw array as
 * message 1002.
 */
class PoiLoadTask implements Runnable {
    final ViewGuidActivity activity;

    PoiLoadTask(ViewGuidActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ApiClient client = new ApiClient();
        JSONArray array = client.searchPois(MyApplication.getInstance().getCity(), 2000);
        // An empty array still posts 1002; only null skips the message.
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                try {
                    JSONObject loc = ((JSONObject) array.get(i)).getJSONObject("location");
                    LatLng point = new LatLng(loc.optDouble("lat"), loc.optDouble("lng"));
                    activity.foodPoints.add(point);
                } catch (JSONException e) {
                    Log.e(ViewGuidActivity.TAG, "", e);
                }
            }

            Message message = new Message();
            message.obj = array;
            message.what = 1002;
            activity.messageHandler.sendMessage(message);
        }

    }
}
