// Stand-in for the Baidu map SDK's InfoWindow: a popup image at a map position, lifted by a pixel
// offset, with a listener for taps on it.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class InfoWindow {
	public interface OnInfoWindowClickListener {
		void onInfoWindowClick();
	}

	final BitmapDescriptor bitmap;
	final LatLng position;
	final int yOffset;
	final OnInfoWindowClickListener listener;

	public InfoWindow(BitmapDescriptor bitmap, LatLng position, int yOffset, OnInfoWindowClickListener listener) {
		this.bitmap = bitmap;
		this.position = position;
		this.yOffset = yOffset;
		this.listener = listener;
	}
}
