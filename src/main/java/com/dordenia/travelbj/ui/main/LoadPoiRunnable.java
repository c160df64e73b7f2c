package com.dordenia.travelbj.ui.main;

import android.os.Message;

import com.baidu.mapapi.model.LatLng;
import com.dordenia.travelbj.api.ApiClient;
import com.dordenia.travelbj.contentvalue.MyApplication;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs off the main thread. It searches POIs for the app's current city, with the same 2000
 * argument as the nearby search.
 */
class LoadPoiRunnable implements Runnable {
    final MainFragment fragment;

    LoadPoiRunnable(MainFragment mainFragment) {
        this.fragment = mainFragment;
    }

    @Override
    public void run() {
        ApiClient client = new ApiClient();
        JSONArray array = client.searchFood(MyApplication.getInstance().getCity(), 2000);
        // Unlike LocationRunnable, an empty array is still posted as 1002. Only a null result
        // skips the message.
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                try {
                    JSONObject indexObj = (JSONObject) array.get(i);
                    JSONObject location = indexObj.getJSONObject("location");
                    LatLng latLng = new LatLng(location.optDouble("lat"), location.optDouble("lng"));
                    // Positions are added on this thread before the message is sent.
                    fragment.foodMarkerPositions.add(latLng);
                } catch (JSONException e) {
                    com.baidu.android.common.logging.Log.e(MainFragment.TAG, "", e);
                }
            }

            Message message = new Message();
            message.obj = array;
            message.what = 1002;
            fragment.handler.sendMessage(message);
        }
    }

}
