/*
 * A map page that restores the last camera position from shared preferences on each fresh view. It
 * draws a line through the stages that have coordinates and places one drawn marker bitmap for
 * each of those stages. onDestroyView writes the camera back under the same keys, so the map
 * reopens where it was left. Tapping a marker's info window opens the waypoint whose coordinates
 * match the marker's snippet. Forwarded locations are ignored, because the map's own my-location
 * layer shows the device position.
 */
package com.selnodor.cachelab;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.location.Location;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

public class NavigateGoogleMapsFragment extends SupportMapFragment implements
		NavigateFragment, GoogleMap.OnInfoWindowClickListener {
	
	GoogleMap map = null;
	
	protected NavigateActivity parent;
	/**
	 * Camera restore and marker drawing run on the first view creation, and again on each new view
	 * after onDestroyView, which comes with a fresh map.
	 */
	boolean firstcreateview = true;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		parent = (NavigateActivity)activity;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = super.onCreateView(inflater, container, savedInstanceState);
		
		// getMap returns null when the map is not available; in that case this view gets no setup.
		map = getMap();
		
		if(map != null && firstcreateview)
		{
			firstcreateview = false;
			
			map.setMyLocationEnabled(true);
			map.setOnInfoWindowClickListener(this);
			
	        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(parent);
			
			float tilt = pref.getFloat("gmaps_tilt", 0);
			float bearing = pref.getFloat("gmaps_bearing", 0);
			float zoom = pref.getFloat("gmaps_zoom", 10);
			// Latitude and longitude are stored as strings, because SharedPreferences has no
			// double type.
			double latitude = Double.valueOf(pref.getString("gmaps_lat", "0.0"));
			double longitude = Double.valueOf(pref.getString("gmaps_lng", "0.0"));

			CameraPosition.Builder cameraPosition = new CameraPosition.Builder();
			cameraPosition.bearing(bearing);
			cameraPosition.target(new LatLng(latitude, longitude));
			cameraPosition.tilt(tilt);
			cameraPosition.zoom(zoom);
			
			map.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition.build()));
			
			if(parent.getStagesCount() > 0)
			{
				// Clears any markers and lines that are already on the map before they are drawn
				// again.
				map.clear();
				
				if(parent.getStagesCount() > 1)
				{
					// Stages without coordinates are skipped, so the line joins the remaining
					// stages in order, interpolated points included.
					PolylineOptions d = new PolylineOptions();
					
					for(int i=0;i<parent.getStagesCount();i++)
					{
						NavigateActivity.StageInfo s = parent.getStageInfo(i);
						
						if(s.coords != null)
							d.add(new LatLng(s.coords.getLatitude(), s.coords.getLongitude()));
					}
					
					d.width(3);
					d.color(0x50101010);
					
					map.addPolyline(d);
				}
				
				Paint bgcol = new Paint();
                bgcol.setColor(parent.getResources().getColor(R.color.wp_open_bg));
                bgcol.setAlpha(210);
                bgcol.setStyle(Paint.Style.FILL);
                bgcol.setAntiAlias(true);
                
                Typeface tf = Typeface.create("Helvetica", Typeface.BOLD);

                Paint fontcol = new Paint();
                fontcol.setTextSize(48);
                fontcol.setColor(parent.getResources().getColor(R.color.wp_open_fg));
                fontcol.setTypeface(tf);
                fontcol.setTextAlign(Paint.Align.CENTER);
                fontcol.setAntiAlias(true);

                // A 64 by 64 box with a tail running from (16, 64) to a tip at (0, 96); anchor (0,
                // 1) below puts that tip on the stage position.
                Path pth = new Path();
                pth.moveTo(0, 0);
                pth.lineTo(64, 0);
                pth.lineTo(64, 64);
                pth.lineTo(16, 64);
                pth.lineTo(0, 96);
                pth.close();
                
                DisplayMetrics metrics = getResources().getDisplayMetrics();
                // Example: at 320 dpi on both axes the scale is 640 / 635, about 1.008, giving a
                // bitmap of 65 by 97 pixels.
                float scale = (metrics.xdpi + metrics.ydpi) / 635.0f;

				for(int i=0;i<parent.getStagesCount();i++)
				{
					NavigateActivity.StageInfo s = parent.getStageInfo(i);
					
	                String markercontent;
	                
	                if(s.coords != null)
	                {
		                if(s.evaluated)
		                {
			                // The paints are shared across the loop, so every branch sets color,
			                // alpha and text size again.
			                if(s.complete && s.marker.contentEquals("F"))
			                {
			                    bgcol.setColor(parent.getResources().getColor(R.color.wp_final_bg));
			                    fontcol.setColor(parent.getResources().getColor(R.color.wp_final_fg));
			                }
			                else if(s.complete)
			                {
			                    bgcol.setColor(parent.getResources().getColor(R.color.wp_done_bg));
			                    fontcol.setColor(parent.getResources().getColor(R.color.wp_done_fg));
			                }
			                else
			                {
			                    bgcol.setColor(parent.getResources().getColor(R.color.wp_open_bg));
			                    fontcol.setColor(parent.getResources().getColor(R.color.wp_open_fg));
			                }
			                
			                // setColor also replaces the alpha, so the translucency has to be
			                // applied again after it.
			                bgcol.setAlpha(210);
		                    fontcol.setTextSize(48);
		                
			                markercontent = s.marker;
		                }
		                else
		                {
		                	// Stages with interpolated coordinates get a dark circle with smaller
		                	// text instead of the box.
		                	bgcol.setColor(0xa0202020);
		                	fontcol.setColor(0xfff0f0f0);
		                	fontcol.setTextSize(24);
		                	markercontent = s.marker;
		                }

		                Bitmap bm = Bitmap.createBitmap((int)Math.ceil(64*scale), (int)Math.ceil(96*scale), Bitmap.Config.ARGB_8888);
		                
		                Rect bb = new Rect();
		                fontcol.getTextBounds(markercontent, 0, markercontent.length(), bb);
		                
		                Canvas cv = new Canvas(bm);
		                cv.scale(scale, scale);
		                
		                if(s.evaluated)
		                	cv.drawPath(pth, bgcol);
		                else
		                	cv.drawCircle(32, 32, 22, bgcol);
		                
		                // Text is centered on x = 32 by Align.CENTER, and the baseline is moved
		                // down by half the text height so the text sits around y = 32.
		                cv.drawText(markercontent, 32, 32 + (bb.bottom-bb.top)/2, fontcol);
		                
		                BitmapDescriptor descr = BitmapDescriptorFactory.fromBitmap(bm);
		                
		                MarkerOptions marker = new MarkerOptions();
		                marker.icon(descr);
		                marker.position(new LatLng(s.coords.getLatitude(), s.coords.getLongitude()));
		                marker.title(s.title);
		                marker.snippet(s.subtitle);
		                
		                // A circle centered at (32, 32) in a 64 by 96 bitmap gives the anchor
		                // (0.5, 0.33333).
		                if(s.evaluated)
		                	marker.anchor(0, 1);
		                else
		                	marker.anchor(0.5f, 0.33333f);
		                
		                map.addMarker(marker);
	                }
				}
			}
		}
		
        return rootView;
	}
	
	@Override
	public void onDestroyView() {
		if(map != null)
		{
			CameraPosition pos = map.getCameraPosition();
			
	        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(parent);
			
			pref.edit()
			.putFloat("gmaps_tilt", pos.tilt)
			.putFloat("gmaps_bearing", pos.bearing)
			.putFloat("gmaps_zoom", pos.zoom)
			.putString("gmaps_lat", String.valueOf(pos.target.latitude))
			.putString("gmaps_lng", String.valueOf(pos.target.longitude))
			.commit();
		}
		// Reset so that the next view, which comes with a fresh map, restores the camera and draws
		// the markers again.
		firstcreateview = true;
		
		super.onDestroyView();
	}

	@Override
	public void updateLocation(Location loc) {
	}

	@Override
	public void onInfoWindowClick(Marker marker) {
		for(int i=0;i<parent.getStagesCount();i++)
		{
			NavigateActivity.StageInfo s = parent.getStageInfo(i);
			
			// Stages are matched by comparing the snippet with the coordinate text. An unevaluated
			// stage's snippet is the unknown-coordinates text, so its marker matches no stage.
			if(s.coords != null && marker.getSnippet().contentEquals(s.coords.toString()))
			{
				WaypointViewActivity.intentStartActivity(parent, s.wpid);
			}
		}
	}
}
