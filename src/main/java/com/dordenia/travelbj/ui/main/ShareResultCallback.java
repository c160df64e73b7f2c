package com.dordenia.travelbj.ui.main;

import com.android.volley.VolleyError;
import com.dordenia.travelbj.util.HttpClient;

/**
 * One response feeds two steps: the scenic spots are parsed, then cacheScenicSpots keeps the raw
 * reply for offline use. Errors are dropped without any action.
 */
class ShareResultCallback implements HttpClient.ResponseListener {
    final MainFragment fragment;

    ShareResultCallback(MainFragment mainFragment) {
        this.fragment = mainFragment;
    }

    @Override
    public void onSuccess(String res) {
        fragment.parseScenicSpots(res);
        fragment.cacheScenicSpots(res);
    }

    @Override
    public void onError(VolleyError e) {
    }
}
