// Stand-in for Google Play services' ConnectionResult: why a client failed to connect. The
// stand-in clients always connect, so none is made and none offers a resolution.
package com.google.android.gms.common;

import android.app.Activity;
import android.content.IntentSender;

public class ConnectionResult {
	public boolean hasResolution() {
		return false;
	}

	public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
		// Always throws, where the real class starts the resolution's pending intent.
		throw new IntentSender.SendIntentException("no resolution");
	}
}
