/*
 * Fetches one page of online caches for the wizard's list page. onPreExecute shows a
 * non-cancelable progress dialog. doInBackground asks the API for viewcount entries from the
 * fragment's from offset and records an I/O or JSON failure in flags, since it cannot touch the
 * UI. onPostExecute, back on the UI thread, dismisses the dialog. On success it appends the rows
 * to the fragment's list and refreshes the adapter. Otherwise it shows an error dialog whose
 * button advances the wizard.
 */
package com.selnodor.cachelab;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.selnodor.cachelab.api.API;

import java.io.IOException;

import org.json.JSONException;

class ApiListTask extends AsyncTask<Void, Void, Void> {
	final CreateCacheActivity.APIListFragment fragment;
	private final API api;
	ProgressDialog pd;
	boolean connectionerror = false;
	API.CacheListResult res = null;
	boolean parsererror = false;

	ApiListTask(CreateCacheActivity.APIListFragment f, API a) {
		fragment = f;
		api = a;
	}

	@Override
	protected void onPreExecute() {
		// Dialog loading starten
		pd = new ProgressDialog(fragment.parent);
		pd.setTitle(R.string.processing);
		pd.setMessage(fragment.parent
				.getString(R.string.create_cache_online_processing));
		pd.setCancelable(false);
		pd.setIndeterminate(true);
		pd.show();
	}

	@Override
	protected Void doInBackground(Void... params) {
		try {
			res = api.getCacheList(fragment.parent.gcid, fragment.from,
					CreateCacheActivity.APIListFragment.viewcount);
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
		// An empty result counts as an error only for the first page (from == 0). An empty later
		// page just appends nothing.
		if (parsererror || connectionerror || res == null
				|| !res.success
				|| (res.list.size() == 0 && fragment.from == 0)) {

			AlertDialog.Builder builder = new AlertDialog.Builder(fragment.parent);
			builder.setTitle(R.string.error);
			// The message is chosen in this order: parse failure, connection failure, the server's
			// error text, "not found" for an empty first page, and finally a generic failure.
			if (parsererror) {
				builder.setMessage(R.string.api_parsing_failed);
			} else if (connectionerror) {
				builder.setMessage(R.string.api_connection_failed);
			} else {
				if (res != null && res.errormsg != null
						&& res.errormsg.length() > 0) {
					String msg = fragment.parent
							.getString(R.string.create_cache_online_failed);
					msg += "\n\n" + res.errormsg;
					builder.setMessage(msg);
				} else if (res != null && res.list.size() == 0) {
					builder.setMessage(R.string.create_cache_online_notfound);
				} else {
					builder.setMessage(R.string.create_cache_online_failed);
				}
			}
			builder.setPositiveButton(R.string.dialog_ok,
					new ApiListErrorClickListener(this));
			builder.show();
		} else {
			fragment.list.addAll(res.list);
			fragment.listadapter.notifyDataSetChanged();
		}
	}
}
