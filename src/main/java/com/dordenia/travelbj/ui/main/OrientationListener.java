/*
 * Pushes each compass heading to the map's my-location layer, combining it with the accuracy
 * radius and coordinates of the location held on MyApplication.
 */
package com.dordenia.travelbj.ui.main;

import com.baidu.mapapi.map.MyLocationData;
import com.dordenia.travelbj.contentvalue.MyApplication;
import com.dordenia.travelbj.util.MyOrientationListener;

class OrientationListener implements MyOrientationListener.OnOrientationChangedListener {
    final MainFragment fragment;

    OrientationListener(MainFragment mainFragment)
    {
        this.fragment = mainFragment;
    }

    @Override
    public void onOrientationChanged(float x) {
        // The heading is truncated to a whole degree, e.g. 123.7 becomes 123, and stored even when
        // no fix exists yet.
        fragment.direction = (int) x;
        // Before the first fix only the heading is kept; onLocationUpdate shows it.
        if (MyApplication.getInstance().location == null) {
            return;
        }
        MyLocationData locData = new MyLocationData.Builder()
                .accuracy(MyApplication.getInstance().location.getRadius())
                // 此处设置开发者获取到的方向信息，顺时针0-360
                .direction(fragment.direction).latitude(MyApplication.getInstance().location.getLatitude())
                .longitude(MyApplication.getInstance().location.getLongitude()).build();
        // Every heading change rebuilds and sets the whole location data, not just the direction.
        fragment.baiduMap.setMyLocationData(locData);

    }
}
