/*
 * Tests the variables editor opened on the second of two waypoints of one cache. The list shows
 * only that waypoint's variables, while names must be unique in the whole cache, as X on the first
 * waypoint shows. Variables are added through the menu dialog, edited by a tap on their row and
 * deleted through the context menu. Each change is read back through the list adapter.
 */
package com.selnodor.cachelab;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VariablesEditorTest {
	Context app = RuntimeEnvironment.getApplication();
	Database db;
	long cache, wp;
	VariablesEditorActivity activity;
	ListView list;

	@Before
	public void setUp() throws Exception {
		db = TestSupport.newDatabase(app);
		cache = db.addCache("GC1", "Cache");
		// X belongs to the first waypoint, so it takes the name without appearing in this list.
		db.addVariable(cache, db.addNewWaypoint(cache), "X", "");
		wp = db.addNewWaypoint(cache);
		activity = Robolectric.buildActivity(VariablesEditorActivity.class,
				new Intent(app, VariablesEditorActivity.class).putExtra(VariablesEditorActivity.WAYPOINTID_ARG, wp)).setup().get();
		list = (ListView)activity.findViewById(R.id.listView_varedit_variables);
	}

	/** Fills the dialog's name and question and presses OK. */
	static void fill(AlertDialog dialog, String name, String question) {
		((TextView)dialog.findViewById(R.id.editText_diag_var_data_name)).setText(name);
		((TextView)dialog.findViewById(R.id.editText_diag_var_data_question)).setText(question);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Lets the list refresh after the dialog's OK.
		shadowOf(Looper.getMainLooper()).idle();
	}

	String rows() {
		String s = "";
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Rows are built from the adapter, so every row is read, laid out or not.
			View row = list.getAdapter().getView(i, null, list);
			s += ((TextView)row.findViewById(R.id.textView_variable_list_item_name)).getText() + ":"
					+ ((TextView)row.findViewById(R.id.textView_variable_list_item_question)).getText() + ";";
		}
		return s;
	}

	@Test
	public void addEditAndDeleteVariables() {
		shadowOf(activity).clickMenuItem(R.id.action_new_variable);
		// The blanks around B are dropped when the name is saved.
		fill(TestSupport.latestDialog(), " B ", "How many steps?");
		shadowOf(activity).clickMenuItem(R.id.action_new_variable);
		fill(TestSupport.latestDialog(), "A", "");
		// Rows are in name order: A comes first though it was added second.
		assertEquals("A:;B:How many steps?;", rows());

		// Row 1 is B after that ordering.
		shadowOf(list).performItemClick(1);
		AlertDialog edit = TestSupport.latestDialog();
		assertEquals("B", ((TextView)edit.findViewById(R.id.editText_diag_var_data_name)).getText().toString());
		fill(edit, "C", "Steps?");
		assertEquals("A:;C:Steps?;", rows());

		list.showContextMenuForChild(list.getChildAt(0));
		shadowOf(TestSupport.latestDialog()).clickOnItem(0);
		AlertDialog delete = TestSupport.latestDialog();
		// The confirmation names the variable in quotes.
		assertEquals("Do you really want to delete the variable \"A\"?", shadowOf(delete).getMessage());
		delete.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("C:Steps?;", rows());
	}

	@Test
	public void nameTakenInTheCacheWarns() {
		String warning = app.getString(R.string.variable_not_unique);
		shadowOf(activity).clickMenuItem(R.id.action_new_variable);
		fill(TestSupport.latestDialog(), "X", "");
		assertEquals(warning, TestSupport.latestMessage());
		// The refused variable is not added.
		assertEquals("", rows());

		// renaming warns too, and keeps the old name
		shadowOf(activity).clickMenuItem(R.id.action_new_variable);
		fill(TestSupport.latestDialog(), "Y", "");
		shadowOf(list).performItemClick(0);
		// Y is renamed to the taken X.
		fill(TestSupport.latestDialog(), "X", "");
		assertEquals(warning, TestSupport.latestMessage());
		assertEquals("Y:;", rows());
	}
}
