/*
 * Info-window click listener for the food markers, tied to a MainFragment.
 */
package com.dordenia.travelbj.ui.main;

import com.baidu.mapapi.map.InfoWindow;

class FoodInfoWindowListener implements InfoWindow.OnInfoWindowClickListener {
    final MainFragment fragment;

    FoodInfoWindowListener(MainFragment mainFragment) {
        this.fragment = mainFragment;
    }

    @Override
    public void onInfoWindowClick() {

    }
}
