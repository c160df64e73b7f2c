/*
 * Runs off the main thread because the toilet search blocks. The location is captured when the
 * task is built, so a later fix does not move the search centre. Each result's point goes into the
 * activity's wcPoints before the array is handed to the activity's handler.
 */
package com.dordenia.travelbj.ui;

import android.os.Message;

import com.baidu.android.common.logging.Log;
import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.dordenia.travelbj.api.ApiClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Searches toilets within 2000 m of the location, given as "lat,lng", collects each result's point
 * into wcPoints, then posts the raw array as MSG_WC_LOADED.
 */
class WcSearchTask implements Runnable{
    final ViewGuidActivity activity;
    private final BDLocation location;

    /**
     * location must not be null, because run reads its coordinates straight away.
     */
    WcSearchTask(ViewGuidActivity activity, BDLocation location) {
        this.activity = activity;
        this.location = location;
    }

    @Override
    public void run() {
        ApiClient client = new ApiClient();
        // Latitude first, as the place search expects.
        JSONArray array = client.searchToilets(location.getLatitude() + "," +
                location.getLongitude(), 2000);
        // With no results, no message is posted.
        if (array == null || array.length() < 1) {
            return;
        }
        for (int i = 0; i < array.length(); i++) {
            try {
                // A result without a "location" object is logged and skipped; the rest are still
                // added.
                JSONObject loc = ((JSONObject) array.get(i)).getJSONObject("location");
                // Points are already in wcPoints before the handler receives MSG_WC_LOADED.
                LatLng point = new LatLng(loc.optDouble("lat"), loc.optDouble("lng"));
                activity.wcPoints.add(point);
            } catch (JSONException e) {
                Log.e(ViewGuidActivity.TAG, "", e);
            }
        }
        if (array != null) {
            // The raw array goes along in obj for the handler.
            Message message = new Message();
            message.obj = array;
            message.what = ViewGuidActivity.MSG_WC_LOADED;
            activity.messageHandler.sendMessage(message);

        }

    }
}
