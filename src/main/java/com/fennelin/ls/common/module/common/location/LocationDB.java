/*
 * Persists at most one location per key in a SQLite table, opening a fresh helper and writable
 * connection on each call and closing it before returning. Coordinates are written as text with
 * String.valueOf and parsed back with Double.valueOf. isChanged has no column, so loaded fixes
 * always have it false. Errors are printed and swallowed, so callers never see an exception from
 * these methods.
 */
package com.fennelin.ls.common.module.common.location;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.fennelin.LockScreenContext;

public class LocationDB { 
	public static final String DB = "location.db";
	public static final String TABLE = "location";
	
	/**
	 * Creates the table on first open; onUpgrade does nothing, so raising VERSION would leave the
	 * existing table unchanged.
	 */
	public class LocationDBHelper extends SQLiteOpenHelper {
		private final static int VERSION = 1;
		public LocationDBHelper(Context ctx) {
			super(ctx, DB, null, VERSION);
		}
		
		@Override
		public void onCreate(SQLiteDatabase db) {
		    StringBuffer sql = new StringBuffer();
		    sql.append("CREATE TABLE [" + TABLE
		               + "] ( \n");
		    sql.append("[user] VARCHAR,\n");
		    sql.append("[city] VARCHAR,\n");
		    sql.append("[address] VARCHAR,\n");
		    sql.append("[longtitude] VARCHAR,\n");
		    sql.append("[latitude] VARCHAR\n");
		    sql.append(") \n");
		    db.execSQL(sql.toString());
		}
		
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}
	}
	
	/**
	 * Each call builds a new helper, and the returned connection must be closed by the caller, as
	 * every public method does in its finally block.
	 */
	private SQLiteDatabase getDB(){
		return new LocationDBHelper(LockScreenContext.getContext()).getWritableDatabase();
	}
	
	private void closeDB(SQLiteDatabase db,Cursor cursor) {
		try{
			if(db != null) {
				db.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try{
			if(cursor != null) {
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void saveLocation(String key,FennelinLocation location) {
		if(location == null) {
			return ;
		}
		SQLiteDatabase db = null;
		try{
		    db = getDB();
		    db.beginTransaction(); 
		    // Delete then insert inside one transaction keeps a single row per key. If either step
		    // throws, setTransactionSuccessful is skipped and endTransaction rolls both back.
		    db.delete(TABLE, "user=?",new String[]{key});
		    ContentValues values  = new ContentValues();
		    values.put("user", key);
		    values.put("address", location.address);
		    values.put("city", location.city);
		    values.put("longtitude", String.valueOf(location.longtitude));
		    values.put("latitude", String.valueOf(location.latitude));
		    db.insert(TABLE, null, values);
		    db.setTransactionSuccessful();  
		} catch(Exception e){
			e.printStackTrace();
		} finally {
			if(db != null){
				try{
					db.endTransaction(); 
				} catch(Exception e) {
					e.printStackTrace();
				}
			}
			closeDB(db,null);
		}
	}
	
	public FennelinLocation getLocation(String key) {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		FennelinLocation location = null;
		try{
		    db = getDB();
	        String sql = "select * from " + TABLE + " where user=?";
	        cursor = db.rawQuery(sql, new String[]{key});
	        // Walks all matching rows, so with duplicates the last one wins; with no match,
	        // location stays null.
	        while(cursor.moveToNext()){
	        	location = new FennelinLocation();
	        	location.address = cursor.getString(cursor.getColumnIndex("address"));
	        	location.city = cursor.getString(cursor.getColumnIndex("city"));
	        	location.longtitude = Double.valueOf(cursor.getString(cursor.getColumnIndex("longtitude")));
	        	location.latitude = Double.valueOf(cursor.getString(cursor.getColumnIndex("latitude")));
	        }
	    } catch(Exception e){
	    	e.printStackTrace();
		} finally {
			closeDB(db,cursor);
		}
	    return location;
	}
	
	/**
	 * Removes every row for the key; a key with no rows is a no-op.
	 */
	public void delLocation(String key) {
		SQLiteDatabase db = null;
		try{
		    db = getDB();
		    db.delete(TABLE, "user=?",new String[]{key});
		} catch(Exception e){
			e.printStackTrace();
		} finally {
			closeDB(db, null);
		}
	}
}
