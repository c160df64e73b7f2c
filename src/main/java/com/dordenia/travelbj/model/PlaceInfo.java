/*
 * Holds one nearby scenic spot and tests whether a point lies within its outline.
 */
package com.dordenia.travelbj.model;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;

/**
 * A scenic spot from the nearby list.
 */
public class PlaceInfo {
	public String id;
	public String areaName;
	/** The spot's A level, e.g. "5". */
	public String level;
	/** Metres from the user. */
	public int distance;
	public LatLng location;
	public String largeImage;
	public String smallImage;
	/** The spot's outline, null when the server gave none. */
	public ArrayList<LatLng> boundary;
	/** Set on the spot the user is inside. */
	public boolean nearby;

	/**
	 * Whether the point lies inside the boundary (ray casting); false without a boundary.
	 */
	public boolean contains(LatLng point) {
		// A polygon needs at least three points.
		if (boundary == null || boundary.size() < 3) {
			return false;
		}
		boolean inside = false;
		// j trails i by one and starts at the last point, so every edge is visited, including the
		// closing one.
		for (int i = 0, j = boundary.size() - 1; i < boundary.size(); j = i++) {
			LatLng a = boundary.get(i);
			LatLng b = boundary.get(j);
			// Latitude serves as y and longitude as x. An edge counts when it crosses the point's
			// latitude east of the point, and each crossing flips inside. The first test also
			// guarantees the two latitudes differ, so the division is never by zero. Example: the
			// square (0,0),(0,1),(1,1),(1,0) and the point (0.5,0.5): only the edge at longitude 1
			// lies east, giving one flip, so the point is inside.
			if ((a.latitude > point.latitude) != (b.latitude > point.latitude)
					&& point.longitude < (b.longitude - a.longitude) * (point.latitude - a.latitude)
							/ (b.latitude - a.latitude) + a.longitude) {
				inside = !inside;
			}
		}
		return inside;
	}
}
