/*
 * Drives the cache editor on one cache of a two-cache database and checks what pausing the editor
 * writes back. setUp publishes cache one, so a save can be seen to clear that flag. edit types
 * into both fields, moving focus between them, and then pauses the activity; the tests read the
 * database only after that. One test checks that the code is upper-cased and the cache becomes
 * changed and unpublished. The other checks that a code already held by the second cache saves
 * neither field and shows both a message and a toast.
 */
package com.selnodor.cachelab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
import org.robolectric.shadows.ShadowToast;

/** The cache editor. */
@RunWith(RobolectricTestRunner.class)
public class CacheEditorTest {
	Context app = RuntimeEnvironment.getApplication();
	Database db;
	long one;

	@Before
	public void setUp() throws Exception {
		db = TestSupport.newDatabase(app);
		one = db.addCache("GC1", "One");
		db.addCache("GC2", "Two");
		// Published first, so the first test can show that saving an edit clears the flag.
		db.publishCache(one);
	}

	/** Opens the editor on cache one, types the code (leaving its field) and the name, then leaves. */
	void edit(String gcid, String name) {
		ActivityController<CacheEditorActivity> controller = Robolectric.buildActivity(CacheEditorActivity.class,
				new Intent(app, CacheEditorActivity.class).putExtra(CacheEditorActivity.CACHEID_ARG, one)).setup();
		EditText code = (EditText) controller.get().findViewById(R.id.editText_edit_cache_gcid);
		EditText title = (EditText) controller.get().findViewById(R.id.editText_edit_cache_name);
		// Focus moves from the code field to the title field, so the code field loses focus after
		// its text is set, as when a user moves on.
		code.requestFocus();
		code.setText(gcid);
		title.requestFocus();
		title.setText(name);
		// Pausing is the step after which the tests expect the edits in the database.
		controller.pause();
	}

	@Test
	public void codeAndNameAreSavedOnLeaving() {
		edit("gc9", "Uno");
		Database.CacheData saved = db.getCache(one);
		// The code was typed as "gc9" and is stored upper-cased.
		assertEquals("GC9", saved.gcid);
		assertEquals("Uno", saved.name);
		// an edited cache is an own, changed, unpublished listing again
		assertTrue(saved.changed && !saved.published);
	}

	@Test
	public void codeOfAnotherCacheWarnsAndIsNotSaved() {
		edit("gc2", "Uno");
		// GC2 belongs to the second cache from setUp, and the check matches it even though "gc2"
		// was typed in lower case.
		assertEquals(app.getString(R.string.edit_cache_exists), TestSupport.latestMessage());
		assertEquals(app.getString(R.string.edit_cache_exists_toast), ShadowToast.getTextOfLatestToast());
		assertEquals("GC1", db.getCache(one).gcid);
		// The name is refused along with the code, even though "Uno" would have been valid on its
		// own.
		assertEquals("One", db.getCache(one).name);
	}
}
