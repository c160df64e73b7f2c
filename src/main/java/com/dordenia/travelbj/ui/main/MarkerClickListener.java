/*
 * Routes a tapped map marker to a toilet popup, a food popup or the scenic detail, based on which
 * MainFragment marker list holds it.
 */
package com.dordenia.travelbj.ui.main;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;

class MarkerClickListener implements BaiduMap.OnMarkerClickListener {
    final MainFragment fragment;

    MarkerClickListener(MainFragment mainFragment) {
        this.fragment = mainFragment;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Checks wc markers first, then food markers. Any other marker opens its spot's detail.
        if (fragment.wcMarkers.contains(marker)) {
            fragment.showWcPopup(marker);
        } else if (fragment.foodMarkers.contains(marker)) {
            fragment.showFoodPopup(marker);
        } else {
            fragment.openScenicDetail(marker);
        }
        // Returning true reports the click as handled.
        return true;
    }
}
