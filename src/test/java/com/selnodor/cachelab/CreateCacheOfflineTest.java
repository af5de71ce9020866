/*
 * Walks the new-cache wizard without a server: GC code page, mode choice, name page, then the
 * cache viewer. After each Next the test idles the main looper, so the page change posted by the
 * click runs before the next view is looked up. Midway, the activity is recreated to check that
 * the wizard keeps its page and the code entered earlier. The cache screen that opens at the end
 * shows the name as its title and the normalised code as its subtitle.
 */
package com.selnodor.cachelab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.RadioButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The new-cache wizard without the server. */
@RunWith(RobolectricTestRunner.class)
public class CreateCacheOfflineTest {
	Context app = RuntimeEnvironment.getApplication();
	Database db;

	@Before
	public void setUp() throws Exception {
		db = TestSupport.newDatabase(app);
	}

	@Test
	public void offlineWizardAsksNameAndOpensNewCache() {
		ActivityController<CreateCacheActivity> controller = Robolectric.buildActivity(CreateCacheActivity.class).setup();
		CreateCacheActivity wizard = controller.get();
		((EditText) wizard.findViewById(R.id.editText_create_cache_gcid)).setText(" gc12ab ");
		// The code was entered as " gc12ab ", and the last assert expects the subtitle "GC12AB",
		// so the wizard trims and upper-cases it.
		shadowOf(wizard).clickMenuItem(R.id.action_next);
		shadowOf(Looper.getMainLooper()).idle();
		((RadioButton) wizard.findViewById(R.id.radioButton_create_cache_offline)).setChecked(true);
		// With the offline radio checked, this Next leads to the name page rather than to a server
		// list.
		shadowOf(wizard).clickMenuItem(R.id.action_next);
		shadowOf(Looper.getMainLooper()).idle();

		// an empty name is refused and the wizard stays
		shadowOf(wizard).clickMenuItem(R.id.action_next);
		// Checked straight after the click, with no idle; the refused wizard must not be
		// finishing.
		assertEquals(app.getString(R.string.create_cache_name_empty), TestSupport.latestMessage());
		assertFalse(wizard.isFinishing());

		// turned, the wizard stays on the name page with the GC code entered before
		wizard = controller.recreate().get();
		// recreate() tears down and rebuilds the activity, as on rotation, so the name field below
		// is looked up in the new instance.
		shadowOf(Looper.getMainLooper()).idle();
		((EditText) wizard.findViewById(R.id.editText_create_cache_name)).setText("Old Mill");
		shadowOf(wizard).clickMenuItem(R.id.action_next);
		assertTrue(wizard.isFinishing());
		Intent opened = shadowOf(wizard).getNextStartedActivity();
		assertEquals(CacheActivity.class.getName(), opened.getComponent().getClassName());
		// The started intent is replayed into a real CacheActivity to read what that screen shows.
		CacheActivity cache = Robolectric.buildActivity(CacheActivity.class, opened).setup().get();
		assertEquals("Old Mill", cache.getActionBar().getTitle());
		assertEquals("GC12AB", cache.getActionBar().getSubtitle());
	}
}
