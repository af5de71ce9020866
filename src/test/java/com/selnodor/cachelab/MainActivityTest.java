/*
 * Tests the main screen's two tabs, caches and scripts, and what its options menu does on each.
 * setUp creates the database before the activity and then idles the main looper, so the pages and
 * their lists are filled. scriptsList finds the list inside the pager's second fragment.
 * firstMenuItem rebuilds the options menu to tell which page's menu is current. startedClass takes
 * the next started activity off the queue and gives null when none was started.
 */
package com.selnodor.cachelab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
	MainActivity main;

	@Before
	public void setUp() throws Exception
	{
		TestSupport.newDatabase(RuntimeEnvironment.getApplication());
		main = Robolectric.setupActivity(MainActivity.class);
		shadowOf(Looper.getMainLooper()).idle();
	}

	ListView scriptsList()
	{
		// Pager fragments are tagged "android:switcher:<pager id>:<position>", and position 1 is
		// the scripts page.
		return (ListView) main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":1")
				.getView().findViewById(R.id.listView_scripts);
	}

	int firstMenuItem()
	{
		// A RoboMenu filled by onCreateOptionsMenu holds the menu the current page would show; its
		// first item identifies that page.
		Menu menu = new RoboMenu(main);
		main.onCreateOptionsMenu(menu);
		return menu.getItem(0).getItemId();
	}

	String startedClass()
	{
		Intent started = shadowOf(main).getNextStartedActivity();
		// null when nothing was started, which lets a refused action be asserted.
		return started == null ? null : started.getComponent().getClassName();
	}

	@Test
	public void startShowsTheCachesPageAndTheDemoScripts()
	{
		assertEquals(2, main.getActionBar().getTabCount());
		assertEquals(0, main.mPager.getCurrentItem());
		assertEquals(R.id.action_new_cache, firstMenuItem());

		ListView scripts = scriptsList();
		// A new database holds three demo scripts.
		assertEquals(3, scripts.getAdapter().getCount());
		android.database.Cursor first = (android.database.Cursor) scripts.getAdapter().getItem(0);
		assertEquals(main.getString(R.string.demo_script_simple), first.getString(first.getColumnIndex("name")));
	}

	void newScript(String name)
	{
		shadowOf(main).clickMenuItem(R.id.action_new_script);
		// This is the name dialog opened by the menu click.
		AlertDialog dialog = TestSupport.latestDialog();
		((EditText) dialog.findViewById(R.id.dialog_item_name_text)).setText(name);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idle so the work posted by the confirm, including the list refresh, has finished.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void newScriptOpensTheEditorAndATakenNameIsRefused()
	{
		// Selecting tab 1 moves the pager to page 1 once the looper idles.
		main.getActionBar().selectTab(main.getActionBar().getTabAt(1));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, main.mPager.getCurrentItem());
		assertEquals(R.id.action_new_script, firstMenuItem());

		newScript("mine");
		assertEquals(ScriptEditorActivity.class.getName(), startedClass());
		// Four: the three demo scripts plus "mine".
		assertEquals(4, scriptsList().getAdapter().getCount());

		// With the same name again, no editor starts, the script_exists message shows and the
		// count stays at 4.
		newScript("mine");
		assertNull(startedClass());
		assertEquals(main.getString(R.string.script_exists), TestSupport.latestMessage());
		assertEquals(4, scriptsList().getAdapter().getCount());
	}

	@Test
	public void cachesMenuOpensTheWizardAndSettingsAndSyncNeedsAnAccount()
	{
		shadowOf(main).clickMenuItem(R.id.action_new_cache);
		assertEquals(CreateCacheActivity.class.getName(), startedClass());

		shadowOf(main).clickMenuItem(R.id.action_settings);
		assertEquals(SettingsActivity.class.getName(), startedClass());

		// No account is stored, so sync stops with api_no_logindata.
		shadowOf(main).clickMenuItem(R.id.action_sync);
		assertEquals(main.getString(R.string.api_no_logindata), TestSupport.latestMessage());
	}
}
