// Stand-in for the Baidu map SDK's MarkerOptions: position, icon and z-index of a marker to add.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MarkerOptions extends OverlayOptions {
	private LatLng position;
	private BitmapDescriptor icon;
	private int zIndex;

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		this.icon = icon;
		return this;
	}

	public MarkerOptions zIndex(int zIndex) {
		this.zIndex = zIndex;
		return this;
	}

	@Override
	Overlay build() {
		if (position == null || icon == null) {
			throw new IllegalArgumentException("a marker needs a position and an icon");
		}
		return new Marker(position, icon, zIndex);
	}
}
