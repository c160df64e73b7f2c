// Stand-in for the Baidu map SDK's BaiduMap: the map's state kept in memory (overlays, centre and
// zoom, my-location data and display, the shown info window, the marker click listener).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public final class BaiduMap {
	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	final List<Overlay> overlays = new ArrayList<Overlay>();
	MapStatus mapStatus = new MapStatus(null, 12);
	boolean myLocationEnabled;
	MyLocationConfiguration myLocationConfiguration =
			new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true, null);
	MyLocationData myLocationData;
	InfoWindow infoWindow;
	OnMarkerClickListener markerClickListener;

	public Overlay addOverlay(OverlayOptions options) {
		Overlay overlay = options.build();
		overlay.map = this;
		overlays.add(overlay);
		return overlay;
	}

	public void clear() {
		for (Overlay overlay : overlays) {
			overlay.map = null;
		}
		overlays.clear();
		infoWindow = null;
	}

	public void setMapStatus(MapStatusUpdate update) {
		mapStatus = update.applyTo(mapStatus);
	}

	/**
	 * The change is applied at once with no animation, unlike the Baidu SDK, which animates it.
	 */
	public void animateMapStatus(MapStatusUpdate update) {
		setMapStatus(update);
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
		myLocationConfiguration = configuration;
	}

	public void setMyLocationData(MyLocationData data) {
		myLocationData = data;
		if (myLocationEnabled && myLocationConfiguration.mode != MyLocationConfiguration.LocationMode.NORMAL) {
			setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(data.latitude, data.longitude)));
		}
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public void showInfoWindow(InfoWindow window) {
		infoWindow = window;
	}

	public void hideInfoWindow() {
		infoWindow = null;
	}
}
