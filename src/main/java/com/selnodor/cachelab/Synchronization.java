/*
 * Synchronizes the local database with the server on an AsyncTask: it sends the sync info the
 * database generates, then applies the reply by storing the returned online ids, importing added
 * caches, updating modified ones and deleting removed ones. Each added or modified cache is passed
 * to ScriptEvaluator.evaluateCache. A non-cancelable progress dialog is shown for the whole run,
 * and the worker changes its text by posting MessageChanger runnables to the UI thread.
 * onPostExecute then reports to the OnSyncFinishedListener, showing an error dialog first when the
 * sync failed.
 */
package com.selnodor.cachelab;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;

import com.selnodor.cachelab.api.API;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class Synchronization
{
	Activity parent;
	Database db;
	
	public Synchronization(Activity context)
	{
		super();
		
		parent = context;
		db = new Database(parent);
	}
	
	/**
	 * true is delivered straight from onPostExecute; false comes from the OK button of the error
	 * dialog, so it arrives only after the user acknowledges it.
	 */
	public static interface OnSyncFinishedListener
	{
	    public void syncFinished(boolean success);
	}
	
	public void run(final OnSyncFinishedListener listener)
	{
		final API api = new API(parent);

		// When the API reports itself invalid, no task runs and the listener is not called.
		if (api.isValid())
		{
			AsyncTask<Void, Void, Void> synctask = new AsyncTask<Void, Void, Void>()
			{
				// Set on the worker thread and read in onPostExecute; AsyncTask orders those two
				// steps, so no extra locking is used.
				boolean parsererror;
				boolean connectionerror;

				API.SyncResult res;
				
				ProgressDialog pd;

				@Override
				protected void onPreExecute()
				{
					pd = new ProgressDialog(parent);
					pd.setTitle(R.string.processing);
					pd.setMessage((parent.getString(R.string.sync_processing)));
					pd.setCancelable(false);
					pd.setIndeterminate(true);
					pd.show();
				}

				@Override
				protected Void doInBackground(Void... params)
				{
					try
					{
						// A failed request sets one of the two flags and leaves res at null.
						res = api.sync(db.generateSyncInfo().toString());
					}
					catch (IOException e)
					{
						connectionerror = true;
					}
					catch (JSONException e)
					{
						parsererror = true;
					}
					
					// res can also be null with neither flag set if sync returns null; then
					// nothing is applied and onPostExecute shows the generic failure.
					if (!parsererror && !connectionerror && res != null)
					{
						if (res.success)
						{
							ScriptEvaluator eval = new ScriptEvaluator(parent, db);
							
							try
							{
								// store the online ids of caches reported as added
								int i = 0;
								// Each entry's values under keys i and o are passed, in that
								// order, to importCacheOnlineId.
								for (i = 0; i < res.addedids.length(); i++)
								{
									JSONObject obj = res.addedids.getJSONObject(i);
									db.importCacheOnlineId(obj.getInt("i"), obj.getInt("o"));
								}

								// add new caches
								if (res.add.length() > 0)
								{
									for (i = 0; i < res.add.length(); i++)
									{
										JSONObject obj = res.add.getJSONObject(i);
										
										// The ### placeholder in the message is replaced with the
										// cache's n value.
										MessageChanger changemessage = new MessageChanger(pd, parent.getString(R.string.sync_add).replace("###", obj.getString("n")));
										// Dialog views belong to the UI thread, so the new text is
										// posted there instead of being set from this worker.
										parent.runOnUiThread(changemessage);
										
										long insertid = db.importCache(obj.getInt("o"), obj.getString("g"),
																	   obj.getString("n"), "",
																	   true, obj.getInt("p") != 0, obj.getString("v"), obj.getInt("t"), obj.getJSONObject("d"));
										
										// The row id returned by importCache goes straight to the
										// evaluator.
										eval.evaluateCache(insertid);
									}
								}

								// modify caches
								if (res.modify.length() > 0)
								{
									for (i = 0; i < res.modify.length(); i++)
									{
										JSONObject obj = res.modify.getJSONObject(i);
										
										MessageChanger changemessage = new MessageChanger(pd, parent.getString(R.string.sync_modify).replace("###", obj.getString("n")));
										parent.runOnUiThread(changemessage);
										
										long id = db.importCacheUpdate(obj);
										
										eval.evaluateCache(id);
									}
								}

								// delete caches
								if (res.delete.length() > 0)
								{
									// Deletions share one message for the whole batch rather than
									// one per cache.
									MessageChanger changemessage = new MessageChanger(pd, parent.getString(R.string.sync_delete));
									parent.runOnUiThread(changemessage);
									
									for (i = 0; i < res.delete.length(); i++)
										db.deleteCache(res.delete.getInt(i));
								}
								
								// Reached only when every step above completed without a
								// JSONException.
								db.finishSync();
							}
							catch (JSONException e)
							{
								Log.e("", e.getMessage());
								// Clearing res makes onPostExecute treat a partly applied reply as
								// a failure with the generic download message.
								res = null;
							}
						}
					}

					return null;
				}

				@Override
				protected void onPostExecute(Void result)
				{
					pd.dismiss();

					// check if there was any success
					if (parsererror || connectionerror || res == null || !res.success)
					{
						AlertDialog.Builder builderalert = new AlertDialog.Builder(parent);
						builderalert.setTitle(R.string.error);

						// A parser error takes precedence over a connection error, which takes
						// precedence over the server's own message.
						if (parsererror)
							builderalert.setMessage(R.string.api_parsing_failed);
						else if (connectionerror)
							builderalert.setMessage(R.string.api_connection_failed);
						else
						{
							// check the error message on the server
							if (res != null && res.errormsg != null && res.errormsg.length() > 0)
							{
								String msg = parent.getString(R.string.import_cache_download_failed);

								// The server text follows a blank line, so the dialog shows the
								// generic message, then an empty line, then errormsg.
								msg += "\n\n" + res.errormsg;

								builderalert.setMessage(msg);
							}
							else
								builderalert.setMessage(R.string.import_cache_download_failed);
						}

						builderalert.setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int which)
							{
								listener.syncFinished(false);
							}
						});

						builderalert.show();
					}
					else
						listener.syncFinished(true);
				}
			};

			// execute returns at once, so run finishes before the sync does and the outcome
			// arrives only through the listener.
			synctask.execute((Void[]) null);
		}	
	}

	/**
	 * Carries one dialog and one text so each update can be posted as a self-contained Runnable; a
	 * new instance is made for every message.
	 */
	static class MessageChanger implements Runnable
	{
		final ProgressDialog diag;
		final String message;

		public MessageChanger(ProgressDialog diag, String message)
		{
			this.diag = diag;
			this.message = message;
		}

		@Override
		public void run()
		{
			diag.setMessage(message);
		}
	}
}
