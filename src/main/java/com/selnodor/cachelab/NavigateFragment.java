/*
 * Pages of the navigation pager implement this interface to receive location fixes from the
 * activity.
 */
package com.selnodor.cachelab;

import android.location.Location;

public interface NavigateFragment {
	void updateLocation(Location loc);
}
