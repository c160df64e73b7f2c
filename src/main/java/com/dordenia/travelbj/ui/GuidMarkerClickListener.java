package com.dordenia.travelbj.ui;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.dordenia.travelbj.model.AudioTrack;
import com.dordenia.travelbj.service.MusicService;
import com.umeng.analytics.MobclickAgent;

class GuidMarkerClickListener implements BaiduMap.OnMarkerClickListener{
    final ViewGuidActivity activity;

    GuidMarkerClickListener(ViewGuidActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // toilet and food markers have no track
        if (activity.wcMarkers.contains(marker) || activity.foodMarkers.contains(marker)) {
            return true;
        }
        // the marker's z-index is the track's position in the list
        int index = marker.getZIndex();
        AudioTrack track= ViewGuidActivity.tracks.get(index);
        // Closes an open info window first, as a button press does.
        activity.baiduMap.hideInfoWindow();
        if (track.isPlaying()){
            track.stop();
            MusicService.pause(activity);
            activity.guideAdapter.notifyDataSetChanged();
            MobclickAgent.onEvent(activity, "user_pause");
        }else {
            MobclickAgent.onEvent(activity, "user_pay");
            activity.selectTrack(track, true);
        }

        return true;
    }
}
