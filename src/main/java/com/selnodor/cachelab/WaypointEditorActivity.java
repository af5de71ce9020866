/*
 * An Android screen for editing one stored waypoint, looked up by the id passed in its start
 * intent. onCreate reads that id and wires two buttons that open the script and variables editors.
 * onResume reloads the record and fills the fields, locking the coordinate field when the script
 * spans several lines. onPause writes the fields back, saves the record and re-evaluates the
 * scripts of the waypoint's cache. The alias is checked when its field loses focus, and again
 * before saving.
 */
package com.selnodor.cachelab;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

public class WaypointEditorActivity extends Activity implements View.OnClickListener {
	public static final String WAYPOINTID_ARG = "WPID";
	Database.WaypointData data;
	Database db;
	long wpid;
	boolean complexscript;	// script spans several lines and cannot be edited as a coordinate
	
	/**
	 * The id travels as a long extra under WAYPOINTID_ARG, which onCreate reads back.
	 */
	public static void intentStartActivity(Context packageContext,long waypointid) {
		Intent i = new Intent(packageContext,WaypointEditorActivity.class);
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		i.putExtra(WAYPOINTID_ARG, waypointid);
		packageContext.startActivity(i);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.activity_waypoint_editor);
		ActionBar actionBar = getActionBar();
		actionBar.setTitle(R.string.title_activity_waypoint_editor);
		actionBar.setDisplayHomeAsUpEnabled(true);
		db = new Database(this);
		Bundle extras = getIntent().getExtras();
		// Without the extra, the buttons are left unwired and wpid keeps its default 0, which
		// onResume still looks up.
		if(extras!=null&&extras.containsKey(WAYPOINTID_ARG)) {
			wpid = extras.getLong(WAYPOINTID_ARG);
		}
		else return;
		
		Button starteditor = (Button) findViewById(R.id.button_wp_launch_scripteditor);
		starteditor.setOnClickListener(this);
		Button editVarsButton = (Button) findViewById(R.id.button_waypoint_editvars);
		editVarsButton.setOnClickListener(this);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Reloading on every resume makes changes made in the script or variables editor appear on
		// return.
		data = db.getWaypoint(wpid);
		if(data!=null) {
			((EditText) findViewById(R.id.editText_wpname)).setText(data.name);
			// Spaces are removed only for these tests, so a script of blanks counts as empty.
			// Trailing empty pieces are dropped by split, so "N1 E2\n" is one line and is shown as
			// typed, while "a=1\nb=2" is two lines and is locked.
			String tempscriptclean = data.script.replace(" ", ""); // remove spaces for comparison
			String []lines = tempscriptclean.split("\n");
			EditText coords = (EditText) findViewById(R.id.editText_wpcoord);
			if(tempscriptclean.length()==0) {
				complexscript = false;
				coords.setText("");
				coords.setEnabled(true);
			}
			else {
				if(lines.length==1) {
					complexscript = false;
					coords.setText(data.script);
					coords.setEnabled(true);
				}
				else {
					// This flag stops onPause from saving the placeholder text over the real
					// script.
					complexscript = true;
					coords.setEnabled(false);
					coords.setText(R.string.waypoint_coord_complex_script);
				}
			}
			((EditText) findViewById(R.id.editText_wpnotes)).setText(data.notes);
			((EditText) findViewById(R.id.editText_wphint)).setText(data.hint);
			final EditText alias = (EditText) findViewById(R.id.editText_wpalias);
			alias.setText(data.wpalias);
			final WaypointEditorActivity activity = this;
			// Each resume sets a new listener, replacing the previous one.
			alias.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {			
					String newalias = alias.getText().toString();
					if(!hasFocus&&v==alias) {
						// The alias must start with a letter and then use only letters or digits:
						// "WP2" passes and "2WP" fails. Unlike onPause, the text is not trimmed
						// here.
						boolean wrongformat = !newalias.matches("[a-zA-Z]+[a-zA-Z0-9]*"); 
						boolean notunique = db.waypointAliasExists(activity.data.cacheid,activity.data.id,newalias);
						if(wrongformat||notunique) {
							AlertDialog.Builder errorDialog = new AlertDialog.Builder(activity);
							errorDialog.setTitle(R.string.error);
							errorDialog.setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {}									
							});
							// When both checks fail, the format message is the one shown.
							if(wrongformat) errorDialog.setMessage(R.string.waypoint_alias_wrong_format);
							else errorDialog.setMessage(R.string.waypoint_alias_not_unique);
							errorDialog.show();
						}
					}
				}
			});
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// save data back to database
		if(data!=null) {
			// name
			data.name = ((EditText) findViewById(R.id.editText_wpname)).getText().toString().trim();						

			// alias - performing checks for uniqueness and validity
			EditText alias = (EditText) findViewById(R.id.editText_wpalias);
			// Trimmed before checking, so " WP2 " is stored as "WP2".
			String newalias = alias.getText().toString().trim();
			if(newalias!=data.wpalias) {
				// A new alias is kept only if it has the right format and waypointAliasExists
				// reports no match. Otherwise the previous alias is saved unchanged.
				if(newalias.matches("[a-zA-Z]+[a-zA-Z0-9]*")) {
					if(db.waypointAliasExists(data.cacheid,data.id,newalias)) {
						// Not unique						
					} else {
						data.wpalias = newalias;
					}
				} else {
					// Wrong format
				}
			}			
			// notes
			data.notes = ((EditText) findViewById(R.id.editText_wpnotes)).getText().toString();
			// hint
			data.hint = ((EditText) findViewById(R.id.editText_wphint)).getText().toString();
			// coord
			if(!complexscript) data.script = ((EditText) findViewById(R.id.editText_wpcoord)).getText().toString();		
			// Saving comes first, so the evaluation below reads the values just entered.
			db.saveWaypoint(data);
			
			ScriptEvaluator eval = new ScriptEvaluator(this, db);
			eval.evaluateCache(data.cacheid);			
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.waypoint, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean value = false;
		switch(item.getItemId()) {		
			case android.R.id.home:
				// Going home only finishes the activity; the save happens in onPause.
				finish();
				value = true;
				break;
			default:
				value = super.onOptionsItemSelected(item);
				break;
		}
		return value;
	}

	@Override
	public void onClick(View v) {
		// Both editors get the same waypoint id, and onResume shows their changes on return.
		if(v.getId()==R.id.button_wp_launch_scripteditor) {
			ScriptEditorActivity.intentStartActivityWaypointMode(this, wpid);
		} else if(v.getId()==R.id.button_waypoint_editvars) {
			VariablesEditorActivity.intentStartActivity(this, wpid);
		}
	}

}
