/*
 * Loads toilets around a location fix for the map. The fix is sent as the search center with a
 * radius of 2000. Each result's location is appended to fragment.wcMarkerPositions. The raw array
 * then goes to fragment.handler as MSG_WC_LOADED. The fix is captured at construction, so one
 * runnable always searches around the fix it was given.
 */
package com.dordenia.travelbj.ui.main;

import android.os.Message;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.dordenia.travelbj.api.ApiClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs off the main thread. It searches toilets within 2000 m of the given location and collects the
 * results' coordinates.
 */
class LoadWcRunnable implements Runnable{
    final MainFragment fragment;
    private final BDLocation location;

    LoadWcRunnable(MainFragment mainFragment, BDLocation location)
    {
        this.fragment = mainFragment;
        this.location = location;
    }

    @Override
    public void run() {
        ApiClient client = new ApiClient();
        // The location is sent as "lat,lng", e.g. "39.9,116.4".
        JSONArray array = client.searchToilets(location.getLatitude() + "," + location.getLongitude(), 2000);
        // Nothing is posted for a null or empty result, so the handler never receives an empty
        // array from here.
        if(array==null||array.length()<1)
            return;
        // A malformed entry is logged and skipped, and the remaining entries are still added.
        for(int i=0;i<array.length();i++)
        {
            try {
                JSONObject item = (JSONObject) array.get(i);
                JSONObject point = item.getJSONObject("location");
                // optDouble gives NaN for a missing lat or lng, so such a point is still added.
                LatLng latLng = new LatLng(point.optDouble("lat"), point.optDouble("lng"));
                // Positions are added on this thread before the message goes out, so the handler
                // sees the full list.
                fragment.wcMarkerPositions.add(latLng);
            } catch (JSONException e) {
                com.baidu.android.common.logging.Log.e(MainFragment.TAG ,"", e);
            }
        }

        if(array!=null)
        {
            // The array and wcMarkerPositions line up only when no entry failed. For example, 5
            // entries with one malformed give 5 array items but 4 positions.
            Message message = new Message();
            message.obj = array;
            message.what = MainFragment.MSG_WC_LOADED;
            fragment.handler.sendMessage(message);
        }
    }
}
