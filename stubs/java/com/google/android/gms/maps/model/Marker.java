// Stand-in for Google Play services' Marker: a marker on the map. getPosition and getTitle are for
// tests.
package com.google.android.gms.maps.model;

public class Marker {
	final MarkerOptions options;

	public Marker(MarkerOptions options) {
		this.options = options;
	}

	public LatLng getPosition() {
		return options.position;
	}

	public String getTitle() {
		return options.title;
	}

	public String getSnippet() {
		return options.snippet;
	}
}
