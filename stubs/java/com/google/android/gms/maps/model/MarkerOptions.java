// Stand-in for Google Play services' MarkerOptions: what a new marker shows and where.
package com.google.android.gms.maps.model;

public class MarkerOptions {
	BitmapDescriptor icon;
	LatLng position;
	String title, snippet;
	/**
	 * Both default to 0 here, unlike Google Play services, where the anchor defaults to 0.5, 1
	 * (bottom centre).
	 */
	float anchorU, anchorV;

	public void icon(BitmapDescriptor icon) {
		this.icon = icon;
	}

	public void position(LatLng position) {
		this.position = position;
	}

	public void title(String title) {
		this.title = title;
	}

	public void snippet(String snippet) {
		this.snippet = snippet;
	}

	public void anchor(float u, float v) {
		anchorU = u;
		anchorV = v;
	}
}
