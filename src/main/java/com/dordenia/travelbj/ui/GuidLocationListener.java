/*
 * Passes each location fix from the location SDK to the guide activity, dropping null fixes and
 * any fix that arrives while the activity's location client is null.
 */
package com.dordenia.travelbj.ui;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;

class GuidLocationListener implements BDLocationListener {
    final ViewGuidActivity activity;

    GuidLocationListener(ViewGuidActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onReceiveLocation(BDLocation location) {

        if (location == null || activity.locationClient == null) {
            return;
        }
        activity.handleLocation(location);
    }

}
