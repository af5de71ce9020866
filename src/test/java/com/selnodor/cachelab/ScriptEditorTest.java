/*
 * Drives the script editor in its two modes: on a stored script given by id, or on a waypoint,
 * where a run evaluates the cache's stages. Each test gets a fresh database and starts the
 * activity through open with a single id extra. It types into the editor field and clicks menu
 * items through the Robolectric shadow. It then reads the message view, the Navigate item's
 * enabled state, the intents started and, after pause, the database.
 */
package com.selnodor.cachelab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;

/** The script editor, by script and by waypoint. */
@RunWith(RobolectricTestRunner.class)
public class ScriptEditorTest {
	Context app = RuntimeEnvironment.getApplication();
	Database db;
	/**
	 * Kept so a test can move the lifecycle on later; pausing it is what makes the editor save.
	 */
	ActivityController<ScriptEditorActivity> controller;
	ScriptEditorActivity editor;

	@Before
	public void setUp() throws Exception {
		db = TestSupport.newDatabase(app);
	}

	/**
	 * arg picks the mode, SCRIPTID_ARG or WAYPOINTID_ARG; setup runs create, start and resume, so
	 * the views exist on return.
	 */
	void open(String arg, long id) {
		controller = Robolectric.buildActivity(ScriptEditorActivity.class,
				new Intent(app, ScriptEditorActivity.class).putExtra(arg, id)).setup();
		editor = controller.get();
	}

	/** Types the script, runs it and gives the messages shown. */
	String run(String script) {
		((EditText) editor.findViewById(R.id.script_editor_editor)).setText(script);
		shadowOf(editor).clickMenuItem(R.id.action_script_run);
		// The result or error text replaces the view's content; callers trim it before comparing.
		return ((TextView) editor.findViewById(R.id.script_editor_messages)).getText().toString();
	}

	boolean navigateEnabled() {
		RoboMenu menu = new RoboMenu(editor);
		editor.onCreateOptionsMenu(menu);
		// Create fills the new menu and prepare then sets the state of its items, so both are
		// needed and in this order.
		editor.onPrepareOptionsMenu(menu);
		return menu.findItem(R.id.action_script_navigate).isEnabled();
	}

	@Test
	public void runShowsResultOrErrorsNavigateOnlyForCoordinates() {
		long id = db.addScript("s");
		open(ScriptEditorActivity.SCRIPTID_ARG, id);
		assertFalse(navigateEnabled());

		// Each bracket is worked out and put in place: 1[3+4] gives 17, [2*15] gives 30 and
		// 13[12/2] gives 136, and the longitude 11 is shown as 011.
		assertEquals("Result: N 49:17.080 / E 011:30.136", run("N 49:1[3+4].[4*20]$3$ / E 11:[2*15].13[12/2]").trim());
		assertTrue(navigateEnabled());
		shadowOf(editor).clickMenuItem(R.id.action_script_navigate);
		Intent nav = shadowOf(editor).getNextStartedActivity();
		assertEquals(NavigateActivity.class.getName(), nav.getComponent().getClassName());
		assertEquals(id, nav.getLongExtra(NavigateActivity.SCRIPTID_ARG, -1));

		// an edit disables Navigate until the next run; a number result keeps it disabled
		((EditText) editor.findViewById(R.id.script_editor_editor)).setText("[1+2]");
		assertFalse(navigateEnabled());
		assertEquals("Result: 3", run("[1+2]").trim());
		assertFalse(navigateEnabled());
		// The first line is fine, so the syntax error is reported with its line, 2.
		String errors = run("[1+2]\n[(3*]");
		assertTrue(errors, errors.contains(app.getString(R.string.cmp_syntax) + " in line 2"));

		shadowOf(editor).clickMenuItem(R.id.action_script_help);
		Intent help = shadowOf(editor).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, help.getAction());
		assertEquals("http://www.scriptdocs.example/en/doc/scripting/reference", help.getDataString());

		// leaving saves the edited text and drops the result
		((EditText) editor.findViewById(R.id.script_editor_editor)).setText("[2*3]");
		// Pausing saves the text typed after the last run; evaluated is false because the saved
		// content has not been run.
		controller.pause();
		Database.ScriptData saved = db.getScript(id);
		assertEquals("[2*3]", saved.content);
		assertFalse(saved.evaluated);
	}

	@Test
	public void waypointModeRunsTheWholeCacheAndLeavingMarksItChanged() {
		long cache = db.addCache("GC1", "Cache");
		long first = db.addNewWaypoint(cache), second = db.addNewWaypoint(cache);
		Database.WaypointData wp = db.getWaypoint(first);
		wp.script = "N 10:00.000 / E 20:00.000";
		db.saveWaypoint(wp);
		// Published first, so the later check shows that running the stage clears the flag.
		db.publishCache(cache);
		open(ScriptEditorActivity.WAYPOINTID_ARG, second);
		// The title is the stage string and the waypoint's position, 2.
		assertEquals(app.getString(R.string.stage) + " 2", editor.getActionBar().getTitle());

		// the first stage, never run before, is evaluated first and gives its result to this one
		assertEquals("Result: N 10:00.000 / E 020:00.000", run("STAGE1").trim());
		assertTrue(navigateEnabled());
		assertFalse("a run edit marks the cache changed", db.getCache(cache).published);
		// Published again so the check after pause proves that saving the edit clears it on its
		// own.
		db.publishCache(cache);
		((EditText) editor.findViewById(R.id.script_editor_editor)).setText("STAGE2");
		controller.pause();
		assertFalse(db.getCache(cache).published);
	}
}
