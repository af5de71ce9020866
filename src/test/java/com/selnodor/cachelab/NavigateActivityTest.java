/*
 * Checks the navigate screen: the compass distance and bearing from GPS fixes to a script or stage
 * result, how the screen behaves across pause and resume, and the map page's stage markers and
 * route. Fixes go in through Robolectric's shadow LocationManager and are delivered by idling the
 * main looper. The compass test uses demo script 1 from a new database. The map test builds a
 * three-stage cache and evaluates it before opening the activity. The asserted distances match
 * kilometres and the bearings match degrees.
 */
package com.selnodor.cachelab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.FragmentManager;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLocationManager;

@RunWith(RobolectricTestRunner.class)
public class NavigateActivityTest {
	Application app = RuntimeEnvironment.getApplication();
	Database db = new Database(app);
	ShadowLocationManager gps = shadowOf((LocationManager)app.getSystemService(Application.LOCATION_SERVICE));

	static Location fix(double lat, double lng, long seconds) {
		Location loc = new Location(LocationManager.GPS_PROVIDER);
		loc.setLatitude(lat);
		loc.setLongitude(lng);
		// Elapsed realtime in nanoseconds; a fix with more seconds is the newer one, so the 10 s
		// fix replaces the 1 s one.
		loc.setElapsedRealtimeNanos(seconds * 1000000000L);
		return loc;
	}

	@Test
	public void compassFollowsFixesToScriptResult() {
		// script 1 is the demo "simple": N 49:17.080 / E 011:30.136
		new ScriptEvaluator(app, db).evaluateScript(1, false);
		// SCRIPTID_ARG makes one script's result the target rather than a cache's stages.
		ActivityController<NavigateActivity> controller = Robolectric.buildActivity(NavigateActivity.class,
				new Intent(app, NavigateActivity.class).putExtra(NavigateActivity.SCRIPTID_ARG, 1L)).setup();
		CompassView compass = (CompassView)controller.get().findViewById(R.id.compass);
		// a coordinate result is a known target, drawn on the map as a pin
		assertTrue(controller.get().getStageInfo(0).evaluated);

		// The target N 49:17.080 / E 011:30.136 is (49.28467, 11.50227). From (49.0, 11.0) that is
		// about 31.7 km north and 36.6 km east (0.50227° at cos 49.1°), so 48.34 km at atan2(36.6,
		// 31.7) ≈ 48.9°.
		gps.simulateLocation(fix(49.0, 11.0, 1));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(48.34, compass.dist, 0.01);
		assertEquals(48.9, compass.target_bearing, 0.1);

		// hidden, the activity takes no fixes; shown again, it starts from the last known one
		controller.pause().stop();
		// This fix arrives while the activity is stopped, so the compass keeps 48.34.
		gps.simulateLocation(fix(49.5, 12.0, 10));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(48.34, compass.dist, 0.01);
		controller.restart().resume();
		// On resume the last known fix (49.5, 12.0) is applied: about 23.9 km south and 36.1 km
		// west, giving 43.25 km at 236.6°.
		assertEquals(43.25, compass.dist, 0.01);
		assertEquals(236.6, compass.target_bearing, 0.1);

		// a stage without coordinates hides the needle the animation turned
		compass.setBearing(236.6f);
		// setBearing gives the needle a value first, so the NaN can only come from
		// setTarget(null).
		compass.setTarget(null);
		assertTrue(Double.isNaN(compass.bearing));
	}

	@Test
	public void mapShowsCacheStagesAndRoute() {
		long cache = db.addCache("GC1", "Cache");
		long[] wp = { db.addNewWaypoint(cache), db.addNewWaypoint(cache), db.addNewWaypoint(cache) };
		// wp[1] gets no script, so it has no result of its own.
		setScript(wp[0], "N 49:47.761 / E 009:56.093");
		setScript(wp[2], "N 53:02.286 / E 008:18.167");
		new ScriptEvaluator(app, db).evaluateCache(cache);

		NavigateActivity activity = Robolectric.buildActivity(NavigateActivity.class,
				new Intent(app, NavigateActivity.class).putExtra(NavigateActivity.CACHEID_ARG, cache)
						.putExtra(NavigateActivity.WPID_ARG, wp[0])).setup().get();
		// the compass guides to the chosen stage
		gps.simulateLocation(fix(49.0, 9.93488, 1));
		shadowOf(Looper.getMainLooper()).idle();
		// Same longitude as stage 1 (9.93488), so the distance is just 0.79602° of latitude, about
		// 88.5 km.
		assertEquals(88.51, ((CompassView)activity.findViewById(R.id.compass)).dist, 0.01);

		FragmentManager fm = activity.getSupportFragmentManager();
		NavigateGoogleMapsFragment page = (NavigateGoogleMapsFragment)fm.findFragmentByTag("android:switcher:" + R.id.navigate_pager + ":1");
		// The map is read straight from the fragment found under the pager tag for position 1.
		GoogleMap map = page.map;
		List<Marker> markers = map.getMarkers();
		assertEquals(3, markers.size());
		// the unevaluated middle stage lies halfway between its neighbours
		double[][] expected = { { 49.79602, 9.93488 }, { 51.41706, 9.11883 }, { 53.0381, 8.30278 } };
		// Decimal degrees are degrees plus minutes/60, so N 49:47.761 is 49.79602. The middle
		// point is its neighbours' mean: (49.79602+53.0381)/2 = 51.41706 and (9.93488+8.30278)/2 =
		// 9.11883.
		List<LatLng> line = map.getPolylines().get(0).getPoints();
		for (int i = 0; i < 3; i++) {
			assertEquals(app.getString(R.string.stage) + " " + (i + 1), markers.get(i).getTitle());
			assertEquals(expected[i][0], markers.get(i).getPosition().latitude, 1e-5);
			assertEquals(expected[i][1], markers.get(i).getPosition().longitude, 1e-5);
			// The polyline is checked by latitude only, which is enough to show it runs through
			// the three stages in order.
			assertEquals(expected[i][0], line.get(i).latitude, 1e-5);
		}

		// The info window of stage 3 opens the view of that waypoint.
		map.clickInfoWindow(markers.get(2));
		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals(WaypointViewActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(wp[2], opened.getLongExtra(WaypointViewActivity.WAYPOINTID_ARG, -1));

		// the pager drops the page's view and makes it again, with a fresh map
		fm.beginTransaction().detach(page).commit();
		fm.executePendingTransactions();
		fm.beginTransaction().attach(page).commit();
		fm.executePendingTransactions();
		// After detach and attach the new map has the same three markers and one polyline, not a
		// second set.
		assertEquals(3, page.map.getMarkers().size());
		assertEquals(1, page.map.getPolylines().size());
	}

	/**
	 * Loads the waypoint, changes only its script and saves it, so the other stored fields are
	 * kept.
	 */
	void setScript(long wpid, String script) {
		Database.WaypointData data = db.getWaypoint(wpid);
		data.script = script;
		db.saveWaypoint(data);
	}
}
