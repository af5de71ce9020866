// Stand-in for Google Play services' GooglePlayServicesUtil: the availability check. The services
// here are the stand-ins of this tree, always present.
package com.google.android.gms.common;

import android.content.Context;

public class GooglePlayServicesUtil {
	/** 0: available */
	public static int isGooglePlayServicesAvailable(Context context) {
		// Fixed value here, where the real check can also return error codes.
		return 0;
	}
}
