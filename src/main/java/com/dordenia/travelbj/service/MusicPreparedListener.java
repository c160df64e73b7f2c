/*
 * Starts playback as soon as the service's MediaPlayer reports that a newly set data source is
 * prepared, which completes each play request.
 */
package com.dordenia.travelbj.service;

import android.media.MediaPlayer;

class MusicPreparedListener implements MediaPlayer.OnPreparedListener {
    final MusicService service;

    MusicPreparedListener(MusicService service) {
        this.service = service;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mp.start();
    }

}
