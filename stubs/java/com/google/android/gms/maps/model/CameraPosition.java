// Stand-in for Google Play services' CameraPosition: where the map camera looks from, and its
// Builder.
package com.google.android.gms.maps.model;

public class CameraPosition {
	public final LatLng target;
	public final float zoom, tilt, bearing;

	CameraPosition(LatLng target, float zoom, float tilt, float bearing) {
		this.target = target;
		this.zoom = zoom;
		this.tilt = tilt;
		this.bearing = bearing;
	}

	/**
	 * Setters return nothing here, unlike the Google Play services Builder, whose setters return
	 * the Builder for chaining.
	 */
	public static class Builder {
		LatLng target;
		float zoom, tilt, bearing;

		public void target(LatLng target) {
			this.target = target;
		}

		public void zoom(float zoom) {
			this.zoom = zoom;
		}

		public void tilt(float tilt) {
			this.tilt = tilt;
		}

		public void bearing(float bearing) {
			this.bearing = bearing;
		}

		public CameraPosition build() {
			return new CameraPosition(target, zoom, tilt, bearing);
		}
	}
}
