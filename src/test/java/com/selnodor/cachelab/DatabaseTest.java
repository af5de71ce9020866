/*
 * Tests Database directly: the upgrade from a version 1 file, cascading deletes, duplicate-name
 * checks, and the JSON it builds for sync and reads back from it. The upgrade test writes version
 * 1 tables by hand, then lets a MainActivity open the database and checks both the lists on screen
 * and the upgraded rows. The other tests build their data through Database's own methods. They
 * check the effect on rows and on files in WaypointViewActivity.SNAPSHOT_DIR, which are named from
 * a waypoint id as <wpid>_<n>.jpg or tn<wpid>_<n>.
 */
package com.selnodor.cachelab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.ListView;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** An old database is upgraded, and the rules of Database that editing and sync rest on. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseTest
{
	Application app = RuntimeEnvironment.getApplication();
	Database db;

	/** Version 1: the tables and triggers as they were before onUpgrade's steps 2 to 10. */
	static final String[] VERSION1 = {
		"CREATE TABLE caches (_id INTEGER PRIMARY KEY ASC AUTOINCREMENT, gcid TEXT, name TEXT, notes TEXT DEFAULT '')",
		"CREATE TABLE waypoints (_id INTEGER PRIMARY KEY ASC AUTOINCREMENT, cacheid INTEGER REFERENCES caches(_id) ON DELETE CASCADE,"
				+ " wporder INTEGER, name TEXT, wpalias TEXT, notes TEXT DEFAULT '')",
		"CREATE TABLE wpvariables (_id INTEGER PRIMARY KEY ASC AUTOINCREMENT, wpid INTEGER REFERENCES waypoints(_id) ON DELETE CASCADE,"
				+ " name TEXT, question TEXT DEFAULT '', value TEXT DEFAULT NULL)",
		"CREATE TABLE scripts (_id INTEGER PRIMARY KEY ASC AUTOINCREMENT, wpid INTEGER DEFAULT -1, name TEXT, content TEXT DEFAULT '',"
				+ " result_lat REAL DEFAULT 0, result_lng REAL DEFAULT 0, evaluated INTEGER DEFAULT 0, messages TEXT DEFAULT '')",
		"CREATE TRIGGER trg_del_script DELETE ON waypoints BEGIN DELETE FROM scripts WHERE wpid=old._id; END",
		"CREATE TRIGGER trg_create_script AFTER INSERT ON waypoints BEGIN INSERT INTO scripts (wpid,name) VALUES (new._id,new.name); END",
		"CREATE TRIGGER trg_update_script UPDATE OF name ON waypoints BEGIN UPDATE scripts SET name=new.name WHERE wpid=old._id; END",
	};

	@Test
	public void oldDatabaseIsUpgradedStepByStep() throws Exception
	{
		// The file is written before Database opens it, so the later open finds version 1 data and
		// upgrades it.
		File file = app.getDatabasePath("pollydb");
		file.getParentFile().mkdirs();
		SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
		for (String sql : VERSION1)
			old.execSQL(sql);
		old.execSQL("INSERT INTO caches (gcid, name) VALUES (?, ?)", new Object[] { "GC77", "Old" });
		// trg_create_script fires on this insert and creates a script for waypoint 1; the UPDATE
		// below relies on that row existing.
		old.execSQL("INSERT INTO waypoints (cacheid, wporder, name, wpalias, notes) VALUES (1, 10, ?, ?, ?)", new Object[] { "Start", "STAGE1", "look" });
		old.execSQL("UPDATE scripts SET content=? WHERE wpid=1", new Object[] { "N 1:00.000 / E 2:00.000" });
		old.execSQL("INSERT INTO wpvariables (wpid, name, value) VALUES (1, ?, ?)", new Object[] { "x", "4" });
		// No wpid is given, so this script keeps the default -1 and belongs to no waypoint; it is
		// the old script counted on the scripts page.
		old.execSQL("INSERT INTO scripts (name, content) VALUES (?, ?)", new Object[] { "mine", "[1+1]" });
		// Marks the file as version 1, so the upgrade runs from step 2.
		old.setVersion(1);
		old.close();

		db = TestSupport.newDatabase(app);
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		// Idle so the work posted while the activity starts has finished before the adapters are
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		Cursor caches = (Cursor) ((ListView) main.findViewById(R.id.listView_caches)).getAdapter().getItem(0);
		assertEquals("Old", caches.getString(caches.getColumnIndex("name")));
		// the old script and, from step 6, the three demo scripts
		ListView scripts = (ListView) main.findViewById(R.id.listView_scripts);
		assertEquals(4, scripts.getAdapter().getCount());
		Cursor last = (Cursor) scripts.getAdapter().getItem(3);
		assertEquals(app.getString(R.string.demo_script_complex), last.getString(last.getColumnIndex("name")));

		Database.CacheData cache = db.getCache(1);
		// An upgraded cache counts as own, changed, unpublished and unrated.
		assertTrue(cache.ownlisting && cache.changed && !cache.published && !cache.rated);
		Database.WaypointData wp = db.getWaypoint(1);
		assertEquals("N 1:00.000 / E 2:00.000", wp.script);
		assertEquals("look", wp.notes);
		// hint and usernotes are both empty after the upgrade; concatenating them checks both at
		// once.
		assertEquals("", wp.hint + wp.usernotes);
		// Counts the one variable, "x", which holds the value "4".
		assertEquals(1, wp.varcountvalues);
		// the upgraded cache goes to the next sync as a new changed one, with no deletions
		JSONObject sync = db.generateSyncInfo();
		JSONObject sent = sync.getJSONArray("c").getJSONObject(0);
		// o is -1 because the cache never had an online id, c carries the changed flag and v is an
		// empty version; the notes "look" travel as the waypoint's t.
		assertEquals(-1, sent.getInt("o"));
		assertTrue(sent.getBoolean("c"));
		assertEquals("", sent.getString("v"));
		assertEquals("look", sent.getJSONObject("d").getJSONObject("w").getString("t"));
		assertEquals(0, sync.getJSONArray("d").length());
	}

	File snapshot(String name) throws Exception
	{
		// Only empty files are needed; the delete checks look at whether they still exist.
		WaypointViewActivity.SNAPSHOT_DIR.mkdirs();
		File f = new File(WaypointViewActivity.SNAPSHOT_DIR, name);
		f.createNewFile();
		return f;
	}

	@Test
	public void deletingRemovesStagesVariablesScriptsAndSnapshots() throws Exception
	{
		db = TestSupport.newDatabase(app);
		long cache = db.addCache("GC1", "A");
		long w1 = db.addNewWaypoint(cache), w2 = db.addNewWaypoint(cache);
		long v1 = db.addVariable(cache, w1, "x", ""), v2 = db.addVariable(cache, w2, "y", "");
		File snap = snapshot(w1 + "_1.jpg"), thumb = snapshot("tn" + w1 + "_1");

		// Deleting w2 removes its variable v2 and its script; w1's script remains, so the cache
		// has exactly one.
		db.deleteWaypoint(w2);
		assertNull(db.getVariable(v2));
		assertNull(db.getScriptByWaypoint(w2));
		assertEquals(1, db.getScriptsOfCache(cache).length);

		db.deleteCache(cache);
		assertNull(db.getCache(cache));
		assertNull(db.getVariable(v1));
		assertNull(db.getScriptByWaypoint(w1));
		// Both file names are built from w1, so deleting the cache removes the waypoint's photo
		// and its thumbnail.
		assertFalse(snap.exists() || thumb.exists());
		// a cache that never was online leaves no deletion for the sync
		assertEquals(0, db.generateSyncInfo().getJSONArray("d").length());
	}

	/**
	 * Lists the cache's waypoints as "alias:order" in cursor order, e.g. "FINAL:10 STAGE1:20".
	 */
	String stages(long cache)
	{
		StringBuilder s = new StringBuilder();
		Cursor c = db.getWaypoints(cache);
		while (c.moveToNext())
			s.append(c.getString(c.getColumnIndex("wpalias"))).append(':').append(c.getInt(c.getColumnIndex("wporder"))).append(' ');
		c.close();
		return s.toString().trim();
	}

	@Test
	public void nameChecksSpareTheItemItselfAndOtherCaches() throws Exception
	{
		db = TestSupport.newDatabase(app);
		long one = db.addCache("GC1", "A");
		long two = db.importCache(9, "gc2", "B", "bob", false, true, "", 0, new JSONObject());
		// The second argument is the id left out of the check. GC2 belongs to two, so the code is
		// taken as seen from one but free for two itself; the lookup finds the stored "gc2" even
		// when given "GC2".
		assertTrue(db.cacheExists("GC2", one));
		assertFalse(db.cacheExists("GC2", two));

		long w1 = db.addNewWaypoint(one), w2 = db.addNewWaypoint(two);
		// w2 is the only waypoint of two, so its own alias is not counted against it.
		assertFalse(db.waypointAliasExists(two, w2, "STAGE1"));
		long x = db.addVariable(one, w1, "x", "");
		assertFalse(db.variableExists(one, x, "x"));
		// Variable names are checked per cache, so "x" in cache one does not block "x" in cache
		// two.
		assertTrue(db.addVariable(two, w2, "x", "") > 0);

		long script = db.addScript("mine");
		// Renaming a script to its current name is accepted.
		assertTrue(db.renameScript(script, "mine"));
		// a plain number result is read back as a number, not as coordinates
		Database.ScriptData data = db.getScript(script);
		// 47.5 is a single number, not a coordinate pair, and must come back as the same double.
		data.result = 47.5;
		db.saveScript(data);
		assertEquals(47.5, db.getScript(script).result);
	}

	@Test
	public void syncSendsOwnCachesAndAnUpdateKeepsValuesAndSnapshots() throws Exception
	{
		db = TestSupport.newDatabase(app);
		long own = db.addCache("GC1", "Own");
		long w1 = db.addNewWaypoint(own), w2 = db.addNewWaypoint(own);
		db.saveVariableValue(db.addVariable(own, w1, "x", "?"), "3");
		File snap = snapshot(w1 + "_1.jpg"), dropped = snapshot("tn" + w2 + "_2");
		db.importCache(9, "GC2", "Foreign", "bob", false, true, "v1", 100, new JSONObject("{w:[]}"));
		// After finishSync the own cache counts as unchanged, which is why it is sent below
		// without d.
		db.finishSync();

		// the foreign unchanged cache stays out; the own unchanged one goes without details
		JSONArray sent = db.generateSyncInfo().getJSONArray("c");
		assertEquals(1, sent.length());
		assertEquals(own, sent.getJSONObject(0).getLong("i"));
		assertFalse(sent.getJSONObject(0).has("d"));

		// i is the local id, g the code, n the name, v the version and p the published flag. d.w
		// lists the stages in their new order, each with alias a, name n, notes t, script s and an
		// optional variable v with name n and question q. STAGE1 stays but moves to second place,
		// and STAGE2 is absent, so it is dropped.
		db.importCacheUpdate(new JSONObject("{i:" + own + ", g:'GC1', n:'Own2', t:500, v:'v2', p:1, d:{w:["
				+ "{a:'FINAL', n:'Final', t:'', s:'[x]'}, {a:'STAGE1', n:'Start', t:'', s:'', v:{n:'x', q:'?'}}]}}"));
		// Orders are renumbered in steps of 10 in the update's order, so FINAL now comes first.
		assertEquals("FINAL:10 STAGE1:20", stages(own));
		Database.ScriptData[] scripts = db.getScriptsOfCache(own);
		assertEquals("[x]", scripts[0].content);
		Cursor vars = db.getGlobalVariablesForCache(own);
		assertTrue(vars.moveToFirst());
		// Column 2 is the variable's value; "3" survives because the update names x again under
		// STAGE1.
		assertEquals("3", vars.getString(2));
		vars.close();
		Database.CacheData cache = db.getCache(own);
		assertEquals("Own2", cache.name);
		// p:1 publishes the cache, and an applied update leaves it unchanged.
		assertTrue(cache.published && !cache.changed);
		// snapshots follow their stage's alias to the new waypoint; a dropped stage's go
		assertFalse(snap.exists() || dropped.exists());
		// scripts[1] is STAGE1's script, and its wpid is the new waypoint the photo moved to; the
		// delete both proves the file exists and removes it.
		assertTrue(new File(WaypointViewActivity.SNAPSHOT_DIR, scripts[1].wpid + "_1.jpg").delete());
	}
}
