/*
 * Runs off the main thread because the food search blocks. It collects each result's point into
 * the activity's foodPoints, then hands the whole array to the activity's handler, so the handler
 * sees the points already added.
 */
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
 * Searches food places in the current city within 2000 m of the last fix, fills foodPoints, then
 * posts the raw array as MSG_FOOD_LOADED.
 */
class FoodSearchTask implements Runnable {
    final ViewGuidActivity activity;

    FoodSearchTask(ViewGuidActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ApiClient client = new ApiClient();
        // Searches 2000 metres around the last fix, within the geocoded city or the saved one.
        JSONArray array = client.searchFood(MyApplication.getInstance().getCity(), 2000);
        // An empty array still posts MSG_FOOD_LOADED; only null skips the message.
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                try {
                    // A result without a "location" object is logged and skipped; the others are
                    // still added.
                    JSONObject loc = ((JSONObject) array.get(i)).getJSONObject("location");
                    LatLng point = new LatLng(loc.optDouble("lat"), loc.optDouble("lng"));
                    activity.foodPoints.add(point);
                } catch (JSONException e) {
                    Log.e(ViewGuidActivity.TAG, "", e);
                }
            }

            // The raw array goes with the message, so the handler can use fields beyond the
            // points.
            Message message = new Message();
            message.obj = array;
            message.what = ViewGuidActivity.MSG_FOOD_LOADED;
            activity.messageHandler.sendMessage(message);
        }

    }
}
