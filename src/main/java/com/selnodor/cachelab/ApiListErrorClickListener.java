/*
 * Handles the OK button of the cache-list error dialog by advancing the wizard through its
 * nextState.
 */
package com.selnodor.cachelab;

import android.content.DialogInterface;

class ApiListErrorClickListener implements DialogInterface.OnClickListener {

	final ApiListTask task;

	ApiListErrorClickListener(ApiListTask t) {
		task = t;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		task.fragment.parent.nextState();
	}
}
