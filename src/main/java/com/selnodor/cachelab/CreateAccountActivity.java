/*
 * Collects a login, a password typed twice and an email address, revalidates them after every
 * edit, and enables the create button only while they pass. A click reads the fields and starts a
 * background task that checks whether the login is taken and, only if it is not, asks the API to
 * create the account. The task records its outcome in fields written on the worker thread and read
 * in onPostExecute on the UI thread, which chooses one dialog message. On success it stores the
 * login and password as the default account, and the dialog's OK button finishes the activity.
 */
package com.selnodor.cachelab;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.selnodor.cachelab.api.API;

import java.io.IOException;

import org.json.JSONException;

public class CreateAccountActivity 	extends Activity
									implements TextWatcher, View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_account);
		
		ActionBar ab = getActionBar();
		ab.setDisplayHomeAsUpEnabled(true);
		ab.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		
		// Runs before any listener is attached, so an empty form starts with the button disabled
		// and the error text hidden.
		updateErrorMsg();
		
		EditText et = (EditText)findViewById(R.id.editText_create_account_login);
		et.addTextChangedListener(this);
		
		et = (EditText)findViewById(R.id.editText_create_account_password);
		et.addTextChangedListener(this);
		
		et = (EditText)findViewById(R.id.editText_create_account_password_again);
		et.addTextChangedListener(this);
		
		Button b = (Button)findViewById(R.id.button_create_account);
		b.setOnClickListener(this);
    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning false shows no options menu; the home arrow still reaches
		// onOptionsItemSelected.
		return false;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				break;
			default:
				break;
		}
		return true;
	}

	/**
	 * An empty login, or both password fields empty, is invalid but gives no message, so an
	 * untouched form shows no error. The email field is never checked.
	 */
	void updateErrorMsg() {
		EditText et = (EditText)findViewById(R.id.editText_create_account_login);
		String login = et.getText().toString();
		
		et = (EditText)findViewById(R.id.editText_create_account_password);
		String pwd = et.getText().toString();
		
		et = (EditText)findViewById(R.id.editText_create_account_password_again);
		String pwdagain = et.getText().toString();
		
		TextView tv = (TextView)findViewById(R.id.textView_create_account_error);
		
		boolean valid = true;
		String msg = "";
		
		if (login.length() == 0 || (pwd.length() == 0 && pwdagain.length() == 0)) {
			valid = false;
		} else {
			// A login of 2 to 20 characters passes; "a" gives the format message.
			if (login.length() < 2 || login.length() > 20) {
				msg = getString(R.string.create_account_error_loginformat);
				valid = false;
			}
			
			// Mismatch is reported before length, so "abc" against "abd" gives only the mismatch
			// message, while "abc" twice gives too short.
			if (pwd.length() > 0 || pwdagain.length() > 0) {
				if (!pwd.contentEquals(pwdagain)) {
					if (msg.length() > 0) {
						msg += "\n";
					}
					msg += getString(R.string.create_account_error_password_nomatch);
					valid = false;
				} else if (pwd.length() < 6) {
					if (msg.length() > 0) {
						msg += "\n";
					}
					msg += getString(R.string.create_account_error_password_tooshort);
					valid = false;
				}
			}
		}
		
		tv.setText(msg);
		// Text is shown only when the input is invalid and there is something to say.
		tv.setVisibility((!valid && msg.length() > 0) ? View.VISIBLE : View.GONE);
		
		Button b = (Button)findViewById(R.id.button_create_account);
		b.setEnabled(valid);
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Fires after each edit in any of the three watched fields.
		updateErrorMsg();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void onClick(View v) {
		EditText et = (EditText)findViewById(R.id.editText_create_account_login);
		// The second password field is not read here; the button is only enabled while it matches.
		final String loginname = et.getText().toString();
		
		et = (EditText)findViewById(R.id.editText_create_account_password);
		final String passwd = et.getText().toString();
		
		et = (EditText)findViewById(R.id.editText_create_account_email);
		final String emailaddr = et.getText().toString();
		

		final Activity activity = this;
		
		new AsyncTask<Void, Void, Void>() {
			private ProgressDialog pd;
			
			// Written in doInBackground and read in onPostExecute, which AsyncTask runs afterwards
			// on the UI thread.
			boolean exists = false;
			boolean connectionerror = false;
			boolean parsererror = false;
			API.CreateResult res = null;
			
			@Override
			protected void onPreExecute() {
				pd = new ProgressDialog(activity);
				pd.setTitle(R.string.processing);
				pd.setMessage(activity.getString(R.string.create_account_processing));
				// The user cannot dismiss the dialog while the request is running.
				pd.setCancelable(false);
				pd.setIndeterminate(true);
				pd.show();
			}
			
			@Override
			protected Void doInBackground(Void ... arg0) {
				try {
					// If this check throws, createAccount is never called and res stays null.
					exists = API.usernameExists(loginname);
					if (!exists) {
						res = API.createAccount(loginname, passwd, emailaddr);
					}
				} catch (IOException e) {
					connectionerror = true;
				} catch (JSONException e) {
					parsererror = true;
				}
				return null;
			}
			
			@Override
			protected void onPostExecute(Void result) {
				// A closed or recreated activity has no window left for the dialogs; a created
				// account is still stored below.
				final boolean windowgone = activity.isFinishing() || activity.isChangingConfigurations();
				if (!windowgone)
					pd.dismiss();
				
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				boolean closeparent = false;

				// res is also null when the login exists or a call threw, so every failure path
				// lands here. Parser errors win over connection errors, which win over an existing
				// name; an IOException alone gives the connection message.
				if (exists || parsererror || connectionerror || res == null || !res.success) {
					builder.setTitle(R.string.error);
					if (parsererror) {
						builder.setMessage(R.string.api_parsing_failed);
					} else if (connectionerror) {
						builder.setMessage(R.string.api_connection_failed);
					} else if (exists) {
						builder.setMessage(R.string.create_account_username_exists);
					} else {
						if (res != null && res.errormsg != null) {
							String msg = activity.getString(R.string.create_account_failed);
							// The server's own message follows the generic text after a blank
							// line.
							msg += "\n\n" + res.errormsg;
							builder.setMessage(msg);
						} else {
							builder.setMessage(R.string.create_account_failed);
						}
					}
				} else {
					//Create has succeeded !
					
					//Let's record this user as the default one
					
					SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(activity);
					SharedPreferences.Editor editor = pref.edit();
					editor.putString("pref_account_name", loginname);
					editor.putString("pref_account_passwd", passwd);
					// commit writes the preferences synchronously before the success dialog is
					// built.
					editor.commit();
					
					//Prompt success, and close the parent
					
					builder.setTitle(R.string.success);
					builder.setMessage(R.string.create_account_success_message);
					closeparent = true;
				}
				
				// The anonymous listener needs a final copy because closeparent is assigned after
				// its declaration.
				final boolean closeparentfinal = closeparent;
				builder.setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (closeparentfinal) {
							// Only a successful creation closes the screen, and only once the user
							// presses OK.
							activity.finish();
						}
					}
				});
				
				if (!windowgone)
					builder.show();
			}
		}.execute((Void[]) null);
	}
}
