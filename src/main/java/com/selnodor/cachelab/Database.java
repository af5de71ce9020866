package com.selnodor.cachelab;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.selnodor.cachelab.coordinates.Coordinates;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class handles all database accesses.
 */
public class Database
{
	/**
	 * result holds Coordinates, a Double when only a latitude is known, or null when there is no
	 * result.
	 */
	public static class ScriptData
	{
		public long id;
		public long wpid;
		public String name;
		public String content;
		public String messages;
		public Object result;
		public boolean evaluated;
	}
	
	/**
	 * varcountvalues holds the number of variables with a non-empty value.
	 */
	public static class WaypointData
	{
		public long id;
		public long cacheid;
		public int wporder;
		public String wpalias;
		public String name;
		public String notes;
		public String hint;
		public String usernotes;
		public String script;
		public Coordinates coords;
		public String messages;
		public boolean evaluated;
		public int varcount;
		public int varcountvalues;
	}
	
	public static class VariableData
	{
		public long id;
		public long wpid;
		public String name;
		public String question;
		public String value;
	}
	
	public static class CacheData
	{
		public long id;
		public long onlineid;
		public String gcid;
		public String name;
		public String note;
		public String ownername;
		public boolean ownlisting;
		public boolean changed;
		public boolean rated;
		public boolean published;
	}
	
	private static SQLiteDatabase database = null;
	Context context;
	
	public Database(Context cont)
	{
		context = cont;
		// One connection is shared by all instances. The helper is built with the context of the
		// first instance only.
		if(database == null) //create single connection!
		{
			DatabaseOpenHelper helper = new DatabaseOpenHelper(context);
			database = helper.getWritableDatabase();
		}
	}
	
	//the following functions return cursors with results of queries.
	//do NOT try to change the content of these cursors!
	
	public Cursor getCaches()
	{
		// Newest change first.
		return database.query("caches", new String[]{"_id", "gcid", "name", "ownlisting", "ownername", "changed", "rated", "published"}, null, null, null, null, "changedstamp DESC");
	}
	
	public Cursor getScripts()
	{
		return database.query("scripts", new String[]{"_id", "name", "content", "evaluated", "messages", "result_lat", "result_lng"}, "wpid=-1", null, null, null, null);
	}
	
	public ScriptData[] getScriptsOfCache(long cacheid)
	{
	    Cursor res = database.rawQuery("SELECT sc._id, sc.name, sc.content, sc.messages, sc.evaluated, sc.result_lat, sc.result_lng, sc.wpid FROM waypoints AS wp " +
                "JOIN scripts AS sc ON wp._id=sc.wpid " +
                "WHERE wp.cacheid = ? " +
                "ORDER BY wp.wporder ASC;",
	    		new String[]{Long.toString(cacheid)});
	    
	    // Returns an empty array, never null, when the cache has no waypoint scripts. Global
	    // scripts are not included because they match no waypoint.
	    ScriptData[] result = new ScriptData[res.getCount()];
	    
	    if(res.getCount() > 0)
	    {
    	    res.moveToFirst();
    	    
    	    for(int i = 0; i < res.getCount(); ++i)
    	    {
    	    	result[i] = processScriptQuery(res);
    	    	res.moveToNext();
    	    }
	    }
	    res.close();
	    
	    return result;
	}
	
	public Cursor getWaypoints(long cacheid) {
        return database.rawQuery("SELECT " +
        		"wp._id AS _id, " +
        		"wp.wporder AS wporder, wp.wpalias AS wpalias, wp.name AS name, wp.notes AS notes, sc.evaluated AS evaluated, sc.content AS script, sc.messages AS messages, sc.result_lat AS result_lat, sc.result_lng AS result_lng, " +
        		"COUNT(varcnt.wpid) AS varcount, " +
        		"COUNT(NULLIF(varcnt.value,'')) AS varcountvalues, wp.hint AS hint " +
                "FROM (waypoints AS wp " +
                "JOIN scripts AS sc ON wp._id=sc.wpid) " +
                "LEFT OUTER JOIN wpvariables AS varcnt ON wp._id=varcnt.wpid " +
                "WHERE wp.cacheid=" + cacheid + " " +
                "GROUP BY wp._id " +
                "ORDER BY wp.wporder ASC;",
                null);
    }
	
	public Cursor getEvaluatedWaypoints(long cacheid) {
        return database.rawQuery("SELECT " +
        		"wp._id AS _id, " +
        		"wp.wporder AS wporder, wp.wpalias AS wpalias, wp.name AS name, wp.notes AS notes, sc.evaluated AS evaluated, sc.content AS script, sc.messages AS messages, sc.result_lat AS result_lat, sc.result_lng AS result_lng, " +
        		"COUNT(varcnt.wpid) AS varcount, " +
        		"COUNT(NULLIF(varcnt.value,'')) AS varcountvalues, wp.hint AS hint " +
                "FROM (waypoints AS wp " +
                "JOIN scripts AS sc ON wp._id=sc.wpid) " +
                "LEFT OUTER JOIN wpvariables AS varcnt ON wp._id=varcnt.wpid " +
                "WHERE wp.cacheid=" + cacheid + " " +
                "AND sc.evaluated<>0 " +
                "GROUP BY wp._id " +
                "ORDER BY wp.wporder ASC;",
                null);
    }

	public Cursor getVariables(long wpid) {
        // Sorted by name.
        return database.query("wpvariables", new String[]{"_id", "name", "question", "value"}, "wpid=" + wpid, null, null, null, "name ASC");
    }
	
	//creates cursor with ALL stage results preceding the stage that the script belongs to
	public Cursor getStageResultsForScript(long scriptid)
	{
		//get wpid of marked script:
		Cursor res = database.query("scripts", new String[]{"wpid"}, "_id = ? AND wpid <> -1", new String[]{Long.toString(scriptid)}, null, null, null);
		// wpid <> -1 excludes global scripts, so null is returned both for a global script and for
		// an unknown id.
		if(res.getCount() > 0) {
			res.moveToFirst();
			long wpid = res.getLong(0);
			res.close();
			
			//get cacheid and wporder of marked script:
			res = database.query("waypoints", new String[]{"cacheid, wporder"}, "_id = ?", new String[]{Long.toString(wpid)}, null, null, null);
			if(res.getCount() > 0) {
				res.moveToFirst();
				long cacheid = res.getLong(0);
				int toorder = res.getInt(1);
				res.close();
				
				//query final results:
				return database.rawQuery("SELECT wp._id AS _id, wp.wpalias AS wpalias, sc.evaluated AS evaluated, sc.result_lat AS result_lat, sc.result_lng AS result_lng " +
		                "FROM waypoints AS wp " +
		                "JOIN scripts AS sc ON wp._id=sc.wpid " +
		                "WHERE wp.cacheid=" + cacheid + " " +
		                "AND wp.wporder < " + toorder + " " +
		                "ORDER BY wp.wporder ASC;",
		                null);
			}
		}
		res.close();
		
		return null;
	}
	
	//creates cursor with ALL stage results preceding the stage that the variable belongs to
	public Cursor getStageResultsForVariable(long varid)
	{
		//get wpid of marked variable:
		Cursor res = database.query("wpvariables", new String[]{"wpid"}, "_id = ?", new String[]{Long.toString(varid)}, null, null, null);
		if(res.getCount() > 0) {
			res.moveToFirst();
			long wpid = res.getLong(0);
			res.close();
			
			//get cacheid and wporder of marked variable:
			res = database.query("waypoints", new String[]{"cacheid, wporder"}, "_id = ?", new String[]{Long.toString(wpid)}, null, null, null);
			if(res.getCount() > 0) {
				res.moveToFirst();
				long cacheid = res.getLong(0);
				int toorder = res.getInt(1);
				res.close();
				
				//query final results:
				return database.rawQuery("SELECT wp._id AS _id, wp.wpalias AS wpalias, sc.evaluated AS evaluated, sc.result_lat AS result_lat, sc.result_lng AS result_lng " +
		                "FROM waypoints AS wp " +
		                "JOIN scripts AS sc ON wp._id=sc.wpid " +
		                "WHERE wp.cacheid=" + cacheid + " " +
		                "AND wp.wporder < " + toorder + " " +
		                "ORDER BY wp.wporder ASC;",
		                null);
			}
		}
		res.close();
		
		return null;
	}
	
	//returns cursor with all variable names and current values of the cache
	public Cursor getGlobalVariablesForCache(long cacheid)
	{
        // Callers read by position: 0 is _id, 1 is name, 2 is value.
        return database.rawQuery("SELECT va._id, va.name, va.value " +
				"FROM waypoints AS wp " +
				"JOIN wpvariables AS va ON wp._id=va.wpid " +
				"WHERE wp.cacheid = ?;",
		        new String[]{Long.toString(cacheid)});
	}
	
	//returns cursor with all variable names and current values of the waypoint
	public Cursor getGlobalVariablesOfWaypoint(long wpid)
	{
        return database.rawQuery("SELECT va._id, va.name, va.value " +
				"FROM wpvariables AS va " +
				"WHERE va.wpid = ?;",
		        new String[]{Long.toString(wpid)});
	}
	
	//get original alias/tn of waypoint where the script has been saved (for GLOBAL scripts)
	public String getAliasOfScript(long scriptid)
	{
		String s = null;
		Cursor res = database.rawQuery("SELECT wp.wpalias as wpalias " +
				"FROM waypoints AS wp JOIN scripts AS sc ON wp._id=sc.wpid " +
				"WHERE sc._id=" + scriptid + ";", null);
		if(res.getCount() > 0) {
			res.moveToFirst();
			s = res.getString(0);
		}
		return s;
	}
	
	//returns true if the cursor holds a row, and closes it.
	private static boolean hasRows(Cursor res)
	{
		boolean exists = res.getCount() > 0;
		res.close();
		return exists;
	}
	
	//returns true if there is a script with the specified name.
	public boolean scriptExists(String name)
	{
	    Cursor res = database.query("scripts", new String[]{"_id"}, "name = ?", new String[]{name}, null, null, null);
	    return hasRows(res);
	}
	
	//returns true if there is a cache with the gcid except for the cache with the specified id.
	public boolean cacheExists(String gcid, long id)
	{
		// Excludes the given cache, so editing a cache does not clash with its own gcid. SQLite
		// LIKE ignores ASCII case, which matches addCache storing the gcid in upper case.
		Cursor res = database.query("caches", new String[]{"_id"}, "gcid LIKE ? AND _id <> ?", new String[]{gcid, Long.toString(id)}, null, null, null);
		return hasRows(res);
	}
	
	//returns true if there is a script with an error.
	public boolean cacheHasErrors(long cacheid)
	{
		Cursor res = database.rawQuery("SELECT wp._id " +
				"FROM waypoints AS wp " +
				"JOIN scripts AS sc ON wp._id=sc.wpid " +
				"WHERE sc.messages LIKE '%SYNTAX%' AND wp.cacheid = ?;",
		        new String[]{Long.toString(cacheid)});
		return hasRows(res);
	}
	
	//returns true if there is an unevaluated waypoint
	public boolean cacheHasUnevaluatedWaypoints(long cacheid)
	{
		Cursor res = database.rawQuery("SELECT wp._id " +
				"FROM waypoints AS wp " +
				"JOIN scripts AS sc ON wp._id=sc.wpid " +
				"WHERE sc.evaluated=0 AND wp.cacheid = ?;",
		        new String[]{Long.toString(cacheid)});
		return hasRows(res);
	}
	
	//returns true if there is another waypoint with the specified alias in the same cache.
	public boolean waypointAliasExists(long cacheid, long wpid, String newalias)
	{
		Cursor res = database.query("waypoints", new String[]{"_id"}, "wpalias = ? AND cacheid = ? AND _id <> ?", new String[]{newalias, Long.toString(cacheid), Long.toString(wpid)}, null, null, null);
		return hasRows(res);
	}
	
	//returns true if there is another variable with the specified name in that cache.
	public boolean variableExists(long cacheid, long varid, String name)
	{
		Cursor res = database.rawQuery("SELECT ca._id " +
				"FROM caches AS ca " +
				"JOIN waypoints AS wp ON ca._id=wp.cacheid " +
				"JOIN wpvariables AS va ON wp._id=va.wpid " +
				"WHERE va._id <> ? AND va.name=? AND ca._id = ?;",
		        new String[]{Long.toString(varid), name, Long.toString(cacheid)});
		return hasRows(res);
	}
	
	//returns true if there is a variable with the specified name for any waypoint of the cache.
	public boolean variableExists(long cacheid, String name)
	{
		Cursor res = database.rawQuery("SELECT ca._id " +
				"FROM caches AS ca " +
				"JOIN waypoints AS wp ON ca._id=wp.cacheid " +
				"JOIN wpvariables AS va ON wp._id=va.wpid " +
				"WHERE va.name=? AND ca._id = ?;",
		        new String[]{name, Long.toString(cacheid)});
		return hasRows(res);
	}
	
	//creates new (empty) script.
	//shall NOT be used from elsewhere! -> use BACKEND
	//returns id of inserted script.
	public long addScript(String name)
	{
		// Script names are unique across all scripts. On a clash, -1 is returned instead of a row
		// id.
		if(scriptExists(name) == true)
			return -1;
		
		ContentValues values = new ContentValues();
		values.put("name", name);
		// wpid -1 marks a global script not bound to any waypoint. getScripts selects these rows.
		values.put("wpid", -1);
		
		return database.insert("scripts", null, values);
	}
	
	//creates new (empty) cache.
	//shall NOT be used from elsewhere! -> use BACKEND
	//returns id of inserted cache
	public long addCache(String gcid, String name)
	{
		ContentValues values = new ContentValues();
		values.put("gcid", gcid.toUpperCase());
		values.put("name", name);
		
		return database.insert("caches", null, values);
	}
	
	//creates new waypoint for cache.
	//shall NOT be used from elsewhere! -> use BACKEND
	//returns id of inserted stage.
	public long addNewWaypoint(long cacheid)
	{
		// Sorted descending, so the first row holds the highest order. A new waypoint gets that
		// order plus 10, or 10 if the cache has none.
		Cursor res = database.query("waypoints", new String[]{"wporder", "wpalias"}, "cacheid = " + cacheid, null, null, null, "wporder DESC");
		int order = 10;
		int laststagenumber = 0;
		
		if(res.getCount() != 0) {
			res.moveToFirst();
			order = res.getInt(0) + 10;
			
			//find out what's the number of the last stage:
			while(!res.isAfterLast()) {
				String alias = res.getString(1);
				// The new alias continues after the highest numeric STAGE suffix. Example: STAGE1,
				// STAGE3 and FINAL give STAGE4. A suffix that is not a number, including a bare
				// "STAGE", is skipped by the catch below.
				if(alias.startsWith("STAGE")) {
					try {
						int num = Integer.valueOf(alias.substring(5));
						if(num > laststagenumber)
							laststagenumber = num;
					}
					catch (NumberFormatException ex) {
					}
				}
				res.moveToNext();
			}
		}
		
		// Marked changed before the insert. The stamp and version change even if the insert fails.
		setCacheChanged(cacheid);
		
		ContentValues values = new ContentValues();
		values.put("cacheid", cacheid);
		values.put("wporder", order);
		values.put("wpalias", "STAGE" + (laststagenumber + 1));
		values.put("name", context.getString(R.string.stage) + " " + (laststagenumber + 1));
		
		return database.insert("waypoints", null, values);
	}
	
	//creates new variable for waypoint.
	//shall NOT be used from elsewhere! -> use BACKEND
	//returns id of inserted variable.
	public long addVariable(long cacheid, long wpid, String name, String question)
	{
		// Variable names are unique per cache, not per waypoint, because variables are looked up
		// and restored by name across the whole cache.
		if(variableExists(cacheid, name) == true)
			return -1;
		
		setCacheChanged(cacheid);
		
		ContentValues values = new ContentValues();
		values.put("wpid", wpid);
		values.put("name", name);
		values.put("question", question);
		
		return database.insert("wpvariables", null, values);
	}
	
	//renames script (only if no script with name already exists.)
	//shall NOT be used from elsewhere! -> use BACKEND
	public boolean renameScript(long id, String name)
	{
		// Excludes the script itself, so saving under the unchanged name succeeds.
		Cursor res = database.query("scripts", new String[]{"_id"}, "name = ? AND _id <> ?", new String[]{name, Long.toString(id)}, null, null, null);
		if(res.getCount() > 0) //script exists already?
			return false;
		
		ContentValues values = new ContentValues();
		values.put("name", name);
		database.update("scripts", values, "_id=" + id, null);
		
		return true;
	}
	
	//DELETES script
	//shall NOT be used from elsewhere! -> use BACKEND
	public void deleteScript(long id)
	{
		database.delete("scripts", "_id=" + id, null);
	}

	//DELETES cache (and stages and such of course)
	//shall NOT be used from elsewhere! -> use BACKEND
	public void deleteCache(long id)
	{
	    Cursor res = database.query("caches", new String[]{"onlineid"}, "_id = ?", new String[]{Long.toString(id)}, null, null, null);
        if(res.moveToNext()) {
        	int onlineid = res.getInt(0);
        	// An onlineid of -1 means the cache never existed online. Only online caches are
        	// recorded, so the next sync can report their deletion.
        	if(onlineid != -1) {
		        ContentValues values = new ContentValues();
		        values.put("onlineid", onlineid);
		        values.put("changedstamp", Calendar.getInstance(TimeZone.getTimeZone("UTC")).getTimeInMillis() / 1000);
		        database.insert("deletedcaches", null, values);
        	}
        }
        res.close();
	    
	    //also delete snapshots:
	    { 
		    // Must run before the cache row is deleted, since the waypoint ids are found through
		    // the cache. getWaypoints joins scripts, so a waypoint without a scripts row is not
		    // visited here.
		    res = getWaypoints(id);
		    while(res.moveToNext()) {
		    	deleteSnapshots(res.getInt(0));
		    }
		    res.close();
	    }
	    
		database.delete("caches", "_id=" + id, null);
	}
	
	//DELETES waypoint (and variables and such of course)
	//shall NOT be used from elsewhere! -> use BACKEND
	public void deleteWaypoint(long id)
	{
		// Read before the delete, because the cache id is no longer reachable once the row is
		// gone.
		WaypointData data = getWaypoint(id);
		if(data != null)
			setCacheChanged(data.cacheid);
		deleteSnapshots(id);
		
		database.delete("waypoints", "_id=" + id, null);
	}
	
	//DELETES variable
	//shall NOT be used from elsewhere! -> use BACKEND
	public void deleteVariable(long id)
	{
		// Read before the delete for the same reason: the cache is found through the variable's
		// waypoint.
		VariableData data = getVariable(id);
		if(data != null) {
			WaypointData wpdat = getWaypoint(data.wpid);
			setCacheChanged(wpdat.cacheid);
		}
		
		database.delete("wpvariables", "_id=" + id, null);
	}
	
	//returns ScriptData for script id or null if it doesn't exist.
    public ScriptData getScript(long id)
    {
    	ScriptData data = null;

    	Cursor res = database.query("scripts",
                    new String[]{"_id", "name", "content", "messages",
        			"evaluated", "result_lat", "result_lng", "wpid"}, "_id = " + id, null, null, null, null);

        if(res.getCount() != 0)
        {
        	res.moveToFirst();
        	data = processScriptQuery(res);
        }
        res.close();

        return data;
    }
    
	//returns ScriptData for waypoint id or null if it doesn't exist.
    public ScriptData getScriptByWaypoint(long wpid)
    {
    	ScriptData data = null;

    	Cursor res = database.query("scripts",
                    new String[]{"_id", "name", "content", "messages",
        			"evaluated", "result_lat", "result_lng", "wpid"}, "wpid = " + wpid, null, null, null, null);

        if(res.getCount() != 0)
        {
        	res.moveToFirst();
        	data = processScriptQuery(res);
        }
        res.close();
        
        return data;
    }
	
	/**
	 * Reads columns by position, so every query passed here must select _id, name, content,
	 * messages, evaluated, result_lat, result_lng, wpid in exactly that order.
	 */
	ScriptData processScriptQuery(Cursor res)
	{
    	ScriptData result = new ScriptData();
    	result.id = res.getLong(0);
        result.name = res.getString(1);
        result.content = res.getString(2);
        result.messages = res.getString(3);
        // The result columns double as a type tag: saveScript writes 10000.0 into result_lng for a
        // latitude-only result, and any longitude above 1000 cannot be a real one, so the row is
        // read back as a Double. A null result is saved as 0.0/0.0 with evaluated 0, and an
        // unevaluated row is read back as null rather than as Coordinates(0, 0).
        if(res.getDouble(6) > 1000) //only latitude saved?
        	result.result = Double.valueOf(res.getDouble(5));
        else if(res.getInt(4) != 0)
        	result.result = new Coordinates(res.getDouble(5), res.getDouble(6));
        result.evaluated = res.getInt(4) != 0;
        result.wpid = res.getLong(7);
        return result;
	}
	
	//returns CacheData for cache id or null if it doesn't exist.
    public CacheData getCache(long id)
    {
        Cursor res = database.query("caches",
                    new String[]{"_id", "name", "gcid", "notes", "onlineid", "ownername", "ownlisting", "changed", "rated", "published"}, "_id = " + id, null, null, null, null);

        if(res.getCount() == 0) {
            res.close();
            return null;
        }

        res.moveToFirst();
        CacheData result = new CacheData();
        result.id = res.getLong(0);
        result.name = res.getString(1);
        result.gcid = res.getString(2);
        result.note = res.getString(3);
        result.onlineid = res.getInt(4);
        result.ownername = res.getString(5);
        result.ownlisting = res.getInt(6) != 0;
        result.changed = res.getInt(7) != 0;
        result.rated = res.getInt(8) != 0;
        result.published = res.getInt(9) != 0;
        res.close();
        return result;
    }
    
	//returns WaypointData for waypoint id or null if it doesn't exist.
    public WaypointData getWaypoint(long id)
    {
        Cursor res = database.rawQuery("SELECT " +
        		"wp.wporder AS wporder, wp.wpalias AS wpalias, wp.name AS name, wp.notes AS notes, sc.evaluated AS evaluated, sc.content AS script, sc.messages AS messages, sc.result_lat AS result_lat, sc.result_lng AS result_lng, " +
        		"wp.cacheid as cacheid, COUNT(varcnt.wpid) AS varcount, COUNT(NULLIF(varcnt.value,'')) AS varcountvalues, wp._id, wp.hint, wp.usernotes " +
                "FROM (waypoints AS wp " +
                "JOIN scripts AS sc ON wp._id=sc.wpid) " +
                "LEFT OUTER JOIN wpvariables AS varcnt ON wp._id=varcnt.wpid " +
                "WHERE wp._id=" + id + " " +
                "GROUP BY wp._id " +
                "ORDER BY wp.wporder ASC;",
                null);

        WaypointData result = null;
        
        if(res.getCount() != 0) {
            res.moveToFirst();
            result = new WaypointData();
            result.id = id;
            result.wporder = res.getInt(0);
            result.wpalias = res.getString(1);
            result.name = res.getString(2);
            result.notes = res.getString(3);
            result.script = res.getString(5);
            result.messages = res.getString(6);
            result.coords = new Coordinates(res.getDouble(7), res.getDouble(8));
            result.evaluated = res.getInt(4) != 0;
            result.cacheid = res.getLong(9);
            result.varcount = res.getInt(10);
            // Receives varcountvalues, i.e. the number of variables that have a non-empty value.
            // Column 12 (wp._id) is not read because id is already known.
            result.varcountvalues = res.getInt(11);
            result.hint = res.getString(13);
            result.usernotes = res.getString(14);
        }
        res.close();
        return result;
    }
    
	//returns VariableData for variable id or null if it doesn't exist.
    public VariableData getVariable(long id)
    {
        Cursor res = database.query("wpvariables",
                    new String[]{"wpid", "name", "question", "value"}, "_id = " + id, null, null, null, null);

        if(res.getCount() == 0) {
        	res.close();
        	return null;
        }

        res.moveToFirst();
        
        VariableData result = new VariableData();
        result.id = id;
        result.wpid = res.getLong(0);
        result.name = res.getString(1);
        result.question = res.getString(2);
        result.value = res.getString(3);
        res.close();
		return result;
    }
	
	//save/update changes (NOTE that this will NOT update the variables of that cache!)
	//shall NOT be used from elsewhere! -> use BACKEND
	public void saveCache(CacheData data)
	{
		ContentValues values = new ContentValues();
		values.put("onlineid", data.onlineid);
		values.put("ownername", data.ownername);
		values.put("ownlisting", data.ownlisting);
		values.put("changed", data.changed);
		values.put("rated", data.rated);
		values.put("gcid", data.gcid);
		values.put("name", data.name);
		values.put("notes", data.note);
		values.put("published", data.published);
		database.update("caches", values, "_id=" + data.id, null);
	}
	
	public void rateCache(long id, boolean rated)
	{
		ContentValues values = new ContentValues();
		values.put("rated", rated ? 1 : 0);
		// Matches onlineid, not the local _id.
		database.update("caches", values, "onlineid=" + id, null);
	}
	
	//save/update changes (NOTE that this will NOT update the variables of that script!)
	//shall NOT be used from elsewhere! -> use BACKEND
	public void saveScript(ScriptData data)
	{
		ContentValues values = new ContentValues();
		values.put("content", data.content);
		values.put("messages", data.messages);
		// A null result is stored as 0.0/0.0.
		if(data.result == null) { //no result
			values.put("result_lat", 0.0);
			values.put("result_lng", 0.0);
		}
		else if(data.result instanceof Coordinates) { //coordinates result
			values.put("result_lat", ((Coordinates)data.result).getLatitude());
			values.put("result_lng", ((Coordinates)data.result).getLongitude());
		}
		else if(data.result instanceof Double) { //latitude only result
			values.put("result_lat", (Double)data.result);
			// Sentinel longitude; it must stay above the 1000 threshold checked in
			// processScriptQuery, or latitude-only results come back as coordinates.
			values.put("result_lng", 10000.0);
		}
		values.put("evaluated", data.evaluated ? 1 : 0);
		
		database.update("scripts", values, "_id=" + data.id, null);
	}
	
	//save/update changes (NOTE that this will NOT update the variables of that stage!)
	//shall NOT be used from elsewhere! -> use BACKEND
	public void saveWaypoint(WaypointData data)
	{
		boolean changed = false;
		WaypointData old = getWaypoint(data.id); //TODO: add specialized function to database class?
		if(old != null) {
			// Only these fields count as a change of the cache. Editing usernotes alone saves the
			// row but does not mark the cache changed.
			if(old.wporder != data.wporder ||
					old.name.contentEquals(data.name) == false ||
					old.wpalias.contentEquals(data.wpalias) == false ||
					old.notes.contentEquals(data.notes) == false ||
					old.hint.contentEquals(data.hint) == false ||
					old.script.contentEquals(data.script) == false)
				changed = true;
		}
		
		ContentValues values = new ContentValues();
		values.put("wporder", data.wporder);
		values.put("name", data.name);
		values.put("wpalias", data.wpalias);
		values.put("notes", data.notes);
		values.put("hint", data.hint);
		values.put("usernotes", data.usernotes);
		
		database.update("waypoints", values, "_id=" + data.id, null);
		
		ContentValues values1 = new ContentValues();
		values1.put("content", data.script);
		
		database.update("scripts", values1, "wpid=" + data.id, null);
		
		if(changed) { //waypoint content changed? then cache changed.
			setCacheChanged(data.cacheid);
		}
	}
	
	//save/update changes to variable.
	//shall NOT be used from elsewhere! -> use BACKEND
	public void saveVariable(VariableData data)
	{
		ContentValues values = new ContentValues();
		values.put("name", data.name);
		values.put("question", data.question);
		// An empty value is stored as NULL. The counts in the waypoint queries treat NULL and the
		// empty string the same way.
		if(data.value != null && data.value.length() != 0)
			values.put("value", data.value);
		else
			values.putNull("value");
		
		database.update("wpvariables", values, "_id=" + data.id, null);
		
		WaypointData wpdat = getWaypoint(data.wpid);
		setCacheChanged(wpdat.cacheid);
	}
	
	//mark cache as changed and update timestamp.
	public void setCacheChanged(long cacheid)
	{
		// Any edit turns the cache into an unpublished own listing with an empty owner name, and
		// stamps it with the current UTC time in seconds.
		Calendar now = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		ContentValues values = new ContentValues();
		values.put("changed", 1);
		values.put("published", 0);
		values.put("ownlisting", 1);
		values.put("ownername", "");
		values.put("changedstamp", now.getTimeInMillis() / 1000);
		String chars = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789" + "!&/_-+*~#?=()[]^:.;,<>|";
		String changedver = "";
		// A new changedversion of 32 characters, each picked at random from the 85-character set
		// above. floor(random * 85) always yields an index from 0 to 84.
		for(int i = 0; i < 32; ++i)
			changedver += chars.charAt((int)Math.floor(Math.random() * chars.length()));
		values.put("changedversion", changedver);
		database.update("caches", values, "_id=" + cacheid, null);
	}
	
	//mark cache as published.
	public void publishCache(long cacheid)
	{
		// Leaves the changed flag untouched.
		ContentValues values = new ContentValues();
		values.put("published", 1);
		database.update("caches", values, "_id=" + cacheid, null);
	}
	
	//changes the order of the waypoint
	public void changeWaypointOrder(long wpid, int order)
	{
		Cursor res = database.query("waypoints", new String[]{"cacheid"}, "_id=" + wpid, null, null, null, null);
		if(res.getCount() != 0)
		{
			res.moveToFirst();
			long cacheid = res.getLong(0);
			res.close();
			
			ContentValues values = new ContentValues();
			values.put("wporder", order);
			database.update("waypoints", values, "_id=" + wpid, null);

	        //get all waypoints:
	        res = database.query("waypoints", new String[]{"_id"}, "cacheid=" + cacheid, null, null, null, "wporder ASC");

	    	long[] ids = new long[res.getCount()];
	    	int i = 0;
		    while(res.moveToNext())
		    	ids[i++] = res.getLong(0);
		    res.close();
		    
		    for(i = 0; i < ids.length; ++i)
		    {
				ContentValues values1 = new ContentValues();
				// Renumbers every waypoint of the cache to 10, 20, 30, ... in the current sort
				// order. A caller moves a waypoint by passing any order between its new
				// neighbours. Example: orders 10, 20, 30; moving the third to 15 sorts as 10, 15,
				// 20, which is then rewritten as 10, 20, 30. Two equal orders sort in no defined
				// order.
				values1.put("wporder", (i+1)*10); //note: the first order index is 10!
				database.update("waypoints", values1, "_id=" + ids[i], null);
		    }
			
			setCacheChanged(cacheid);
		}
	}
	
	//save/update current variable value.
	//shall NOT be used from elsewhere! -> use BACKEND
	public void saveVariableValue(long id, String value)
	{
		ContentValues values = new ContentValues();
		
		// Same empty-to-NULL rule as saveVariable. Unlike saveVariable, this does not mark the
		// cache changed, since values are not exported.
		if(value != null && value.length() != 0)
			values.put("value", value);
		else
			values.putNull("value");
		
		database.update("wpvariables", values, "_id=" + id, null);
	}
	
	//---------------- syncing related stuff ------------------------------------
	
	//generates JSONObject with all caches and summaries needed for sync.
	public JSONObject generateSyncInfo()
	{
		JSONObject result = new JSONObject();
		
		try {
			//current time stamp:
			result.put("t", Calendar.getInstance(TimeZone.getTimeZone("UTC")).getTimeInMillis() / 1000);
			
			//caches:
			{
				JSONArray caches = new JSONArray();
				Cursor res = database.query("caches", new String[]{"_id", "onlineid", "gcid", "name", "changed", "changedstamp", "changedversion", "published"},
						"ownlisting=1 OR changed=1", null, null, null, null);
				
				int idcol = res.getColumnIndex("_id");
				int onlineidcol = res.getColumnIndex("onlineid");
				int publishedcol = res.getColumnIndex("published");
				int changedcol = res.getColumnIndex("changed");
				int changedstampcol = res.getColumnIndex("changedstamp");
				int changedvercol = res.getColumnIndex("changedversion");
				int gcidcol = res.getColumnIndex("gcid");
				int namecol = res.getColumnIndex("name");

				while (res.moveToNext()) {
					JSONObject entry = new JSONObject();
					
					entry.put("i", res.getLong(idcol)); //cache id
					entry.put("o", res.getLong(onlineidcol)); //cache online id (-1 if it doesn't exist online yet)
					boolean changed = (res.getInt(changedcol) != 0);
					entry.put("c", changed); //cache changed?
					entry.put("v", res.getString(changedvercol)); //version of changes
					entry.put("t", res.getLong(changedstampcol)); //timestamp of change (seconds after 1.1.1970)
					
					// Full details travel only for changed caches, so the other side can resolve a
					// conflict. Unchanged caches send just id, version and timestamp.
					if (changed) { //send extra:
						entry.put("p", res.getInt(publishedcol) != 0); //cache published?
						entry.put("g", res.getString(gcidcol)); //gcid
						entry.put("n", res.getString(namecol)); //cache name
						entry.put("d", exportCache(res.getLong(idcol))); //cache details (here in case of change cache conflict)
					}

					caches.put(entry);
				}
				result.put("c", caches);
				
				res.close();
			}
			
			//deleted caches:
			{

				Cursor res = database.query("deletedcaches", new String[]{"onlineid", "changedstamp"},
						null, null, null, null, null);

				JSONArray deleted = new JSONArray();
				while(res.moveToNext()) {
					JSONObject entry = new JSONObject();
					
					entry.put("i", res.getLong(0)); //online id of cache that has been deleted
					entry.put("t", res.getLong(1)); //timestamp of deletion
					deleted.put(entry);
				}
				res.close();
				result.put("d", deleted);
			}
		} catch (JSONException e) {
			Log.e("", "generate sync info failed.");
		}
		
		return result;
	}
	
	//generates JSONObject with waypoints, variables and scripts of specified cache
	public JSONObject exportCache(long cacheid)
	{
		JSONObject result = new JSONObject();
		
		try {
			//iterate through waypoints:
			Cursor wpcursor = getWaypoints(cacheid);
			while (wpcursor.moveToNext()) {
				JSONObject wpobj = new JSONObject();
				wpobj.put("o", wpcursor.getInt(wpcursor.getColumnIndex("wporder"))); //order
				wpobj.put("a", wpcursor.getString(wpcursor.getColumnIndex("wpalias"))); //alias
				wpobj.put("n", wpcursor.getString(wpcursor.getColumnIndex("name"))); //name
				wpobj.put("t", wpcursor.getString(wpcursor.getColumnIndex("notes"))); //notes
				wpobj.put("s", wpcursor.getString(wpcursor.getColumnIndex("script"))); //script content
				wpobj.put("h", wpcursor.getString(wpcursor.getColumnIndex("hint"))); //hint
				
				//iterate through variables:
				Cursor varcursor = getVariables(wpcursor.getInt(wpcursor.getColumnIndex("_id")));
				while(varcursor.moveToNext()) {
					JSONObject varobj = new JSONObject();
					varobj.put("n", varcursor.getString(varcursor.getColumnIndex("name"))); //name
					varobj.put("q", varcursor.getString(varcursor.getColumnIndex("question"))); //question
					
					// accumulate() makes "v" a single object for one variable and an array for
					// more. importWaypoint accepts both forms. Variable values are not exported.
					wpobj.accumulate("v", varobj);
				}
				varcursor.close();
				
				result.accumulate("w", wpobj);
			}
			wpcursor.close();
		} catch (JSONException e) {
			Log.e("", e.getMessage());
		}
		
		return result;
	}
	
	void importVariable(long wpid, JSONObject data) throws JSONException
	{
		String question = data.getString("q").trim();
		String varname = data.getString("n").trim();
		
		ContentValues values = new ContentValues();
		values.put("name", varname);
		values.put("question", question);
		values.put("wpid", wpid);
		
		database.insert("wpvariables", null, values);
	}
	
	long importWaypoint(long cacheid, JSONObject data, int num) throws JSONException
	{
		String name = data.getString("n").trim();
		String alias = data.getString("a").trim();
		String notes = data.getString("t").trim();
		String script = data.getString("s").trim();
		String hint = data.optString("h", "").trim();
		
		// Example: num 1, 2, 3 gives orders 10, 20, 30, matching the spacing used by
		// addNewWaypoint and changeWaypointOrder.
		int order = num * 10; //NOTE: first order index is 10!
		
		ContentValues values = new ContentValues();
		values.put("cacheid", cacheid);
		values.put("wporder", order);
		values.put("name", name);
		values.put("wpalias", alias);
		values.put("notes", notes);
		values.put("hint", hint);
		
		long id = database.insert("waypoints", null, values);
		
		ContentValues values1 = new ContentValues();
		values1.put("content", script);
		
		// Only an existing scripts row with this wpid is updated; if there is none, the script
		// content is not stored.
		database.update("scripts", values1, "wpid=" + id, null);
		
        JSONArray vars = data.optJSONArray("v");
        // org.json accumulate() stores a single value as a plain object and wraps it in an array
        // only from the second value on, so one variable arrives as an object.
        if(vars == null) { //only a single value?
        	JSONObject varsobj = data.optJSONObject("v");
        	if(varsobj != null) {
        		importVariable(id, varsobj);
        	}
        }
        else {
	        for(int j = 0; j < vars.length(); ++j) {
	        	importVariable(id, vars.getJSONObject(j));
	        }
        }
		
		return id;
	}
	
	//add new cache and return id.
	public long importCache(int onlineid, String gcid, String cachename, String username, boolean ownlisting, boolean published, String syncversion, int syncstamp, JSONObject wplist)
	{
		ContentValues values = new ContentValues();
		values.put("gcid", gcid.trim());
		values.put("name", cachename.trim());
		values.put("onlineid", onlineid);
		// An own listing keeps an empty owner name, the same as setCacheChanged and
		// importCacheOnlineId write.
		values.put("ownername", ownlisting ? "" : username);
		values.put("ownlisting", ownlisting ? 1 : 0);
		// A cache without an online id (-1) is new locally and must be uploaded, so it starts as
		// changed.
		values.put("changed", onlineid == -1 ? 1 : 0);
		values.put("changedstamp", syncstamp);
		values.put("changedversion", syncversion);
		values.put("published", published ? 1 : 0);
		long id = database.insert("caches", null, values);
		
		try {
	        JSONArray list = wplist.optJSONArray("w");
	        // Same accumulate rule: a cache with one waypoint carries "w" as an object. If "w" is
	        // missing, getJSONObject throws, and the cache row already inserted is kept with no
	        // waypoints.
	        if(list == null) { //only a single value?
	        	JSONObject obj = wplist.getJSONObject("w");
	        	if(obj != null) {
	        		importWaypoint(id, obj, 1);
	        	}
	        }
	        else {
		        for(int i = 0; i < list.length(); ++i) {
		        	importWaypoint(id, list.getJSONObject(i), i+1);
		        }
	        }
		} catch (JSONException e) {
		}
		
		return id;
	}
	
	//sets the online id of the cache and marks it as own listing:
	public void importCacheOnlineId(long id, int onlineid)
	{
		ContentValues values = new ContentValues();
		values.put("onlineid", onlineid);
		values.put("ownlisting", 1);
		values.put("ownername", "");
		database.update("caches", values, "_id=" + id, null);
	}
	
	//imports/generates waypoints of cache for new cache version:
	public long importCacheUpdate(JSONObject data) throws JSONException
	{
		// The cache id is read with getInt here, while the update below reads the same key with
		// getLong.
		long id = data.getInt("i");
		
		//first backup variables:
		HashMap<String, String> varbackup = new HashMap<String, String>();
		{
			Cursor vars = getGlobalVariablesForCache(id);
			while(vars.moveToNext()) {
				String varname = vars.getString(1);
				String varvalue = vars.getString(2);
				varbackup.put(varname, varvalue);
			}
			vars.close();
		}
		
		//first backup tn-id map:
		HashMap<String, Long> tnbackup = new HashMap<String, Long>();
		{
			Cursor wps = getWaypoints(id);
			while(wps.moveToNext()) {
				long wpid = wps.getLong(wps.getColumnIndex("_id"));
				String wpalias = wps.getString(wps.getColumnIndex("wpalias"));
				tnbackup.put(wpalias, wpid);
			}
			wps.close();
		}
		
		// The variable values and the alias-to-id map must be read before this delete, because the
		// old waypoint rows and their ids are gone afterwards.
		database.delete("waypoints", "cacheid=" + id, null);
		
		ContentValues values = new ContentValues();
		values.put("gcid", data.getString("g").trim());
		values.put("changed", 0);
		values.put("name", data.getString("n").trim());
		values.put("changedstamp", data.getInt("t"));
		values.put("changedversion", data.getString("v"));
		values.put("published", data.getInt("p"));
		
		database.update("caches", values, "_id=" + data.getLong("i"), null);
		
		//recreate waypoints and restore old snapshots:
        JSONArray list = data.getJSONObject("d").optJSONArray("w");
        if(list == null) { //only a single value?
        	JSONObject obj = data.getJSONObject("d").optJSONObject("w");
        	if(obj != null) {
        		long newid = importWaypoint(id, obj, 1);
        		// A missing alias falls back to a fixed string, which only matches if an old
        		// waypoint used that same alias.
        		String alias = obj.optString("a", "nix").trim();
		        // Snapshot files are named after waypoint ids, and the recreated waypoint gets a
		        // new id. Matching by alias moves the old files to the new id. An alias that
		        // occurs twice in the old data keeps only its last id in the map, so the files of
		        // the other one are neither renamed nor deleted.
		        if(tnbackup.containsKey(alias)) {
		        	renameSnapshots(tnbackup.get(alias), newid);
		        	tnbackup.remove(alias);
		        }
        	}
        }
        else {
	        for(int i = 0; i < list.length(); ++i) {
	        	long newid = importWaypoint(id, list.getJSONObject(i), i+1);
	        	String alias = list.getJSONObject(i).optString("a", "nix").trim();
		        if(tnbackup.containsKey(alias)) {
		        	renameSnapshots(tnbackup.get(alias), newid);
		        	tnbackup.remove(alias);
		        }
	        }
        }
        
        //remove old snapshots:
        for(Iterator<Long> i = tnbackup.values().iterator(); i.hasNext();) {
        	long val = i.next();
        	deleteSnapshots(val);
        }
        
        //restore old variables:
		{
			// This reads the freshly imported variables. Values are restored by variable name, so
			// a renamed variable loses its value. If a name occurred twice before the update, the
			// value of the last row read wins.
			Cursor vars = getGlobalVariablesForCache(id);
			while(vars.moveToNext()) {
				long varid = vars.getLong(0);
				String varname = vars.getString(1);
				if(varbackup.containsKey(varname)) {
					ContentValues values1 = new ContentValues();
					values1.put("value", varbackup.get(varname));
					database.update("wpvariables", values1, "_id=" + varid, null);
				}
			}
			vars.close();
		}
        
        return id;
	}
	
	//clears the list of deleted caches and resets the changed flag of all caches
	public void finishSync()
	{
		// Called after a successful sync: the recorded deletions have been sent and every cache
		// now counts as unchanged.
		database.delete("deletedcaches", null, null);
		
		//reset changed = 0:
		ContentValues values = new ContentValues();
		values.put("changed", 0);
		database.update("caches", values, null, null);
	}
	
	//-------- end of syncing related stuff ----------------------------------------
	
	private void deleteSnapshots(final long wpid)
	{
    	//find all tn-snapshots of the waypoint in the snapshot directory
    	String[] files;
    	// File.list returns null if the directory cannot be read, which is why the result is
    	// checked before use.
    	files = WaypointViewActivity.SNAPSHOT_DIR.list(new FilenameFilter(){
    		public boolean accept(File dir, String filename){
    			// The trailing underscore keeps one waypoint id from matching another that starts
    			// with it. Example: wpid 1 matches "tn1_..." but not "tn12_...".
    			return filename.startsWith("tn" + wpid + "_");
			}
		});
    	
		//and delete them:
    	if(files != null && files.length > 0)
    	{
    		for (int i = 0; i < files.length; i++) {
    			File file = new File(WaypointViewActivity.SNAPSHOT_DIR, files[i]);
    			file.delete();
    		}
    	}
    	
    	//then find all other snapshots of the waypoint
    	files = WaypointViewActivity.SNAPSHOT_DIR.list(new FilenameFilter(){
    		public boolean accept(File dir, String filename){
    			// Second naming scheme: plain "<wpid>_" files. This is the same underscore rule as
    			// above.
    			return filename.startsWith(wpid + "_");
			}
		});
    	
		//and delete them:
    	if(files != null && files.length > 0)
    	{
    		for (int i = 0; i < files.length; i++) {
    			File file = new File(WaypointViewActivity.SNAPSHOT_DIR, files[i]);
    			file.delete();
    		}
    	}
	}
	
    /**
     * Moves both snapshot naming schemes ("tn<id>_" and "<id>_") from oldwpid to wpid, so the
     * files follow a waypoint that was recreated with a new id.
     */
    private void renameSnapshots(final long oldwpid, final long wpid)
    {
    	//first find all tn-snapshots of the old waypoint in the snapshot directory
    	String[] files;
    	files = WaypointViewActivity.SNAPSHOT_DIR.list(new FilenameFilter(){
    		public boolean accept(File dir, String filename){
    			return filename.startsWith("tn" + oldwpid + "_");
			}
		});
    	
		//and rename them to the new waypoint id:
    	if(files != null && files.length > 0)
    	{
    		for (int i = 0; i < files.length; i++) {
    			File file = new File(WaypointViewActivity.SNAPSHOT_DIR, files[i]);
    			file.renameTo(new File(WaypointViewActivity.SNAPSHOT_DIR, files[i].replace("tn" + oldwpid + "_", "tn" + wpid + "_")));
    		}
    	}
    	
    	//then find all other snapshots of the old waypoint
    	files = WaypointViewActivity.SNAPSHOT_DIR.list(new FilenameFilter(){
    		public boolean accept(File dir, String filename){
    			return filename.startsWith(oldwpid + "_");
			}
		});
    	
		//and rename them to the new waypoint id:
    	if(files != null && files.length > 0)
    	{
    		for (int i = 0; i < files.length; i++) {
    			File file = new File(WaypointViewActivity.SNAPSHOT_DIR, files[i]);
    			file.renameTo(new File(WaypointViewActivity.SNAPSHOT_DIR, files[i].replace(oldwpid + "_", wpid + "_")));
    		}
    	}
    }
}
