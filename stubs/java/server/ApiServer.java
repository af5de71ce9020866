// Stand-in for the app's online server (accounts, online caches, ratings, sync), written from what
// com.selnodor.cachelab.api.API sends and reads. It keeps everything in memory and listens on
// loopback only. Protocol: POST <url>api/<method> with a JSON object, answered with a JSON object.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answers each POST by reading the body as JSON and passing the path after "/api/" to answer,
 * which runs under the object's lock, as setPremium and recordPurchase also do, so that requests
 * and test setup never touch the maps at the same time. A null answer becomes 404, and malformed
 * JSON or a missing field becomes 400. Apart from exists and create, every method first checks the
 * password. sync handles the client's deletions first, then matches its entries against this
 * user's caches, giving new caches ids from nextid. Finally it returns every owned cache the
 * client did not list.
 */
public class ApiServer {
	static class Account {
		String passwd;
		boolean prem, purchased;
	}

	static class Cache {
		int id;
		String owner, gcid = "", name = "", version = "";
		boolean published;
		long stamp;
		JSONObject details = new JSONObject();
		int downloads;
		Map<String, Boolean> ratings = new HashMap<String, Boolean>();
	}

	final HttpServer http;
	final Map<String, Account> accounts = new HashMap<String, Account>();
	final TreeMap<Integer, Cache> caches = new TreeMap<Integer, Cache>();
	int nextid = 1;

	ApiServer(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/api/", this::handle);
	}

	public static ApiServer start(int port) throws IOException {
		ApiServer server = new ApiServer(port);
		server.http.start();
		System.setProperty("cachelab.server", server.url());
		return server;
	}

	public static void main(String[] args) throws IOException {
		System.out.println("server at " + start(args.length > 0 ? Integer.parseInt(args[0]) : 8080).url());
	}

	public String url() {
		return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
	}

	public void stop() {
		http.stop(0);
	}

	public synchronized void setPremium(String user) {
		accounts.get(user).prem = true;
	}

	public synchronized void recordPurchase(String user) {
		accounts.get(user).purchased = true;
	}

	void handle(HttpExchange ex) throws IOException {
		int code = 200;
		JSONObject ans = null;
		try {
			JSONObject req = new JSONObject(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			ans = answer(ex.getRequestURI().getPath().substring("/api/".length()), req);
			if (ans == null)
				code = 404;
		} catch (JSONException e) {
			code = 400;
		}
		byte[] out = (ans == null ? "" : ans.toString()).getBytes(StandardCharsets.UTF_8);
		ex.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
		OutputStream os = ex.getResponseBody();
		os.write(out);
		os.close();
	}

	synchronized JSONObject answer(String method, JSONObject req) throws JSONException {
		String user = req.getString("user");
		Account acc = accounts.get(user);
		switch (method) {
		case "exists":
			return new JSONObject().put("exists", acc != null);
		case "create":
			String passwd = req.getString("passwd");
			if (acc != null)
				return failure("username exists");
			if (user.length() < 2 || user.length() > 20 || passwd.length() < 6)
				return failure("username needs 2 to 20 characters, password at least 6");
			acc = new Account();
			acc.passwd = passwd;
			accounts.put(user, acc);
			return success();
		}
		if (acc == null || !acc.passwd.equals(req.getString("passwd")))
			return failure("login failed");
		Cache cache = req.has("id") ? caches.get(req.getInt("id")) : null;
		switch (method) {
		case "login":
			return success().put("isprem", acc.prem);
		case "upgrade":
			if (!acc.purchased)
				return failure("no purchase");
			acc.prem = true;
			return success();
		case "cachelist":
			JSONArray list = new JSONArray();
			int skip = req.getInt("from");
			for (Cache c : caches.values()) {
				if (!c.published || !c.gcid.equals(req.getString("gcid")) || skip-- > 0)
					continue;
				if (list.length() == req.getInt("count"))
					break;
				SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd");
				date.setTimeZone(TimeZone.getTimeZone("UTC"));
				int pos = 0;
				for (boolean works : c.ratings.values())
					pos += works ? 1 : 0;
				list.put(new JSONObject().put("id", c.id).put("name", c.name).put("downloads", c.downloads)
						.put("modified", date.format(new Date(c.stamp * 1000)))
						.put("rating", c.ratings.isEmpty() ? JSONObject.NULL : 100.0 * pos / c.ratings.size())
						.put("owner", c.owner));
			}
			return success().put("list", list);
		case "waypoints":
			if (cache == null || !cache.published && !cache.owner.equals(user))
				return failure("no such cache");
			cache.downloads++;
			return success().put("list", cache.details);
		case "rate":
			if (cache == null || !cache.published)
				return failure("no such cache");
			if (cache.ratings.containsKey(user))
				return failure("already rated");
			cache.ratings.put(user, req.getBoolean("works"));
			return success();
		case "sync":
			return sync(user, new JSONObject(req.getString("sync")));
		}
		return null;
	}

	JSONObject sync(String user, JSONObject info) throws JSONException {
		JSONArray addedids = new JSONArray(), add = new JSONArray(), modify = new JSONArray(), delete = new JSONArray();
		JSONArray deleted = info.getJSONArray("d");
		for (int i = 0; i < deleted.length(); i++) {
			Cache c = caches.get(deleted.getJSONObject(i).getInt("i"));
			if (c != null && c.owner.equals(user))
				caches.remove(c.id);
		}
		Set<Integer> listed = new HashSet<Integer>();
		JSONArray entries = info.getJSONArray("c");
		for (int i = 0; i < entries.length(); i++) {
			JSONObject e = entries.getJSONObject(i);
			Cache c = caches.get(e.getInt("o"));
			boolean changed = e.getBoolean("c");
			if (c != null && c.owner.equals(user)) {
				listed.add(c.id);
				if (changed ? c.stamp > e.getLong("t") : !c.version.equals(e.getString("v")))
					modify.put(entry(c).put("i", e.getLong("i")));
				else if (changed)
					store(c, e);
			} else if (e.getInt("o") == -1 || c != null || changed) {
				// a new online cache of this account, from the client's copy or the one it came from
				Cache n = new Cache();
				n.id = nextid++;
				n.owner = user;
				if (c != null) {
					n.gcid = c.gcid;
					n.name = c.name;
					n.published = c.published;
					n.details = new JSONObject(c.details.toString());
				}
				store(n, e);
				caches.put(n.id, n);
				listed.add(n.id);
				addedids.put(new JSONObject().put("i", e.getLong("i")).put("o", n.id));
			} else
				delete.put(e.getLong("i"));
		}
		for (Cache c : caches.values())
			if (c.owner.equals(user) && !listed.contains(c.id))
				add.put(entry(c).put("o", c.id));
		return success().put("addedids", addedids).put("add", add).put("modify", modify).put("delete", delete);
	}

	static void store(Cache c, JSONObject e) throws JSONException {
		c.version = e.getString("v");
		c.stamp = e.getLong("t");
		if (e.getBoolean("c")) {
			c.gcid = e.getString("g");
			c.name = e.getString("n");
			c.published = e.getBoolean("p");
			c.details = e.getJSONObject("d");
			JSONArray w = c.details.optJSONArray("w");
			if (w == null)
				c.details.put("w", c.details.has("w") ? new JSONArray().put(c.details.get("w")) : new JSONArray());
		}
	}

	static JSONObject entry(Cache c) throws JSONException {
		return new JSONObject().put("g", c.gcid).put("n", c.name).put("p", c.published ? 1 : 0)
				.put("v", c.version).put("t", c.stamp).put("d", c.details);
	}

	static JSONObject success() throws JSONException {
		return new JSONObject().put("success", true);
	}

	static JSONObject failure(String msg) throws JSONException {
		return new JSONObject().put("success", false).put("errormsg", msg);
	}
}
