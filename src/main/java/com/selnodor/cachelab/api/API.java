/*
 * Talks to the online server. Every request method builds a JSON object, posts it through call and
 * turns the JSON answer into a small result object with public fields. Instance methods take the
 * account name and password read from the default shared preferences at construction and add them
 * through account(); static methods need no account. Network and parse failures pass out as
 * IOException or JSONException. A refused request shows as success false with an optional
 * errormsg.
 */
package com.selnodor.cachelab.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Client of the online server. Each call posts a JSON object to <server>api/<method> and reads a
 * JSON object back; calls of an account carry its name and password.
 */
public class API {
	/**
	 * These are read once in the constructor, so later changes to the preferences need a new API
	 * object.
	 */
	String username, password;

	/**
	 * The four arrays are filled only when success is true; otherwise they stay null.
	 */
	public static class SyncResult {
		public boolean success;
		public String errormsg;
		public JSONArray addedids, add, modify, delete;
	}

	public static class CacheListResult {
		public boolean success;
		public String errormsg;
		public ArrayList<HashMap<String, Object>> list;
	}

	public static class WaypointListResult {
		public boolean success;
		public String errormsg;
		public JSONObject list;
	}

	public static class RateCacheResult {
		public boolean success;
		public String errormsg;
	}

	public static class PremResult {
		public boolean success;
	}

	public static class CreateResult {
		public boolean success;
		public String errormsg;
	}

	public static class LoginResult {
		public boolean success;
		public boolean isprem;
	}

	public API(Context context) {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		// Missing preferences become empty strings, which isValid treats as no account.
		username = pref.getString("pref_account_name", "");
		password = pref.getString("pref_account_passwd", "");
	}

	public boolean isValid() {
		return username.length() > 0 && password.length() > 0;
	}

	public SyncResult sync(String syncinfo) throws IOException, JSONException {
		JSONObject ans = call("sync", account().put("sync", syncinfo));
		SyncResult res = new SyncResult();
		res.success = ans.getBoolean("success");
		// When the answer has no errormsg key, the field stays null.
		res.errormsg = ans.optString("errormsg", null);
		if (res.success) {
			res.addedids = ans.getJSONArray("addedids");
			res.add = ans.getJSONArray("add");
			res.modify = ans.getJSONArray("modify");
			res.delete = ans.getJSONArray("delete");
		}
		return res;
	}

	public CacheListResult getCacheList(String gcid, int from, int count) throws IOException, JSONException {
		JSONObject ans = call("cachelist", account().put("gcid", gcid).put("from", from).put("count", count));
		CacheListResult res = new CacheListResult();
		res.success = ans.getBoolean("success");
		res.errormsg = ans.optString("errormsg", null);
		// The list is never null: an answer without a list, including a failed one, gives an empty
		// list.
		res.list = new ArrayList<HashMap<String, Object>>();
		JSONArray list = ans.optJSONArray("list");
		for (int i = 0; list != null && i < list.length(); i++) {
			JSONObject obj = list.getJSONObject(i);
			HashMap<String, Object> map = new HashMap<String, Object>();
			// Each server field is stored under a different key: id as _id, name as cachename and
			// owner as username; any of these missing throws JSONException.
			map.put("_id", obj.getInt("id"));
			map.put("cachename", obj.getString("name"));
			map.put("downloads", obj.getInt("downloads"));
			map.put("modified", obj.getString("modified"));
			// A missing or JSON null rating is stored as null, so an unrated cache can be told
			// apart from one rated 0.
			map.put("rating", obj.isNull("rating") ? null : obj.getDouble("rating"));
			map.put("username", obj.getString("owner"));
			res.list.add(map);
		}
		return res;
	}

	public WaypointListResult getWaypointList(int onlineid) throws IOException, JSONException {
		JSONObject ans = call("waypoints", account().put("id", onlineid));
		WaypointListResult res = new WaypointListResult();
		res.success = ans.getBoolean("success");
		res.errormsg = ans.optString("errormsg", null);
		// optJSONObject leaves list null when the answer has none.
		res.list = ans.optJSONObject("list");
		return res;
	}

	public RateCacheResult rateCache(long onlineid, boolean works) throws IOException, JSONException {
		JSONObject ans = call("rate", account().put("id", onlineid).put("works", works));
		RateCacheResult res = new RateCacheResult();
		res.success = ans.getBoolean("success");
		res.errormsg = ans.optString("errormsg", null);
		return res;
	}

	public PremResult upgradeToPrem() throws IOException, JSONException {
		PremResult res = new PremResult();
		// Only success is read from this answer.
		res.success = call("upgrade", account()).getBoolean("success");
		return res;
	}

	public static boolean usernameExists(String name) throws IOException, JSONException {
		// No account is needed for this check; an answer without an exists key throws
		// JSONException.
		return call("exists", new JSONObject().put("user", name)).getBoolean("exists");
	}

	public static CreateResult createAccount(String name, String passwd, String email) throws IOException, JSONException {
		JSONObject ans = call("create", new JSONObject().put("user", name).put("passwd", passwd).put("email", email));
		CreateResult res = new CreateResult();
		res.success = ans.getBoolean("success");
		res.errormsg = ans.optString("errormsg", null);
		return res;
	}

	public static LoginResult checkLogin(String name, String passwd) throws IOException, JSONException {
		JSONObject ans = call("login", new JSONObject().put("user", name).put("passwd", passwd));
		LoginResult res = new LoginResult();
		res.success = ans.getBoolean("success");
		// optBoolean gives false when isprem is missing.
		res.isprem = ans.optBoolean("isprem");
		return res;
	}

	JSONObject account() throws JSONException {
		return new JSONObject().put("user", username).put("passwd", password);
	}

	static JSONObject call(String method, JSONObject request) throws IOException, JSONException {
		// The server base comes from the system property cachelab.server when it is set; the base
		// must end with a slash, because "api/" is appended directly.
		URL url = new URL(System.getProperty("cachelab.server", "http://www.scriptdocs.example/") + "api/" + method);
		HttpURLConnection con = (HttpURLConnection) url.openConnection();
		try {
			// Enabling output turns the request into a POST with a body.
			con.setDoOutput(true);
			con.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			OutputStream out = con.getOutputStream();
			// The body is encoded as UTF-8, matching the charset in Content-Type.
			out.write(request.toString().getBytes("UTF-8"));
			out.close();

			// For an HTTP error status, getInputStream throws IOException, so such an answer never
			// reaches the JSON parsing.
			BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream(), "UTF-8"));
			StringBuilder answer = new StringBuilder();
			// Lines are joined with newlines, which the JSON parser skips as whitespace.
			for (String line = in.readLine(); line != null; line = in.readLine())
				answer.append(line).append('\n');
			in.close();
			return new JSONObject(answer.toString());
		} finally {
			// disconnect runs both on success and on every exception.
			con.disconnect();
		}
	}
}
