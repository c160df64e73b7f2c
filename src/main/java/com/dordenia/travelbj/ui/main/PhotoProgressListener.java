/*
 * Per-cell download progress for the grid. Each update turns current and total into a 0–100 value
 * on the holder's progressBar, which PhotoLoadingListener shows and hides.
 */
package com.dordenia.travelbj.ui.main;

import android.view.View;

import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

/**
 * Moves a grid cell's progress bar as its photo downloads.
 */
class PhotoProgressListener implements ImageLoadingProgressListener {
    final PhotoFragment.PhotoAdapter adapter;
    private final PhotoFragment.ViewHolder holder;

    PhotoProgressListener(PhotoFragment.PhotoAdapter adapter, PhotoFragment.ViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onProgressUpdate(String imageUri, View view, int current, int total) {
        // Float math before rounding avoids integer truncation. For example, 1 of 3 gives 33.3,
        // which is set as 33.
        holder.progressBar.setProgress(Math.round(100.0f * current / total));
    }
}
