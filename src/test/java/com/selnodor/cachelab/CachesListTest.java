/*
 * Exercises the caches list on the first page of the main screen. A tap opens the cache viewer,
 * item 0 of the long-press menu edits and item 1 deletes. row maps a database id to a list
 * position so that the menu helpers can target that row. edit opens the menu, confirms a warning
 * dialog when one is expected, and returns the cache id carried by the editor intent that was
 * started. The list can only be looked up after the activity is set up, because it lives in the
 * pager's first fragment.
 */
package com.selnodor.cachelab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The caches page of the main screen. */
@RunWith(RobolectricTestRunner.class)
public class CachesListTest {
	Context app = RuntimeEnvironment.getApplication();
	Database db;
	MainActivity main;
	ListView list;

	@Before
	public void setUp() throws Exception {
		db = TestSupport.newDatabase(app);
	}

	/**
	 * Walks positions from 0 until the adapter's item id equals the database id, so the id must be
	 * in the list.
	 */
	int row(long id) {
		int i = 0;
		while (list.getItemIdAtPosition(i) != id)
			i++;
		return i;
	}

	/** Picks Edit on the cache's row; gives the cache the screen then opens, after a warning if one shows. */
	long edit(long id, int warning) {
		AlertDialog dialog = TestSupport.contextMenu(list, row(id), 0);
		// A warning of 0 means the editor starts without a dialog, as it does for an own
		// unpublished cache.
		if (warning != 0) {
			assertEquals(app.getString(warning), shadowOf(dialog).getMessage().toString());
			dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			// Idle the main looper so the work posted by the button click runs before the started
			// intent is read.
			shadowOf(Looper.getMainLooper()).idle();
		}
		Intent opened = shadowOf(main).getNextStartedActivity();
		assertEquals(CacheEditorActivity.class.getName(), opened.getComponent().getClassName());
		// Returns -1 when the intent has no id extra, which makes the caller's assertEquals fail.
		return opened.getLongExtra(CacheEditorActivity.CACHEID_ARG, -1);
	}

	@Test
	public void tapOpensCacheLongPressEditsOrDeletes() throws Exception {
		long own = db.addCache("GC1", "Own");
		long published = db.addCache("GC2", "Published");
		db.publishCache(published);
		// This imported cache is the one whose edit must raise the foreign warning.
		long foreign = db.importCache(7, "GC3", "Foreign", "bob", false, true, "", 0, new JSONObject());
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// FragmentPagerAdapter tags its fragments "android:switcher:<pager id>:<position>", so
		// position 0 is the caches page.
		list = (ListView) main.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.pager + ":0").getView().findViewById(R.id.listView_caches);

		shadowOf(list).performItemClick(row(own));
		Intent opened = shadowOf(main).getNextStartedActivity();
		assertEquals(CacheActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(own, opened.getLongExtra(CacheActivity.CACHEID_ARG, -1));

		assertEquals(own, edit(own, 0));
		assertEquals(foreign, edit(foreign, R.string.sync_foreign_warning));
		assertEquals(published, edit(published, R.string.sync_published_warning));

		// Menu index 1 is Delete, and the confirmation message fills %%cachename%% with the
		// cache's name.
		AlertDialog delete = TestSupport.contextMenu(list, row(foreign), 1);
		assertEquals(app.getString(R.string.delete_cache_confirm_message).replace("%%cachename%%", "Foreign"),
				shadowOf(delete).getMessage().toString());
		delete.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// There were three caches before the delete and two remain after it.
		assertEquals(2, list.getCount());
		assertNull(db.getCache(foreign));
	}
}
