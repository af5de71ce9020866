/*
 * Runs account creation, login checks, the online create-cache list and import, rating and
 * two-device sync against a local ApiServer. setUp calls TestSupport.runTasksInPlace before any
 * screen starts a request, and idle() then drains the main looper so answers reach the screens.
 * The helpers drive the real screens: accountPage opens settings on AccountFragment, loginCheck
 * presses the check preference and returns its message, createAccount submits the form and
 * confirms the answer dialog, and sync presses sync on a new main screen. Other checks call API
 * directly, acting as a second device or reading what the server holds.
 */
package com.selnodor.cachelab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.preference.PreferenceGroup;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.selnodor.cachelab.api.API;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import server.ApiServer;

/** Accounts, the create-cache list and import, rating and sync against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class OnlineTest {
	ApiServer server;
	Context app;
	Database db;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// A new server per test; tearDown stops it, and serverDownFailsTheSync stops it earlier.
		server = ApiServer.start(0);
		TestSupport.runTasksInPlace();
		db = TestSupport.newDatabase(app);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static void sync() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(main).clickMenuItem(R.id.action_sync);
		idle();
	}

	ActivityController<SettingsActivity> accountPage() {
		// EXTRA_SHOW_FRAGMENT opens the PreferenceActivity directly on the account fragment rather
		// than on its header list.
		Intent i = new Intent(app, SettingsActivity.class)
				.putExtra(PreferenceActivity.EXTRA_SHOW_FRAGMENT, SettingsActivity.AccountFragment.class.getName());
		ActivityController<SettingsActivity> page = Robolectric.buildActivity(SettingsActivity.class, i).setup();
		idle();
		return page;
	}

	static PreferenceScreen preferences(ActivityController<SettingsActivity> page) {
		// The account fragment is taken as the first fragment of the activity's manager.
		return ((PreferenceFragment) page.get().getFragmentManager().getFragments().get(0)).getPreferenceScreen();
	}

	String loginCheck() {
		LoginCheckPreference check = find(preferences(accountPage()));
		// Calls the click handler with the preference itself, as a tap would, then idles until the
		// answer arrives.
		check.onPreferenceClick(check);
		idle();
		return TestSupport.latestMessage();
	}

	static LoginCheckPreference find(PreferenceGroup group) {
		LoginCheckPreference found = null;
		// Searches nested groups depth-first, stops at the first match and returns null when the
		// page has none.
		for (int n = 0; found == null && n < group.getPreferenceCount(); n++) {
			Preference p = group.getPreference(n);
			found = p instanceof LoginCheckPreference ? (LoginCheckPreference) p
					: p instanceof PreferenceGroup ? find((PreferenceGroup) p) : null;
		}
		return found;
	}

	/** Fills the account form and presses create. */
	static void submitAccount(CreateAccountActivity a, String name) {
		type(a, R.id.editText_create_account_login, name);
		// Both password fields match, so only the name or the server can make the creation fail.
		type(a, R.id.editText_create_account_password, "secret1");
		type(a, R.id.editText_create_account_password_again, "secret1");
		type(a, R.id.editText_create_account_email, name + "@mail.example");
		a.findViewById(R.id.button_create_account).performClick();
	}

	String createAccount(String name) {
		CreateAccountActivity a = Robolectric.buildActivity(CreateAccountActivity.class).setup().get();
		submitAccount(a, name);
		idle();
		// The answer dialog has to be confirmed; whether the screen then closes is reported by the
		// " (closed)" suffix.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		// On success this gives the success message plus " (closed)"; a taken name gives only the
		// error, because the screen stays open.
		return TestSupport.latestMessage() + (a.isFinishing() ? " (closed)" : "");
	}

	/**
	 * Builds one waypoint with a coordinate script and a variable x with the question "How many?",
	 * which the import test reads back.
	 */
	long newCache(String gcid, String name) {
		long id = db.addCache(gcid, name);
		long wp = db.addNewWaypoint(id);
		Database.WaypointData w = db.getWaypoint(wp);
		w.script = "N 49:17.080 / E 11:30.136";
		db.saveWaypoint(w);
		db.addVariable(id, wp, "x", "How many?");
		return id;
	}

	Set<String> localCaches() {
		Set<String> names = new HashSet<String>();
		Cursor c = db.getCaches();
		while (c.moveToNext())
			names.add(c.getString(c.getColumnIndex("name")));
		c.close();
		return names;
	}

	@Test
	public void accountIsCreatedAndItsLoginChecked() throws Exception {
		// The settings page is paused while the account is created and resumed afterwards, to
		// check that it shows the newly stored name.
		ActivityController<SettingsActivity> page = accountPage().pause();
		assertEquals(app.getString(R.string.create_account_success_message) + " (closed)", createAccount("alice"));
		page.resume();
		assertEquals("alice", ((EditTextPreference) preferences(page).findPreference("pref_account_name")).getText());
		assertEquals("secret1", PreferenceManager.getDefaultSharedPreferences(app).getString("pref_account_passwd", ""));
		assertEquals(app.getString(R.string.pref_account_test_success), loginCheck());

		// setPremium changes the account only on the server; the next login check notices it and
		// sets pref_account_isprem.
		server.setPremium("alice");
		assertEquals(app.getString(R.string.pref_account_test_success_premchanged), loginCheck());
		assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("pref_account_isprem", false));
	}

	@Test
	public void wrongPasswordFailsTheLoginCheck() throws Exception {
		API.createAccount("alice", "secret1", "");
		// The login is stored with a password different from the account's.
		TestSupport.login(app, "alice", "secret2");
		assertEquals(app.getString(R.string.pref_account_test_failed), loginCheck());
	}

	@Test
	public void accountCreatedWhileTheScreenTurnsIsStored() {
		List<Runnable> requests = new ArrayList<Runnable>();
		// Requests are collected in this list instead of running, so the screen can be recreated
		// while the account request is pending.
		ShadowPausedAsyncTask.overrideExecutor(requests::add);
		ActivityController<CreateAccountActivity> screen = Robolectric.buildActivity(CreateAccountActivity.class).setup();
		submitAccount(screen.get(), "carol");
		screen.recreate();
		// The held request runs only now, after recreate, so its answer is for the old screen.
		requests.get(0).run();
		idle();
		// the screen that is gone gets no answer dialog
		assertTrue(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog);
		// The account name is stored even though no answer dialog appeared.
		assertEquals("carol", PreferenceManager.getDefaultSharedPreferences(app).getString("pref_account_name", ""));
	}

	@Test
	public void takenNameIsRefused() throws Exception {
		API.createAccount("alice", "secret1", "");
		assertEquals(app.getString(R.string.create_account_username_exists), createAccount("alice"));
	}

	@Test
	public void serverDownFailsTheSync() {
		TestSupport.login(app, "alice", "secret1");
		// The server is stopped after login, so sync fails at the request with
		// api_connection_failed.
		server.stop();
		sync();
		assertEquals(app.getString(R.string.api_connection_failed), TestSupport.latestMessage());
	}

	@Test
	public void publishedCacheIsListedForOthersImportedAndRated() throws Exception {
		API.createAccount("alice", "secret1", "");
		API.createAccount("bob", "secret2", "");
		TestSupport.login(app, "alice", "secret1");
		long own = newCache("GC123", "Tower");
		// Marked changed and published, so the first sync uploads it; the sync then gives it the
		// online id checked below.
		db.setCacheChanged(own);
		db.publishCache(own);
		sync();
		int onlineid = (int) db.getCache(own).onlineid;
		assertTrue(onlineid > 0);

		// The second account searches for and imports the first account's cache.
		TestSupport.login(app, "bob", "secret2");
		CreateCacheActivity wizard = Robolectric.buildActivity(CreateCacheActivity.class).setup().get();
		idle();
		// The search is typed in lower case and still finds GC123.
		type(wizard, R.id.editText_create_cache_gcid, "gc123");
		shadowOf(wizard).clickMenuItem(R.id.action_next);
		idle();
		((RadioButton) wizard.findViewById(R.id.radioButton_create_cache_online)).setChecked(true);
		shadowOf(wizard).clickMenuItem(R.id.action_next);
		idle();
		ListView list = (ListView) wizard.findViewById(R.id.listView_create_cache_apilist);
		ListAdapter adapter = list.getAdapter();
		assertEquals(1, adapter.getCount());
		View row = adapter.getView(0, null, list);
		assertEquals("Tower", ((TextView) row.findViewById(R.id.textView_create_cache_list_item_name)).getText().toString());
		assertEquals("alice", ((TextView) row.findViewById(R.id.textView_create_cache_list_item_creator)).getText().toString());
		// N/A because nobody has rated the cache yet.
		assertEquals("N/A", ((TextView) row.findViewById(R.id.textView_create_cache_list_item_rating)).getText().toString());

		// The row click moves the wizard to its summary page.
		list.performItemClick(row, 0, 0);
		idle();
		// a server may send the one waypoint as an object rather than an array
		final JSONObject one = new API(app).getWaypointList(onlineid).list.getJSONArray("w").getJSONObject(0);
		API single = new API(app) {
			@Override
			public WaypointListResult getWaypointList(int id) throws JSONException {
				WaypointListResult res = new WaypointListResult();
				res.success = true;
				res.list = new JSONObject().put("w", one);
				return res;
			}
		};
		CreateCacheActivity.SummaryFragment summary = (CreateCacheActivity.SummaryFragment) wizard
				.getSupportFragmentManager().findFragmentByTag(CreateCacheActivity.SummaryTag);
		// Runs the list task again on the summary fragment with the overriding API; the labels
		// below show the lone object was read as one stage.
		new WaypointListTask(summary, single, summary.getView()).execute();
		idle();
		// The title is the stage label, its number and its alias in brackets; the variable line
		// reads "question (name)".
		assertEquals(wizard.getString(R.string.stage) + " 1 (STAGE1)",
				((TextView) wizard.findViewById(R.id.textView_create_cache_wplist_title)).getText().toString());
		assertEquals("How many? (x)", ((TextView) wizard.findViewById(R.id.textView_create_cache_wplist_var)).getText().toString());
		shadowOf(wizard).clickMenuItem(R.id.action_next);
		idle();
		assertTrue(wizard.isFinishing());

		Cursor c = db.getCaches();
		long imported = -1;
		// The imported cache is the one whose ownername is the first account's name.
		while (c.moveToNext())
			if ("alice".equals(c.getString(c.getColumnIndex("ownername"))))
				imported = c.getLong(0);
		c.close();
		Cursor wps = db.getWaypoints(imported);
		assertTrue(wps.moveToFirst());
		assertEquals(1, wps.getInt(wps.getColumnIndex("evaluated")));
		// N 49:17.080 is 49 + 17.080/60 = 49.28467, so the import also evaluated the script.
		assertEquals(49.28467, wps.getDouble(wps.getColumnIndex("result_lat")), 1e-5);
		wps.close();

		Intent open = new Intent(wizard, CacheActivity.class).putExtra(CacheActivity.CACHEID_ARG, imported);
		CacheActivity cache = Robolectric.buildActivity(CacheActivity.class, open).setup().get();
		shadowOf(cache).clickMenuItem(R.id.action_cache_rate);
		// The intent started by the rate menu item is replayed into a RateActivity.
		RateActivity rate = Robolectric.buildActivity(RateActivity.class, shadowOf(cache).getNextStartedActivity()).setup().get();
		((RadioButton) rate.findViewById(R.id.radioButton_rate_cache_pos)).setChecked(true);
		shadowOf(rate).clickMenuItem(R.id.action_cache_rate);
		idle();
		assertEquals(rate.getString(R.string.rate_cache_rating_success_message), TestSupport.latestMessage());
		assertTrue(db.getCache(imported).rated);
		// The server's list reports the single positive rating as 100.0.
		assertEquals(100.0, new API(rate).getCacheList("GC123", 0, 10).list.get(0).get("rating"));
	}

	@Test
	public void secondSyncBringsChangesBothWays() throws Exception {
		API.createAccount("alice", "secret1", "");
		TestSupport.login(app, "alice", "secret1");
		long a = newCache("GC1", "A"), b = newCache("GC2", "B"), c = newCache("GC3", "C"), d = newCache("GC4", "D");
		sync();

		// another device of the account changes B, deletes C and adds E
		long later = Calendar.getInstance(TimeZone.getTimeZone("UTC")).getTimeInMillis() / 1000 + 100;
		// B is sent with its online id in o and a new name. E has o -1, so it is new. d lists C's
		// online id. Every entry carries a time 100 s after now in UTC seconds, so it lies after
		// the first sync.
		API.SyncResult other = new API(app).sync(String.format(
				"{t:%d, c:[{i:1, o:%d, c:true, v:'x', t:%d, p:false, g:'GC2', n:'B2', d:{}},"
						+ "{i:2, o:-1, c:true, v:'y', t:%d, p:false, g:'GC5', n:'E', d:{}}], d:[{i:%d, t:%d}]}",
				later, db.getCache(b).onlineid, later, later, db.getCache(c).onlineid, later));
		assertTrue(other.success);

		// and this one renames A and deletes D
		db.setCacheChanged(a);
		// A was marked changed, so this sync uploads the rename; the flag is cleared afterwards,
		// as asserted below.
		Database.CacheData data = db.getCache(a);
		data.name = "A2";
		db.saveCache(data);
		// D was synced before, so deleting it leaves a deletion for the next sync to send.
		db.deleteCache(d);
		sync();

		Set<String> expected = new HashSet<String>(Arrays.asList("A2", "B2", "E"));
		// Changes arrived both ways: B2 and E came down and C left by the other device's deletion,
		// while A2 and the deletion of D went up.
		assertEquals(expected, localCaches());
		assertFalse(db.getCache(a).changed);
		// A sync with t 0 and nothing to send returns every cache of the account in add, and their
		// names must match the device's.
		JSONArray online = new API(app).sync("{t:0, c:[], d:[]}").add;
		Set<String> names = new HashSet<String>();
		for (int i = 0; i < online.length(); i++)
			names.add(online.getJSONObject(i).getString("n"));
		assertEquals(expected, names);
	}
}
