/*
 * Handles the OK button of the waypoint error dialog by calling the wizard's nextState, which on
 * the summary page runs the import.
 */
package com.selnodor.cachelab;

import android.content.DialogInterface;

class WaypointListErrorClickListener implements DialogInterface.OnClickListener {

	final WaypointListTask task;

	WaypointListErrorClickListener(WaypointListTask t) {
		task = t;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		task.fragment.parent.nextState();
	}
}
