// Stand-in for mapsforge's MapView: a plain view that takes the map file and zoom-control setting
// but renders nothing.
package org.mapsforge.android.maps;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.io.File;

public class MapView extends View {
	File mapFile;
	boolean builtInZoomControls;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Only stores the flag, unlike mapsforge, which shows or hides zoom controls.
	 */
	public void setBuiltInZoomControls(boolean enabled) {
		builtInZoomControls = enabled;
	}

	public void setMapFile(File mapFile) {
		this.mapFile = mapFile;
	}
}
