/*
 * Lets the user submit a positive or negative rating for one cache, which is chosen by the
 * launching intent. The rate menu action reads the radio button on the UI thread and sends the
 * rating through the API on a background task. It then shows either an error dialog or a success
 * dialog. On success the rating is also recorded in the local Database, and the screen closes when
 * that dialog is dismissed.
 */
package com.selnodor.cachelab;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.RadioButton;

import com.selnodor.cachelab.api.API;

import java.io.IOException;

import org.json.JSONException;

public class RateActivity extends Activity {
	/**
	 * Cache to rate. It stays -1 when the intent carries no CACHEID extra, and that value is then
	 * passed to the API unchanged.
	 */
	long 										cacheid;
	
	static final String							CACHEID_ARG="CACHEID";

	/**
	 * Starts the screen for one cache; FLAG_ACTIVITY_CLEAR_TOP removes any activities stacked
	 * above an existing instance of this activity in the task.
	 */
	public static void intentStartActivity(Context context, long cacheid) {
		Intent intent = new Intent(context, RateActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra(RateActivity.CACHEID_ARG, cacheid);
		context.startActivity(intent);
	}

	public RateActivity() {
		cacheid=-1;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rate);

		ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			if(extras.containsKey(CACHEID_ARG))
				cacheid=extras.getLong(CACHEID_ARG);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.rate, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem menuitem) {
		if (menuitem.getItemId() == android.R.id.home) {
			finish();
		} else if (menuitem.getItemId() == R.id.action_cache_rate) {
			// Find out, if it's a positive or negative rating:
			final API api=new API(this);
			if(api.isValid()) {
				// Read here on the UI thread, because views must not be touched from
				// doInBackground.
				final boolean works=((RadioButton)findViewById(R.id.radioButton_rate_cache_pos)).isChecked();
				final Activity activity=this;
				
				// The flags and result below are written on the worker thread and are only read in
				// onPostExecute, after doInBackground has finished.
				new AsyncTask<Void,Void,Void>()  {
					ProgressDialog pd;
					API.RateCacheResult res;
					boolean connectionerror;
					boolean parsererror;
					
					@Override
					protected void onPreExecute() {
						pd = new ProgressDialog(activity);
						pd.setTitle(R.string.processing);
						pd.setMessage(getString(R.string.rate_cache_processing));
						// The dialog cannot be cancelled, so the user cannot act on the screen
						// while the request is in flight.
						pd.setCancelable(false);
						pd.setIndeterminate(true);
						pd.show();
					}
					@Override
					protected Void doInBackground(Void... arg0) {
						try {
							res=api.rateCache(cacheid,works);
						} catch(IOException ex) {
							connectionerror=true;
						} catch(JSONException ex){
							parsererror=true;
						}
						return null;
					}
					@Override
					protected void onPostExecute(Void result) {
						pd.dismiss();
						// A null result with neither flag set also counts as a failure. The
						// message is chosen in priority order: parse error, then connection error,
						// then the server's errormsg appended to the generic text, else the
						// generic text alone.
						if(parsererror || connectionerror || res==null || !res.success) {
							AlertDialog.Builder builder = new AlertDialog.Builder(activity);
							builder.setTitle(R.string.error);
							if(parsererror)
								builder.setMessage(R.string.api_parsing_failed);
							else if(connectionerror)
								builder.setMessage(R.string.api_connection_failed);
							else if(res!=null && res.errormsg!=null && res.errormsg.length()>0) {
								String msg=activity.getString(R.string.rate_cache_rating_failed);
								msg += "\n\n"+res.errormsg;
								builder.setMessage(msg);
							} else
								builder.setMessage(R.string.rate_cache_rating_failed);
							builder.setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
								}
							});
							builder.show();
						} else {
							Database db=new Database(activity);
							db.rateCache(cacheid, true);
							AlertDialog.Builder builder = new AlertDialog.Builder(activity);
							builder.setTitle(R.string.rate_cache_rating_success_title);
							builder.setMessage(R.string.rate_cache_rating_success_message);
							builder.setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									activity.finish();
								}
							});
							builder.show();
						}
					}
					
				}.execute((Void)null);				
				return true;
			}
		}
		// Returns true for every item, including when the API is not valid and nothing is sent.
		return true;		
	}

}
