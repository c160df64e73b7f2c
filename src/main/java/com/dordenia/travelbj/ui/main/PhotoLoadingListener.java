/*
 * Per-cell loader listener for the photo grid. It drives the cell holder's progressBar: reset to 0
 * and shown when loading starts, hidden on failure or completion. PhotoProgressListener moves the
 * same bar in between.
 */
package com.dordenia.travelbj.ui.main;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Shows a grid cell's progress bar while its photo loads and hides it when the load ends.
 */
class PhotoLoadingListener extends SimpleImageLoadingListener {
    final PhotoFragment.PhotoAdapter adapter;
    private final PhotoFragment.ViewHolder holder;

    PhotoLoadingListener(PhotoFragment.PhotoAdapter adapter, PhotoFragment.ViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
        // Reset first, because a reused holder may still show the previous photo's progress.
        holder.progressBar.setProgress(0);
        holder.progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        holder.progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        holder.progressBar.setVisibility(View.GONE);
    }
}
