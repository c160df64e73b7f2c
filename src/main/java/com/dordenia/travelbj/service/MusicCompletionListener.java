/*
 * Reports the end of a track to the rest of the app. When the service's MediaPlayer finishes, it
 * sends a broadcast with MUSIC_ACTION that carries the id of the track that ended.
 */
package com.dordenia.travelbj.service;

import android.content.Intent;
import android.media.MediaPlayer;

import com.dordenia.travelbj.util.LogUtil;

class MusicCompletionListener implements MediaPlayer.OnCompletionListener {
    final MusicService service;

    MusicCompletionListener(MusicService service) {
        this.service = service;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        LogUtil.log("music play finish :"+service.musicId);
        Intent intent = new Intent();
        intent.setAction(MusicService.MUSIC_ACTION);
        // The id is the musicId from the service's last start command, or 0 if that command had no
        // id extra.
        intent.putExtra("id",service.musicId);
        service.sendBroadcast(intent);
    }
}
