/*
 * Response listener for the weather request. onSuccess parses the body with
 * ApiClient.parseWeather, logs it and writes it into fragment.weatherText. The view becomes
 * visible the first time a non-empty message arrives.
 */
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
class WeatherCallback implements HttpClient.ResponseListener {
    final MainFragment fragment;

    WeatherCallback(MainFragment mainFragment) {
        this.fragment = mainFragment;
    }

    @Override
    public void onSuccess(String res) {
        String weather = ApiClient.parseWeather(res);
        LogUtil.log(weather);
        // TextUtils.isEmpty treats both null and "" as no message.
        if (!TextUtils.isEmpty(weather)) {
            fragment.weatherText.setVisibility(View.VISIBLE);
            fragment.weatherText.setText(weather);
        }
    }

    @Override
    public void onError(VolleyError e) {
        // Failures are only logged, and the weather text keeps its previous state.
        LogUtil.log(e.toString());
    }

}
