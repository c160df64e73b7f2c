/*
 * Image-loader listener for MeFragment's avatar. It writes into fragment.userPicView rather than
 * into the view the loader passes, so that field must be set before a load ends. Start and cancel
 * are ignored, so a cancelled load leaves whatever the view showed before.
 */
package com.dordenia.travelbj.ui.main;

import android.graphics.Bitmap;
import android.view.View;

import com.dordenia.travelbj.R;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * Shows the loaded avatar; a failed load keeps the default head picture.
 */
class AvatarCallback implements ImageLoadingListener {
    final MeFragment fragment;

    AvatarCallback(MeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        // Every failure reason gives the same fallback drawable.
        fragment.userPicView.setImageResource(R.drawable.headpic);
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        fragment.userPicView.setImageBitmap(loadedImage);
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
    }
}
