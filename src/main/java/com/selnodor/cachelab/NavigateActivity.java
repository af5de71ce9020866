/*
 * Builds a list of navigation targets, called stages, from either one evaluated script result or
 * all waypoints of a cache read from the database. It then shows them in a pager that holds a
 * compass page and, when maps are enabled in preferences, a map page. The pages read the stages
 * and the active index back through the public getters when their views are created. Between
 * onStart and onStop, the Play services location client delivers fixes, which are forwarded only
 * to the page currently shown. The chosen page is kept in shared preferences and restored on the
 * next creation.
 */
package com.selnodor.cachelab;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.location.Location;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.location.LocationClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.selnodor.cachelab.coordinates.Coordinates;

import java.util.ArrayList;

/**
 * Navigate to a script result or to the waypoints of a cache
 */
public class NavigateActivity extends FragmentActivity implements
			GooglePlayServicesClient.ConnectionCallbacks,
			GooglePlayServicesClient.OnConnectionFailedListener,
			LocationListener,
			ActionBar.OnNavigationListener
{
	/**
	 * Intent extra keys. In onCreate a script id wins over a cache id, and the cache path needs
	 * both CACHEID_ARG and WPID_ARG.
	 */
	public static final String SCRIPTID_ARG = "SCRIPTID";
	public static final String CACHEID_ARG = "CACHEID";
	public static final String WPID_ARG = "WPID";
	
	/**
	 * Start this activity
	 * @param context caller
	 */
	public static void intentStartActivity(Context context, long scriptid)
	{
		Intent i=new Intent(context, NavigateActivity.class);
		// Activities stacked above an existing instance of this activity are closed when it is
		// started again.
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		i.putExtra(SCRIPTID_ARG, scriptid);
		context.startActivity(i);
	}

	/**
	 * Start this activity
	 * @param context caller
	 */
	public static void intentStartActivityForCache(Context context, long cacheid, long activewpid)
	{
		// activewpid selects the initial target; if no waypoint of the cache has that id, the last
		// waypoint becomes the target.
		Intent i=new Intent(context, NavigateActivity.class);
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		i.putExtra(CACHEID_ARG, cacheid);
		i.putExtra(WPID_ARG, activewpid);
		context.startActivity(i);
	}
	
	/**
	 * Info about a waypoint
	 */
	static class StageInfo {
		String title;
		String subtitle;
		/**
		 * "P" for a leading parking waypoint, "F" for a final, "?" for a script result, otherwise
		 * the running stage number.
		 */
		String marker;
		/**
		 * Null for an unevaluated waypoint unless it was filled by interpolation between two
		 * evaluated neighbours.
		 */
		Coordinates coords;
		/**
		 * True when every variable of the waypoint has a value, that is varcount equals
		 * varcountvalues.
		 */
		boolean complete;
		boolean evaluated;
		/**
		 * Database id of the waypoint, or -1 for a script result.
		 */
		long wpid;
	}
	
	LocationClient mLocationClient = null;
	LocationRequest mLocationRequest;
	Database db = null;
	ArrayList<StageInfo> stages;
	NavigatePagerAdapter mAdapter;
	FragmentManager fm;
	ViewPager mPager;
	
	/**
	 * Index into stages of the active target; the compass page points at this stage.
	 */
	int targetnr = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
		
		// Both layouts must contain navigate_pager, because the pager is looked up by that id
		// below.
		if(pref.getBoolean("pref_account_isprem", false))
			setContentView(R.layout.activity_navigate);
		else
			setContentView(R.layout.activity_navigate_ads);

		// The screen stays on while this activity is visible, so the compass keeps updating.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		ActionBar actionBar = getActionBar();
		actionBar.setTitle(R.string.action_script_navigate);
		actionBar.setDisplayHomeAsUpEnabled(true);
		
		boolean usemaps = pref.getBoolean("enable_google_maps", true);
		
		if(usemaps)
		{
			actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
			
			// The list entries are in the same order as the pager pages, so a selected list index
			// can be used directly as a page index.
			actionBar.setListNavigationCallbacks(
					new ArrayAdapter<String>(actionBar.getThemedContext(), android.R.layout.simple_list_item_1, android.R.id.text1, new String[] {
							getString(R.string.title_section_compass),
							getString(R.string.title_section_map),
					}), this);
			actionBar.setSelectedNavigationItem(pref.getInt("selected_navigation_page", 0));
		}
		else
		{
			actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		}

		// Setup pager
		fm = getSupportFragmentManager();
		mAdapter = new NavigatePagerAdapter(fm, this);
		mPager = (ViewPager)findViewById(R.id.navigate_pager);
		mPager.setAdapter(mAdapter);
		// Without maps the adapter has only one page, so the stored page index is ignored and 0 is
		// used.
		mPager.setCurrentItem(usemaps ? pref.getInt("selected_navigation_page", 0) : 0);
		
		// This activity serves as both the connection callback and the failure listener; connect()
		// is deferred to onStart.
		mLocationClient = new LocationClient(this, this, this);
		mLocationRequest = LocationRequest.create();
		// High accuracy, a fix about every 3 seconds, and faster fixes accepted down to 500 ms
		// apart.
		mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
		mLocationRequest.setInterval(3000);
		mLocationRequest.setFastestInterval(500);
		
		db = new Database(this);
		
		stages = new ArrayList<StageInfo>();
		
		Bundle b = getIntent().getExtras();
		
		if(b != null && b.containsKey(SCRIPTID_ARG))
		{
			long scriptid = b.getLong(SCRIPTID_ARG);
			
			Database.ScriptData scriptdata = db.getScript(scriptid);
			
			// A missing or unevaluated script adds no stage, leaving stages empty.
			if(scriptdata != null && scriptdata.evaluated)
			{
				actionBar.setSubtitle(scriptdata.name);
				
				StageInfo next = new StageInfo();
				
				// A result that is not a coordinate still gives a target, at 0,0. evaluated is set
				// for a coordinate result only, so the map draws the other as a circle.
				if(scriptdata.result instanceof Coordinates)
					next.coords = (Coordinates)scriptdata.result;
				else
					next.coords = new Coordinates(0,0);
				next.evaluated = scriptdata.result instanceof Coordinates;
			
				// A script result gives exactly one stage, so it is also the target.
				targetnr = 0;
				
				next.title = scriptdata.name;
				next.subtitle = scriptdata.result.toString();
				next.marker = "?";
				next.complete = true;
				next.wpid = -1;
				
				stages.add(next);
			}
		}
		else if(b != null && b.containsKey(CACHEID_ARG) && b.containsKey(WPID_ARG))
		{
			long cacheid = b.getLong(CACHEID_ARG);
			long activewp = b.getLong(WPID_ARG);
			Database.CacheData cachedata = db.getCache(cacheid);
			
			Cursor waypoints = db.getWaypoints(cacheid);
			
			if(waypoints != null && waypoints.getCount() > 0)
			{
				// Defaults to the last waypoint; replaced below when a row's id equals activewp.
				targetnr = waypoints.getCount() - 1;
				
				// i is the stage index, wpnum the number shown on the marker, and lastcoordnum the
				// index of the last evaluated stage, or -1 if there is none yet.
				int i = 0;
				int wpnum = 1;
				int lastcoordnum = -1;

				Coordinates lastcoords = null;
				
				while(waypoints.moveToNext())
				{
					StageInfo next = new StageInfo();
					
					boolean evaluated = waypoints.getInt(waypoints.getColumnIndex("evaluated")) != 0;
					String name = waypoints.getString(waypoints.getColumnIndex("name"));
					String wpalias = waypoints.getString(waypoints.getColumnIndex("wpalias"));
					long wpid = waypoints.getLong(waypoints.getColumnIndex("_id"));
					
					if(evaluated)
					{
						double lat = waypoints.getDouble(waypoints.getColumnIndex("result_lat"));
						double lng = waypoints.getDouble(waypoints.getColumnIndex("result_lng"));
						
						next.coords = new Coordinates(lat, lng);

						next.subtitle = next.coords.toString();
					}
					else
					{
						next.coords = null;
						next.subtitle = getString(R.string.unknown_coords);
					}
					
					next.wpid = wpid;
					next.title = name;
					
					next.complete = waypoints.getInt(waypoints.getColumnIndex("varcount"))
							== waypoints.getInt(waypoints.getColumnIndex("varcountvalues"));

					next.evaluated = evaluated;
					
					// Only the first row can become a parking marker, and wpnum is lowered so that
					// the next waypoint is still numbered 1. Example: rows Parking, Stage, Final
					// give the markers P, 1, F.
					if(waypoints.getPosition() == 0 && (wpalias.toUpperCase().contains("PARKING") || wpalias.toUpperCase().contains("PARKEN")))
					{
						next.marker = "P";
						wpnum--;
					}
					else if(wpalias.toUpperCase().contains("FINAL"))
					{
						next.marker = "F";
					}
					else
					{
						next.marker = String.valueOf(wpnum);
					}
					
					if(wpid == activewp)
						targetnr = i;
					
					// Example: stage 0 evaluated at (10, 20), stages 1 and 2 unevaluated, stage 3
					// at (13, 26). Then lastcoordnum is 0 and i is 3, so the deltas are 1 and 2,
					// and stages 1 and 2 get (11, 22) and (12, 24). Stages before the first or
					// after the last evaluated stage keep null coordinates.
					if(evaluated && lastcoords != null && lastcoordnum != i - 1)
					{
						// there are unevaluated coordinates between the last two, interpolate

						double delta_lat = (next.coords.getLatitude() - lastcoords.getLatitude())/(i-lastcoordnum);
						double delta_lng = (next.coords.getLongitude() - lastcoords.getLongitude())/(i-lastcoordnum);
						
						for(int g=1;g<i-lastcoordnum;g++)
						{
							// Indices reach only i - 1, all of which are already in stages; the
							// current stage is added only after this loop.
							stages.get(lastcoordnum+g).coords = new Coordinates(lastcoords.getLatitude() + g*delta_lat, lastcoords.getLongitude() + g*delta_lng);

						}
					}
					
					// save evaluated coordinates for later
					if(evaluated)
					{
						// Only real results are remembered, never interpolated ones, so each gap
						// is bridged between two evaluated stages.
						lastcoords = next.coords;
						lastcoordnum = i;
					}
					
					i++;
					wpnum++;
					
					stages.add(next);
				}
				
				// The title shows the active target; the subtitle shows the cache name.
				actionBar.setTitle(stages.get(targetnr).title);
				actionBar.setSubtitle(cachedata.name);
			}
			
			waypoints.close();
		}
		
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				return true;
			// Any other item is reported as handled without doing anything.
			default:
				return true;
		}
    }
	
	@Override
	protected void onStart() {
		super.onStart();
		// Connecting leads to onConnected, which starts the location updates.
		mLocationClient.connect();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Updates are removed before disconnecting, while the client can still accept the call.
		mLocationClient.removeLocationUpdates(this);
		// After disconnect() is called, the client is considered "dead".
		mLocationClient.disconnect();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning false means no options menu is shown.
		return false;
	}
	
	@Override
	public void onConnected(Bundle dataBundle) {
		// The last known location is pushed at once, so the page updates without waiting for the
		// first new fix.
		mLocationClient.requestLocationUpdates(mLocationRequest, this);
		
		Location loc = mLocationClient.getLastLocation();

		onLocationChanged(loc);
	}
	
	@Override
	public void onDisconnected() {
	}
	
	@Override
	public void onLocationChanged(Location location) {
		// FragmentPagerAdapter tags its pages as "android:switcher:<pager id>:<position>", so only
		// the page now shown is found. Every page must implement NavigateFragment for this cast.
		NavigateFragment frag = (NavigateFragment)fm.findFragmentByTag("android:switcher:" + R.id.navigate_pager + ":" + mPager.getCurrentItem());
		if(frag != null)
			frag.updateLocation(location);
	}
	
	@Override
	public void onConnectionFailed(ConnectionResult result) {
		/*
		 * Google Play services can resolve some errors it detects.
		 * If the error has a resolution, try sending an Intent to
		 * start a Google Play services activity that can resolve
		 * error.
		 */
		if (result.hasResolution()) {
			try {
				// Start an Activity that tries to resolve the error
				result.startResolutionForResult(this, 9000);
			} catch (IntentSender.SendIntentException e) {
				e.printStackTrace();
			}
		} else {
			// Without a resolution, the error text is shown in a long toast.
			Toast.makeText(this, result.toString(), Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Reads the same maps preference as the activity, once in its constructor, and gives one page
	 * without maps or two with maps.
	 */
	public static class NavigatePagerAdapter extends FragmentPagerAdapter {
		
		boolean usemap;
		
		public NavigatePagerAdapter(FragmentManager fm, Context parent) {
			super(fm);

	        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(parent);
			
			usemap = pref.getBoolean("enable_google_maps", true);
		}

		@Override
		public int getCount() {
			return usemap ? 2 : 1;
		}

		@Override
		public Fragment getItem(int position) {
			Fragment fragment;

			switch(position)
			{
			case 0:
					fragment = new NavigateCompassFragment();
					break;
			default:
					// Position 1 is the map page when maps are enabled; otherwise a compass page
					// is returned as a fallback.
					fragment = usemap ? new NavigateGoogleMapsFragment() : new NavigateCompassFragment();
					break;
			}
			
			return fragment;
		}
	}
	
	public int getStageNr()
	{
		return targetnr;
	}
	
	public int getStagesCount()
	{
		return stages.size();
	}
	
	public StageInfo getStageInfo(int num)
	{
		return stages.get(num);
	}
	
	public StageInfo getCurrentStageInfo()
	{
		return stages.get(targetnr);
	}
	
	@Override
	public boolean onNavigationItemSelected(int itemPosition, long itemId) {
		// store the selected page so it is reused the next time this activity is created
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
		// commit() writes synchronously, so the next onCreate reads the new page index.
		pref.edit().putInt("selected_navigation_page", itemPosition).commit();
		// false switches pages without the scroll animation.
		mPager.setCurrentItem(itemPosition, false);
		return true;
	}
}
