/*
 * Reloads the fragment's spot images unless its activity is gone or finishing.
 */
package com.dordenia.travelbj.ui.main;

import android.app.Activity;

class RefreshRunnable implements Runnable {
    final MainFragment fragment;

    RefreshRunnable(MainFragment mainFragment) {
        this.fragment = mainFragment;
    }

    @Override
    public void run() {
        Activity activity = fragment.getActivity();
        // getActivity is null once the fragment is detached, so the load is skipped then.
        if (activity == null || activity.isFinishing()){
            return;
        }
        fragment.loadSpotImages();
    }
}
