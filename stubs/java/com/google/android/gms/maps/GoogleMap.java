// Stand-in for Google Play services' GoogleMap: keeps its camera, markers and lines and calls its
// info-window listener. getMarkers, getPolylines and clickInfoWindow are for tests.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	CameraPosition camera;
	OnInfoWindowClickListener infoWindowListener;
	final List<Marker> markers = new ArrayList<Marker>();
	final List<PolylineOptions> lines = new ArrayList<PolylineOptions>();

	public void setMyLocationEnabled(boolean enabled) {
		// no location dot is drawn
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		infoWindowListener = listener;
	}

	public void moveCamera(CameraUpdate update) {
		camera = update.position;
	}

	/**
	 * Null until moveCamera is first called, while the real map always reports a position.
	 */
	public CameraPosition getCameraPosition() {
		return camera;
	}

	public void clear() {
		markers.clear();
		lines.clear();
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options);
		markers.add(marker);
		return marker;
	}

	/**
	 * Returns nothing, where the real addPolyline returns a Polyline.
	 */
	public void addPolyline(PolylineOptions options) {
		lines.add(options);
	}

	public List<Marker> getMarkers() {
		return markers;
	}

	public List<PolylineOptions> getPolylines() {
		return lines;
	}

	/** The user taps the info window of marker. */
	public void clickInfoWindow(Marker marker) {
		if (infoWindowListener != null)
			infoWindowListener.onInfoWindowClick(marker);
	}
}
