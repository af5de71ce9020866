// Stand-in for Google Play services' PolylineOptions: the points, width and colour of a line.
// getPoints is for tests.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public class PolylineOptions {
	final List<LatLng> points = new ArrayList<LatLng>();
	/**
	 * Default to 0 here, unlike Google Play services, whose defaults are width 10 and opaque
	 * black.
	 */
	float width;
	int color;

	public void add(LatLng point) {
		points.add(point);
	}

	public void width(float width) {
		this.width = width;
	}

	public void color(int color) {
		this.color = color;
	}

	public List<LatLng> getPoints() {
		return points;
	}
}
