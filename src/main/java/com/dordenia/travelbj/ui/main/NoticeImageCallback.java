/*
 * Image-loader listener for the spot image in MainFragment's notice bar. On success it finds
 * notice_image inside fragment.noticeLayout and sets the bitmap there, ignoring the view the
 * loader passes. Failure, start and cancel leave the old image in place.
 */
package com.dordenia.travelbj.ui.main;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.dordenia.travelbj.R;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * Puts the current spot's image into the notice bar.
 */
class NoticeImageCallback implements ImageLoadingListener {
    final MainFragment fragment;

    NoticeImageCallback(MainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        ((ImageView) fragment.noticeLayout.findViewById(R.id.notice_image)).setImageBitmap(loadedImage);
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
    }
}
