/*
 * Receives messages on a Handler and, for the two load messages, stores the posted JSONArray on
 * MainFragment and draws the matching markers; other message codes are ignored.
 */
package com.dordenia.travelbj.ui.main;

import android.os.Handler;
import android.os.Message;

import org.json.JSONArray;

/**
 * Applies results posted by the toilet and food runnables: MSG_WC_LOADED carries toilets,
 * MSG_FOOD_LOADED carries food places.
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
            case MainFragment.MSG_WC_LOADED:
                // Stored on the fragment before addMarkers runs with the toilet position list.
                fragment.wcArray = (JSONArray) message.obj;
                fragment.addMarkers(fragment.wcMarkerPositions, 1);
                break;

            case MainFragment.MSG_FOOD_LOADED:
                fragment.foodArray = (JSONArray) message.obj;
                fragment.addMarkers(fragment.foodMarkerPositions, 2);
                break;
        }
        // Returning false tells the Handler the message is not consumed, so its own handleMessage
        // also runs.
        return false;
    }
}
