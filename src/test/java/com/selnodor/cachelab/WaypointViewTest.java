/*
 * Tests the waypoint view screen: evaluated coordinates, notes and hint with their markup, the
 * message area, variable rows, the Navigate item and snapshots. stage adds the next waypoint of
 * the cache with a script, notes and hint. Tests run ScriptEvaluator before opening the view when
 * the screen needs results. Values and user notes typed in the view are saved on pause, and later
 * stages then see the new values. The snapshot test sets up a camera app, the MediaIndex provider
 * and a real photo file.
 */
package com.selnodor.cachelab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WaypointViewTest {
	Context app = RuntimeEnvironment.getApplication();
	Database db;
	long cache;

	@Before
	public void setUp() throws Exception {
		db = TestSupport.newDatabase(app);
		cache = db.addCache("GC1", "Cache");
	}

	/**
	 * Waypoints become stages in the order they are added, so the first call makes stage 1.
	 */
	long stage(String script, String notes, String hint) {
		Database.WaypointData d = db.getWaypoint(db.addNewWaypoint(cache));
		d.script = script;
		d.notes = notes;
		d.hint = hint;
		db.saveWaypoint(d);
		return d.id;
	}

	ActivityController<WaypointViewActivity> open(long wp) {
		return Robolectric.buildActivity(WaypointViewActivity.class,
				new Intent(app, WaypointViewActivity.class).putExtra(WaypointViewActivity.WAYPOINTID_ARG, wp)).setup();
	}

	static TextView text(Activity a, int id) {
		return (TextView)a.findViewById(id);
	}

	/** The value field of variable row i. */
	static EditText value(Activity a, int i) {
		// i indexes the children of layout_wpview directly, and the value field is looked up
		// inside child i.
		return (EditText)((LinearLayout)a.findViewById(R.id.layout_wpview)).getChildAt(i)
				.findViewById(R.id.editText_variable_view_list_item_value);
	}

	@Test
	public void showsStageAndSavesNotesAndValuesOnLeaving() {
		// The [b] markup becomes a bold span while the <i> tags stay as literal text, and the line
		// break is kept.
		long wp = stage("N 49:00.000 / E 011:00.000", "[b]Go[/b] <i>on</i>\nnorth", "[u]tree[/u]");
		long var = db.addVariable(cache, wp, "A", "Steps?");
		// Evaluated before opening, so the view has coordinates to show.
		new ScriptEvaluator(app, db).evaluateCache(cache);
		ActivityController<WaypointViewActivity> c = open(wp);
		WaypointViewActivity a = c.get();

		assertEquals("N 49:00.000 / E 011:00.000", text(a, R.id.textView_wpview_coordinates).getText().toString());
		Spanned notes = (Spanned)text(a, R.id.textView_wpview_notes).getText();
		assertEquals("Go <i>on</i>\nnorth", notes.toString());
		StyleSpan bold = notes.getSpans(0, notes.length(), StyleSpan.class)[0];
		assertEquals(Typeface.BOLD, bold.getStyle());
		// The bold span covers Go, from 0 to 2.
		assertEquals(2, notes.getSpanEnd(bold));
		TextView hint = text(a, R.id.textView_wpview_hint);
		// The hint stays behind the waypoint_hint_show text until tapped, then shows tree with [u]
		// turned into an underline over its 4 characters.
		assertEquals(app.getString(R.string.waypoint_hint_show), hint.getText().toString());
		hint.performClick();
		assertEquals("tree", hint.getText().toString());
		assertEquals(1, ((Spanned)hint.getText()).getSpans(0, 4, UnderlineSpan.class).length);
		// Without messages the area is hidden.
		assertEquals(View.GONE, text(a, R.id.textView_wpview_messages).getVisibility());
		assertEquals("Steps?", text(a, R.id.textView_variable_view_list_item_question).getText().toString());

		RoboMenu menu = new RoboMenu(a);
		a.onCreateOptionsMenu(menu);
		assertTrue(menu.findItem(R.id.action_waypoint_navigate).isEnabled());
		shadowOf(a).clickMenuItem(R.id.action_waypoint_navigate);
		Intent nav = shadowOf(a).getNextStartedActivity();
		assertEquals(NavigateActivity.class.getName(), nav.getComponent().getClassName());
		assertEquals(cache, nav.getLongExtra(NavigateActivity.CACHEID_ARG, -1));
		// Navigate gets both the cache id and the waypoint id.
		assertEquals(wp, nav.getLongExtra(NavigateActivity.WPID_ARG, -1));

		value(a, 0).setText("12");
		text(a, R.id.editText_wpview_usernotes).setText("found it");
		// Pausing stores the typed value and the user notes.
		c.pause();
		assertEquals("12", db.getVariable(var).value);
		assertEquals("found it", db.getWaypoint(wp).usernotes);
	}

	@Test
	public void valuesAreCheckedAgainstEarlierStagesAndMessagesShown() {
		long wp1 = stage("N 49:00.000 / E 011:00.000", "", "");
		// X on the first stage gets the value 5.
		db.saveVariableValue(db.addVariable(cache, wp1, "X", ""), "5");
		long wp2 = stage("debug(X);\nN 49:0[X].000 / E 011:00.000", "", "");
		long y = db.addVariable(cache, wp2, "Y", "");
		new ScriptEvaluator(app, db).evaluateCache(cache);
		ActivityController<WaypointViewActivity> c = open(wp2);
		WaypointViewActivity a = c.get();
		assertTrue(text(a, R.id.textView_wpview_messages).getText().toString().contains("DEBUG line 1: 5"));

		EditText value = value(a, 0);
		value.requestFocus();
		value.setText("[X*2]");
		// Moving focus away evaluates the formula: with X = 5, [X*2] gives 10, shown in a toast.
		text(a, R.id.editText_wpview_usernotes).requestFocus();
		assertEquals(app.getString(R.string.variable_eval_value, "10"), ShadowToast.getTextOfLatestToast());

		value.setText("[X*");
		// A broken formula still reaches the toast, now with a SYNTAX error, and is saved as
		// typed.
		c.pause();
		assertTrue(ShadowToast.getTextOfLatestToast().contains("SYNTAX"));
		assertEquals("[X*", db.getVariable(y).value);
	}

	@Test
	public void formulaValueIsANumberForLaterStages() {
		long wp1 = stage("N 49:00.000 / E 011:00.000", "", "");
		db.addVariable(cache, wp1, "A", "Year?");
		long wp2 = stage("N 49:[A-18].080 / E 011:30.136", "", "");
		ActivityController<WaypointViewActivity> c = open(wp1);
		// [2005-1970] gives 35 and stage 2's [A-18] then gives 17, so the latitude becomes
		// 49:17.080. Pausing saved the value and evaluated the cache without an explicit call.
		value(c.get(), 0).setText("[2005-1970]");
		c.pause();
		assertEquals("N 49:17.080 / E 011:30.136", db.getWaypoint(wp2).coords.toString());
	}

	@Test
	public void snapshotsAreTakenShownViewedAndDeleted() throws Exception {
		// The device reports a camera and an app that takes ACTION_IMAGE_CAPTURE, and MediaIndex
		// answers for the media authority.
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		ResolveInfo camera = new ResolveInfo();
		camera.activityInfo = new ActivityInfo();
		camera.activityInfo.packageName = "com.example.camera";
		camera.activityInfo.name = "Camera";
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
		Robolectric.setupContentProvider(MediaIndex.class, MediaStore.AUTHORITY);
		// the app looks for a camera app once per run
		Field checked = WaypointViewActivity.class.getDeclaredField("camerachecked");
		checked.setAccessible(true);
		checked.set(null, false);

		long wp = stage("", "", "");
		ActivityController<WaypointViewActivity> c = open(wp);
		c.get().findViewById(R.id.imageButton_newsnapshot).performClick();
		// The capture is started for a result, with the output location in EXTRA_OUTPUT.
		ShadowActivity.IntentForResult shot = shadowOf(c.get()).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
		// the camera app looks up where the photo goes and writes it there
		Cursor where = app.getContentResolver().query((Uri)shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT),
				new String[] { MediaStore.MediaColumns.DATA }, null, null, null);
		where.moveToFirst();
		File photo = new File(where.getString(0));
		try (FileOutputStream out = new FileOutputStream(photo)) {
			// A real 80 by 60 JPEG, so the thumbnail can be made and decoded.
			Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// the screen may be rebuilt while the camera app is in front
		c.recreate();
		// The result reaches the recreated activity with no data intent, so the photo's location
		// cannot come from the result itself.
		c.get().onActivityResult(12345, Activity.RESULT_OK, null);
		// One photo gives two children and its deletion leaves one, so the grid holds one child
		// that is not a snapshot.
		assertEquals(2, ((GridLayout)c.get().findViewById(R.id.gridLayout_wpview_snapshots)).getChildCount());
		assertTrue(photo.getName().startsWith(wp + "_"));
		// The thumbnail sits in the same folder, named tn plus the photo's name without .jpg; the
		// photo's name starts with the waypoint id and an underscore.
		File thumb = new File(photo.getParent(), "tn" + photo.getName().replace(".jpg", ""));
		assertTrue(BitmapFactory.decodeFile(thumb.getPath()) != null);

		// A newly opened view finds the stored snapshot again.
		WaypointViewActivity a = open(wp).get();
		GridLayout grid = (GridLayout)a.findViewById(R.id.gridLayout_wpview_snapshots);
		assertEquals(2, grid.getChildCount());
		// Child 0 is the photo; tapping it views the file as image/jpeg.
		grid.getChildAt(0).performClick();
		Intent view = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.fromFile(photo), view.getData());
		assertEquals("image/jpeg", view.getType());

		grid.getChildAt(0).performLongClick();
		AlertDialog delete = TestSupport.latestDialog();
		assertEquals(app.getString(R.string.delete_snapshot_confirm_title), shadowOf(delete).getTitle());
		delete.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, grid.getChildCount());
		// Deleting removes both the photo and its thumbnail from disk.
		assertFalse(photo.exists() || thumb.exists());
	}

	/** The device's media index as the framework uses it for the camera's output file: a scanned file gets a content Uri, and the Uri gives back its path. */
	public static class MediaIndex extends ContentProvider {
		/**
		 * Each path passed to call is kept, and a Uri numbered n maps back to entry n minus 1.
		 */
		final List<String> files = new ArrayList<>();
		@Override public Bundle call(String method, String path, Bundle extras) {
			files.add(path);
			Bundle out = new Bundle();
			// The Uri ends in the list size, so the first file gets 1 and the second 2.
			out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/" + files.size()));
			return out;
		}
		@Override public boolean onCreate() { return true; }
		@Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
			MatrixCursor c = new MatrixCursor(new String[] { MediaStore.MediaColumns.DATA });
			// A Uri ending in a number outside 1 to the file count, or in text, throws.
			c.addRow(new Object[] { files.get(Integer.parseInt(u.getLastPathSegment()) - 1) });
			return c;
		}
		/**
		 * The remaining operations do nothing and return empty answers.
		 */
		@Override public String getType(Uri u) { return null; }
		@Override public Uri insert(Uri u, ContentValues v) { return null; }
		@Override public int delete(Uri u, String s, String[] a) { return 0; }
		@Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}
}
