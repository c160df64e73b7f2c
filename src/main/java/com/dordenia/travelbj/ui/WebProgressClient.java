/*
 * Reports page loading progress to the web activity and closes its loading dialog when loading
 * completes.
 */
package com.dordenia.travelbj.ui;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

class WebProgressClient extends WebChromeClient {
    final WebActivity activity;


    WebProgressClient(WebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // Scales the 0-100 progress to the window progress range of 0-10000; for example, 45
        // becomes 4500.
        activity.setProgress(newProgress * 100);
        if (newProgress == 100) {
            activity.loadingDialog.dismiss();
        }
    }
}
