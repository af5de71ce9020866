// Stand-in for Google Play services' SupportMapFragment: a support-library fragment whose view is a
// plain view, one solid colour as placeholder art (no tiles are drawn), and whose map keeps camera,
// markers and lines. Each new view comes with a fresh map, as a new map view does.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SupportMapFragment extends Fragment {
	private GoogleMap map;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		map = new GoogleMap();
		View placeholder = new View(getActivity());
		placeholder.setBackgroundColor(0xFFB5D29F);
		return placeholder;
	}

	public final GoogleMap getMap() {
		return map;
	}
}
