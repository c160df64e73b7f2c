// Stand-in for the Baidu map SDK's MapView: a plain view that holds its BaiduMap (the map state in
// memory); it draws no tiles.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class MapView extends View {
	private final BaiduMap map = new BaiduMap();
	boolean zoomControlsShown = true;
	boolean resumed;

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaiduMap getMap() {
		return map;
	}

	public void showZoomControls(boolean show) {
		zoomControlsShown = show;
	}

	public void onResume() {
		resumed = true;
	}

	public void onPause() {
		resumed = false;
	}

	public void onDestroy() {
		resumed = false;
		map.clear();
		map.markerClickListener = null;
		map.myLocationData = null;
	}
}
