/*
 * Plays one audio source at a time in a started, unbound service that is driven by intents.
 * Callers use the static play and pause helpers, which send start commands that carry a function
 * code and, for play, a url and a numeric id; onStart dispatches on that code. One MediaPlayer is
 * created in onCreate and reused. A play request resets it, sets the url and prepares it; the
 * prepared listener then starts it, and the completion listener broadcasts the finished id.
 * currentUrl remembers the loaded source, so a repeat request for the same url resumes playback
 * instead of reloading.
 */
package com.dordenia.travelbj.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.IBinder;

import com.dordenia.travelbj.contentvalue.MyApplication;
import com.dordenia.travelbj.util.LogUtil;

public class MusicService extends Service {

    /**
     * Holds FUNCTION_PLAY or FUNCTION_PAUSE; onStart treats a missing value as play.
     */
    private static final String EXTRA_FUNCTION = "function";
    /**
     * Action of the broadcast sent when a track finishes; receivers register an IntentFilter on
     * it.
     */
    public static final String MUSIC_ACTION = "music";
    private static final int FUNCTION_PLAY = 1;
    private static final int FUNCTION_PAUSE = 2;
    private static final String EXTRA_MUSIC_URL = "music_str";
    private static final String EXTRA_MUSIC_ID = "music_id";


    /**
     * Created by initPlayer, created again in onStart if it is null, and released in onDestroy.
     */
    private MediaPlayer player;

    /**
     * Url last handed to the player; set to null after a failed load.
     */
    private String currentUrl;
    public static void play(Context context, String url,int id) {
        Intent intent = new Intent(context,MusicService.class);
        intent.putExtra(EXTRA_MUSIC_URL,url);
        intent.putExtra(EXTRA_MUSIC_ID,id);
        intent.putExtra(EXTRA_FUNCTION, FUNCTION_PLAY);
        context.startService(intent);
    }

    /**
     * Sends only the pause code, so onStart reads musicId as 0 and the url as null, and the pause
     * branch uses neither.
     */
    public static void pause(Context context) {
        Intent intent = new Intent(context, MusicService.class);
        intent.putExtra(EXTRA_FUNCTION, FUNCTION_PAUSE);
        context.startService(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // With a null binder, clients cannot bind, so every control goes through start commands.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.log("music service on create");
        initPlayer();
    }

    private void initPlayer() {
        player = new MediaPlayer();
        player.setOnPreparedListener(new MusicPreparedListener(this));
        player.setOnCompletionListener(new MusicCompletionListener(this));
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        // A restarted service can receive a null intent, which is ignored here.
        if (intent != null){
            if (player==null){
                initPlayer();
            }
            int func = intent.getIntExtra(EXTRA_FUNCTION,FUNCTION_PLAY);
            LogUtil.log("music service on start:----------"+func);
            // Every command, pause included, overwrites musicId. A command without the extra sets
            // it to 0, and the next completion broadcast carries that value.
            musicId = intent.getIntExtra(EXTRA_MUSIC_ID,0);
            String url = intent.getStringExtra(EXTRA_MUSIC_URL);

            switch (func){
                case FUNCTION_PLAY:
                    try {
                        // same track again: resume instead of reloading
                        if (url.equals(currentUrl)){
                            LogUtil.log("music service start pasue:----------"+currentUrl);
                            if (player!=null && !player.isPlaying()) {
                                player.start();
                            }
                            return;
                        }
                        // The url is stored before loading, so the next play of the same url takes
                        // the resume branch above; a load that fails forgets it again.
                        currentUrl = url;
                        player.reset();
                        player.setDataSource(MyApplication.getInstance(), Uri.parse(url));
                        // Synchronous prepare. On success the prepared listener starts playback.
                        // Any exception, including a null url, is logged and the url forgotten.
                        player.prepare();
                    } catch (Exception e) {
                        currentUrl = null;
                        LogUtil.log("music error---------"+e.getMessage());
                    }
                    break;
                // Pausing keeps currentUrl, so a later play request for the same url resumes from
                // the paused position.
                case FUNCTION_PAUSE:
                    try {
                        LogUtil.log("music pasue:----------");
                        if (player!=null && player.isPlaying()) {
                            player.pause();
                        }
                    } catch (Exception e) {
                        LogUtil.log("music error---------"+e.getMessage());
                    }
                    break;
            }
        }
    }

    /**
     * Id of the latest start command; MusicCompletionListener reads it when it broadcasts.
     */
    int musicId;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After release the player's resources are freed, and the instance must not be used again.
        player.stop();
        player.release();
    }

}
