package com.dordenia.travelbj.ui.main;

import android.os.Handler;
import android.os.Message;

import org.json.JSONArray;

/**
 * Applies results posted by the location and POI runnables: 1001 carries nearby points, 1002
 * carries POIs.
 */
class MainHandlerCallback implements Handler.Callback{
    final MainFragment fragment;

    MainHandlerCallback(MainFragment mainFragment)
    {
        this.fragment = mainFragment;
    }

    @Override
    public boolean handleMessage(Message message) {
        switch (message.what) {
            case 1001:
                fragment.wcArray = (JSONArray) message.obj;
                fragment.addMarkers(fragment.wcMarkerPositions, 1);
                break;

            case 1002:
                fragment.foodArray = (JSONArray) message.obj;
                fragment.addMarkers(fragment.foodMarkerPositions, 2);
                break;
        }
        // Returning false lets the Handler's own handleMessage run as well.
        return false;
    }
}
