/*
 * Draws a compass rose, a needle toward a target, a travel-direction marker and text for distance,
 * bearing, target and current position. Sensor callbacks and the setTarget/setLocation setters
 * compute goal angles in target_orientation, target_bearing and target_traveldirection. With
 * animation on, a background task started when the window gains focus moves the displayed angles
 * toward those goals with a damped spring and posts redraws. With animation off, updateDistBearing
 * copies the goals straight into the displayed fields. onDraw only reads orientation, bearing and
 * traveldirection, rotating the canvas by them.
 */
package com.selnodor.cachelab;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.View;

import com.selnodor.cachelab.coordinates.Coordinates;

public class CompassView extends View implements SensorEventListener {
	/**
	 * Null target or location means that part is neither computed nor drawn.
	 */
	Coordinates target = null;
	Location location = null;
	
	/**
	 * Read once from preferences in the constructor; changing them later has no effect on this
	 * view.
	 */
	boolean animate, magnetic, reducefps;
	/**
	 * Latest accelerometer and magnetometer readings; orientation is computed only once both are
	 * non-null.
	 */
	float[] gravity = null, geomag = null;
	/**
	 * Angles in degrees that onDraw actually draws; the animator or updateDistBearing writes them.
	 */
	float orientation, traveldirection;
	/**
	 * Goal angles the spring pulls toward; a NaN goal leaves the matching displayed angle where it
	 * is.
	 */
	double target_orientation, target_traveldirection;
	
	/**
	 * NaN until both location and target are known; a NaN bearing hides the needle.
	 */
	double dist = Double.NaN;
	double bearing = Double.NaN;
	double target_bearing;
	
	SensorManager manager;
	
	/**
	 * Set by the animator before postInvalidate and cleared at the end of onDraw, so at most one
	 * redraw request is pending at a time.
	 */
	boolean screen_updating = false;
	
	AsyncTask<Void, Void, Void> animatortask;
	/**
	 * Written on the UI thread when focus changes and read by the animator loop, which stops once
	 * it is false.
	 */
	volatile boolean runtask;
	boolean landscape;
	/**
	 * Used only to resolve string resources while drawing.
	 */
	Context navparent;
	
	
	@SuppressWarnings("deprecation")
	public CompassView(Context context, AttributeSet attr) {
		super(context, attr);
		
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		
		animate = pref.getBoolean("enable_compass_animation", true);
		magnetic = pref.getBoolean("compass_magnetic", true);
		reducefps = pref.getBoolean("low_fps_animation", false);
		
		// Sensors are registered only in magnetic mode; otherwise updateDistBearing derives the
		// rose orientation from the GPS travel direction.
		if (magnetic) {
			manager = (SensorManager)context.getSystemService(Context.SENSOR_SERVICE);

			manager.registerListener(this, 
					manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI);
			manager.registerListener(this, 
					manager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD), SensorManager.SENSOR_DELAY_UI);
		}

		// Selects the 90-degree sensor offset and the text layout; kept current by
		// onConfigurationChanged.
		landscape = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
		this.navparent = context;
		traveldirection = orientation = 0.0f;
		target_orientation = target_traveldirection = 0.0;
	}
	
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		landscape = (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);

		// Each focus gain starts a new animator task; focus loss clears runtask so the running
		// loop exits after its current sleep.
		if (hasWindowFocus && animate) {
			final CompassView view = this;
			animatortask = new AsyncTask<Void, Void, Void>() {
				// Spring position and velocity per angle, private to this task and seeded from the
				// displayed values.
				double currentOrientation, currentBearing, currentTravel;
				double orientationVelocity, bearingVelocity, travelVelocity;
				
				@Override
				protected void onPreExecute() {
					currentOrientation = orientation;
					orientationVelocity = 0;
					// A NaN bearing is seeded as 0 so the spring arithmetic never starts from NaN.
					currentBearing = (Double.isNaN(bearing) ? 0 : bearing);
					bearingVelocity = 0;
					currentTravel = traveldirection;
					travelVelocity = 0;
					
					runtask = true;
				}
				
				// Wraps a difference into [-180, 180] so the spring turns the short way: goal 350,
				// current 10 gives 340, mapped to -20, a 20-degree turn backward.
				double cleanAngle(double angle) {
					if (angle > 180) {
						while (angle > 180)
							angle -= 360;
					}
					else if (angle < -180) {
						while (angle < -180)
							angle += 360;
					}
					return angle;
				}

				@Override
				protected Void doInBackground(Void... params) {
					// 50 ms between frames, doubled to 100 ms when reducefps is set.
					int waittime = 50;
					if (reducefps)
						waittime *= 2;
					long oldt = SystemClock.elapsedRealtime(), 
							t1;
					
					while (runtask) {
						SystemClock.sleep(waittime);
						t1 = SystemClock.elapsedRealtime();
						
						// Ensure smooth simulation
						int steps = 1;
						// Elapsed time is split into equal substeps of at most 0.05 s: 120 ms
						// gives h = 0.12, steps = 3 (0.06 is still too large), h = 0.04.
						double h = (t1-oldt)/1000.0; // ms to sec
						while (h/steps > 0.05)
							steps++;
						h /= steps;
					
						double xdiff;
						if (!Double.isNaN(target_orientation)) {
							for (int i=0; i<steps; i++) {
								xdiff = cleanAngle(target_orientation - currentOrientation);
								// Position advances with the old velocity, then velocity gains 10
								// times the wrapped difference times h and loses 0.2 of itself per
								// substep, a damping that does not scale with h.
								currentOrientation += h*orientationVelocity;
								orientationVelocity += h*xdiff*10.0 - orientationVelocity*0.2;
							}
							// The setter writes the field onDraw reads; the displayed angle is not
							// wrapped and can grow past 360 over many turns.
							view.setOrientation((float)currentOrientation);
						}
						if (!Double.isNaN(target_bearing)) {
							for (int i=0; i<steps; i++) {
								xdiff = cleanAngle(target_bearing - currentBearing);
								currentBearing += h*bearingVelocity;
								bearingVelocity += h*xdiff*10.0 - bearingVelocity*0.2;
							}
							view.setBearing((float)currentBearing);
						}
						if (!Double.isNaN(target_traveldirection)) {
							for (int i=0; i<steps; i++) {
								xdiff = cleanAngle(target_traveldirection - currentTravel);
								currentTravel += h*travelVelocity;
								travelVelocity += h*xdiff*10.0 - travelVelocity*0.2;
							}
							view.setTravelDirection((float)currentTravel);
						}
						
						// Measuring from the previous wake-up folds sleep overrun into the next h.
						oldt = t1;
					
						// Skips posting while a redraw is already pending.
						if (!screen_updating) {
							screen_updating = true;
							view.postInvalidate();
						}
					}
					return null;
				}

				@Override
				protected void onPostExecute(Void result) {}
			};
			animatortask.execute((Void) null);
		}
		else
			runtask = false;
	}
	

	/**
	 * Recomputes distance and goal angles for the new target, then redraws.
	 */
	public void setTarget(Coordinates target) {
		this.target = target;
		updateDistBearing();
		invalidate();
	}

	/**
	 * Recomputes distance, bearing and travel direction for the new fix, then redraws.
	 */
	public void setLocation(Location loc) {
		this.location = loc;
		updateDistBearing();
		invalidate();
	}

	/**
	 * The angle setters only store the value; the animator posts the redraw.
	 */
	public void setOrientation(float orientation) {
		this.orientation = orientation;
	}


	public void setBearing(float bearing) {
		this.bearing = bearing;
	}


	public void setTravelDirection(float direction) {
		this.traveldirection = direction;
	}

	/**
	 * Resets dist and target_bearing first, so a null location or target leaves both NaN, while
	 * target_traveldirection keeps its last value when the fix has no bearing.
	 */
	void updateDistBearing() {
		dist = Double.NaN;
		target_bearing = Double.NaN;

		if (location != null && location.hasBearing())
			target_traveldirection = location.getBearing();
		if (location != null && target != null) {
			Coordinates here = new Coordinates(location.getLatitude(), location.getLongitude());
			// dist is in km on a 6371 km sphere. Western targets have a negative bearing, and the
			// loop below maps them into 0..360.
			dist = here.distanceTo(target);
			target_bearing = here.bearingTo(target);
			while (target_bearing < 0)
				target_bearing += 360.0;
		}
		
		// Without the magnetometer the rose turns so the travel direction points up: travel
		// bearing 90 gives orientation -90, which brings the east label to the top.
		if (!magnetic)
			target_orientation = -target_traveldirection;
		
		// Without animation the goals become the displayed values at once.
		if (!animate) {
			bearing = target_bearing;
			orientation = (float)target_orientation;
			traveldirection = (float)target_traveldirection;
		}
		// The spring leaves a NaN target alone, so a lost target hides the needle here.
		else if (Double.isNaN(target_bearing))
			bearing = Double.NaN;
	}

	
	@Override
	protected void onDraw(Canvas canvas) {
		final int width = canvas.getWidth(), height = canvas.getHeight();
		
		// Origin moved to the horizontal centre and slightly above the vertical centre; compass
		// and needle are drawn there, text afterwards in screen coordinates.
		canvas.save();
		canvas.translate(width/2.0f, height/2.2f);
		drawCompass(canvas);
		drawBearing(canvas);
		canvas.restore();
		
		drawDistBearingCoords(canvas);
		
		// Lets the animator post the next redraw.
		screen_updating = false;
	}
	
	void drawDistBearingCoords(Canvas canvas) {
		final int width = canvas.getWidth(), height = canvas.getHeight();
		
		// Text sizes scale with the smaller side: 480 px gives 48, 16 and 32.
		float textsize = Math.min(width, height)/10.0f;
		float textsizesmall = textsize/3.0f;
		float textsizemiddle = textsize/1.5f;
		
		Paint textleft = new Paint();
		textleft.setColor(Color.WHITE);
		textleft.setTextSize(textsize);
		textleft.setStyle(Style.FILL);
		textleft.setTextAlign(Paint.Align.LEFT);
		Paint textleftsmall = new Paint(textleft); 
			textleftsmall.setTextSize(textsizesmall);
		Paint textleftmiddle = new Paint(textleft); 
			textleftmiddle.setTextSize(textsizemiddle);
		Paint textrightmiddle = new Paint(textleftmiddle);
			textrightmiddle.setTextAlign(Paint.Align.RIGHT);
		Paint textright = new Paint(textleft);
			textright.setTextAlign(Paint.Align.RIGHT);
		Paint textrightsmall = new Paint(textleftsmall);
			textrightsmall.setTextAlign(Paint.Align.RIGHT);
		
		if (!Double.isNaN(target_bearing) && !Double.isNaN(dist)) {
			String diststr;
			// More than 100 km shows no decimals, more than 10 one, more than 1 two; otherwise
			// metres, so 12.345 shows "12.3 km" and 0.437 shows "437 m".
			if (dist > 100) {
				diststr = String.format("%1.0f", dist) + " km";
			}
			else if (dist > 10) {
				diststr = String.format("%1.1f", dist) + " km";
			}
			else if (dist > 1) {
				diststr = String.format("%1.2f", dist) + " km";
			}
			else {
				diststr = String.format("%1.0f", dist*1000) + " m";
			}
		
			// Large values sit 20 px in from the top corners with their small labels just below.
			canvas.drawText(diststr,
					20,	(20 + textsize), textleft);
			canvas.drawText(String.format("%1.0f", target_bearing) + "°", 
					width-20, (20 + textsize), textright);

			canvas.drawText(navparent.getString(R.string.compass_distance),
					20,	(20 + textsize + textsizesmall), textleftsmall);
			canvas.drawText(navparent.getString(R.string.compass_bearing), 
					(width-20), (20 + textsize + textsizesmall), textrightsmall);
		}

		if (target != null) {
			canvas.drawText(target.toString(),
					20, (height-20 - textsizesmall), textleftmiddle);
			canvas.drawText(navparent.getString(R.string.compass_target), 
					20, (height-20), textleftsmall);
		}

		if (location != null) {
			Coordinates loc = new Coordinates(location.getLatitude(), location.getLongitude());
			double alt = location.getAltitude();
			String altstr = String.format("%1.0f", alt) + " m";

			// Landscape puts position and altitude at the bottom right; portrait stacks them on
			// the left above the target text.
			if (landscape) {
				canvas.drawText(loc.toString(),
						(width-20), (height-20 - textsizesmall), textrightmiddle);
				canvas.drawText(String.format(navparent.getString(R.string.compass_location), location.getAccuracy()), 
						(width-20), (height-20), textrightsmall);

				canvas.drawText(altstr,
						(width-20), (height-20 - 3*textsizesmall - textsizemiddle), textrightmiddle);
				canvas.drawText(navparent.getString(R.string.compass_altitude), 
						(width-20), (height-20 - 2*textsizesmall - textsizemiddle), textrightsmall);
			}
			else {
				canvas.drawText(loc.toString(),
						20, (height-20 - 3*textsizesmall - textsizemiddle), textleftmiddle);
				canvas.drawText(String.format(navparent.getString(R.string.compass_location), location.getAccuracy()), 
						20, (height-20 - 2*textsizesmall - textsizemiddle), textleftsmall);

				canvas.drawText(altstr,
						20, (height-20 - 5*textsizesmall - 2*textsizemiddle), textleftmiddle);
				canvas.drawText(navparent.getString(R.string.compass_altitude), 
						20, (height-20 - 4*textsizesmall - 2*textsizemiddle), textleftsmall);
			}
		}
	}
	
	void drawCompass(Canvas canvas) {
		final int width = canvas.getWidth(), height = canvas.getHeight();
		// Ring radius from the smaller side: 480 px gives 150, making bigsize about 21.4.
		final int rad = (int)Math.round(Math.min(width, height)/3.2);

		Paint whiteline = new Paint();
		whiteline.setColor(Color.WHITE);
		whiteline.setStyle(Style.STROKE);
		whiteline.setStrokeWidth(3.0f);
		whiteline.setAntiAlias(true);

		final float bigsize = rad/7.0f;
		Paint redchar = new Paint();
		redchar.setAntiAlias(true);
		redchar.setColor(0xFFFF2020);
		redchar.setTextSize(bigsize);
		redchar.setStyle(Style.FILL);
		redchar.setTextAlign(Paint.Align.CENTER);
		
		Paint whitechar = new Paint(redchar);
		whitechar.setColor(Color.WHITE);
		
		Paint whitenum = new Paint(whitechar);
		whitenum.setTextSize(rad/10f);

		Paint blackfill = new Paint();
		blackfill.setColor(Color.BLACK);
		blackfill.setStyle(Paint.Style.FILL);
		
		// The travel marker is drawn only with a known bearing and a positive speed.
		boolean moving = (location != null && location.hasSpeed() && 
				location.hasBearing() && location.getSpeed() > 0.0f);
		
		// The triangle spans 1.1 to 1.3 rad and is drawn before the black disc, which covers its
		// inner part and leaves the tip outside the outer ring.
		if (moving) {
			Path contour = new Path();
			contour.moveTo(0, -rad*1.3f);
			contour.lineTo(rad*0.2f, -rad*1.1f);
			contour.lineTo(-rad*0.2f, -rad*1.1f);
			contour.close();
			
			Paint border = new Paint();
			border.setColor(0xFF6060FF);
			border.setStyle(Paint.Style.FILL);
			
			canvas.save();
			// Adding orientation expresses the travel bearing in the rotated rose frame.
			canvas.rotate(traveldirection+orientation);
			canvas.drawPath(contour, border);
			canvas.restore();
		}
		
		canvas.drawCircle(0, 0, rad+8+bigsize, blackfill);
		
		if (moving) {
			Paint linecol = new Paint();
			linecol.setColor(0xFF6060FF);
			linecol.setStyle(Paint.Style.STROKE);
			linecol.setStrokeWidth(5.0f);
			linecol.setAntiAlias(true);
			
			canvas.save();
			Paint linecoldark = new Paint(linecol);
			linecoldark.setColor(0xFF303080);
			canvas.rotate(traveldirection+orientation);
			canvas.drawLine(0, 0, 0, -rad, linecol);
			// The outer part of the travel line, across the label band, is drawn darker.
			canvas.drawLine(0, -rad, 0, -(rad+8+bigsize), linecoldark);
			canvas.restore();
		}
		
		canvas.drawCircle(0, 0, rad, whiteline);
		canvas.drawCircle(0, 0, rad+8+bigsize, whiteline);

		canvas.save();
		// Each rotate accumulates 30 degrees, placing labels every 30 degrees just outside the
		// inner ring; restore undoes all of them at once.
		canvas.rotate(orientation);
		
		canvas.drawText(navparent.getString(R.string.compass_north), 
				0, -rad-8, redchar);
		
		canvas.rotate(30);
		canvas.drawText("30°", 0, -rad-8, whitenum);
		canvas.rotate(30);
		canvas.drawText("60°", 0, -rad-8, whitenum);
		canvas.rotate(30);
		
		canvas.drawText(navparent.getString(R.string.compass_east),
				0, -rad-8, whitechar);
		
		canvas.rotate(30);
		canvas.drawText("120°", 0, -rad-8, whitenum);
		canvas.rotate(30);
		canvas.drawText("150°", 0, -rad-8, whitenum);
		canvas.rotate(30);
		
		canvas.drawText(navparent.getString(R.string.compass_south),
				0, -rad-8, whitechar);
		
		canvas.rotate(30);
		canvas.drawText("210°", 0, -rad-8, whitenum);
		canvas.rotate(30);
		canvas.drawText("240°", 0, -rad-8, whitenum);
		canvas.rotate(30);

		canvas.drawText(navparent.getString(R.string.compass_west),
				0, -rad-8, whitechar);
		
		canvas.rotate(30);
		canvas.drawText("300°", 0, -rad-8, whitenum);
		canvas.rotate(30);
		canvas.drawText("330°", 0, -rad-8, whitenum);
		
		canvas.restore();
	}
	
	void drawBearing(Canvas canvas) {
		final int width = canvas.getWidth(), height = canvas.getHeight();
		// The needle radius uses min/3, slightly larger than drawCompass's min/3.2.
		final int rad = Math.min(width, height)/3;
		
		if (!Double.isNaN(bearing)) {
			Path contour = new Path();
			contour.moveTo(0, -rad*0.9f);
			contour.lineTo(rad/3f, rad*0.8f);
			contour.lineTo(0, rad*0.5f);
			contour.lineTo(-rad/3f, rad*0.8f);
			contour.close();

			// The two halves are filled in different colours, then the full outline is stroked
			// over both.
			Path rightpart = new Path();
			rightpart.moveTo(0, -rad*0.9f);
			rightpart.lineTo(rad/3f, rad*0.8f);
			rightpart.lineTo(0, rad*0.5f);
			rightpart.close();

			Path leftpart = new Path();
			leftpart.moveTo(0, -rad*0.9f);
			leftpart.lineTo(0, rad*0.5f);
			leftpart.lineTo(-rad/3f, rad*0.8f);
			leftpart.close();

			Paint border = new Paint();
			border.setColor(Color.WHITE);
			border.setStyle(Paint.Style.STROKE);
			border.setStrokeWidth(5.0f);
			border.setStrokeCap(Paint.Cap.ROUND);
			border.setStrokeJoin(Paint.Join.ROUND);
			border.setAntiAlias(true);

			Paint leftfill = new Paint();
			leftfill.setColor(0xFFD0D0D0);
			leftfill.setStyle(Paint.Style.FILL);
			
			Paint rightfill = new Paint(leftfill);
			rightfill.setColor(0xFFA02020);

			canvas.save();
			// Bearing plus orientation points the needle at the target relative to the rotated
			// north.
			canvas.rotate((float)bearing+orientation);
			canvas.drawPath(leftpart, leftfill);
			canvas.drawPath(rightpart, rightfill);
			canvas.drawPath(contour, border);
			canvas.restore();
		}
	}
	
	/**
	 * Rotates by orientation alone, unlike the travel marker inside drawCompass.
	 */
	void drawTraveldirectionArrow(Canvas canvas) {
		final int width = canvas.getWidth(), height = canvas.getHeight();
		final int rad = Math.min(width, height)/3;

		Path contour = new Path();
		contour.moveTo(0, -rad*1.3f);
		contour.lineTo(rad*0.2f, -rad*1.1f);
		contour.lineTo(-rad*0.2f, -rad*1.1f);
		contour.close();
		
		Paint border = new Paint();
		border.setColor(0xFF6060FF);
		border.setStyle(Paint.Style.FILL);
		
		canvas.save();
		canvas.rotate(orientation);
		canvas.drawPath(contour, border);
		canvas.restore();
	}
	
	/**
	 * Rotates by orientation alone, with its length based on the min/3 radius.
	 */
	void drawTraveldirection(Canvas canvas) {
		final int width = canvas.getWidth(), height = canvas.getHeight();
		final int rad = Math.min(width, height)/3;
		
		Paint linecol = new Paint();
		linecol.setColor(0xFF6060FF);
		linecol.setStyle(Paint.Style.STROKE);
		linecol.setStrokeWidth(5.0f);
		linecol.setAntiAlias(true);
		
		canvas.save();
		Paint linecoldark = new Paint(linecol);
			linecoldark.setColor(0xFF303080);
		canvas.rotate(orientation);
		canvas.drawLine(0, 0, 0, -rad, linecol);
		canvas.drawLine(0, -rad, 0, -(rad+8+rad/7f), linecoldark);
		canvas.restore();
	}
	
	// Listener interface

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {}

	@Override
	public void onSensorChanged(SensorEvent event) {
		switch (event.sensor.getType()) {
		case Sensor.TYPE_ACCELEROMETER: 
			// Cloning keeps the stored reading independent of the event object.
			gravity = event.values.clone();
			break;
		case Sensor.TYPE_MAGNETIC_FIELD: 
			geomag = event.values.clone();
			break;
		}

		// Azimuth comes from the rotation matrix built from both readings; values[0] is the
		// azimuth in radians.
		if (gravity != null && geomag != null) {
			float R[] = new float[9]; float I[] = new float[9];
			float values[] = new float[3];
			SensorManager.getRotationMatrix(R, I, gravity, geomag);
			SensorManager.getOrientation(R, values);
			
			// input is -pi to +pi. negate to get compass orientation
			target_orientation = -Math.toDegrees(values[0]);
			// Landscape shifts the azimuth by 90 degrees to match the rotated screen.
			if (landscape)
				target_orientation -= 90.0;

			// With animation on, the running task picks up the new goal, so only the non-animated
			// path redraws here.
			if (!animate) {
				updateDistBearing();
				invalidate();
			}
		}
	}
}
