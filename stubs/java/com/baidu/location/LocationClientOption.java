// Stand-in for the Baidu location SDK's LocationClientOption: which provider to use, the interval
// between fixes, the coordinate type asked for and whether fixes carry an address.
package com.baidu.location;

public final class LocationClientOption {
	boolean openGps;
	/**
	 * Never read here; the Baidu SDK converts fixes to this type.
	 */
	String coorType = "gcj02";
	int scanSpan;
	boolean needAddress;

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public void setIsNeedAddress(boolean needAddress) {
		this.needAddress = needAddress;
	}
}
