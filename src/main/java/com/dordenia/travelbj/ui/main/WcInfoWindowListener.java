/*
 * Info-window click listener for the toilet markers, tied to a MainFragment.
 */
package com.dordenia.travelbj.ui.main;

import com.baidu.mapapi.map.InfoWindow;

class WcInfoWindowListener implements InfoWindow.OnInfoWindowClickListener {
    final MainFragment fragment;

    WcInfoWindowListener(MainFragment mainFragment) {
        this.fragment = mainFragment;
    }

    @Override
    public void onInfoWindowClick() {

    }
}
