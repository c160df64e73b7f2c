// Stand-in for the Baidu map SDK's MapStatusUpdate: a change of centre and/or zoom; what it leaves
// unset (null centre, NaN zoom) keeps the map's current value.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatusUpdate {
	private static final float MIN_ZOOM = 3, MAX_ZOOM = 21;

	private final LatLng target;
	private final float zoom;

	MapStatusUpdate(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}

	MapStatus applyTo(MapStatus current) {
		return new MapStatus(target != null ? target : current.target,
				Float.isNaN(zoom) ? current.zoom : Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom)));
	}
}
