/*
 * Checks the scripts page of the main screen. After switching the action bar to tab 1, the page's
 * list is found through the fragment manager and driven by tap, by long press and through the
 * dialogs that follow. A fresh database already lists scripts, the first named by the
 * demo_script_simple string. Rename and delete work on row 0, and deletion is also checked in the
 * database by that row's id.
 */
package com.selnodor.cachelab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The scripts page of the main screen. */
@RunWith(RobolectricTestRunner.class)
public class ScriptsListTest {
	Context app = RuntimeEnvironment.getApplication();
	Database db;

	@Before
	public void setUp() throws Exception {
		db = TestSupport.newDatabase(app);
	}

	static String rowName(ListView list, int row) {
		return ((TextView) list.getChildAt(row).findViewById(R.id.textView_scripts_list_item_name)).getText().toString();
	}

	@Test
	public void tapOpensEditorLongPressRenamesOrDeletes() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.getActionBar().setSelectedNavigationItem(1);
		// Runs the posted work so the page at position 1 gets its fragment and view.
		shadowOf(Looper.getMainLooper()).idle();
		// The pager's page at position 1 is registered under this tag.
		ListView list = (ListView) main.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.pager + ":1").getView().findViewById(R.id.listView_scripts);
		String simple = app.getString(R.string.demo_script_simple);
		assertEquals(simple, rowName(list, 0));
		// Read before the row is renamed and deleted, so the database can be checked afterwards.
		long id = list.getItemIdAtPosition(0);

		shadowOf(list).performItemClick(0);
		Intent opened = shadowOf(main).getNextStartedActivity();
		assertEquals(ScriptEditorActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(id, opened.getLongExtra(ScriptEditorActivity.SCRIPTID_ARG, -1));

		// a taken name is refused
		AlertDialog rename = TestSupport.contextMenu(list, 0, 0);
		((EditText) rename.findViewById(R.id.dialog_item_name_text)).setText(app.getString(R.string.demo_script_complex));
		rename.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Renaming to the complex demo script's name gives the script_exists message and leaves
		// the row as it was.
		assertEquals(app.getString(R.string.script_exists), TestSupport.latestMessage());
		assertEquals(simple, rowName(list, 0));

		rename = TestSupport.contextMenu(list, 0, 0);
		((EditText) rename.findViewById(R.id.dialog_item_name_text)).setText("ours");
		rename.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Lets the list refresh before its row is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("ours", rowName(list, 0));

		AlertDialog delete = TestSupport.contextMenu(list, 0, 1);
		// The confirmation text is the string with %%scriptname%% replaced by the current name.
		assertEquals(app.getString(R.string.delete_script_confirm_message).replace("%%scriptname%%", "ours"),
				shadowOf(delete).getMessage().toString());
		delete.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// One row fewer than before the delete.
		assertEquals(2, list.getCount());
		assertNull(db.getScript(id));
	}
}
