/*
 * Tests the waypoint editor opened on a waypoint id. Fields are typed in, the buttons start the
 * script and variables editors, and pausing the activity saves the fields and evaluates the cache
 * again. The alias is checked when focus leaves its field, and a script of several lines locks the
 * coordinate field.
 */
package com.selnodor.cachelab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class WaypointEditorTest {
	Context app = RuntimeEnvironment.getApplication();
	Database db;
	long cache;

	@Before
	public void setUp() throws Exception {
		db = TestSupport.newDatabase(app);
		cache = db.addCache("GC1", "Cache");
	}

	ActivityController<WaypointEditorActivity> open(long wp) {
		return Robolectric.buildActivity(WaypointEditorActivity.class,
				new Intent(app, WaypointEditorActivity.class).putExtra(WaypointEditorActivity.WAYPOINTID_ARG, wp)).setup();
	}

	static EditText field(ActivityController<WaypointEditorActivity> c, int id) {
		return (EditText)c.get().findViewById(id);
	}

	@Test
	public void editsAreSavedOnLeavingAndTheCacheIsReevaluated() {
		long wp1 = db.addNewWaypoint(cache);
		// The second waypoint's script S1 names the first by an alias it only gets through the
		// edit below, so its result shows that evaluation used the saved alias.
		long wp2 = db.addNewWaypoint(cache);
		Database.WaypointData next = db.getWaypoint(wp2);
		next.script = "S1";
		db.saveWaypoint(next);

		ActivityController<WaypointEditorActivity> c = open(wp1);
		// A new first waypoint starts as Stage 1 with alias STAGE1.
		assertEquals("Stage 1", field(c, R.id.editText_wpname).getText().toString());
		assertEquals("STAGE1", field(c, R.id.editText_wpalias).getText().toString());
		// Saved without the blanks around it.
		field(c, R.id.editText_wpname).setText(" Start ");
		field(c, R.id.editText_wpalias).setText("S1");
		// A one-line coordinate is stored as the waypoint's script.
		field(c, R.id.editText_wpcoord).setText("N 49:00.000 / E 011:00.000");
		field(c, R.id.editText_wpnotes).setText("Look [b]here[/b]");
		field(c, R.id.editText_wphint).setText("tree");

		// Both buttons start their editor with this waypoint's id under WAYPOINTID_ARG.
		c.get().findViewById(R.id.button_wp_launch_scripteditor).performClick();
		Intent script = shadowOf(c.get()).getNextStartedActivity();
		assertEquals(ScriptEditorActivity.class.getName(), script.getComponent().getClassName());
		assertEquals(wp1, script.getLongExtra(ScriptEditorActivity.WAYPOINTID_ARG, -1));
		c.get().findViewById(R.id.button_waypoint_editvars).performClick();
		Intent vars = shadowOf(c.get()).getNextStartedActivity();
		assertEquals(VariablesEditorActivity.class.getName(), vars.getComponent().getClassName());
		assertEquals(wp1, vars.getLongExtra(VariablesEditorActivity.WAYPOINTID_ARG, -1));

		c.pause();
		Database.WaypointData d = db.getWaypoint(wp1);
		assertEquals("Start|S1|Look [b]here[/b]|tree|N 49:00.000 / E 011:00.000",
				d.name + "|" + d.wpalias + "|" + d.notes + "|" + d.hint + "|" + d.script);
		// Saving evaluated the waypoint's new script.
		assertTrue(d.evaluated);
		// the next stage reads this stage's result under its new alias
		next = db.getWaypoint(wp2);
		assertTrue(next.evaluated);
		// S1 takes the first stage's coordinates unchanged.
		assertEquals("N 49:00.000 / E 011:00.000", next.coords.toString());
	}

	@Test
	public void aliasOfWrongFormatOrTakenWarnsAndIsNotSaved() {
		long wp1 = db.addNewWaypoint(cache);
		db.addNewWaypoint(cache);
		ActivityController<WaypointEditorActivity> c = open(wp1);
		EditText alias = field(c, R.id.editText_wpalias);
		String[][] cases = { { "W-1", app.getString(R.string.waypoint_alias_wrong_format) },
				{ "STAGE2", app.getString(R.string.waypoint_alias_not_unique) } };
		for (String[] t : cases) {
			// Focus goes to the alias and then away to the name field; the check runs on that
			// move.
			alias.requestFocus();
			alias.setText(t[0]);
			field(c, R.id.editText_wpname).requestFocus();
			assertEquals(t[1], TestSupport.latestMessage());
		}
		c.pause();
		// Neither wrong value was saved, so the default alias stays.
		assertEquals("STAGE1", db.getWaypoint(wp1).wpalias);
	}

	@Test
	public void multiLineScriptIsLeftToTheScriptEditor() {
		long wp = db.addNewWaypoint(cache);
		Database.WaypointData d = db.getWaypoint(wp);
		// a=5 is used in 0[a], giving the minutes 05.
		d.script = "a=5;\nN 49:0[a].000 / E 011:00.000";
		db.saveWaypoint(d);
		ActivityController<WaypointEditorActivity> c = open(wp);
		EditText coords = field(c, R.id.editText_wpcoord);
		assertFalse(coords.isEnabled());
		// The field shows the waypoint_coord_complex_script text instead of the script.
		assertEquals(app.getString(R.string.waypoint_coord_complex_script), coords.getText().toString());
		c.pause();
		d = db.getWaypoint(wp);
		// Pausing keeps the script rather than storing the field's text, and the cache is still
		// evaluated.
		assertEquals("a=5;\nN 49:0[a].000 / E 011:00.000", d.script);
		assertEquals("N 49:05.000 / E 011:00.000", d.coords.toString());
	}
}
