/*
 * Runs a wizard that creates a cache either from a typed name or from an entry picked in an online
 * list. nextState is a state machine: it reads what the current page collected and replaces the
 * container with the next page. Each page's onResume sets the state and the next-or-finish label,
 * so the state follows the visible page, also after Back. Pages and background tasks share data
 * through the activity's public fields. The last step either adds a named cache or imports the
 * chosen online cache with its waypoints and evaluates its scripts.
 */
package com.selnodor.cachelab;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.selnodor.cachelab.api.API;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.commons.lang3.StringEscapeUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class CreateCacheActivity extends FragmentActivity {

	FragmentManager fm;
	Database db;
	WizardState state;
	/**
	 * finishbutton switches the action label to "finish". askserver holds the online-or-manual
	 * choice from the connect page and is read only in the AskForConnect step.
	 */
	public boolean finishbutton=false, askserver;
	public String gcid;
	/**
	 * -1 means no online cache is chosen. The list page resets it on attach, and a row click sets
	 * it to that row's _id.
	 */
	public int onlineid;
	public String cachename, username;
	/**
	 * Waypoint JSON loaded on the summary page and passed to the import. It is null when there are
	 * no waypoints or parsing failed.
	 */
	public JSONObject wplist;

	/**
	 * Tags by which nextState finds the current page to read its input.
	 */
	static final String EnterGCIDTag = "GCID",
			AskConnectTag = "ASKCONNECT", ListTag = "LIST",
			ManualNameTag = "MANUAL", SummaryTag = "SUMMARY";

	enum WizardState {
		EnterGCID, AskForConnect, APIList, ManualName, Summary
	};

	public static void intentStartActivity(Context context) {
		Intent i = new Intent(context, CreateCacheActivity.class);
		// If the wizard is already in the task, the activities above it are closed instead of
		// stacking another copy.
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(i);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_create_cache);

		ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);

		state = WizardState.EnterGCID;

		db = new Database(this);
		fm = getSupportFragmentManager();

		// Only a fresh start adds the first page. After recreation the fragment manager restores
		// the pages itself, and adding another would put a second page on top.
		if (savedInstanceState == null) {
			// initial fragment page
			FragmentTransaction trans = fm.beginTransaction();
			trans.replace(R.id.create_cache_container, new EnterGCIDFragment(),
					EnterGCIDTag);
			trans.commit();
		} else {
			// A recreated wizard keeps its restored page and back stack, and the data entered so
			// far; the page's onResume sets the state.
			gcid = savedInstanceState.getString("gcid");
			onlineid = savedInstanceState.getInt("onlineid");
			cachename = savedInstanceState.getString("cachename");
			username = savedInstanceState.getString("username");
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// askserver, finishbutton and wplist are not saved here. The pages set them again when
		// they create their views, resume or fetch.
		outState.putString("gcid", gcid);
		outState.putInt("onlineid", onlineid);
		outState.putString("cachename", cachename);
		outState.putString("username", username);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		MenuItem item = menu.findItem(R.id.action_next);
		// Next is hidden on the list page, where clicking a row or dismissing an error advances
		// the wizard instead.
		item.setVisible(state != WizardState.APIList);
		if (finishbutton)
			item.setTitle(R.string.action_finish_wizard);
		else
			item.setTitle(R.string.action_next_wizard);

		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.create_cache, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem menuitem) {
		if (menuitem.getItemId() == android.R.id.home) {
			// top-left back button
			finish();
		} else if (menuitem.getItemId() == R.id.action_next) {
			// next
			nextState();
		}
		return true;
	}

	/**
	 * Each transition is added to the back stack when allowed, so Back returns to the previous
	 * page, whose onResume restores the state.
	 */
	public void nextState() {
		// state machine
		switch (state) {
		case EnterGCID:
			// The code must be read before the replace is committed, because the page's view is
			// torn down afterwards.
			gcid = ((EnterGCIDFragment) fm
					.findFragmentByTag(EnterGCIDTag)).getGCID();
			FragmentTransaction trans = fm.beginTransaction();
			trans.replace(R.id.create_cache_container,
					new AskForConnectFragment(), AskConnectTag);
			if (trans.isAddToBackStackAllowed())
				trans.addToBackStack(null);
			trans.commit();
			break;

		case AskForConnect:
			trans = fm.beginTransaction();
			if (askserver) {
				trans.replace(R.id.create_cache_container,
						new APIListFragment(), ListTag);
			} else {
				trans.replace(R.id.create_cache_container,
						new ManualNameFragment(), ManualNameTag);
			}
			if (trans.isAddToBackStackAllowed())
				trans.addToBackStack(null);
			trans.commit();
			break;

		case APIList:
			trans = fm.beginTransaction();
			// -1 here means nothing was picked, after an error dialog or with no usable API. Both
			// pops are queued ahead of the commit, so the list and connect pages are undone first.
			// Back from the manual page then returns to code entry.
			if (onlineid == -1) {
				fm.popBackStack();
				fm.popBackStack();
				trans.replace(R.id.create_cache_container,
						new ManualNameFragment(), ManualNameTag);
			} else {
				trans.replace(R.id.create_cache_container,
						new SummaryFragment(), SummaryTag);
			}
			if (trans.isAddToBackStackAllowed())
				trans.addToBackStack(null);
			trans.commit();
			break;

		case ManualName:
			String cachename = ((ManualNameFragment) fm
					.findFragmentByTag(ManualNameTag)).getCacheName();
			// An empty name shows an error and stays on the page. The name is not trimmed, so a
			// name of only spaces is accepted.
			if (cachename.length() > 0) {
				long cacheid = db.addCache(gcid, cachename);
				// Finishing the wizard first keeps it out of the history behind the new cache
				// page.
				finish();
				CacheActivity.intentStartActivity(this, cacheid);
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(R.string.error);
				builder.setMessage(R.string.create_cache_name_empty);
				// The button only closes the dialog, leaving the user on the name page.
				builder.setPositiveButton(R.string.dialog_ok, 
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						});
				builder.show();
			}
			break;

		case Summary:
			// this. is required because the local cachename declared in the ManualName case is
			// still in scope here and hides the field. wplist may be null, which imports the cache
			// without waypoints.
			long insertid = db.importCache(onlineid, gcid, this.cachename, username,
					false, true, "", 0, wplist);
			new ScriptEvaluator(this, db).evaluateCache(insertid);
			finish();
			break;

		}
	}

	public void setWizardState(WizardState st) {
		state = st;
	}

	// #############
	// fragment pages
	// #############

	public static class EnterGCIDFragment extends Fragment {
		FragmentManager fm;
		CreateCacheActivity parent;

		/**
		 * parent and fm are set on attach, so the hosting activity must be a CreateCacheActivity.
		 * Every later callback relies on parent.
		 */
		@Override
		public void onAttach(Activity activity) {
			super.onAttach(activity);
			parent = (CreateCacheActivity) activity;
			fm = parent.getSupportFragmentManager();
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View rootView = inflater.inflate(
					R.layout.fragment_create_cache_entergcid, container, false);

			return rootView;
		}

		@Override
		public void onResume() {
			super.onResume();
			parent.setWizardState(WizardState.EnterGCID);
			parent.finishbutton = false;
			parent.invalidateOptionsMenu();
		}

		public String getGCID() {
			EditText gcidEdit = ((EditText) getView().findViewById(
					R.id.editText_create_cache_gcid));
			// Trimmed and upper-cased, so " gc12ab " becomes "GC12AB".
			return gcidEdit.getText().toString().trim().toUpperCase();
		}
	}

	// ###########

	public static class AskForConnectFragment extends Fragment implements
			RadioGroup.OnCheckedChangeListener {
		FragmentManager fm;
		CreateCacheActivity parent;

		@Override
		public void onAttach(Activity activity) {
			super.onAttach(activity);
			parent = (CreateCacheActivity) activity;
			fm = parent.getSupportFragmentManager();
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View rootView = inflater.inflate(
					R.layout.fragment_create_cache_askforconnection, container,
					false);

			RadioGroup group = (RadioGroup) rootView
					.findViewById(R.id.radioGroup_create_mode);
			group.setOnCheckedChangeListener(this);

			RadioButton online = (RadioButton) rootView
					.findViewById(R.id.radioButton_create_cache_online);
			// Seeds askserver from the default radio selection, because onCheckedChanged fires
			// only when the choice changes.
			parent.askserver = online.isChecked();

			return rootView;
		}

		@Override
		public void onResume() {
			super.onResume();
			parent.setWizardState(WizardState.AskForConnect);
			parent.finishbutton = false;
			parent.invalidateOptionsMenu();
		}

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Any checked button other than online means manual name entry.
			parent.askserver = checkedId == R.id.radioButton_create_cache_online;
		}
	}

	// ###########

	public static class APIListFragment extends Fragment implements
			AdapterView.OnItemClickListener {
		FragmentManager fm;
		CreateCacheActivity parent;

		SimpleAdapter listadapter;
		ArrayList<HashMap<String, Object>> list;
		/**
		 * from is the offset passed to the API. firstview limits the fetch to the first resume of
		 * this instance, so coming back via Back keeps the rows already loaded.
		 */
		int from = 0;
		boolean firstview = true;
		/**
		 * Page size requested from the API per fetch.
		 */
		final static int viewcount = 10;

		@Override
		public void onAttach(Activity activity) {
			super.onAttach(activity);
			parent = (CreateCacheActivity) activity;
			fm = parent.getSupportFragmentManager();

			// Defaults to "nothing chosen", so nextState routes to manual entry unless a row is
			// clicked.
			parent.onlineid = -1;

			list = new ArrayList<HashMap<String, Object>>();

			// Maps each row's keys to the item's text views. The rating cell goes through
			// ApiListRatingBinder instead.
			String[] fromCols = { "cachename", "downloads", "modified",
					"rating", "username" };
			int[] toItems = { R.id.textView_create_cache_list_item_name,
					R.id.textView_create_cache_list_item_dl,
					R.id.textView_create_cache_list_item_modified,
					R.id.textView_create_cache_list_item_rating,
					R.id.textView_create_cache_list_item_creator };
			// The adapter wraps this same list object, so ApiListTask adds to list and calls
			// notifyDataSetChanged rather than building a new adapter.
			listadapter = new SimpleAdapter(parent, list,
					R.layout.create_caches_list_item, fromCols, toItems);
			listadapter.setViewBinder(new ApiListRatingBinder(this));
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View rootView = inflater.inflate(
					R.layout.fragment_create_cache_apilist, container, false);

			ListView list = (ListView) rootView
					.findViewById(R.id.listView_create_cache_apilist);
			list.setAdapter(listadapter);
			list.setOnItemClickListener(this);

			return rootView;
		}

		public void updateList() {
			API api = new API(parent);
			if (api.isValid()) {
				// The result arrives later in ApiListTask.onPostExecute.
				new ApiListTask(this, api).execute((Void) null);
			} else {
				// no usable API: continue with manual name entry
				parent.onlineid = -1;
				parent.nextState();
			}
		}

		@Override
		public void onResume() {
			super.onResume();
			parent.setWizardState(WizardState.APIList);
			parent.finishbutton = false;
			parent.invalidateOptionsMenu();

			if (firstview) {
				firstview = false;
				updateList();
			}
		}

		@Override
		public void onItemClick(AdapterView<?> adapterView, View view,
				int position, long id) {
			// SimpleAdapter uses the position as the item id, so id indexes list directly.
			HashMap<String, Object> map = list.get((int) id);
			// Each row must carry an Integer "_id", which the adapter does not display.
			parent.onlineid = (Integer) map.get("_id");
			parent.cachename = (String) map.get("cachename");
			parent.username = (String) map.get("username");
			parent.nextState();
		}
	}

	// ###########

	public static class ManualNameFragment extends Fragment {
		FragmentManager fm;
		CreateCacheActivity parent;

		@Override
		public void onAttach(Activity activity) {
			super.onAttach(activity);
			parent = (CreateCacheActivity) activity;
			fm = parent.getSupportFragmentManager();
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View rootView = inflater.inflate(
					R.layout.fragment_create_cache_manual, container, false);

			return rootView;
		}

		public String getCacheName() {
			return ((EditText) getView().findViewById(
					R.id.editText_create_cache_name)).getText().toString();
		}

		@Override
		public void onResume() {
			super.onResume();
			parent.setWizardState(WizardState.ManualName);
			parent.finishbutton = true;
			parent.invalidateOptionsMenu();
		}

		@Override
		public void onPause() {
			super.onPause();
		}
	}

	// ###########

	public static class SummaryFragment extends Fragment {
		FragmentManager fm;
		CreateCacheActivity parent;

		@Override
		public void onAttach(Activity activity) {
			super.onAttach(activity);
			parent = (CreateCacheActivity) activity;
			fm = parent.getSupportFragmentManager();
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {

			View rootView = inflater.inflate(
					R.layout.fragment_create_cache_wplist, container, false);

			// The waypoint fetch starts whenever this view is created, so a recreated view fetches
			// again. Without a usable API, nothing is listed and wplist is left unchanged.
			updateList(rootView);

			return rootView;
		}

		public void updateList(View rootview) {
			API api = new API(parent);
			if (api.isValid()) {
				new WaypointListTask(this, api, rootview).execute((Void) null);
			}
		}

		void appendVar(LinearLayout lay, LayoutInflater inflater,
				JSONObject varobj) throws JSONException {
			// Needs string keys "q" and "n". A missing key throws JSONException, which the caller
			// catches. Java escapes such as \n are turned back into the characters they stand for.
			String question = StringEscapeUtils.unescapeJava(varobj
					.getString("q"));
			String varname = StringEscapeUtils.unescapeJava(varobj
					.getString("n"));

			View view = inflater
					.inflate(R.layout.create_cache_wplist_var, null);
			lay.addView(view);
			((TextView) view.findViewById(R.id.textView_create_cache_wplist_var))
					.setText(question + " (" + varname + ")");
		}

		@Override
		public void onResume() {
			super.onResume();
			parent.setWizardState(WizardState.Summary);
			// This is the last page, so the action reads "finish" and nextState runs the import.
			parent.finishbutton = true;
			parent.invalidateOptionsMenu();
		}
	}
}
