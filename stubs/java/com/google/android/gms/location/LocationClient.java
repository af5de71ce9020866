// Stand-in for Google Play services' LocationClient: takes its fixes from Android's own
// LocationManager (GPS provider), so the host can feed them.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.common.GooglePlayServicesClient;

import java.util.HashMap;
import java.util.Map;

public class LocationClient {
	final Context context;
	final GooglePlayServicesClient.ConnectionCallbacks callbacks;
	final LocationManager manager;
	final Map<LocationListener, android.location.LocationListener> forwards = new HashMap<LocationListener, android.location.LocationListener>();

	/**
	 * failedListener is dropped, so onConnectionFailed is never called, unlike with the real
	 * client.
	 */
	public LocationClient(Context context, GooglePlayServicesClient.ConnectionCallbacks callbacks,
			GooglePlayServicesClient.OnConnectionFailedListener failedListener) {
		this.context = context;
		this.callbacks = callbacks;
		manager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
	}

	public void connect() {
		// onConnected runs at once, inside connect, with a null hint, while the real client
		// connects asynchronously and calls back later.
		callbacks.onConnected(null);
	}

	public void disconnect() {
		for (android.location.LocationListener forward : forwards.values())
			manager.removeUpdates(forward);
		forwards.clear();
	}

	public Location getLastLocation() {
		return manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
	}

	public void requestLocationUpdates(LocationRequest request, LocationListener listener) {
		removeLocationUpdates(listener);
		android.location.LocationListener forward = listener::onLocationChanged;
		forwards.put(listener, forward);
		manager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
				new android.location.LocationRequest.Builder(request.interval)
						.setMinUpdateIntervalMillis(request.fastestInterval).build(),
				context.getMainExecutor(), forward);
	}

	public void removeLocationUpdates(LocationListener listener) {
		android.location.LocationListener forward = forwards.remove(listener);
		if (forward != null)
			manager.removeUpdates(forward);
	}
}
