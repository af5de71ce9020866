/*
 * Shows the stored scripts as a list with each row's name, the last line of its source and its
 * result, filled in by a custom view binder, and opens the script editor when a row is tapped. The
 * database and adapter are built in onAttach, so they exist before onCreateView hands the adapter
 * to the ListView. A long-press context menu offers rename and delete, each through a dialog.
 * Every change, and each onResume, swaps in a fresh cursor from getScripts so the list matches the
 * database. The dialog callbacks act on the fragment found under the pager's tag, not on the
 * instance that built the menu.
 */
package com.selnodor.cachelab;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.selnodor.cachelab.compiler.ScriptObject;
import com.selnodor.cachelab.coordinates.Coordinates;

public class ScriptsListFragment extends Fragment implements AdapterView.OnItemClickListener
{
	public ScriptsListFragment()
	{
	}

	/**
	 * Shared by the list and every refresh path; each changeCursor call replaces the cursor it got
	 * in onAttach.
	 */
	SimpleCursorAdapter scriptslistadapter;

	Database db;
	Activity parent;
	FragmentManager fm;

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);

		// Created here rather than in onCreateView because the adapter below needs a cursor from
		// it before any view exists.
		db = new Database(activity);

		// Only these three columns are mapped to views; result_lat stands for the whole result
		// cell, and the binder reads evaluated, messages and result_lng from the same row itself.
		final String[] fromCols = new String[] { "name", "content", "result_lat" };
		parent = activity;
		// The cast requires the host to be a FragmentActivity; findThis depends on this manager.
		fm = ((FragmentActivity) parent).getSupportFragmentManager();
		
		scriptslistadapter = new SimpleCursorAdapter(activity, R.layout.scripts_list_item, db.getScripts(), fromCols,
				new int[] { R.id.textView_scripts_list_item_name, R.id.textView_scripts_list_item_source, R.id.textView_scripts_list_item_result }, 0);

		scriptslistadapter.setViewBinder(new SimpleCursorAdapter.ViewBinder()
		{
			// Called for each mapped view of a row; returning false for the name view lets the
			// adapter set its plain text, while source and result are filled here.
			@Override
			public boolean setViewValue(View view, Cursor cursor, int col)
			{
				boolean handled = false;
				
				// These flags are worked out again for every view bound in the row; the error
				// checks are substring searches for the localized compiler markers, so the
				// messages text must contain them verbatim.
				boolean evaluated = cursor.getInt(cursor.getColumnIndex("evaluated")) != 0;
				boolean syntaxerror = cursor.getString(cursor.getColumnIndex("messages")).contains(parent.getString(R.string.cmp_syntax));
				boolean error = cursor.getString(cursor.getColumnIndex("messages")).contains(parent.getString(R.string.cmp_error));
				
				switch (view.getId())
				{
					case R.id.textView_scripts_list_item_source:
						// split drops trailing empty strings, so "a\nb\n" still shows "b"; a last
						// line of 50 characters keeps only its final 38.
						String[] lines = cursor.getString(cursor.getColumnIndex("content")).split("\n");
						String content = lines[lines.length - 1];
						
						// show only the tail of the last source line
						if (content.length() > 38)
							content = content.substring(content.length() - 38);

						TextView tv = (TextView) view;
						tv.setText(content);
						
						handled = true;
						break;
					case R.id.textView_scripts_list_item_result:
						TextView tr = (TextView) view;
						// Red for either kind of error, green otherwise, including rows not yet
						// evaluated whose text is left blank.
						tr.setTextColor(parent.getResources().getColor(syntaxerror || error ? R.color.error_red : R.color.rating_green));
						
						// A syntax error takes precedence over a runtime error, and both take
						// precedence over the evaluated flag.
						if (syntaxerror)
							tr.setText(R.string.syntax_error);
						else if (error)
							tr.setText(R.string.runtime_error);
						else if (!evaluated)
							tr.setText("");
						else
						{
							Double lat = cursor.getDouble(cursor.getColumnIndex("result_lat"));
							Double lng = cursor.getDouble(cursor.getColumnIndex("result_lng"));
							
							String resstr = null;
							
							// a longitude above 1000 marks a plain number result stored in the latitude
							if (lng > 1000)
								resstr = parent.getString(R.string.script_result_message, ScriptObject.numberToString(lat));
							else
							{
								// calculate coordinates
								Coordinates rescoords = new Coordinates(lat, lng);
								// Otherwise the latitude and longitude are shown as text from
								// Coordinates.toString.
								resstr = parent.getString(R.string.script_result_message, rescoords.toString());
							}

							tr.setText(resstr);
						}
						
						handled = true;
						break;
				}
				
				// Views other than source and result return false, so SimpleCursorAdapter binds
				// them itself.
				return handled;
			}
		});
	}

	/**
	 * Attaches the adapter prepared in onAttach and registers the list so that long presses reach
	 * onCreateContextMenu.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View rootView = inflater.inflate(R.layout.fragment_scripts_list, container, false);
		
		ListView scriptsList = (ListView) rootView.findViewById(R.id.listView_scripts);
		scriptsList.setOnItemClickListener(this);
		scriptsList.setAdapter(scriptslistadapter);
		registerForContextMenu(scriptsList);

		return rootView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// For a cursor adapter the row id comes from the _id column, so this is the script's
		// database id.
		ScriptEditorActivity.intentStartActivity(this.getActivity(), id);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
	{
		super.onCreateContextMenu(menu, v, menuInfo);
		
		parent.getMenuInflater().inflate(R.menu.scripts_list_context, menu);
	}

	@Override
	public boolean onContextItemSelected(final MenuItem item)
	{
		boolean handled = false;
		
		// info.id is the long-pressed row's id; the script is loaded first so that the delete
		// message can show its name.
		final AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		final Database.ScriptData res = db.getScript(info.id);
		
		// the fragment instance registered with the pager
		final ScriptsListFragment frag = findThis();
		LayoutInflater inflater = parent.getLayoutInflater();
		
		switch (item.getItemId())
		{
			case R.id.scripts_list_context_rename:
				AlertDialog.Builder builder = new AlertDialog.Builder(parent);
				// Inflated with no parent because the dialog hosts it; the OK handler reads the
				// typed name back from this view.
				final View newscriptdiagcontent = inflater.inflate(R.layout.dialog_item_name, null);
				builder.setTitle(R.string.rename);
				builder.setView(newscriptdiagcontent);
				builder.setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						EditText te = (EditText) newscriptdiagcontent.findViewById(R.id.dialog_item_name_text);
						String name = te.getText().toString();
						// The name is passed as typed, without trimming; renameScript shows the
						// name-exists alert whenever the database reports failure.
						frag.renameScript(info.id, name);
					}
				});
				builder.setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int id)
					{
					}
				});
				builder.show();
				
				handled = true;
				break;
			case R.id.scripts_list_context_delete:
				AlertDialog.Builder builder2 = new AlertDialog.Builder(parent);
				// The %%scriptname%% placeholder is replaced as literal text, not through format
				// arguments.
				builder2.setMessage(getString(R.string.delete_script_confirm_message).replace("%%scriptname%%", res.name));
				builder2.setTitle(R.string.delete_script_confirm_title);
				builder2.setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						frag.deleteScript(info.id);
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
				// Items from other menus go to the base implementation so they are not claimed
				// here.
				handled = super.onContextItemSelected(item);
		}
		
		return handled;
	}

	/**
	 * The lookup matches only while this fragment sits at position 1 of the pager with id
	 * R.id.pager; anywhere else it returns null.
	 */
	private ScriptsListFragment findThis()
	{
		// tag under which the pager adapter registers its second page
		return (ScriptsListFragment) fm.findFragmentByTag("android:switcher:" + R.id.pager + ":1");
	}
	
	public void addNewScript(String name)
	{
		// A result of -1 is taken as a rejected insert and reported as an existing name; any other
		// value is the new row id, which the editor is then opened with.
		long id = db.addScript(name);

		if (id == -1)
		{
			AlertDialog.Builder builderalert = new AlertDialog.Builder(parent);
			builderalert.setTitle(R.string.error);
			builderalert.setMessage(R.string.script_exists);
			builderalert.setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
				}
			});
			
			builderalert.show();
		}
		else
		{
			// A new cursor is required to see the inserted row; changeCursor also closes the one
			// it replaces.
			scriptslistadapter.changeCursor(db.getScripts());
			scriptslistadapter.notifyDataSetChanged();
			
			ScriptEditorActivity.intentStartActivity(this.getActivity(), id);
		}
	}
	
	public void renameScript(long id, String name)
	{
		boolean success = db.renameScript(id, name);
		
		if (!success)
		{
			AlertDialog.Builder builderalert = new AlertDialog.Builder(parent);
			builderalert.setTitle(R.string.error);
			builderalert.setMessage(R.string.script_exists);
			builderalert.setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
				}
			});
			builderalert.show();
		}
		else
		{
			scriptslistadapter.changeCursor(db.getScripts());
			scriptslistadapter.notifyDataSetChanged();
		}
	}
	
	public void deleteScript(long id)
	{
		// There is no confirmation here; the context menu dialog asks before calling this.
		db.deleteScript(id);

		scriptslistadapter.changeCursor(db.getScripts());
		scriptslistadapter.notifyDataSetChanged();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		
		// refresh the list
		scriptslistadapter.changeCursor(db.getScripts());
		scriptslistadapter.notifyDataSetChanged();
	}
}
