/*
 * Shows one cache and its waypoints. onCreate loads the cache named by the intent extra and binds
 * its waypoint cursor to a list, with a view binder that numbers and colours each row. onResume
 * reloads both so that edits made in other screens show up. The options and context menus publish
 * or rate the cache, add, edit, delete or reorder waypoints, and then refresh the adapter's
 * cursor. The cache record in data is shared by all handlers, and without the extra it stays null.
 */
package com.selnodor.cachelab;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.selnodor.cachelab.coordinates.Coordinates;

public class CacheActivity extends Activity implements OnItemClickListener
{
    /**
     * Intent extra key holding the cache's row id; the same key string is used by the editor
     * activity.
     */
    public static final String CACHEID_ARG = "CACHEID";
    
    Database db;
    /**
     * Cache record for the shown id, reloaded in onResume; null when the activity was started
     * without a cache id.
     */
    Database.CacheData data;
    /**
     * Set while binding the row at position 0 and read by later rows, so numbering after a parking
     * row starts at 1 instead of 2.
     */
    boolean hasparking;
    SimpleCursorAdapter wplistadapter;
    /**
     * Menu captured in onPrepareOptionsMenu so doPublish can reach the publish item directly.
     */
    Menu menu = null;
    
    
    public static void intentStartActivity(Context context, long cacheid) {
        final Intent intent = new Intent(context, CacheActivity.class);
        // With CLEAR_TOP, an instance already in the task is reused and the activities above it
        // are dropped, not stacked.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(CACHEID_ARG, cacheid);
        context.startActivity(intent);    
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // The premium flag only chooses between two layouts; when the preference is missing it
        // counts as non-premium and the ads layout is used.
        boolean isprem = prefs.getBoolean("pref_account_isprem", false);
        
        if (isprem)
            setContentView(R.layout.activity_cache);
        else
            setContentView(R.layout.activity_cache_ads);

        ActionBar actionBar = getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        
        db = new Database(this);
        
        Bundle extras = getIntent().getExtras();
        // Without a cache id nothing is loaded or bound, and onResume and onPrepareOptionsMenu
        // check data for null.
        if (extras != null && extras.containsKey(CACHEID_ARG)) {
            long cacheid = extras.getLong(CACHEID_ARG); 
            data = db.getCache(cacheid);
            actionBar.setTitle(data.name);
            actionBar.setSubtitle(data.gcid);

            // The binder is called once per listed column, so the three column names mainly set
            // how often it runs per row; name uses the default binding because the switch below
            // returns false for it.
            String from[] = {"name", "result_lng", "varcount"};
            int to[] = { R.id.waypoint_item_name, R.id.waypoint_item_num, R.id.waypoint_item_coords };
            hasparking = false;
            wplistadapter = new SimpleCursorAdapter(this, R.layout.waypoint_list_item, db.getWaypoints(data.id), from, to, 0);
            // Each row's state comes from its cursor columns: empty script, evaluated flag,
            // whether every variable has a value, SYNTAX in messages, and FINAL in the alias.
            wplistadapter.setViewBinder(new SimpleCursorAdapter.ViewBinder() {
                
                @Override
                public boolean setViewValue(View view, Cursor cursor, int col)
                {
                    int id = view.getId();
                    
                    boolean nocode = cursor.getString(cursor.getColumnIndex("script")).trim().isEmpty();
                    boolean evaluated = cursor.getInt(cursor.getColumnIndex("evaluated")) != 0;
                    // Complete when varcount equals varcountvalues, e.g. 3 of 3 values set; 2 of 3
                    // is still open.
                    boolean variables_complete = cursor.getInt(cursor.getColumnIndex("varcount")) == cursor.getInt(cursor.getColumnIndex("varcountvalues"));
                    boolean haserrors = cursor.getString(cursor.getColumnIndex("messages")).contains("SYNTAX");
                    boolean isfinal = cursor.getString(cursor.getColumnIndex("wpalias")).toUpperCase().contains("FINAL");
                    boolean isparking = false;
                    
                    // Only the first waypoint can be the parking spot
                    if (cursor.getPosition() == 0)
                    {
                        hasparking = false;
                        String wpname = cursor.getString(cursor.getColumnIndex("wpalias"));
                        // Alias matches are case-insensitive, so "Parking" or "parken" at position
                        // 0 both make it the parking row.
                        if (wpname.toUpperCase().contains("PARKING") || wpname.toUpperCase().contains("PARKEN"))
                        {
                            hasparking = true;
                            isparking = true;
                        }
                    }
                    
                    switch (id) 
                    {
                            case R.id.waypoint_item_num:
                                TextView tv = (TextView) view;
                                // Label is F for a final, P for the parking row, otherwise a
                                // 1-based number shifted by the parking row: with parking at
                                // position 0 the next row reads 1, without it position 0 reads 1.
                                tv.setText(isfinal ? "F" : (isparking ? "P" : (String.valueOf(cursor.getPosition() + (hasparking? 0 : 1)))));
                                
                                // The number view also recolours its sibling name and coordinate
                                // views, so the whole row's colours are set from this one column.
                                TextView tvname = (TextView) ((View)tv.getParent()).findViewById(R.id.waypoint_item_name);
                                TextView tvcoord = (TextView) ((View)tv.getParent()).findViewById(R.id.waypoint_item_coords);
                                
                                // Precedence: syntax errors first (coordinates red), then code not
                                // yet evaluated, then all variables filled (final or done
                                // colours), else open; an empty script is never treated as
                                // unevaluated.
                                if (haserrors)
                                {
                                    tv.setBackgroundResource(R.color.wp_closed_bg);
                                    tv.setTextColor(getResources().getColor(R.color.wp_closed_fg));
                                    tvname.setTextColor(getResources().getColor(R.color.wp_inactive_text));
                                    tvcoord.setTextColor(getResources().getColor(R.color.error_red));
                                }
                                else if (!evaluated && !nocode)
                                {
                                    tv.setBackgroundResource(R.color.wp_closed_bg);
                                    tv.setTextColor(getResources().getColor(R.color.wp_closed_fg));
                                    tvname.setTextColor(getResources().getColor(R.color.wp_inactive_text));
                                    tvcoord.setTextColor(getResources().getColor(R.color.wp_inactive_text));
                                }
                                else if (variables_complete)
                                {
                                    tv.setBackgroundResource(isfinal ? R.color.wp_final_bg : R.color.wp_done_bg);
                                    tv.setTextColor(getResources().getColor(isfinal ? R.color.wp_final_fg : R.color.wp_done_fg));
                                    tvname.setTextColor(getResources().getColor(isfinal ? R.color.wp_active_text : R.color.wp_inactive_text));
                                    tvcoord.setTextColor(getResources().getColor(isfinal ? R.color.wp_active_text : R.color.wp_inactive_text));
                                }
                                else
                                {
                                    tv.setBackgroundResource(R.color.wp_open_bg);
                                    tv.setTextColor(getResources().getColor(R.color.wp_open_fg));
                                    tvname.setTextColor(getResources().getColor(R.color.wp_active_text));
                                    tvcoord.setTextColor(getResources().getColor(nocode ? R.color.wp_inactive_text : R.color.wp_active_text));
                                }
                                return true;
                            case R.id.waypoint_item_coords:
                                // Coordinate text follows the same precedence: syntax error text,
                                // then formatted result coordinates once evaluated, otherwise
                                // no-coordinates for an empty script and unknown-coordinates for
                                // pending code.
                                if (haserrors)
                                {
                                    ((TextView)view).setText(R.string.syntax_error);
                                }
                                else if (evaluated)
                                {
                                    double lat = cursor.getDouble(cursor.getColumnIndex("result_lat"));
                                    double lng = cursor.getDouble(cursor.getColumnIndex("result_lng"));
                                    Coordinates c = new Coordinates(lat, lng);
                                    
                                    ((TextView)view).setText(c.toString());
                                }
                                else
                                {
                                    ((TextView)view).setText(nocode ? R.string.no_coords : R.string.unknown_coords);
                                    
                                }
                                return true;
                    }
                    return false;
                }
            });
            ListView lv = (ListView)findViewById(R.id.listView_waypoints);
            lv.setAdapter(wplistadapter);
            lv.setOnItemClickListener(this);
            // The context menu is what the edit, delete and reorder actions below are reached
            // through.
            registerForContextMenu((ListView)findViewById(R.id.listView_waypoints));
        }
    }
    
    @Override
    public void onResume()
    {
        super.onResume();
        
        if (data != null)
        {
            // Reloaded because other activities may have changed the cache; the menu is rebuilt so
            // the publish and rate items follow the fresh flags.
            data = db.getCache(data.id);
            invalidateOptionsMenu();
            
            // changeCursor swaps in a new query and closes the previous cursor.
            wplistadapter.changeCursor(db.getWaypoints(data.id));
            wplistadapter.notifyDataSetChanged();
        }
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.cache, menu);
        return true;
    }
    
    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        MenuItem item = menu.findItem(R.id.action_cache_publish);
        // Publishing is offered only for the user's own listing that is not yet published. Rating
        // is offered only for someone else's listing that has not been rated. Without a cache
        // neither is offered.
        boolean enabled = data != null && data.ownlisting && !data.published;
        item.setEnabled (enabled);
        item.setShowAsAction(enabled ? MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT : MenuItem.SHOW_AS_ACTION_NEVER);

        item = menu.findItem(R.id.action_cache_rate);
        enabled = data != null && !data.ownlisting && !data.rated;
        item.setEnabled (enabled);
        item.setShowAsAction(enabled ? MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT : MenuItem.SHOW_AS_ACTION_NEVER);

        this.menu = menu;
        
        return super.onPrepareOptionsMenu(menu);
    }
    
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo) 
    {
        super.onCreateContextMenu(menu, v, menuInfo);

        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.waypoints_list_context, menu);
    }
    
    @Override
    public boolean onOptionsItemSelected(final MenuItem menuitem) {
        // Up in the action bar just finishes, returning to whatever started this activity.
        if (menuitem.getItemId() == android.R.id.home) 
        {
            finish();
        }
        else if (menuitem.getItemId() == R.id.action_new_waypoint && data != null)
        {
            long id = db.addNewWaypoint(data.id);
            // A new waypoint's editor opens only when the insert gives a positive id; the list is
            // refreshed first so the row is already there on return.
            if (id > 0)
            {
                wplistadapter.changeCursor(db.getWaypoints(data.id));
                wplistadapter.notifyDataSetChanged();
                
                WaypointEditorActivity.intentStartActivity(this, id);
            }
        }
        else if (menuitem.getItemId() == R.id.action_cache_publish)
        {
            // Syntax errors block publishing outright, unevaluated waypoints only warn and let the
            // user continue, and otherwise publishing starts at once.
            if (db.cacheHasErrors(data.id))
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.error);
                builder.setMessage(R.string.cache_upload_syntaxerror);
                builder.setPositiveButton(R.string.dialog_ok, new OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which){}
                });
                builder.show();
            }
            else if (db.cacheHasUnevaluatedWaypoints(data.id))
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.warning);
                builder.setMessage(R.string.publish_uneval_msg);
                builder.setPositiveButton(R.string.dialog_continue, new OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        doPublish();
                    }
                });
                builder.setNegativeButton(R.string.dialog_cancel, new OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                    }
                });
                builder.show();
            }
            else
            {
                doPublish();
            }
        }
        else if (menuitem.getItemId() == R.id.action_cache_rate)
        {
            RateActivity.intentStartActivity(this, data.onlineid);
        }
        // Returns true for every item, including ones not handled above.
        return true;
    }
    
    /**
     * Shows a notice, marks the cache changed, publishes it, and sets the local published flag so
     * the next onPrepareOptionsMenu disables and hides the publish item.
     */
    void doPublish()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.publish_title);
        builder.setMessage(R.string.publish_msg);
        builder.setPositiveButton(R.string.dialog_ok, new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
            }
        });
        builder.show();
        db.setCacheChanged(data.id);
        db.publishCache(data.id);
        data.published = true;
        // Disables the item at once, before invalidateOptionsMenu rebuilds the menu from the
        // updated flags.
        menu.findItem(R.id.action_cache_publish).setEnabled(false);
        invalidateOptionsMenu();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item)
    {
        boolean retVal = true;
        // info.id is the adapter row id of the long-pressed waypoint, which the cursor adapter
        // takes from the _id column.
        AdapterContextMenuInfo info = (AdapterContextMenuInfo) item.getMenuInfo();
        switch (item.getItemId())
        {
        case R.id.waypoint_list_context_edit:
                WaypointEditorActivity.intentStartActivity(this, info.id);
                break;
        case R.id.waypoint_list_context_delete: {
                final Activity activity = this;
                // Final copy so the dialog listener can read the pressed row after this method
                // returns.
                final AdapterContextMenuInfo finfo = info;
                
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.waypoint_delete_question_title);
                builder.setMessage(R.string.waypoint_delete_question_message);
                builder.setPositiveButton(R.string.dialog_continue, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // After deletion the cache is flagged changed and the list is requeried so
                        // the row disappears.
                        db.deleteWaypoint(finfo.id);
                        data.changed = true;
                        activity.invalidateOptionsMenu();
                        wplistadapter.changeCursor(db.getWaypoints(data.id));
                        wplistadapter.notifyDataSetChanged();
                    }
                });
                builder.setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
    
                builder.show();
                break;
            }
        case R.id.waypoint_list_context_order: {
                Cursor wpcursor = db.getWaypoints(data.id);
                
                if (wpcursor.getCount() > 0) 
                {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle(R.string.waypoint_change_order);

                    int posorder = wpcursor.getColumnIndex("wporder");
                    int posname = wpcursor.getColumnIndex("name");
                    int posid = wpcursor.getColumnIndex("_id");

                    // The selected waypoint is skipped, so count minus one "after" entries plus
                    // the "first" entry fill the arrays exactly.
                    String items[] = new String[wpcursor.getCount()];
                    final int orders[] = new int[wpcursor.getCount()];
                    
                    int ii = 1;
                    items[0] = getString(R.string.waypoint_change_order_first);
                    // Order 0 puts the waypoint at the start of the list.
                    orders[0] = 0;
                    
                    // List every other waypoint as a possible predecessor
                    while (wpcursor.moveToNext()) 
                    {
                        if (wpcursor.getInt(posid) != info.id)
                        {
                            items[ii] = getString(R.string.waypoint_change_order_after) + " \"" + wpcursor.getString(posname) + "\"";
                            // A target order one past the predecessor's: with A(0), B(1), C(2) and
                            // B pressed, the choices are first, after A, after C, with orders 0,
                            // 1, 3.
                            orders[ii] = wpcursor.getInt(posorder) + 1;
                            ii++;
                        }
                    }
                    final Activity activity = this;
                    final AdapterContextMenuInfo finfo = info;
                        
                    builder.setItems(items, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            db.changeWaypointOrder(finfo.id, orders[which]);
                            data.changed = true;
                            activity.invalidateOptionsMenu();
                            wplistadapter.changeCursor(db.getWaypoints(data.id));
                            wplistadapter.notifyDataSetChanged();
                        }
                    });
                    
                    builder.show();
                }
                // Closing here is fine because the dialog uses only the copied items and orders
                // arrays.
                wpcursor.close();
                break;
            }
        default:
            retVal = super.onContextItemSelected(item);
            break;
        }
        return retVal;
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // The row id from the cursor's _id column is passed on as the waypoint id.
        WaypointViewActivity.intentStartActivity(this, id);
    }
}
