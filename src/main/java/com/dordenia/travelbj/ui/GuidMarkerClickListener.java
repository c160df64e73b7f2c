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
        // the marker's z-index is the track's position in the list
        int index = marker.getZIndex();
        // The z-index must be a valid index into audioTracks.
        AudioTrack track= ViewGuidActivity.audioTracks.get(index);
        activity.resetSelection();
        if (track.isPlaying()){
            MusicService.pause(activity);
            MobclickAgent.onEvent(activity, "user_pause");
        }else {
            MobclickAgent.onEvent(activity, "user_pay");
            ViewGuidActivity.openPayment(activity, track, true);
        }

        return true;
    }
}
