// Stand-in for the Baidu location SDK's BDLocation: one fix (position, accuracy radius in metres)
// and, when asked for, its street address.
package com.baidu.location;

public final class BDLocation {
	private final double latitude;
	private final double longitude;
	private final float radius;
	private final String addrStr;

	BDLocation(double latitude, double longitude, float radius, String addrStr) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.radius = radius;
		this.addrStr = addrStr;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public float getRadius() {
		return radius;
	}

	public String getAddrStr() {
		return addrStr;
	}
}
