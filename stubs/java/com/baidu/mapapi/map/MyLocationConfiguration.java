// Stand-in for the Baidu map SDK's MyLocationConfiguration: how the my-location point is shown
// (mode, whether it shows the heading, its icon).
package com.baidu.mapapi.map;

public final class MyLocationConfiguration {
	public enum LocationMode {
		NORMAL, FOLLOWING, COMPASS
	}

	final LocationMode mode;
	final boolean enableDirection;
	final BitmapDescriptor icon;

	public MyLocationConfiguration(LocationMode mode, boolean enableDirection, BitmapDescriptor icon) {
		this.mode = mode == null ? LocationMode.NORMAL : mode;
		this.enableDirection = enableDirection;
		this.icon = icon;
	}
}
