/*
 * Download callback for the guide screen: when the audio file arrives and the activity is still
 * open, it hides the loading dialog and plays the local copy.
 */
package com.dordenia.travelbj.ui;

import java.io.File;

import com.dordenia.travelbj.net.AudioLoader;

class GuidDownloadListener implements AudioLoader.DownloadCallback {
    final ViewGuidActivity activity;

    GuidDownloadListener(ViewGuidActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDownloaded(File file) {
        if (!activity.isFinishing()) {
            activity.loadingDialog.dismiss();
            activity.playLocal();
        }
    }
}
