/*
 * A settings entry that, when tapped, checks the stored account name and password against the
 * server and reports the outcome in a dialog. onPreferenceClick reads the two credentials and the
 * stored premium flag, then starts CheckingTask. That task shows a blocking progress dialog, calls
 * API.checkLogin off the UI thread and picks an error or success message. On success it writes a
 * changed premium status back to the shared preferences.
 */
package com.selnodor.cachelab;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.preference.Preference;
import android.util.AttributeSet;

import com.selnodor.cachelab.api.API;

import java.io.IOException;

import org.json.JSONException;

public class LoginCheckPreference extends Preference implements
		Preference.OnPreferenceClickListener {

	Context parent;

	private class CheckingTask extends AsyncTask<Void, Void, Void> {
		private ProgressDialog pd;
		API.LoginResult res;
		/**
		 * These flags tell onPostExecute which exception ended the call; res stays null in both
		 * cases.
		 */
		boolean connectionerror = false;
		boolean parsererror = false;
		String name;
		String passwd;
		/**
		 * Premium flag as stored at click time, compared with the server's answer.
		 */
		boolean isprem;

		public CheckingTask(String name, String passwd, boolean isprem) {
			super();
			this.name = name;
			this.passwd = passwd;
			this.isprem = isprem;
		}

		@Override
		protected void onPreExecute() {
			pd = new ProgressDialog(parent);
			pd.setTitle(R.string.processing);
			pd.setMessage(parent.getString(R.string.pref_account_test_processing));
			pd.setCancelable(false);
			pd.setIndeterminate(true);
			pd.show();
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			try {
				res = API.checkLogin(name, passwd);
			} catch (IOException e) {
				connectionerror = true;
			} catch (JSONException e) {
				parsererror = true;
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			pd.dismiss();
			AlertDialog.Builder builder = new AlertDialog.Builder(parent);
			// A parse error takes precedence over a connection error, which takes precedence over
			// a plain failed login.
			if (res == null || !res.success || parsererror || connectionerror) {
				builder.setTitle(R.string.error);
				if (parsererror)
					builder.setMessage(R.string.api_parsing_failed);
				else if (connectionerror)
					builder.setMessage(R.string.api_connection_failed);
				else
					builder.setMessage(R.string.pref_account_test_failed);
			} else {
				builder.setTitle(R.string.success);
				// The flag is written only when the server's value differs, and the message then
				// says the status changed.
				if (isprem != res.isprem) {
					getSharedPreferences().edit()
							.putBoolean("pref_account_isprem", res.isprem)
							.commit();
					builder.setMessage(R.string.pref_account_test_success_premchanged);
				} else
					builder.setMessage(R.string.pref_account_test_success);
			}
			builder.setPositiveButton(R.string.dialog_ok,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Nothing to do
						}
					});
			builder.show();
		}
	}

	public LoginCheckPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		parent = context;
		// The preference listens to its own clicks.
		setOnPreferenceClickListener(this);
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		String name = getSharedPreferences().getString("pref_account_name", "");
		String passwd = getSharedPreferences().getString("pref_account_passwd",
				"");
		boolean isprem = getSharedPreferences().getBoolean("pref_account_isprem", false);

		new CheckingTask(name, passwd, isprem).execute((Void[]) null);
		// Returning false leaves the click unmarked as handled.
		return false;
	}
}
