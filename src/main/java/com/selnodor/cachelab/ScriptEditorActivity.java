/*
 * Edits one stored script, opened either directly by script id or through the waypoint it belongs
 * to. In waypoint mode the owning cache is resolved, so running evaluates every script of that
 * cache in order and edits mark the cache as changed. In script mode only this script is
 * evaluated. The text is written back to the Database on each pause and before each run, and the
 * navigate action is enabled only while the script's stored result is a Coordinates from an
 * evaluation that is still current.
 */
package com.selnodor.cachelab;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import com.selnodor.cachelab.coordinates.Coordinates;

public class ScriptEditorActivity extends Activity {
	
	static public final String					SCRIPTID_ARG="SCRIPTID";
	static public final String					WAYPOINTID_ARG="WAYPOINTID";
	/**
	 * Script being edited. It is null if no extra was given or the lookup found nothing; the
	 * editor then stays empty and every action that needs it does nothing.
	 */
	Database.ScriptData 						data;
	Database									db;
	/**
	 * Set only in waypoint mode. A non-null value selects whole-cache evaluation and marks the
	 * cache as changed on edits.
	 */
	Long										cacheid;
	
	public static void intentStartActivity(Context context,long scriptid) {
		Intent intent = new Intent(context, ScriptEditorActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra(SCRIPTID_ARG, scriptid);
    	context.startActivity(intent);
	}

	public static void intentStartActivityWaypointMode(Context context,long wpid) {
		Intent intent = new Intent(context, ScriptEditorActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra(WAYPOINTID_ARG, wpid);
    	context.startActivity(intent);
	}

	public ScriptEditorActivity() {
		super();
		cacheid=null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_script_editor);

		ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);

		db=new Database(this);
		Bundle extras = getIntent().getExtras();
		data=null;

		if (extras != null) {
			// The script id takes precedence if both extras are present.
			if(extras.containsKey(SCRIPTID_ARG)) {
				long scriptid=extras.getLong(SCRIPTID_ARG);
				data=db.getScript(scriptid);
				if(data!=null) {
					actionBar.setSubtitle(data.name);
					
					TextView messages=(TextView)findViewById(R.id.script_editor_messages);
					messages.setText(data.messages);
				}
			} else if(extras.containsKey(WAYPOINTID_ARG)) {
				long wpid=extras.getLong(WAYPOINTID_ARG);
				data=db.getScriptByWaypoint(wpid);
				if(data!=null) {
					Database.WaypointData wp=db.getWaypoint(data.wpid);
					Database.CacheData cache=db.getCache(wp.cacheid);
					cacheid=cache.id;
					actionBar.setTitle(wp.name);
					actionBar.setSubtitle(cache.name);
					
					TextView messages=(TextView)findViewById(R.id.script_editor_messages);
					messages.setText(data.messages);
				}				
			}			
		}

		if(data!=null) {
			EditText script=(EditText)findViewById(R.id.script_editor_editor);
			script.setText(data.content);
			
			// Any edit marks the previous result stale and rebuilds the menu, which disables
			// navigation through onPrepareOptionsMenu.
			script.addTextChangedListener(new TextWatcher() {
				public void afterTextChanged(Editable s) {
					data.evaluated=false;
					invalidateOptionsMenu();
				}
				public void beforeTextChanged(CharSequence s, int start,int count, int after) { }
				public void onTextChanged(CharSequence s, int start,int before, int count) { }

			});			
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		if(data!=null) {
			EditText script=(EditText)findViewById(R.id.script_editor_editor);
			// The stored result is cleared only when the text really differs, so a pause without
			// edits keeps the last evaluation.
			if(!script.getText().toString().contentEquals(data.content)) {
				// Script modified: Delete last evaluation.
				data.evaluated=false;
				data.result=null;
				data.content=script.getText().toString();
				if(cacheid!=null)
					db.setCacheChanged(cacheid);
			}
			// The script is saved in both cases, which also persists an evaluated flag cleared by
			// the text watcher.
			db.saveScript(data);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.script_editor, menu);
		return true;
	}
	
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem item=menu.findItem(R.id.action_script_navigate);
        if(data!=null)
        	item.setEnabled(data.evaluated && data.result instanceof Coordinates);
        else
        	item.setEnabled(false);
        return super.onPrepareOptionsMenu(menu);
    }

	@Override
	public boolean onOptionsItemSelected(MenuItem menuitem) {
		if (menuitem.getItemId() == android.R.id.home) {
			finish();
		} else if (menuitem.getItemId() == R.id.action_script_navigate) {
			if(data!=null)
				NavigateActivity.intentStartActivity(this, data.id);
		} else if (menuitem.getItemId() == R.id.action_script_help) {
			Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.scriptdocs.example/"+getString(R.string.help_locale)+"/doc/scripting/reference"));
			startActivity(browserIntent);
		} else if (menuitem.getItemId() == R.id.action_script_run) {
			if(data!=null) {
				EditText script=(EditText)findViewById(R.id.script_editor_editor);
				// The comparison runs before content is overwritten on the next line; otherwise
				// the change would never be detected.
				if(cacheid!=null && !script.getText().toString().contentEquals(data.content))
					db.setCacheChanged(cacheid);
				data.content=script.getText().toString();
				db.saveScript(data);
				
				ScriptEvaluator eval=new ScriptEvaluator(this,db);
				// evaluateCache returns nothing and saves each script itself, so the script is
				// reloaded to pick up its new result and messages. The single-script path returns
				// the updated data directly.
				if(cacheid!=null) {
					eval.evaluateCache(cacheid);
					data=db.getScript(data.id);
				} else
					data=eval.evaluateScript(data.id,false);
				TextView messages=(TextView)findViewById(R.id.script_editor_messages);
				messages.setText(data.messages);
				// Both scrolls are reset so the new messages are shown from their start.
				messages.setScrollY(0);
				HorizontalScrollView scroller=(HorizontalScrollView)findViewById(R.id.script_editor_messagescroller);
				scroller.setScrollX(0);
				invalidateOptionsMenu();
			}
		}
		return true;
	}
	
}
