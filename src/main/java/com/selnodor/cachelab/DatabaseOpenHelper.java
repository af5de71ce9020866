/*
 * Creates, opens and migrates the app's SQLite database of caches, waypoints, waypoint variables,
 * scripts and deleted-cache records, and seeds three demo scripts. The Android helper calls
 * onCreate for a new database, onUpgrade for an older one and onDowngrade for a newer one, and
 * onOpen on every open. The schema lives in SQL string constants that onCreate runs in order.
 * onUpgrade rebuilds the same schema step by step, one version at a time, through ALTER TABLE
 * statements. Triggers on the waypoints table keep one script row per waypoint in step with
 * inserts, renames and deletes.
 */
package com.selnodor.cachelab;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseOpenHelper extends SQLiteOpenHelper 
{
	/**
	 * Kept from the constructor so that onCreate and the version 6 upgrade can read localized demo
	 * script names and comments; these texts are fixed in the database in whatever language is
	 * active when those steps run.
	 */
	Context parent;
	
	/**
	 * Must match the highest case in onUpgrade; a schema change needs this raised by one, a new
	 * case there and the same change in the create constants below.
	 */
	static final private int DATABASE_VERSION = 10;
	static final private String DATABASE_NAME = "pollydb";
	
	static public final String CACHES_TABLE_NAME = "caches";
	/**
	 * Holds three statements separated by ';' (the table and two indexes), which onCreate splits
	 * apart, so no ';' may appear inside a quoted default or other literal here.
	 */
	static final private String CACHES_TABLE_CREATE =
					"CREATE TABLE "
			+ CACHES_TABLE_NAME
			+ " (_id INTEGER PRIMARY KEY ASC AUTOINCREMENT, "
			+ "onlineid INTEGER DEFAULT -1, "
			+ "ownername TEXT DEFAULT '', "
			+ "ownlisting INTEGER DEFAULT 1, "
			+ "changed INTEGER DEFAULT 1, "
			+ "changedstamp INTEGER DEFAULT 0, "
			+ "changedversion TEXT DEFAULT '', "
			+ "published INTEGER DEFAULT 0, "
			+ "rated INTEGER DEFAULT 0, "
			+ "gcid TEXT, "
			+ "name TEXT, "
			+ "notes TEXT DEFAULT '' "
			+ ");"
			+ "CREATE INDEX idx_caches_gcid ON " + CACHES_TABLE_NAME + " (gcid);"
			+ "CREATE INDEX idx_caches_online ON " + CACHES_TABLE_NAME + " (onlineid);"
			;
	static public final String CACHES_DELETE_TABLE_NAME = "deletedcaches";
	/**
	 * A single statement with no index, so it is run whole, both in onCreate and in the version 7
	 * upgrade.
	 */
	static final private String CACHES_DELETE_TABLE_CREATE =
			"CREATE TABLE "
			+ CACHES_DELETE_TABLE_NAME
			+ " (changedstamp INTEGER DEFAULT 0, "
			+ "onlineid INTEGER DEFAULT -1);"
			;
	static public final String WAYPOINTS_TABLE_NAME = "waypoints";
	/**
	 * The cascade from caches only acts while foreign keys are switched on, which onOpen does for
	 * writable connections.
	 */
	static final private String WAYPOINTS_TABLE_CREATE =
					"CREATE TABLE "
			+ WAYPOINTS_TABLE_NAME
			+ " (_id INTEGER PRIMARY KEY ASC AUTOINCREMENT, "
			+ "cacheid INTEGER REFERENCES " 
				+ CACHES_TABLE_NAME + "(_id) ON DELETE CASCADE, "
			+ "wporder INTEGER, "
			+ "name TEXT, "
			+ "wpalias TEXT, "
			+ "notes TEXT DEFAULT '', "
			+ "usernotes TEXT DEFAULT '', "
			+ "hint TEXT DEFAULT '' "
			+ ");"
			+ "CREATE INDEX idx_wp_cacheid ON " 
				+ WAYPOINTS_TABLE_NAME 
				+ " (cacheid, wporder);"
			+ "CREATE INDEX idx_wp_alias ON " 
					+ WAYPOINTS_TABLE_NAME 
					+ " (wpalias);"
			;

	static public final String WPVARS_TABLE_NAME = "wpvariables";
	static final private String WPVARS_TABLE_CREATE =
			"CREATE TABLE "
			+ WPVARS_TABLE_NAME
			+ " (_id INTEGER PRIMARY KEY ASC AUTOINCREMENT, "
			+ "wpid INTEGER REFERENCES " 
			+ WAYPOINTS_TABLE_NAME + "(_id) ON DELETE CASCADE, "
			+ "name TEXT, "
			+ "question TEXT DEFAULT '', "
			+ "value TEXT DEFAULT NULL "
			+ ");"
			+ "CREATE INDEX idx_wpvars_wpid ON " 
			+ WPVARS_TABLE_NAME
			+ " (wpid, name);"
			;
	
	static public final String SCRIPTS_TABLE_NAME = "scripts";
	/**
	 * Has no foreign key to waypoints; scripts tied to a waypoint are kept in step by the three
	 * triggers below instead, and wpid -1 marks a script tied to no waypoint.
	 */
	static final private String SCRIPTS_TABLE_CREATE =
	        "CREATE TABLE "
	        +SCRIPTS_TABLE_NAME
	        +" (_id INTEGER PRIMARY KEY ASC AUTOINCREMENT, "
	        +"wpid INTEGER DEFAULT -1, "
	        +"name TEXT, "
	        +"content TEXT DEFAULT '', "
	        +"result_lat REAL DEFAULT 0, "
	        +"result_lng REAL DEFAULT 0, "
	        +"evaluated INTEGER DEFAULT 0, "
	        +"messages TEXT DEFAULT ''"
	        +");"
            +"CREATE INDEX idx_scr_wpid ON " 
		        +SCRIPTS_TABLE_NAME
			    +" (wpid);"
            +"CREATE INDEX idx_scr_name ON " 
		        +SCRIPTS_TABLE_NAME
			    +" (name);"
			;
	/**
	 * Removes the script rows of a waypoint as it is deleted, including waypoints removed by the
	 * cascade from caches while foreign keys are on.
	 */
	static final private String WAYPOINTS_SCRIPTS_DELETE_TRIGGER_CREATE =
	        "CREATE TRIGGER trg_del_script "
	        +"DELETE ON "
	        +WAYPOINTS_TABLE_NAME
	        +" BEGIN "
	        +"DELETE FROM "
	        +SCRIPTS_TABLE_NAME
	        +" WHERE wpid=old._id; "
	        +"END;"
	        ;
	/**
	 * Every new waypoint gets one script row carrying its id and name, so code that inserts
	 * waypoints should not add that script itself.
	 */
	static final private String WAYPOINTS_SCRIPTS_CREATE_TRIGGER_CREATE =
            "CREATE TRIGGER trg_create_script "
            +"AFTER INSERT ON " 
            +WAYPOINTS_TABLE_NAME
            +" BEGIN "
            +"INSERT INTO "
            +SCRIPTS_TABLE_NAME
            +" (wpid,name) VALUES (new._id,new.name); "
            +"END;"
            ;
    /**
     * Fires only when the name column is in the UPDATE, copying the new waypoint name to its
     * script rows.
     */
    static final private String WAYPOINTS_SCRIPTS_RENAME_TRIGGER_CREATE =
            "CREATE TRIGGER trg_update_script "
            +"UPDATE OF name ON " 
            +WAYPOINTS_TABLE_NAME
            +" BEGIN "
            +"UPDATE "
            +SCRIPTS_TABLE_NAME
            +" SET name=new.name WHERE wpid=old._id; "
            +"END;"
            ;
	
	DatabaseOpenHelper(Context context) 
	{
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		parent = context;
	}
    @Override
    public void onOpen(SQLiteDatabase db)
    {
        super.onOpen(db);
        if (! db.isReadOnly())
        {
            db.execSQL("PRAGMA foreign_keys=ON;");
        }
    }

	/** Called when creating the db for the first time */
	@Override
	public void onCreate(SQLiteDatabase db) 
	{
	    //First, the tables and the index
		// execSQL runs one statement only, so each table and its indexes are run one by one.
        for (String sql : SCRIPTS_TABLE_CREATE.split(";")) db.execSQL(sql);
		// String.split drops trailing empty strings, so the final ';' yields no empty statement;
		// this constant gives exactly three statements.
		for (String sql : CACHES_TABLE_CREATE.split(";")) db.execSQL(sql);
		db.execSQL(CACHES_DELETE_TABLE_CREATE);
		for (String sql : WAYPOINTS_TABLE_CREATE.split(";")) db.execSQL(sql);
		// Waypoints come after caches and variables after waypoints, matching the order of their
		// REFERENCES clauses.
		for (String sql : WPVARS_TABLE_CREATE.split(";")) db.execSQL(sql);
				
		//Then the triggers
        db.execSQL(WAYPOINTS_SCRIPTS_DELETE_TRIGGER_CREATE);
        // The triggers are created after both the waypoints and scripts tables exist, since each
        // of them names both tables.
        db.execSQL(WAYPOINTS_SCRIPTS_CREATE_TRIGGER_CREATE);
        db.execSQL(WAYPOINTS_SCRIPTS_RENAME_TRIGGER_CREATE);
        
		//Finally, the data
        ContentValues values = new ContentValues();

        // The demo scripts go straight into scripts, not through waypoints, so the insert trigger
        // does not fire and they keep the default wpid of -1.
        values.put("name", parent.getString(R.string.demo_script_simple));
        // In this demo, bracketed parts such as [3+4] and [4*20] are expressions inside a
        // coordinate.
        values.put("content", "N 49:1[3+4].[4*20]$3$ / E 11:[2*15].13[12/2]");
        db.insert(SCRIPTS_TABLE_NAME, null, values);
        
        ContentValues values1 = new ContentValues();
        values1.put("name",parent.getString(R.string.demo_script_variables));
        // Shows variables: a is 5, so b=[5*a] is 25, and later brackets read both of them.
        values1.put("content", "a=5;\nb=[5*a];\n\nN 49:12.[a][b] / E 11:[b].13[3+a]");
        db.insert(SCRIPTS_TABLE_NAME,null, values1);
        
        ContentValues values2 = new ContentValues();
        values2.put("name",parent.getString(R.string.demo_script_complex));
        // Builds a multi-line script whose comment lines come from string resources: it sets two
        // points, converts their coordinates to radians and works out a spherical law of cosines
        // distance scaled by 6371; debug prints the built-in distance(p1,p2) for comparison, and
        // the last line, dist, is the script's final expression.
        String content = "// "+parent.getString(R.string.demo_script_complex_doc1)+"\n" +
            "p1=N 49:47.761 / E 009:56.093;\n"
            +"p2=N 53:02.286 / E 008:18.167;\n\n"
            +"// "+parent.getString(R.string.demo_script_complex_doc2)+"\n"
            +"// "+parent.getString(R.string.demo_script_complex_doc3)+"\n"
            +"lat1=deg2rad(lat(p1));\n" 
            +"lng1=deg2rad(lng(p1));\n"
            +"lat2=deg2rad(lat(p2));\n" 
            +"lng2=deg2rad(lng(p2));\n\n"
            +"// "+parent.getString(R.string.demo_script_complex_doc4)+"\n"
            +"dist=[ acos(sin(lat1)*sin(lat2) +\n"
            +"       cos(lat1)*cos(lat2)*cos(lng2-lng1))*6371 ];\n\n"
            +"// "+parent.getString(R.string.demo_script_complex_doc5)+"\n"
            +"debug(distance(p1,p2));\n\n"
            +"// "+parent.getString(R.string.demo_script_complex_doc6)+"\n"
            +"dist";
        values2.put("content", content);
        db.insert(SCRIPTS_TABLE_NAME,null, values2);
	}

	/** Handle database upgrade (called by android) */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldv, int newv) 
	{
		// Applies each version step after oldv up to newv in turn; going from 7 to 10 runs cases
		// 8, 9 and 10. A version with no case, such as 1, changes nothing.
		for (int i=oldv+1; i<=newv; i++)
		{
			switch(i)
			{
			case 2: //Add some caches headers
				// SQLite's ALTER TABLE adds one column per statement, so each new column gets its
				// own execSQL call.
				db.execSQL(
					"ALTER TABLE "
					+CACHES_TABLE_NAME
					+" ADD COLUMN onlineid INTEGER DEFAULT -1;"
					);				
				db.execSQL(
					"ALTER TABLE "
					+CACHES_TABLE_NAME
					+" ADD COLUMN ownername TEXT DEFAULT '';"
					);				
				db.execSQL(
					"ALTER TABLE "
					+CACHES_TABLE_NAME
					+" ADD COLUMN ownlisting INTEGER DEFAULT 1;"
					);				
				break;
			case 3: //Add the changed-flag
				db.execSQL(
						"ALTER TABLE "
						+CACHES_TABLE_NAME
						+" ADD COLUMN changed INTEGER DEFAULT 1;"
				);				
				break;
			case 4: //Add the rated-flag
				db.execSQL(
						"ALTER TABLE "
						+CACHES_TABLE_NAME
						+" ADD COLUMN rated INTEGER DEFAULT 0;"
				);				
				break;
			case 5: //Add an index on onlineID
			    // Same name and columns as the index in CACHES_TABLE_CREATE, so new and upgraded
			    // databases end up with the same index.
			    db.execSQL(
			        "CREATE INDEX idx_caches_online ON " 
			        +CACHES_TABLE_NAME
			        +" (onlineid);"
			    );
			    break;
			case 6: //Fill the scripts table with the demo scripts
			    // Repeats onCreate's demo inserts, so a database upgraded from below 6 holds the
			    // same three scripts as a newly created one.
			    ContentValues values = new ContentValues();
            
		         values.put("name", parent.getString(R.string.demo_script_simple));
		         values.put("content", "N 49:1[3+4].[4*20]$3$ / E 11:[2*15].13[12/2]");
		         db.insert(SCRIPTS_TABLE_NAME, null, values);
		        
		         ContentValues values1 = new ContentValues();
		         values1.put("name",parent.getString(R.string.demo_script_variables));
		         values1.put("content", "a=5;\nb=[5*a];\n\nN 49:12.[a][b] / E 11:[b].13[3+a]");
		         db.insert(SCRIPTS_TABLE_NAME,null, values1);
		        
		         ContentValues values2 = new ContentValues();
		         values2.put("name",parent.getString(R.string.demo_script_complex));
		         String content = "// "+parent.getString(R.string.demo_script_complex_doc1)+"\n" +
		            "p1=N 49:47.761 / E 009:56.093;\n"
		            +"p2=N 53:02.286 / E 008:18.167;\n\n"
		            +"// "+parent.getString(R.string.demo_script_complex_doc2)+"\n"
		            +"// "+parent.getString(R.string.demo_script_complex_doc3)+"\n"
		            +"lat1=deg2rad(lat(p1));\n" 
		            +"lng1=deg2rad(lng(p1));\n"
		            +"lat2=deg2rad(lat(p2));\n" 
		            +"lng2=deg2rad(lng(p2));\n\n"
		            +"// "+parent.getString(R.string.demo_script_complex_doc4)+"\n"
		            +"dist=[ acos(sin(lat1)*sin(lat2) +\n"
		            +"       cos(lat1)*cos(lat2)*cos(lng2-lng1))*6371 ];\n\n"
		            +"// "+parent.getString(R.string.demo_script_complex_doc5)+"\n"
		            +"debug(distance(p1,p2));\n\n"
		            +"// "+parent.getString(R.string.demo_script_complex_doc6)+"\n"
		            +"dist";
		         values2.put("content", content);
		         db.insert(SCRIPTS_TABLE_NAME,null, values2);
			     break;
			case 7: //Add flags for being published and when the change took place
			    db.execSQL(
	                "ALTER TABLE "
	                +CACHES_TABLE_NAME
	                +" ADD COLUMN published INTEGER DEFAULT 0;"
	            );              
			    db.execSQL(
	                "ALTER TABLE "
	                +CACHES_TABLE_NAME
	                +" ADD COLUMN changedstamp INTEGER DEFAULT 0;"
	            );
                // Marks every existing cache as changed, because rows from before this version
                // hold no changedstamp value other than the default 0.
                db.execSQL(
                    "UPDATE "
                    +CACHES_TABLE_NAME
                    +" SET changed=1;"
                );
                // Creates the deletedcaches table for databases made before version 7; onCreate
                // creates it directly.
                db.execSQL(CACHES_DELETE_TABLE_CREATE);
			    break;
			case 8: //Add a field for the cache version on change
			    db.execSQL(
	                "ALTER TABLE "
	                +CACHES_TABLE_NAME
	                +" ADD COLUMN changedversion TEXT DEFAULT '';"
	            );
			    break;
			case 9: //Add a field for the cache hint
                db.execSQL(
                    "ALTER TABLE "
                    +WAYPOINTS_TABLE_NAME
                    +" ADD COLUMN hint TEXT DEFAULT '';"
                );
                break;
			case 10: //Add a field for the cache private notes
			    // Adds usernotes to waypoints, not caches, beside the hint column from case 9.
			    db.execSQL(
			        "ALTER TABLE "
			        +WAYPOINTS_TABLE_NAME
			        +" ADD COLUMN usernotes TEXT DEFAULT '';"
			        );
			    break;
			}
		}
	}

	/** Handle downgrade (called by android) */
	@Override
	public void onDowngrade (SQLiteDatabase db, int oldv, int newv)
	{
		//No downgrade allowed
		onCreate(db);
	}
}
