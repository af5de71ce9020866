/*
 * Shows a compass pointing at the activity's current target and redraws it on each location the
 * activity forwards.
 */
package com.selnodor.cachelab;

import android.app.Activity;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class NavigateCompassFragment extends Fragment implements
		NavigateFragment {
	
	protected NavigateActivity parent;
	protected CompassView compass;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Kept so that onCreateView can read the current stage from the activity.
		parent = (NavigateActivity)activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_navigate_compass, container, false);

		compass = (CompassView)rootView.findViewById(R.id.compass);
		
		// The target is set once per view creation; a stage with no coordinates passes null.
		compass.setTarget(parent.getCurrentStageInfo().coords);
        
        return rootView;
	}
	
	@Override
	public void updateLocation(Location loc) {
		compass.setLocation(loc);
		// invalidate forces a redraw with the new position.
		compass.invalidate();
	}
}
