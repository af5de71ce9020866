/*
 * Edits a cache's id code and name. onCreate fills two text fields from the stored record and
 * warns on focus loss when the typed code is already used by another cache. onPause writes the
 * fields back only when either one differs from the loaded values and the code is still unique;
 * otherwise it shows a toast and nothing is saved. Codes are uppercased before both checks and
 * storage.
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
import android.widget.EditText;
import android.widget.Toast;

public class CacheEditorActivity extends Activity
{
    public static final String CACHEID_ARG = "CACHEID";
    
    Database db;
    /**
     * Record loaded in onCreate; onPause compares the fields against it and updates it before
     * saving.
     */
    Database.CacheData data;
    
    public static void intentStartActivity(Context context, long cacheid) {
        final Intent intent = new Intent(context, CacheEditorActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(CACHEID_ARG, cacheid);
        context.startActivity(intent);    
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cache_editor);
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        
        db = new Database(this);
        
        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.containsKey(CACHEID_ARG)) {
            long cacheid = extras.getLong(CACHEID_ARG); 
            data = db.getCache(cacheid);
            actionBar.setSubtitle(data.name);
            
            final EditText gcid = (EditText)findViewById(R.id.editText_edit_cache_gcid);
            final Activity activity = this;
            gcid.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus)
                {
                    // Checked only when the field loses focus; passing the cache's own id lets it
                    // keep its current code without a warning.
                    if (!hasFocus && db.cacheExists(gcid.getText().toString().toUpperCase(), data.id))
                    {
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        builder.setTitle(R.string.error);
                        builder.setMessage(R.string.edit_cache_exists);
                        builder.setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                            }
                        });
                        builder.show();
                    }
                }
            });
            gcid.setText(data.gcid);
            EditText name = (EditText)findViewById(R.id.editText_edit_cache_name);
            name.setText(data.name);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Returning false means no options menu is shown; Up still arrives through
        // onOptionsItemSelected.
        return false;
    }

    @Override
    public void onPause()
    {
        super.onPause();
        
        EditText gcid = (EditText)findViewById(R.id.editText_edit_cache_gcid);
        // Uppercased so that "gc123" and "GC123" count as the same code, both for the change test
        // and for storage.
        String strgcid = gcid.getText().toString().toUpperCase();
        EditText name = (EditText)findViewById(R.id.editText_edit_cache_name);
        String strname = name.getText().toString();
    
        // A name-only change still re-checks the code, so a duplicate code blocks saving the new
        // name as well.
        if (!strgcid.contentEquals(data.gcid) || !strname.contentEquals(data.name))
        {
            if (!db.cacheExists(strgcid, data.id))
            {
                data.gcid = strgcid;
                data.name = strname;
                db.saveCache(data);
                // After saving, the cache is also flagged as changed.
                db.setCacheChanged(data.id);
            }
            else
                Toast.makeText(this, getString(R.string.edit_cache_exists_toast), Toast.LENGTH_LONG).show();        
        }
    }
    
    @Override
    public boolean onOptionsItemSelected(final MenuItem menuitem)
    {
        if (menuitem.getItemId() == android.R.id.home) 
        {
            finish();
        }
        return true;
    }
}
