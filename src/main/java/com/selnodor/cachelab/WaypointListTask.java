/*
 * Fetches the waypoint list of the online cache picked in the wizard and shows it on the summary
 * page. It follows the same pattern as the cache-list fetch: a non-cancelable progress dialog,
 * failure flags set in the background, and UI work in onPostExecute. On success it stores the JSON
 * in the activity's wplist for the import. It then fills the page's layout with a title block per
 * waypoint, followed by one line per variable.
 */
package com.selnodor.cachelab;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnodor.cachelab.api.API;

import java.io.IOException;

import org.apache.commons.lang3.StringEscapeUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class WaypointListTask extends AsyncTask<Void, Void, Void> {
	final CreateCacheActivity.SummaryFragment fragment;
	private final View rootView;
	private final API api;
	ProgressDialog pd;
	boolean connectionerror = false;
	API.WaypointListResult res = null;
	boolean parsererror = false;

	WaypointListTask(CreateCacheActivity.SummaryFragment f, API a, View r) {
		fragment = f;
		api = a;
		rootView = r;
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
			res = api.getWaypointList(fragment.parent.onlineid);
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
		// Any failure shows a dialog, and its button calls nextState. On the summary page that
		// imports the cache with whatever wplist currently holds.
		if (parsererror || connectionerror || res == null
				|| !res.success) {

			AlertDialog.Builder builder = new AlertDialog.Builder(fragment.parent);
			builder.setTitle(R.string.error);
			if (parsererror) {
				builder.setMessage(R.string.api_parsing_failed);
			} else if (connectionerror) {
				builder.setMessage(R.string.api_connection_failed);
			} else {
				if (res != null && res.errormsg != null
						&& res.errormsg.length() > 0) {
					String msg = fragment.parent
							.getString(R.string.create_cache_wplist_failed);
					msg += "\n\n" + res.errormsg;
					builder.setMessage(msg);
				} else {
					builder.setMessage(R.string.create_cache_wplist_failed);
				}
			}
			builder.setPositiveButton(R.string.dialog_ok,
					new WaypointListErrorClickListener(this));
			builder.show();

		} else if (res.list == null || !res.list.has("w")
				|| res.list.optJSONArray("w") != null && res.list.optJSONArray("w").length() == 0) {
			// no waypoints to import
			fragment.parent.wplist = null;
		} else {
			try {
				LinearLayout lay = (LinearLayout) rootView
						.findViewById(R.id.linearLayout_create_cache_wplist_content);
				// Clears earlier rows so a repeated fetch does not show waypoints twice.
				lay.removeAllViews();

				LayoutInflater inflater = fragment.parent.getLayoutInflater();

				// speichert die liste für import
				fragment.parent.wplist = res.list;
				// A single waypoint may come as an object instead of an array; it is read as an
				// array of one.
				if (res.list.optJSONArray("w") == null)
					res.list.put("w", new JSONArray().put(res.list.getJSONObject("w")));

				// Each waypoint needs string keys "n", "a", "t" and "s". A missing one throws and
				// ends the loop, which keeps the rows built so far.
				for (int i = 0; i < res.list.getJSONArray("w").length(); i++) {
					JSONObject wpobj = res.list.optJSONArray("w").getJSONObject(
							i);

					String name = StringEscapeUtils.unescapeJava(wpobj
							.getString("n"));
					String alias = StringEscapeUtils.unescapeJava(wpobj
							.getString("a"));
					String notes = StringEscapeUtils.unescapeJava(wpobj
							.getString("t"));
					String script = StringEscapeUtils.unescapeJava(wpobj
							.getString("s"));

					// add title
					View view = inflater
							.inflate(R.layout.create_cache_wplist_title, null);
					// The title shows "name (alias)", with the script and notes below it. The
					// notes view is hidden when the notes are empty.
					lay.addView(view);
					((TextView) view
							.findViewById(R.id.textView_create_cache_wplist_title))
							.setText(name + " (" + alias + ")");
					((TextView) view
							.findViewById(R.id.textView_create_cache_wplist_script))
							.setText(script);
					((TextView) view
							.findViewById(R.id.textView_create_cache_wplist_notes))
							.setText(notes);
					((TextView) view
							.findViewById(R.id.textView_create_cache_wplist_notes))
							.setVisibility((notes.length() > 0) ? View.VISIBLE
									: View.GONE);

					// add variable names
					JSONArray vars = wpobj.optJSONArray("v");
					// "v" may be an array, a single object, or absent. When it is absent, no
					// variable rows are added.
					if (vars == null) {
						JSONObject varsobj = wpobj.optJSONObject("v");
						if (varsobj != null) {
							fragment.appendVar(lay, inflater, varsobj);
						}
					} else {
						for (int j = 0; j < vars.length(); j++) {
							JSONObject varobj = vars.getJSONObject(j);
							fragment.appendVar(lay, inflater, varobj);
						}
					}
				}
			} catch (JSONException e) {
				// A malformed entry clears wplist, so the import then runs without waypoints.
				fragment.parent.wplist = null;
			}

		}
	}
}
