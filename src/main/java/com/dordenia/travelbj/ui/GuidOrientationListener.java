/*
 * Turns compass changes into the map's my-location indicator. Each heading is stored on the
 * activity and combined with the application's last known location, using its radius as accuracy,
 * into location data for the map.
 */
package com.dordenia.travelbj.ui;

import com.baidu.mapapi.map.MyLocationData;
import com.dordenia.travelbj.contentvalue.MyApplication;
import com.dordenia.travelbj.util.MyOrientationListener;

class GuidOrientationListener implements MyOrientationListener.OnOrientationChangedListener {
    final ViewGuidActivity activity;

    GuidOrientationListener(ViewGuidActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onOrientationChanged(float x) {
        // The cast to int truncates the heading to whole degrees, so 123.9 becomes 123.
        activity.direction = (int) x;
        // 构造定位数据
        MyLocationData locData = new MyLocationData.Builder()
                .accuracy(MyApplication.getInstance().location.getRadius())
                // 此处设置开发者获取到的方向信息，顺时针0-360
                .direction(activity.direction)
                .latitude(MyApplication.getInstance().location.getLatitude())
                .longitude(MyApplication.getInstance().location.getLongitude())
                .build();
        // 设置定位数据
        activity.baiduMap.setMyLocationData(locData);
    }
}
