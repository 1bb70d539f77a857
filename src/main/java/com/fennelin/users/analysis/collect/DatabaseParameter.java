/*
 * Holds the SQLite database file name, the schema version and a name plus CREATE statement for
 * each of seven tables used by the collectors. Each statement uses IF NOT EXISTS, so running it
 * again leaves an existing table and its columns as they are.
 */
package com.fennelin.users.analysis.collect;

public class DatabaseParameter {

	public static final String DATABASENAME = "u.dbv5";
	public static final int VERSION = 5;
	
	/*behaviors Table*/
	public static final String TABLE_BEHAVIORS = "behaviors";
	/**
	 * Columns op, time and behavior match the fields BehaviorCollect reads when it builds each
	 * report item.
	 */
	public static final String CREATE_TABLE_BEHAVIORS = "CREATE TABLE IF NOT EXISTS behaviors (id INTEGER PRIMARY KEY AUTOINCREMENT ,op TEXT, time TEXT,behavior TEXT)";

	//error Table
	public static final String TABLE_EXCEPTIONS = "exceptions";
	/**
	 * className and type are NOT NULL, so an exception row missing either value is rejected by
	 * SQLite.
	 */
	public static final String CREATE_TABLE_EXCEPTIONS = "create table IF NOT EXISTS exceptions (id INTEGER PRIMARY KEY AUTOINCREMENT , className text not null, type text not null, message text, stack text, time text);";

	/*activity of parameter*/
	public static final String TABLE_ACTIVITIES = "activities";
	public static final String CREATE_TABLE_ACTIVITIES = "CREATE TABLE IF NOT EXISTS activities (id INTEGER PRIMARY KEY AUTOINCREMENT ,time TEXT,current_activity TEXT,refer_activity TEXT,activity_use_time TEXT, up TEXT, down TEXT)";

	/*share of parameter*/
	public static final String TABLE_SHARE = "share";
	
	/**
	 * Unlike the other tables, the key is a caller-supplied text id rather than AUTOINCREMENT. A
	 * second insert with the same id conflicts with the primary key.
	 */
	public static final String CREATE_TABLE_SHARE 	= "CREATE TABLE IF NOT EXISTS share (id text PRIMARY KEY,status TEXT,time TEXT,share_page TEXT,share_sns TEXT,share_title TEXT " +
			",share_content TEXT,share_type TEXT,share_url TEXT,share_src TEXT,extra TEXT)";

	/*event of parameter*/
	public static final String TABLE_EVENTINFO = "eventinfo";
	/**
	 * event_id, time, status and event_info correspond to the fields EnventCollect puts into each
	 * event object.
	 */
	public static final String CREATE_TABLE_EVENTINFO = "CREATE TABLE IF NOT EXISTS eventinfo (id INTEGER PRIMARY KEY AUTOINCREMENT ,event_id TEXT, time TEXT, status TEXT,event_info TEXT)";
	
	/**
	 * 上报的记录表
	 */
	public static final String TABLE_REPORTS = "reports";
	/**
	 * url and type are NOT NULL, while path may be null.
	 */
	public static final String CREATE_TABLE_REPORTS = "create table IF NOT EXISTS reports (id INTEGER PRIMARY KEY AUTOINCREMENT , url text not null, path text, type int not null);";
	
	/*custom of parameter*/
	public static final String TABLE_CUSTOM = "custom";
	/**
	 * Stores only the raw custom_log JSON text. Structure is not checked until CustomCollect
	 * parses it.
	 */
	public static final String CREATE_TABLE_CUSTOM = "CREATE TABLE IF NOT EXISTS custom (id INTEGER PRIMARY KEY AUTOINCREMENT,custom_log TEXT)";
}
