package com.dordenia.travelbj.ui.main;

import com.android.volley.VolleyError;
import com.dordenia.travelbj.util.HttpClient;

/**
 * One response feeds two parsers: scenic spots first, then hot spots. Errors are dropped without
 * any action.
 */
class ShareResultCallback implements HttpClient.ResponseListener {
    final MainFragment fragment;

    ShareResultCallback(MainFragment mainFragment) {
        this.fragment = mainFragment;
    }

    @Override
    public void onSuccess(String res) {
        fragment.parseScenicSpots(res);
        fragment.parseHotSpots(res);
    }

    @Override
    public void onError(VolleyError e) {
    }
}
