/*
 * Robolectric tests of the cache screen, each run on a fresh database holding one cache "GC1".
 * stage adds waypoints with an optional alias and a script. The helpers read list rows back as
 * text or drive the long-press context menu. open starts the activity for that cache and runs
 * pending main-looper tasks before any assertion. The tests cover row labels and colours after
 * evaluation; opening, editing, reordering and deleting waypoints; the publish and rate menu
 * entries; and a screen started without a cache.
 */
package com.selnodor.cachelab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class CacheActivityTest {
	Context app = RuntimeEnvironment.getApplication();
	Database db;
	long cache;

	@Before
	public void setUp() throws Exception {
		db = TestSupport.newDatabase(app);
		// Every test starts from this cache, though a test may replace the id held in cache.
		cache = db.addCache("GC1", "Cache");
	}

	long stage(String alias, String script) {
		// The new waypoint is read back, changed and saved, so alias and script go through the
		// normal save path; without an alias, the one given by addNewWaypoint stays.
		Database.WaypointData d = db.getWaypoint(db.addNewWaypoint(cache));
		if (alias != null)
			d.wpalias = alias;
		d.script = script;
		db.saveWaypoint(d);
		return d.id;
	}

	ActivityController<CacheActivity> open() {
		ActivityController<CacheActivity> controller = Robolectric.buildActivity(CacheActivity.class,
				new Intent(app, CacheActivity.class).putExtra(CacheActivity.CACHEID_ARG, cache)).setup();
		// Runs the tasks the activity posted to the main looper before the test reads its views.
		shadowOf(Looper.getMainLooper()).idle();
		return controller;
	}

	/** Number label, its background colour, coordinates text and colour of list row i. */
	static String row(ListView lv, int i) {
		View v = lv.getAdapter().getView(i, null, lv);
		TextView num = (TextView)v.findViewById(R.id.waypoint_item_num);
		TextView coords = (TextView)v.findViewById(R.id.waypoint_item_coords);
		// Colours are printed as ARGB hex such as ff339933, so assertions compare exact colour
		// values.
		return num.getText() + " " + Integer.toHexString(((ColorDrawable)num.getBackground()).getColor()) + " "
				+ coords.getText() + " " + Integer.toHexString(coords.getCurrentTextColor());
	}

	static String names(ListView lv) {
		return texts(lv, R.id.waypoint_item_name);
	}

	/** The texts of the given view in each list row, each followed by ";". */
	static String texts(ListView lv, int view) {
		String s = "";
		// getView gets no recycled view, so each row is built fresh from the adapter.
		for (int i = 0; i < lv.getAdapter().getCount(); i++)
			s += ((TextView)lv.getAdapter().getView(i, null, lv).findViewById(view)).getText() + ";";
		return s;
	}

	/** Long press on row i, then the context menu's item (0 edit, 1 order, 2 delete); gives the dialog that follows. */
	static AlertDialog context(ListView lv, int i, int item) {
		shadowOf(Looper.getMainLooper()).idle(); // the list lays out its rows
		lv.showContextMenuForChild(lv.getChildAt(i));
		// The context menu is reached as the latest dialog; clicking its item may open a further
		// dialog, which is what this returns.
		shadowOf(TestSupport.latestDialog()).clickOnItem(item);
		return TestSupport.latestDialog();
	}

	@Test
	public void listShowsNumbersAndStateColours() {
		// The five stages differ in state: parking with coordinates, a syntax error, a number, an
		// empty script, and a final with coordinates and a variable. Only the parking and final
		// rows are labelled with letters.
		stage("PARKING", "N 49:00.000 / E 011:00.000");
		stage(null, "a = ;");
		stage(null, "5");
		stage(null, "");
		long fin = stage("FINAL", "N 49:30.000 / E 011:30.000");
		long x = db.addVariable(cache, fin, "X", "How many?");
		// Evaluation runs before the screen opens, so the rows show stored results.
		new ScriptEvaluator(app, db).evaluateCache(cache);

		ListView lv = (ListView)open().get().findViewById(R.id.listView_waypoints);
		assertEquals("P ff339933 N 49:00.000 / E 011:00.000 ff888888", row(lv, 0));
		assertEquals("1 ffbbbbbb Syntax error ffcc0000", row(lv, 1));
		assertEquals("2 ffbbbbbb coordinates unknown ff888888", row(lv, 2));
		assertEquals("3 ff339933 no coordinates ff888888", row(lv, 3));
		assertEquals("F ff3366cc N 49:30.000 / E 011:30.000 ff000000", row(lv, 4));

		// Giving X a value changes only the final's number colour, from ff3366cc to ffffcc00; the
		// screen is opened again to read it.
		db.saveVariableValue(x, "3");
		lv = (ListView)open().get().findViewById(R.id.listView_waypoints);
		assertEquals("F ffffcc00 N 49:30.000 / E 011:30.000 ff000000", row(lv, 4));
	}

	@Test
	public void openNewEditReorderAndDeleteWaypoints() {
		long[] wp = { stage(null, ""), stage(null, ""), stage(null, "") };
		CacheActivity activity = open().get();
		ListView lv = (ListView)activity.findViewById(R.id.listView_waypoints);

		// A plain click opens the viewer for that row's waypoint id, while context item 0 opens
		// the editor for the same id.
		shadowOf(lv).performItemClick(1);
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(WaypointViewActivity.class.getName(), view.getComponent().getClassName());
		assertEquals(wp[1], view.getLongExtra(WaypointViewActivity.WAYPOINTID_ARG, -1));
		context(lv, 1, 0);
		Intent edit = shadowOf(activity).getNextStartedActivity();
		assertEquals(WaypointEditorActivity.class.getName(), edit.getComponent().getClassName());
		assertEquals(wp[1], edit.getLongExtra(WaypointEditorActivity.WAYPOINTID_ARG, -1));

		AlertDialog order = context(lv, 2, 1);
		CharSequence[] items = shadowOf(order).getItems();
		// The order dialog offers the top or a place after each named waypoint; moving Stage 3 to
		// the top and then after Stage 2 restores the first order.
		assertEquals("To the top|After \"Stage 1\"|After \"Stage 2\"", String.join("|", items));
		shadowOf(order).clickOnItem(0);
		assertEquals("Stage 3;Stage 1;Stage 2;", names(lv));
		shadowOf(context(lv, 0, 1)).clickOnItem(2);
		assertEquals("Stage 1;Stage 2;Stage 3;", names(lv));

		AlertDialog delete = context(lv, 1, 2);
		assertEquals(app.getString(R.string.waypoint_delete_question_message), shadowOf(delete).getMessage());
		// Confirming removes both the row and the database record; idle lets the list update.
		delete.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Stage 1;Stage 3;", names(lv));
		assertEquals(null, db.getWaypoint(wp[1]));

		// A new waypoint is appended as Stage 4, even though Stage 2 is gone, and the editor opens
		// for it with alias STAGE4.
		shadowOf(activity).clickMenuItem(R.id.action_new_waypoint);
		assertEquals("Stage 1;Stage 3;Stage 4;", names(lv));
		edit = shadowOf(activity).getNextStartedActivity();
		assertEquals(WaypointEditorActivity.class.getName(), edit.getComponent().getClassName());
		assertEquals("STAGE4", db.getWaypoint(edit.getLongExtra(WaypointEditorActivity.WAYPOINTID_ARG, -1)).wpalias);
	}

	@Test
	public void numbersShiftBackWhenTheParkingWaypointMovesDown() {
		stage("PARKING", "");
		stage(null, "");
		stage("FINAL", "");
		ListView lv = (ListView)open().get().findViewById(R.id.listView_waypoints);
		// Order item 1 moves the parking waypoint out of first place; the expected labels show it
		// is then numbered like an ordinary stage instead of being marked P.
		shadowOf(context(lv, 0, 1)).clickOnItem(1);
		assertEquals("1;2;F;", texts(lv, R.id.waypoint_item_num));
	}

	@Test
	public void publishIsBlockedBySyntaxErrorsAndAsksForUnevaluatedStages() {
		long wp = stage(null, "a = ;");
		new ScriptEvaluator(app, db).evaluateCache(cache);
		CacheActivity activity = open().get();
		Menu menu = activity.menu;
		// Publish stays enabled despite the syntax error; the check happens only when it is
		// pressed.
		assertTrue(menu.findItem(R.id.action_cache_publish).isEnabled());
		// Rating is disabled for this cache, which was created locally with addCache.
		assertFalse(menu.findItem(R.id.action_cache_rate).isEnabled());

		shadowOf(activity).clickMenuItem(R.id.action_cache_publish);
		assertEquals(app.getString(R.string.cache_upload_syntaxerror), TestSupport.latestMessage());
		assertFalse(db.getCache(cache).published);

		Database.WaypointData d = db.getWaypoint(wp);
		d.script = "5";
		db.saveWaypoint(d);
		// Once the script is replaced and re-evaluated, publishing asks first; confirming
		// publishes the cache and disables the publish entry.
		new ScriptEvaluator(app, db).evaluateCache(cache);
		shadowOf(activity).clickMenuItem(R.id.action_cache_publish);
		assertEquals(app.getString(R.string.publish_uneval_msg), TestSupport.latestMessage());
		TestSupport.latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals(app.getString(R.string.publish_msg), TestSupport.latestMessage());
		assertTrue(db.getCache(cache).published);
		assertFalse(activity.menu.findItem(R.id.action_cache_publish).isEnabled());
	}

	@Test
	public void foreignUnratedCacheOpensRating() throws Exception {
		// A cache imported with online id 7 cannot be published but can be rated.
		cache = db.importCache(7, "GC7", "Foreign", "bob", false, true, "v1", 0, new JSONObject());
		ActivityController<CacheActivity> controller = open();
		Menu menu = controller.get().menu;
		assertFalse(menu.findItem(R.id.action_cache_publish).isEnabled());
		assertTrue(menu.findItem(R.id.action_cache_rate).isEnabled());

		shadowOf(controller.get()).clickMenuItem(R.id.action_cache_rate);
		Intent rate = shadowOf(controller.get()).getNextStartedActivity();
		assertEquals(RateActivity.class.getName(), rate.getComponent().getClassName());
		// The rate screen receives the online id 7, not the local row id.
		assertEquals(7, rate.getLongExtra(RateActivity.CACHEID_ARG, -1));

		db.rateCache(7, true);
		// After the rating is stored, pausing and resuming rebuilds the menu, and rating turns
		// off.
		controller.pause().resume();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(controller.get().menu.findItem(R.id.action_cache_rate).isEnabled());

		// started without a cache, the screen offers neither and adds no waypoint
		CacheActivity none = Robolectric.buildActivity(CacheActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(none.menu.findItem(R.id.action_cache_publish).isEnabled());
		assertFalse(none.menu.findItem(R.id.action_cache_rate).isEnabled());
		shadowOf(none).clickMenuItem(R.id.action_new_waypoint);
		assertEquals(null, shadowOf(none).getNextStartedActivity());
	}
}
