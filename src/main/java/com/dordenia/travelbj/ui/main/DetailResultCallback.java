package com.dordenia.travelbj.ui.main;

import android.text.TextUtils;
import android.view.View;

import com.android.volley.VolleyError;
import com.dordenia.travelbj.api.ApiClient;
import com.dordenia.travelbj.util.HttpClient;
import com.dordenia.travelbj.util.LogUtil;

/**
 * Shows the parsed message in weatherText. An empty message leaves the view's visibility and text
 * unchanged.
 */
class DetailResultCallback implements HttpClient.ResponseListener {
    final MainFragment fragment;

    DetailResultCallback(MainFragment mainFragment) {
        this.fragment = mainFragment;
    }

    @Override
    public void onSuccess(String res) {
        String s = ApiClient.parseWeather(res);
        LogUtil.log(s);
        if (!TextUtils.isEmpty(s)) {
            fragment.weatherText.setVisibility(View.VISIBLE);
            fragment.weatherText.setText(s);
        }
    }

    @Override
    public void onError(VolleyError e) {
        // Failures are only logged, and the weather text keeps its previous state.
        LogUtil.log(e.toString());
    }

}
