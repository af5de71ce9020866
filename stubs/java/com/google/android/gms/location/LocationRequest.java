// Stand-in for Google Play services' LocationRequest: how often and how precisely fixes are wanted.
package com.google.android.gms.location;

public class LocationRequest {
	public static final int PRIORITY_HIGH_ACCURACY = 1;

	long interval, fastestInterval;

	public static LocationRequest create() {
		return new LocationRequest();
	}

	public void setPriority(int priority) {
		// fixes always come from the GPS provider
	}

	/**
	 * Returns nothing, while the real setters return the request so that calls can be chained.
	 */
	public void setInterval(long millis) {
		interval = millis;
	}

	public void setFastestInterval(long millis) {
		fastestInterval = millis;
	}
}
