/*
 * Edits the variables of one waypoint, whose id arrives as a long intent extra under
 * WAYPOINTID_ARG. onCreate loads the waypoint into data and fills the list from getVariables;
 * without that extra, data and the adapter stay null and the new-variable and tap handlers do
 * nothing. New variables are added from the action bar, existing ones are edited by tapping a row
 * and deleted from a long-press menu. Each of these goes through a dialog whose OK handler writes
 * to the database and then swaps in a fresh cursor. The name check is per cache (data.cacheid),
 * while the list holds only this waypoint's variables.
 */
package com.selnodor.cachelab;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

public class VariablesEditorActivity extends Activity implements AdapterView.OnItemClickListener
{
	/**
	 * Intent extra key holding the waypoint id as a long.
	 */
	public static final String WAYPOINTID_ARG = "WPID";

	SimpleCursorAdapter varslistadapter;
	Database db;
	/**
	 * The waypoint being edited; null when the intent carried no id, which the handlers below
	 * check before using it.
	 */
	Database.WaypointData data;
	
	public VariablesEditorActivity()
	{
	}
	
	/**
	 * With FLAG_ACTIVITY_CLEAR_TOP, if an instance is already in the task, the activities above it
	 * are cleared, so repeated launches do not stack editors.
	 */
	public static void intentStartActivity(Context context, long wpid)
	{
		Intent intent = new Intent(context, VariablesEditorActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra(WAYPOINTID_ARG, wpid);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_variables_editor);
		
		// The theme must provide an action bar, since getActionBar returns null without one and
		// the next line needs it.
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		
		db = new Database(this);

		// read waypoint id
		Bundle extras = getIntent().getExtras();
		if (extras != null)
		{
			if (extras.containsKey(WAYPOINTID_ARG))
			{
				long wpid = extras.getLong(WAYPOINTID_ARG);
				// The waypoint is loaded before the list is built so its name can head the action
				// bar as a subtitle.
				data = db.getWaypoint(wpid);
				actionBar.setSubtitle(data.name);
				
				// Rows show only name and question; the row id comes from the cursor's _id column
				// and later identifies the variable for getVariable and deleteVariable.
				final String[] fromCols = new String[] { "name", "question" };
				varslistadapter = new SimpleCursorAdapter(this, R.layout.variable_list_item, db.getVariables(wpid), fromCols,
						new int[] { R.id.textView_variable_list_item_name, R.id.textView_variable_list_item_question }, 0);
				
				final ListView list = (ListView) findViewById(R.id.listView_varedit_variables);
				list.setAdapter(varslistadapter);
				list.setOnItemClickListener(this);
				
				// show context menu on long hold
				registerForContextMenu(list);
			}
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// changeCursor closes the list's last cursor.
		if (varslistadapter != null)
			varslistadapter.changeCursor(null);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.variables_editor, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean handled = false;
		
		switch (item.getItemId())
		{
			// The up arrow just finishes, returning to whichever screen started this one.
			case android.R.id.home:
				finish();
				handled = true;
				break;
			case R.id.action_new_variable:
				if (data != null)
				{
					LayoutInflater inflater = getLayoutInflater();
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					// Inflated without a parent because the dialog hosts it; the OK handler reads
					// both fields back from this view.
					final View newitemdiagcontent = inflater.inflate(R.layout.dialog_variable_data, null);

					builder.setTitle(R.string.action_new_variable);
					builder.setView(newitemdiagcontent);
					
					// Captured for the nested warning dialog, since this inside the listener
					// refers to the listener.
					final Activity activity = this;
					builder.setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int which)
						{
							// get edittext values
							final TextView tvname = (TextView) newitemdiagcontent.findViewById(R.id.editText_diag_var_data_name);
							final TextView tvquestion = (TextView) newitemdiagcontent.findViewById(R.id.editText_diag_var_data_question);

							// Both fields are trimmed; a name that is empty after trimming, such
							// as three spaces, closes the dialog without adding anything.
							final String name = tvname.getText().toString().trim();
							final String question = tvquestion.getText().toString().trim();

							if (name.length() > 0)
							{
								// check if this variable name already exists
								if (db.variableExists(data.cacheid, name))
								{
									// name may not be unique on a cache-basis
									AlertDialog.Builder builderalert = new AlertDialog.Builder(activity);
									builderalert.setTitle(R.string.warning);
									builderalert.setMessage(R.string.variable_not_unique);
									builderalert.setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener()
									{
										public void onClick(DialogInterface dialog, int which)
										{
										}
									});
									builderalert.show();
								}
								
								// addVariable refuses a duplicate name, so after the warning
								// nothing is added.
								db.addVariable(data.cacheid, data.id, name, question);

								// refresh content
								varslistadapter.changeCursor(db.getVariables(data.id));
								varslistadapter.notifyDataSetChanged();
							}
						}
					});
					builder.setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int which)
						{
						}
					});
					builder.show();
				}
				handled = true;
				break;
			default:
				handled = super.onOptionsItemSelected(item);
		}
		
		return handled;
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
	{
		super.onCreateContextMenu(menu, v, menuInfo);
		
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.variables_list_context, menu);
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item)
	{
		boolean handled = false;
		
		// info.id is the long-pressed row's id, the same variable id that getVariable and
		// deleteVariable take.
		final AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		final Database.VariableData res = db.getVariable(info.id);
		
		switch (item.getItemId())
		{
			case R.id.variables_list_context_delete:
				AlertDialog.Builder builder2 = new AlertDialog.Builder(this);
				// The %%varname%% placeholder is replaced as literal text with the variable's
				// current name.
				builder2.setMessage(getString(R.string.delete_var_confirm_message).replace("%%varname%%", res.name));
				builder2.setTitle(R.string.delete_var_confirm_title);
				builder2.setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						// After the delete the list is queried again by waypoint id so the removed
						// row disappears.
						db.deleteVariable(info.id);
						
						// refresh content
						varslistadapter.changeCursor(db.getVariables(data.id));
						varslistadapter.notifyDataSetChanged();
					}
				});
				builder2.setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int id)
					{
					}
				});
				builder2.show();
				
				handled = true;
				break;
			default:
				handled = super.onContextItemSelected(item);
		}
		
		return handled;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, final long id)
	{
		if (data != null)
		{
			// The adapter's id is the variable's row id; the dialog fields are filled in from this
			// record.
			final Database.VariableData vardata = db.getVariable(id);
			
			LayoutInflater inflater = getLayoutInflater();
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			final View newitemdiagcontent = inflater.inflate(R.layout.dialog_variable_data, null);
	
			// load existing values
			((TextView) newitemdiagcontent.findViewById(R.id.editText_diag_var_data_name)).setText(vardata.name);
			((TextView) newitemdiagcontent.findViewById(R.id.editText_diag_var_data_question)).setText(vardata.question);
			
			builder.setTitle(R.string.action_edit_variable);
			builder.setView(newitemdiagcontent);
			
			// Captured for the nested warning dialog, as in the new-variable handler.
			final Activity activity = this;
			builder.setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
					// get edittext values
					final TextView tvname = (TextView) newitemdiagcontent.findViewById(R.id.editText_diag_var_data_name);
					final TextView tvquestion = (TextView) newitemdiagcontent.findViewById(R.id.editText_diag_var_data_question);
	
					final String name = tvname.getText().toString().trim();
					final String question = tvquestion.getText().toString().trim();
					
					// A name that is empty after trimming closes the dialog with nothing saved.
					if (name.length() > 0)
					{
						// check if this variable name already exists (minus this variable of course)
						if (db.variableExists(data.cacheid, vardata.id, name))
						{
							// name may not be unique on a cache-basis
							AlertDialog.Builder builderalert = new AlertDialog.Builder(activity);
							builderalert.setTitle(R.string.warning);
							builderalert.setMessage(R.string.variable_not_unique);
							builderalert.setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener()
							{
								public void onClick(DialogInterface dialog, int which)
								{
								}
							});
							builderalert.show();
							// A duplicate name is not saved.
							return;
						}
						
						// Only name and question change on the loaded record; its other fields go
						// back to saveVariable as they were read.
						vardata.name = name;
						vardata.question = question;
						db.saveVariable(vardata);
						
						// refresh content
						varslistadapter.changeCursor(db.getVariables(data.id));
						varslistadapter.notifyDataSetChanged();
					}
				}
			});
			builder.setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
				}
			});
			builder.show();
		}
	}
}
