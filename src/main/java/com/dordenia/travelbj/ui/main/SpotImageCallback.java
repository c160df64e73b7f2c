/*
 * Adds one scenic marker per spot once its image load ends. Every outcome goes through addMarker,
 * which places the marker at place.location and records it in fragment.scenicMarkers. A loaded
 * image is scaled to a square icon that is kept in fragment.spotBitmaps. A failure or a null
 * bitmap falls back to fragment.locationIcon. Start and cancel add nothing, so a cancelled load
 * leaves the spot without a marker.
 */
package com.dordenia.travelbj.ui.main;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.view.View;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.dordenia.travelbj.model.PlaceInfo;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * Adds the spot's marker with its image as the icon; the zIndex is the spot's index in
 * scenicSpots. Without an image the plain location icon is used.
 */
class SpotImageCallback implements ImageLoadingListener {
    final MainFragment fragment;
    private final PlaceInfo place;
    /**
     * Used as the marker's zIndex, so it has to stay the spot's position in scenicSpots.
     */
    private final int index;

    SpotImageCallback(MainFragment fragment, PlaceInfo place, int index) {
        this.fragment = fragment;
        this.place = place;
        this.index = index;
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        addMarker(fragment.locationIcon);
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        // The loader reports an empty url as complete with no bitmap.
        if (loadedImage == null) {
            addMarker(fragment.locationIcon);
            return;
        }
        // 48 dp in pixels; for example, density 2.0 gives 96 px. System resources supply the
        // device's density without needing the fragment's context.
        int size = (int) (48 * Resources.getSystem().getDisplayMetrics().density);
        // A copy of marker size; onPause recycles it, never the loader's cached bitmap.
        Bitmap icon = Bitmap.createScaledBitmap(loadedImage, size, size, true);
        fragment.spotBitmaps.add(icon);
        addMarker(BitmapDescriptorFactory.fromBitmap(icon));
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
    }

    private void addMarker(BitmapDescriptor icon) {
        MarkerOptions options = new MarkerOptions().position(place.location).icon(icon).zIndex(index);
        // addOverlay returns the overlay built from MarkerOptions, which is a Marker here. Markers
        // join scenicMarkers in the order their loads finish, not in spot order.
        fragment.scenicMarkers.add((Marker) fragment.baiduMap.addOverlay(options));
    }
}
