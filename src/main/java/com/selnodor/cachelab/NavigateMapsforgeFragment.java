/*
 * A map page built on a mapsforge MapView, loading an offline map file from a fixed path on
 * external storage with touch and zoom controls enabled. It keeps a reference to the parent
 * activity like the other pages, but it draws no stages and ignores forwarded locations.
 */
package com.selnodor.cachelab;

import android.app.Activity;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;

import org.mapsforge.android.maps.MapView;

public class NavigateMapsforgeFragment extends Fragment implements
		NavigateFragment {
	
	MapView map = null;
	protected NavigateActivity parent;

	boolean firstcreateview = true;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		parent = (NavigateActivity)activity;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_navigate_mapsforge, container, false);

		map = (MapView)rootView.findViewById(R.id.mapsforge);
		
		// Clickable lets the map react to touch, such as panning.
		map.setClickable(true);
		map.setBuiltInZoomControls(true);

        // The map file is set again on every view creation, since each call inflates a new
        // MapView.
        map.setMapFile(new File("/storage/extSdCard/MFMaps/germany.map"));
		
		return rootView;
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void updateLocation(Location loc) {
	}
}
