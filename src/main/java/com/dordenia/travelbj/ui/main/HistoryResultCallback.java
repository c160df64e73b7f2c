package com.dordenia.travelbj.ui.main;

import com.android.volley.VolleyError;
import com.dordenia.travelbj.util.HttpClient;

/**
 * Passes the raw response to parseCityName. Errors are ignored, so nothing changes on failure.
 */
class HistoryResultCallback implements HttpClient.ResponseListener {
    final MainFragment fragment;

    HistoryResultCallback(MainFragment mainFragment) {
        this.fragment = mainFragment;
    }

    @Override
    public void onSuccess(String res) {
        fragment.parseCityName(res);
    }

    @Override
    public void onError(VolleyError e) {
    }
}
