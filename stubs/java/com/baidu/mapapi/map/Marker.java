// Stand-in for the Baidu map SDK's Marker: an icon at a position on the map, with a z-index.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class Marker extends Overlay {
	final LatLng position;
	final int zIndex;
	BitmapDescriptor icon;

	Marker(LatLng position, BitmapDescriptor icon, int zIndex) {
		this.position = position;
		this.icon = icon;
		this.zIndex = zIndex;
	}

	public LatLng getPosition() {
		return position;
	}

	public int getZIndex() {
		return zIndex;
	}

	public void setIcon(BitmapDescriptor icon) {
		this.icon = icon;
	}
}
