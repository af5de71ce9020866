/*
 * Runs the server's sync, listing, rating and account rules end to end against a fresh ApiServer
 * for each test. setUp registers three accounts that share one password. as signs the client in as
 * one of them by rewriting the stored preferences and building a new API. sync sends one client
 * cache, id 7, and varies its server id, changed flag, version and stamp; the assertions read what
 * comes back in modify, add, addedids and delete.
 */
package com.selnodor.cachelab.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.ApiServer;

/** The server rules that sync, the create-cache list, rating and donation rest on, through the API client. */
@RunWith(RobolectricTestRunner.class)
public class ApiTest {
	ApiServer server;

	@Before
	public void setUp() throws Exception {
		server = ApiServer.start(0);
		for (String name : new String[] { "alice", "bob", "carol" })
			API.createAccount(name, "secret1", "");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	static API as(String name) {
		// The tests where bob and alice get different answers rely on the new client signing in
		// with these two values.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("pref_account_name", name).putString("pref_account_passwd", "secret1").commit();
		return new API(RuntimeEnvironment.getApplication());
	}

	/** A sync with one client cache: changed ones carry their details. */
	static API.SyncResult sync(API api, int o, boolean changed, String version, long stamp, String name) throws Exception {
		// o is the server id the client holds, and -1 makes the server add the cache; the details
		// hold one waypoint.
		return api.sync("{t:0, c:[{i:7, o:" + o + ", c:" + changed + ", v:'" + version + "', t:" + stamp
				+ ", p:true, g:'GC1', n:'" + name + "', d:{w:{o:10, a:'S1', n:'one', t:'', s:'', h:''}}}], d:[]}");
	}

	/**
	 * Gives "" for an empty array, which the tests use to assert that nothing came back.
	 */
	static String names(JSONArray entries) throws JSONException {
		String s = "";
		for (int i = 0; i < entries.length(); i++)
			s += entries.getJSONObject(i).getString("n") + " ";
		return s.trim();
	}

	@Test
	public void newerStampWinsAndOtherVersionsComeBack() throws Exception {
		API alice = as("alice");
		assertEquals("[{\"i\":7,\"o\":1}]", sync(alice, -1, true, "v1", 100, "first").addedids.toString());

		// Stamp 50 is older than the stored 100, so the server keeps "first" and returns it in
		// modify.
		API.SyncResult older = sync(alice, 1, true, "v2", 50, "older");
		assertEquals("first", names(older.modify));
		assertEquals(7, older.modify.getJSONObject(0).getInt("i"));
		assertEquals(1, older.modify.getJSONObject(0).getInt("p"));
		assertEquals(1, older.modify.getJSONObject(0).getJSONObject("d").getJSONArray("w").length());

		// Stamp 200 is newer, so it is taken and modify stays empty; an unchanged sync at v3 then
		// gets all four lists empty.
		assertEquals("", names(sync(alice, 1, true, "v3", 200, "newer").modify));
		API.SyncResult same = sync(alice, 1, false, "v3", 200, "");
		assertEquals(0, same.modify.length() + same.add.length() + same.addedids.length() + same.delete.length());
		// An unchanged client still at v1 is sent the stored "newer" copy.
		assertEquals("newer", names(sync(alice, 1, false, "v1", 100, "").modify));
		assertEquals("newer", names(alice.sync("{t:0, c:[], d:[]}").add));
	}

	@Test
	public void foreignAndVanishedCachesFollowOwnership() throws Exception {
		sync(as("alice"), -1, true, "v1", 100, "alices");
		API bob = as("bob");
		// bob's client names alice's server id 1, unchanged, and is given its own server id, 2.
		assertEquals("[{\"i\":7,\"o\":2}]", sync(bob, 1, false, "v1", 100, "").addedids.toString());
		assertEquals("alices", names(bob.sync("{t:0, c:[], d:[]}").add));
		assertEquals("", names(bob.sync("{t:0, c:[], d:[{i:1, t:0}, {i:2, t:0}]}").add));
		API alice = as("alice");
		assertEquals("alices", names(alice.sync("{t:0, c:[], d:[]}").add));

		// Server id 99 is unknown: unchanged, client id 7 is to be deleted; changed, the cache is
		// added again with server id 3.
		assertEquals("[7]", sync(alice, 99, false, "v1", 100, "").delete.toString());
		assertEquals(3, sync(alice, 99, true, "v1", 100, "again").addedids.getJSONObject(0).getInt("o"));
	}

	@Test
	public void publishedCachesAreListedWithDownloadsAndOneRatingPerAccount() throws Exception {
		API alice = as("alice");
		// Cache 2 is unpublished and cache 4 has another geocode, so only caches 1 and 3 are
		// listed for GC1.
		alice.sync("{t:0, c:[{i:1, o:-1, c:true, v:'a', t:0, p:true, g:'GC1', n:'one', d:{}},"
				+ "{i:2, o:-1, c:true, v:'b', t:0, p:false, g:'GC1', n:'hidden', d:{}},"
				+ "{i:3, o:-1, c:true, v:'c', t:86400, p:true, g:'GC1', n:'two', d:{}},"
				+ "{i:4, o:-1, c:true, v:'d', t:0, p:true, g:'GC9', n:'elsewhere', d:{}}], d:[]}");
		API bob = as("bob");
		assertEquals("two", bob.getCacheList("GC1", 1, 5).list.get(0).get("cachename"));
		assertEquals(1, bob.getCacheList("GC1", 0, 1).list.size());
		// Fetching cache 3's waypoints is the one download counted below; the unpublished cache 2
		// cannot be fetched.
		assertEquals(0, bob.getWaypointList(3).list.getJSONArray("w").length());
		assertFalse(bob.getWaypointList(2).success);

		assertTrue(bob.rateCache(3, true).success);
		API.RateCacheResult again = bob.rateCache(3, false);
		assertFalse(again.success);
		assertTrue(again.errormsg.length() > 0);
		assertTrue(as("carol").rateCache(3, false).success);

		// One up vote and one down vote give 50.0, and stamp 86400 read as seconds gives
		// 1970-01-02.
		HashMap<String, Object> entry = as("carol").getCacheList("GC1", 0, 5).list.get(1);
		assertEquals(3, entry.get("_id"));
		assertEquals(50.0, entry.get("rating"));
		assertEquals(1, entry.get("downloads"));
		assertEquals("1970-01-02", entry.get("modified"));
		assertEquals("alice", entry.get("username"));
		// Cache 1 has no ratings, so its rating is null rather than 0.
		assertNull(bob.getCacheList("GC1", 0, 5).list.get(0).get("rating"));
	}

	@Test
	public void premiumComesOnlyFromARecordedPurchase() throws Exception {
		API bob = as("bob");
		// Premium depends only on server.recordPurchase: upgradeToPrem fails and login reports no
		// premium until it is called.
		assertFalse(bob.upgradeToPrem().success);
		assertFalse(API.checkLogin("bob", "secret1").isprem);
		server.recordPurchase("bob");
		assertTrue(bob.upgradeToPrem().success);
		assertTrue(API.checkLogin("bob", "secret1").isprem);
		assertFalse(API.checkLogin("bob", "secret2").success);
		assertFalse(API.createAccount("x", "secret1", "").success);
		assertFalse(API.createAccount("dave", "short", "").success);
		assertTrue(API.usernameExists("bob"));
	}
}
