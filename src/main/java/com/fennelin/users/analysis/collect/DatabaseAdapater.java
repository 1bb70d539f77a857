/*
 * Keeps analytics records in a local SQLite file: crash reports, report-upload entries, screen
 * visits, events, behaviors, share logs and free-form custom logs. Callers get one shared adapter
 * through getDatabaseAdapater, and every insert, read and delete then goes through the same static
 * helper. Each operation holds SdkLock.sqliteLock, opens the database, runs one statement or
 * query, and closes the database in a finally block, so no connection stays open between calls.
 * The read methods build entities by column position or by column name from the tables that
 * DatabaseHelper creates, and return null rather than an empty list when a table has no rows.
 */
package com.fennelin.users.analysis.collect;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.fennelin.users.analysis.SdkLock;
import com.fennelin.users.analysis.common.CommonUtil;
import com.fennelin.users.analysis.entity.ActivityEntity;
import com.fennelin.users.analysis.entity.BehaviorEntitiy;
import com.fennelin.users.analysis.entity.CustomEntitiy;
import com.fennelin.users.analysis.entity.EventEntitiy;
import com.fennelin.users.analysis.entity.ExceptionEntity;
import com.fennelin.users.analysis.entity.Report;
import com.fennelin.users.analysis.entity.ShareLogEntitiy;

import java.util.ArrayList;
import java.util.List;

/**
 * All state is static, so every instance handed out shares the same helper and the same lock with
 * any other code that synchronizes on SdkLock.sqliteLock.
 */
public class DatabaseAdapater extends DatabaseParameter {

	/**
	 * Set by the constructor and cleared by close(). While it is null, getDatabaseAdapater builds
	 * a new adapter instead of returning the old one.
	 */
	private static DatabaseHelper helper = null;
	/**
	 * The shared instance returned by getDatabaseAdapater. close() resets it to null.
	 */
	private static DatabaseAdapater databaseAdapater =null;
	
	/**
	 * Builds the adapter on first use, and again whenever the helper is null, which happens after
	 * close() or after a constructor whose helper creation threw. It is synchronized on the class,
	 * so two threads cannot both build an instance. The application context is used so the helper
	 * does not keep a reference to a short-lived Activity.
	 */
	public static synchronized DatabaseAdapater getDatabaseAdapater(Context context) {
		if (databaseAdapater == null) {
			databaseAdapater = new DatabaseAdapater(context.getApplicationContext());
		}else {
			if (helper == null) {
				databaseAdapater = new DatabaseAdapater(context.getApplicationContext());
			}
		}
		return databaseAdapater;
	}
	
	/**
	 * Any exception from creating the helper is only logged. The helper then stays null, and the
	 * next getDatabaseAdapater call tries again.
	 */
	private DatabaseAdapater(Context context) {
		try {
			helper = new DatabaseHelper(context);
		} catch (Exception e) {
			CommonUtil.printELog(getClass().getName(), e.getMessage());
		}
	}
	
	/*******************************************
	 * 异常信息表 操作方法
	 *******************************************/
	public void insert(ExceptionEntity entitiy) {
		String sql = "insert into exceptions (className,type,message,stack,time) values(?,?,?,?,?)";
		
		SQLiteDatabase db = null;
		synchronized (SdkLock.sqliteLock) {
			try {
				// A null stack trace is stored as an empty string. The other columns are bound as
				// the entity returns them, so a null className or type breaks the table's not-null
				// rule; the SQLException is caught and logged, and nothing is inserted.
				Object [] parameterArray = new Object[]{entitiy.getClassName(),entitiy.getType(),entitiy.getMessage(),(
						entitiy.getStack()==null?"":entitiy.getStack()),entitiy.getTime()};
				db = helper.getWritableDatabase();
				db.execSQL(sql, parameterArray);
			} catch (SQLException e) {
				CommonUtil.printELog(getClass().getName(), e.getMessage());
			} finally {
				if (null != db) {
					db.close();
				}
			}
		}
	}
	
	/**
	 * Removes a single report row by its autoincrement id. executeSql runs the statement under the
	 * shared lock.
	 */
	public void deleteReport(long id) {
		String sql = "delete from reports where id = ?";
		executeSql(sql, new Object[]{id});
	}
	
	/**
	 * Empties the whole reports table through doSql.
	 */
	public void deleteReport() {
		String sql = "delete from reports";
		doSql(sql);
	}
	
	public void deleteException(String time) {
		String sql = "delete from exceptions"; 
		doSql(sql);
	}
	
	public void deleteExceptions() {
		String sql = "delete from exceptions"; 
		doSql(sql);
	}
	
	/**
	 * Builds one placeholder for each id and binds the ids positionally. For ids ["4","9","12"]
	 * the text becomes "?,?,?" and the statement is "delete from exceptions where id in (?,?,?)".
	 */
	public void deleteExceptions(List<String> ids) {
		StringBuilder placeholders = new StringBuilder();
		for (int i = 0; i < ids.size(); i++) {
			placeholders.append(i == 0 ? "?" : ",?");
		}
		String sql = "delete from exceptions where id in (" + placeholders + ")"; 
		executeSql(sql, ids.toArray());
	}
	
	/**
	 * Maps a numeric code to the table to empty: 5 clears behaviors, 3 clears activities, 6 clears
	 * eventinfo and 2 clears exceptions.
	 */
	public void deleteLogDate(int type) {
		String sql = null;
		switch (type) {
		case 5:
			sql = "delete from behaviors";
			doSql(sql);
			break;
		case 3:
			sql = "delete from activities";
			doSql(sql);
			break;
		case 6:
			sql = "delete from eventinfo"; 
			doSql(sql);
			break;

		case 2:
			sql = "delete from exceptions";
			doSql(sql);
			break;
		// Any other code, including those of the reports, share and custom tables, leaves the
		// database unchanged.
		default:
			break;
		}	
	}
	
	@Deprecated 
	public List<ExceptionEntity> getExceptionsByDate(String time) {
		List<ExceptionEntity> list = new ArrayList<ExceptionEntity>();
		String sql = "select * from exceptions"; 
		
		SQLiteDatabase db = null;
		Cursor c = null;
		synchronized (SdkLock.sqliteLock) {
			try {
				db = helper.getReadableDatabase();
				c = db.rawQuery(sql, null);
				if (null != c) {
					// Returning inside try still runs the finally block, so the database is closed
					// even on this early exit.
					if (c.getCount()==0) {
						c.close();
						return null;
					}
					c.moveToFirst();
					ExceptionEntity dl ;
					do {
						int tag = 0;
						dl = new ExceptionEntity();
						dl.setEid(c.getLong(tag++));
						dl.setClassName(c.getString(tag++));
						dl.setType(c.getString(tag++));
						dl.setMessage(c.getString(tag++));
						dl.setStack(c.getString(tag++));
						dl.setTime(c.getString(tag++));
						list.add(dl);
					} while (c.moveToNext());
				} else {
					return null;
				}
				
			} catch (Exception e) {
			} finally {
				if (null != c && !c.isClosed()) {
					c.close();
				}
				if (null != db) {
					db.close();
				}
			}
		}
		return list;
	}
	
     /**
      * Reads every exception row in table order. It returns null when the table is empty or the
      * cursor is null. Any exception is swallowed, and the method then returns the rows already
      * collected.
      */
     public List<ExceptionEntity> getExceptions() {
    	List<ExceptionEntity> list = new ArrayList<ExceptionEntity>();
 		String sql = "select * from exceptions"; 
 		
 		SQLiteDatabase db = null;
 		Cursor c = null;
 		synchronized (SdkLock.sqliteLock) {
 			try {
 				db = helper.getReadableDatabase();
 				c = db.rawQuery(sql, null);
 				if (null != c) {
 					if (c.getCount()==0) {
 						c.close();
 						return null;
 					}
 					c.moveToFirst();
 					ExceptionEntity dl ;
 					do {
 						// The index starts at 0 for each row and follows the column order of the
 						// exceptions table in onCreate: id, className, type, message, stack, time.
 						// A change to that column order shifts every field read here.
 						int tag = 0;
 						dl = new ExceptionEntity();
 						dl.setEid(c.getLong(tag++));
 						dl.setClassName(c.getString(tag++));
 						dl.setType(c.getString(tag++));
 						dl.setMessage(c.getString(tag++));
 						dl.setStack(c.getString(tag++));
 						dl.setTime(c.getString(tag++));
 						list.add(dl);
 					} while (c.moveToNext());
 				} else {
 					return null;
 				}
 				
 			} catch (Exception e) {
 			} finally {
 				if (null != c && !c.isClosed()) {
 					c.close();
 				}
 				if (null != db) {
 					db.close();
 				}
 			}
 		}
 		return list;
	}
	
	
	/*****************************************************
	 * REPORT 信息表 操作方法
	 *****************************************************/
	 public void doSql(String command) {
			// Runs a statement that has no bind arguments. All exceptions are caught and logged,
			// so callers cannot tell whether the statement ran.
			SQLiteDatabase db = null;
			synchronized (SdkLock.sqliteLock) {
				try {
					db = helper.getWritableDatabase();
					db.execSQL(command);
				} catch (Exception e) {
					CommonUtil.printELog(getClass().getName(), e.getMessage());
				} finally {
					if (null != db) {
						db.close();
					}
				}
			}
		}
	 
	 /**
	  * Runs one statement with positional bind arguments under the shared lock. Only SQLException
	  * is caught here; other runtime exceptions reach the caller after the finally block has
	  * closed the database.
	  */
	 public void executeSql(String command,Object [] parameterArray) {
			SQLiteDatabase db = null;
			synchronized (SdkLock.sqliteLock) {
				try {
					db = helper.getWritableDatabase();
					db.execSQL(command, parameterArray);
				} catch (SQLException e) {
					CommonUtil.printELog(getClass().getName(), e.getMessage());
				} finally {
					if (null != db) {
						db.close();
					}
				}
			}
		}
	
	
	/**
	 * Stores a report's url, path and type. The id comes from AUTOINCREMENT. url and type must be
	 * non-null, or the insert fails and is only logged.
	 */
	public void insert(Report report) {
		String sql = "INSERT INTO reports (url,path,type) VALUES(?,?,?)";
		
		SQLiteDatabase db = null;
		synchronized (SdkLock.sqliteLock) {
			try {
				Object [] parameterArray = new Object[]{report.getUrl(),report.getPath(),report.getType()};
				db = helper.getWritableDatabase();
				db.execSQL(sql, parameterArray);
			} catch (SQLException e) {
				CommonUtil.printELog(getClass().getName(), e.getMessage());
			} finally {
				if (null != db) {
					db.close();
				}
			}
		}
	}
	
	
	/**
	 * Returns every report row, or null when the table is empty or the cursor is null. A mid-read
	 * exception is swallowed, and the rows already read are returned.
	 */
	public List<Report> getReportList() {
		List<Report> list = new ArrayList<Report>();
		String sql = "select * from reports"; 

		SQLiteDatabase db = null;
		Cursor cursor = null;
		synchronized (SdkLock.sqliteLock) {
			try {
				db = helper.getWritableDatabase();
				cursor = db.rawQuery(sql, null);
				if (null != cursor) {
					if (cursor.getCount()==0) {
						cursor.close();
						return null;
					}
					cursor.moveToFirst();
					Report dl ;
					do {
						int tag = 0;
						dl = new Report();
						dl.setId(cursor.getLong(tag++));
						dl.setUrl(cursor.getString(tag++));
						dl.setPath(cursor.getString(tag++));
						// type is declared int in the reports table, so it is read with getInt.
						// The three other columns are id, url and path, in schema order.
						dl.setType(cursor.getInt(tag++));
						list.add(dl);
					} while (cursor.moveToNext());
				} else {
					return null;
				}

			} catch (Exception e) {
			} finally {
				if (null != cursor && !cursor.isClosed()) {
					cursor.close();
				}
				if (null != db) {
					db.close();
				}
			}
		}
		
		return list;
	}
	
	/**
	 * Filters by type, but the value is bound as a string. SQLite converts it to match the integer
	 * column, so "3" finds rows stored with type 3.
	 */
	public List<Report> getReportList(String type) {
		List<Report> list = new ArrayList<Report>();
		String sql = "select * from reports where type = ?"; 
		
		SQLiteDatabase db = null;
		Cursor cursor = null;
		synchronized (SdkLock.sqliteLock) {
			try {
				db = helper.getReadableDatabase();
				cursor = db.rawQuery(sql, new String[]{type});
				if (null != cursor) {
					if (cursor.getCount()==0) {
						cursor.close();
						return null;
					}
					cursor.moveToFirst();
					Report dl ;
					do {
						int tag = 0;
						dl = new Report();
						dl.setId(cursor.getLong(tag++));
						dl.setUrl(cursor.getString(tag++));
						dl.setPath(cursor.getString(tag++));
						dl.setType(cursor.getInt(tag++));
						list.add(dl);
					} while (cursor.moveToNext());
				} else {
					return null;
				}
				
			} catch (Exception e) {
			} finally {
				if (null != cursor && !cursor.isClosed()) {
					cursor.close();
				}
				if (null != db) {
					db.close();
				}
			}
		}
		return list;
	}	

	/*****************************************************
	 * ACTIVITY 信息表 操作方法
	 *****************************************************/
	public void insert(ActivityEntity entitiy) {
		// The entity's use time is stored in activity_use_time. The up and down traffic columns
		// are left null here; updateActivity fills them later for the same id.
		String sql = "insert into activities (time,current_activity,refer_activity,activity_use_time) values(?,?,?,?)";
		
		SQLiteDatabase db = null;
		synchronized (SdkLock.sqliteLock) {
			try {
				Object [] object = new Object[]{entitiy.getTime(),entitiy.getCurrent_activity(),entitiy.getRefer_activity(),entitiy.getUse_time()};
				db = helper.getWritableDatabase();
				db.execSQL(sql, object);
			} catch (SQLException e) {
				CommonUtil.printELog(getClass().getName(), e.getMessage());
			} finally {
				if (null != db) {
					db.close();
				}
			}
		}
	}
	
	/**
	 * Overwrites the use time and the up and down traffic of the row matching the entity's id. If
	 * no row has that id, nothing changes and no error is raised.
	 */
	public void updateActivity(ActivityEntity entitiy) {
		String sql = "update activities set activity_use_time= ? , up = ? , down = ? where id= ?"; 
		executeSql(sql, new Object[]{entitiy.getUse_time(), entitiy.upTraffic, entitiy.downTraffic, entitiy.getId()});
	}
	

	/*****************************************************
	 * EVENT 信息表 操作方法
	 ****************************************************/
	public void insert(EventEntitiy entitiy) {
		// event_id, time, status and event_info come from the entity. The row id comes from
		// AUTOINCREMENT.
		String sql = "INSERT INTO eventinfo (event_id,time,status,event_info) VALUES(?,?,?,?)";
		
		SQLiteDatabase db = null;
		synchronized (SdkLock.sqliteLock) {
			try {
				Object [] obj = new Object[]{entitiy.getEvent_id(),entitiy.getTime(),entitiy.getStatus(),entitiy.getEvent_info()};
				db = helper.getWritableDatabase();
				db.execSQL(sql, obj);
				
			} catch (SQLException e) {
				CommonUtil.printELog(getClass().getName(), e.getMessage());
			} finally {
				if (null != db) {
					db.close();
				}
			}
		}
	}
	
	/**
	 * Returns every event row in schema column order: id, event_id, time, status, event_info. It
	 * returns null for an empty table or a null cursor.
	 */
	public List<EventEntitiy> getEnvents() {
    	List<EventEntitiy> list = new ArrayList<EventEntitiy>();
		String sql = "select * from eventinfo"; 
		int tag = 0;
		SQLiteDatabase db = null;
		Cursor c = null;
		synchronized (SdkLock.sqliteLock) {	
			try {
				db = helper.getReadableDatabase();
				c = db.rawQuery(sql, null);
				if (null != c) {
					if (c.getCount()==0) {
						c.close();
						return null;
					}
					c.moveToFirst();
					EventEntitiy dl ;
					do {
						tag = 0;
						dl = new EventEntitiy();
						dl.set_id(c.getLong(tag++));
						dl.setEvent_id(c.getString(tag++));
						dl.setTime(c.getString(tag++));
						dl.setStatus(c.getString(tag++));
						dl.setEvent_info(c.getString(tag++));
						list.add(dl);
					} while (c.moveToNext());
				} else {
					return null;
				}
				
			} catch (Exception e) {
			} finally {
				if (null != c && !c.isClosed()) {
					c.close();
				}
				if (null != db) {
					db.close();
				}
			}
		}
		return list;
	}
	
	public void deleteEvents() {
		String sql = "delete from eventinfo"; 
		doSql(sql);
	}
	
	/*****************************************************
	 * 活动记录数据表 操作方法
	 *****************************************************/
	
	public List<ActivityEntity> getActivities() {
		// Unlike the other list readers, this one logs both null-result cases before returning. A
		// mid-read exception is also logged.
		List<ActivityEntity> list = new ArrayList<ActivityEntity>();
		ActivityEntity dl;
		String sql = "select * from activities";
		
		SQLiteDatabase db = null;
		Cursor c = null;
		synchronized (SdkLock.sqliteLock) {
			try {
				db = helper.getReadableDatabase();
				c = db.rawQuery(sql, null);
				if (null == c) {
					CommonUtil.printELog("fennelin_sdk", "getActivities return null Cursor==null");
					return null;
				}
				if (c.getCount()==0) {
					c.close();
					CommonUtil.printDLog("fennelin_sdk", "getActivities return null c.getCount()==0");
					return null;
				}

				c.moveToFirst();
				do {
					int tag = 0;
					dl = new ActivityEntity();
					dl.setId(c.getLong(tag++));
					dl.setTime(c.getString(tag++));
					dl.setCurrent_activity(c.getString(tag++));
					dl.setRefer_activity(c.getString(tag++));
					dl.setUse_time(c.getString(tag++));
					// Traffic values are kept as TEXT, so each one is parsed on its own. Null or
					// empty text counts as 0. Text such as "12a" throws NumberFormatException,
					// which is logged; that field is left as the entity's default and the row is
					// still added.
					Long up;
					Long down;
					try {
						String up_s = c.getString(tag++);
						if (null == up_s || "".equals(up_s)) up_s = "0";
						up = Long.valueOf(up_s);
						dl.upTraffic=up;
					} catch (NumberFormatException e) {
						CommonUtil.printELog(getClass().getName(), e.getMessage());
					}
					try {
						String down_s = c.getString(tag++);
						if (down_s == null || "".equals(down_s)) down_s = "0";
						down = Long.valueOf(down_s);
						dl.downTraffic=down;
					} catch (NumberFormatException e) {
						CommonUtil.printELog(getClass().getName(), e.getMessage());
					}
					list.add(dl);
				} while (c.moveToNext());
			} catch (Exception e) {
				CommonUtil.printELog(getClass().getName(), e.getMessage());
			} finally {
				if (null != c && !c.isClosed()) {
					c.close();
				}
				if (null != db) {
					db.close();
				}
			}
		}
		return list;
	}
	
	public void deleteActivities() {
		String sql = "delete from activities";
		doSql(sql);
	}
	
	/*****************************************************
	 * 行为模型 数据库操作方法
	 *****************************************************/
	public void insert(BehaviorEntitiy entitiy) {
		// The op column stores a first-run flag in front of the op. For a first run with op
		// "open", the stored value is "1-open". The time column gets the current epoch
		// milliseconds and not a time taken from the entity.
		String sql = "INSERT INTO behaviors (op,behavior,time) VALUES(?,?,?)";
		
		SQLiteDatabase db = null;
		synchronized (SdkLock.sqliteLock) {
			try {
				db = helper.getWritableDatabase();
				db.execSQL(sql, new Object[]{(entitiy.isFirsRun()==true?"1":"0")+"-"+entitiy.getOp(),entitiy.getBehavior(),
						String.valueOf(System.currentTimeMillis())});
				} catch (SQLException e) {
					CommonUtil.printELog(getClass().getName(), e.getMessage());
				} finally {
					if (null != db) {
						db.close();
					}
				}
		}
	}
	
	public List<BehaviorEntitiy> getBehaviors() {
		// The list stays null until the first row is read. An empty table, a null cursor, or an
		// exception thrown before that point all give null.
		List<BehaviorEntitiy> list = null;
		
		String sql = "select * from behaviors"; 
		SQLiteDatabase db = null;
		Cursor c = null;
		BehaviorEntitiy dl ;
		synchronized (SdkLock.sqliteLock) {
			try {
				db = helper.getReadableDatabase();
				c = db.rawQuery(sql, null);
				
				if (null == c) {
					return null;
				}
				if (c.getCount()==0) {
					c.close();
					return null;
				}
	
				c.moveToFirst();
				list = new ArrayList<BehaviorEntitiy>();
				do {
					dl = new BehaviorEntitiy();
					dl.setId(c.getLong(0));
					// Columns are looked up by name here, apart from id at index 0. The op is
					// returned with its "1-" or "0-" prefix still attached, exactly as insert
					// wrote it.
					dl.setOp(c.getString(c.getColumnIndex("op")));
					dl.setTime(c.getString(c.getColumnIndex("time")));
					dl.setBehavior(c.getString(c.getColumnIndex("behavior")));
					list.add(dl);
				} while (c.moveToNext());
			} catch (Exception e) {
				CommonUtil.printELog(getClass().getName(), e.getMessage());
			} finally {
				if (null != c && !c.isClosed()) {
					c.close();
				}
				if (null != db) {
					db.close();
				}
			}
		}
		return list;
	}
	
	public void deleteBehavior() {
		String sql = "delete from behaviors"; 
		doSql(sql);
	}
	
	/*****************************************************
	 * 分享统计数据表 操作方法
	 *****************************************************/
	public void insert(ShareLogEntitiy entitiy) {
		// The share table's id is a text primary key supplied by the caller. Inserting an id that
		// already exists fails the constraint; the error is logged and the old row stays, which is
		// why update deletes before it inserts.
		String sql = "INSERT INTO share (id,status,time,share_page,share_sns,share_title,share_content,share_type,share_url,share_src,extra) VALUES(?,?,?,?,?,?,?,?,?,?,?)";

		SQLiteDatabase db = null;
		synchronized (SdkLock.sqliteLock) {
			try {
				db = helper.getWritableDatabase();
				db.execSQL(sql, new Object[]{entitiy.getId(),entitiy.getStatus(),entitiy.getTime(),
						entitiy.getShare_page(),entitiy.getShare_sns(),entitiy.getShare_title(),entitiy.getShare_content(),
						entitiy.getShare_type(),entitiy.getShare_url(),entitiy.getShare_src(),entitiy.getExtra()});
			} catch (SQLException e) {
				CommonUtil.printELog(getClass().getName(), e.getMessage());
			} finally {
				if (null != db) {
					db.close();
				}
			}
		}
	}
	
	/**
	 * Looks up one share row by its text id and returns null when no row matches. String.valueOf
	 * turns a null id into the literal text "null" before it is bound.
	 */
	public ShareLogEntitiy getShareLogEntitiy(String id) {
		ShareLogEntitiy entitiy = null;

		String sql = "select * from share where id = ?"; 
		SQLiteDatabase db = null;
		Cursor cursor = null;
		synchronized (SdkLock.sqliteLock) {
			try {
				db = helper.getReadableDatabase();
				cursor = db.rawQuery(sql, new String[]{String.valueOf(id)});
				if (null == cursor) {
					return null;
				}
				if (cursor.getCount()==0) {
					cursor.close();
					return null;
				}
	
				// The id is a primary key, so at most one row can match. Only the first row is
				// read.
				cursor.moveToFirst();
				entitiy = new ShareLogEntitiy();
				entitiy.setId(cursor.getString(cursor.getColumnIndex("id")));
				entitiy.setStatus(cursor.getString(cursor.getColumnIndex("status")));
				entitiy.setExtra(cursor.getString(cursor.getColumnIndex("extra")));
				entitiy.setShare_content(cursor.getString(cursor.getColumnIndex("share_content")));
				entitiy.setShare_page(cursor.getString(cursor.getColumnIndex("share_page")));
				entitiy.setShare_sns(cursor.getString(cursor.getColumnIndex("share_sns")));
				entitiy.setShare_src(cursor.getString(cursor.getColumnIndex("share_src")));
				entitiy.setShare_title(cursor.getString(cursor.getColumnIndex("share_title")));
				entitiy.setShare_type(cursor.getString(cursor.getColumnIndex("share_type")));
				entitiy.setShare_url(cursor.getString(cursor.getColumnIndex("share_url")));
				entitiy.setTime(cursor.getString(cursor.getColumnIndex("time")));
			} catch (Exception e) {
				CommonUtil.printELog(getClass().getName(), e.getMessage());
			} finally {
				if (null != cursor && !cursor.isClosed()) {
					cursor.close();
				}
				if (null != db) {
					db.close();
				}
			}
		}
		return entitiy;
	}
	
	/**
	 * Returns every share row, mapped by column name. It returns null when the table is empty or
	 * the cursor is null.
	 */
	public List<ShareLogEntitiy> getShareLogEntities() {
		List<ShareLogEntitiy> list = new ArrayList<ShareLogEntitiy>();
		String sql = "select * from share"; 
		
		
		SQLiteDatabase db = null;
		Cursor c = null;
		ShareLogEntitiy dl ;
		synchronized (SdkLock.sqliteLock) {
			try {
				db = helper.getReadableDatabase();
				c = db.rawQuery(sql, null);
				
				if (null == c) {
					return null;
				}
				if (c.getCount()==0) {
					c.close();
					return null;
				}
	
				c.moveToFirst();
				do {
					dl = new ShareLogEntitiy();
					dl.setId(c.getString(c.getColumnIndex("id")));
					dl.setStatus(c.getString(c.getColumnIndex("status")));
					dl.setExtra(c.getString(c.getColumnIndex("extra")));
					dl.setShare_content(c.getString(c.getColumnIndex("share_content")));
					dl.setShare_page(c.getString(c.getColumnIndex("share_page")));
					dl.setShare_sns(c.getString(c.getColumnIndex("share_sns")));
					dl.setShare_src(c.getString(c.getColumnIndex("share_src")));
					dl.setShare_title(c.getString(c.getColumnIndex("share_title")));
					dl.setShare_type(c.getString(c.getColumnIndex("share_type")));
					dl.setShare_url(c.getString(c.getColumnIndex("share_url")));
					dl.setTime(c.getString(c.getColumnIndex("time")));
					list.add(dl);
				} while (c.moveToNext());
			} catch (Exception e) {
				CommonUtil.printELog(getClass().getName(), e.getMessage());
			} finally {
				if (null != c && !c.isClosed()) {
					c.close();
				}
				if (null != db) {
					db.close();
				}
			}
		}
		return list;
	}
	
	/**
	 * Deletes the share row whose text id equals the argument.
	 */
	public void deleteShareLog(String id) {
		String sql = "delete from share where id = ?"; 
		executeSql(sql,new Object[]{id});
	}
	
	/**
	 * Holding the lock around both calls keeps the delete and the re-insert together, so no other
	 * lock holder sees the gap between them. Java monitors are reentrant, so the nested
	 * synchronized blocks in executeSql and insert take the same lock again without blocking.
	 */
	public void update(ShareLogEntitiy entitiy) {
		synchronized (SdkLock.sqliteLock) {
			deleteShareLog(entitiy.getId());
			insert(entitiy);
		}
	}
	
	
	/*****************************************************
	 * 自定义日志统计数据表 操作方法
	 ****************************************************/
	public void insert(CustomEntitiy entitiy) {
		// Stores only the log text. The id comes from AUTOINCREMENT.
		String sql = "INSERT INTO custom (custom_log) VALUES(?)";
		
		SQLiteDatabase db = null;
		synchronized (SdkLock.sqliteLock) {
			try {
				db = helper.getWritableDatabase();
				Object [] obj = new Object[]{entitiy.getCustom_log()};
				db.execSQL(sql, obj);
			} catch (SQLException e) {
				CommonUtil.printELog(getClass().getName(), e.getMessage());
			} finally {
				if (null != db) {
					db.close();
				}
			}
		}
	}
	
	/**
	 * Returns every custom log, or null when the table is empty, the cursor is null, or an
	 * exception is thrown before the first row.
	 */
	public List<CustomEntitiy> getCustomLogs() {
		List<CustomEntitiy> list = null;
		
		String sql = "select * from custom"; 
		SQLiteDatabase db = null;
		Cursor c = null;
		CustomEntitiy dl ;
		synchronized (SdkLock.sqliteLock) {
			try {
				db = helper.getReadableDatabase();
				c = db.rawQuery(sql, null);
				
				if (null == c) {
					return null;
				}
				if (c.getCount()==0) {
					c.close();
					return null;
				}
	
				c.moveToFirst();
				list = new ArrayList<CustomEntitiy>();
				do {
					dl = new CustomEntitiy();
					// Index 0 is the id and index 1 is custom_log, following the custom table's
					// column order.
					dl.setId(c.getLong(0));
					dl.setCustom_log(c.getString(1));
					list.add(dl);
				} while (c.moveToNext());
			} catch (Exception e) {
				CommonUtil.printELog(getClass().getName(), e.getMessage());
			} finally {
				if (null != c && !c.isClosed()) {
					c.close();
				}
				if (null != db) {
					db.close();
				}
			}
		}
		return list;
	}
	
	/**
	 * The id is bound as a string against an INTEGER column, and SQLite's type conversion still
	 * lets "7" match row 7.
	 */
	public void deleteCustomLog(String id) {
		String sql = "delete from custom where id = ?"; 
		executeSql(sql,new Object[]{id});
	}
	
	public void deleteCustomLogs() {
		String sql = "delete from custom"; 
		doSql(sql);
	}
	
	/**
	 * 数据库帮助类
	 */
	public class DatabaseHelper extends SQLiteOpenHelper {
		
		public DatabaseHelper(Context context) {
			// The file name and schema version are fixed. Raising the version number makes
			// SQLiteOpenHelper call onUpgrade the next time the database is opened.
			super(context, "u.dbv5", null, 5);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Creates all seven tables. The positional reads in this class depend on the column
			// order written here.
			db.execSQL("create table IF NOT EXISTS reports (id INTEGER PRIMARY KEY AUTOINCREMENT , url text not null, path text, type int not null);");
			db.execSQL("create table IF NOT EXISTS exceptions"
					+" (id INTEGER PRIMARY KEY AUTOINCREMENT , className text not null, type text not null, message text, stack text, time text);");
			db.execSQL("CREATE TABLE IF NOT EXISTS activities (id INTEGER PRIMARY KEY AUTOINCREMENT ,time TEXT,current_activity TEXT,refer_activity TEXT,activity_use_time TEXT, up TEXT, down TEXT)");
			db.execSQL("CREATE TABLE IF NOT EXISTS behaviors (id INTEGER PRIMARY KEY AUTOINCREMENT ,op TEXT, time TEXT,behavior TEXT)");
			db.execSQL("CREATE TABLE IF NOT EXISTS eventinfo (id INTEGER PRIMARY KEY AUTOINCREMENT ,event_id TEXT, time TEXT, status TEXT,event_info TEXT)");
			db.execSQL("CREATE TABLE IF NOT EXISTS share (id text PRIMARY KEY,status TEXT,time TEXT,share_page TEXT,share_sns TEXT,share_title TEXT ,share_content TEXT,share_type TEXT,share_url TEXT,share_src TEXT,extra TEXT)");
			db.execSQL("CREATE TABLE IF NOT EXISTS custom (id INTEGER PRIMARY KEY AUTOINCREMENT,custom_log TEXT)");
			}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Runs the same IF NOT EXISTS creates inside one transaction. Tables that are missing
			// are added, and tables that already exist keep their columns and their rows.
			if (oldVersion!=5) {
				db.beginTransaction();
				db.execSQL("create table IF NOT EXISTS reports (id INTEGER PRIMARY KEY AUTOINCREMENT , url text not null, path text, type int not null);");
				db.execSQL("create table IF NOT EXISTS exceptions"
						+" (id INTEGER PRIMARY KEY AUTOINCREMENT , className text not null, type text not null, message text, stack text, time text);");
				db.execSQL("CREATE TABLE IF NOT EXISTS activities (id INTEGER PRIMARY KEY AUTOINCREMENT ,time TEXT,current_activity TEXT,refer_activity TEXT,activity_use_time TEXT, up TEXT, down TEXT)");
				db.execSQL("CREATE TABLE IF NOT EXISTS behaviors (id INTEGER PRIMARY KEY AUTOINCREMENT ,op TEXT, time TEXT,behavior TEXT)");
				db.execSQL("CREATE TABLE IF NOT EXISTS eventinfo (id INTEGER PRIMARY KEY AUTOINCREMENT ,event_id TEXT, time TEXT, status TEXT,event_info TEXT)");
				db.execSQL("CREATE TABLE IF NOT EXISTS share (id text PRIMARY KEY,status TEXT,time TEXT,share_page TEXT,share_sns TEXT,share_title TEXT ,share_content TEXT,share_type TEXT,share_url TEXT,share_src TEXT,extra TEXT)");
				db.execSQL("CREATE TABLE IF NOT EXISTS custom (id INTEGER PRIMARY KEY AUTOINCREMENT,custom_log TEXT)");
				// Marking success before endTransaction commits the creates. Without it,
				// endTransaction rolls them all back.
				db.setTransactionSuccessful();
				db.endTransaction();
			}
		}

		/**
		 * Synchronized, so two threads cannot close the open helper at the same time.
		 */
		public synchronized void close() {
			super.close();
		}
	}
	
	/**
	 * Closes the shared helper and clears both static fields. The next getDatabaseAdapater call
	 * then builds a new adapter and helper. Instances that callers already hold still point to the
	 * cleared static helper.
	 */
	public void close() {
		if (null != helper) {
			helper.close();
			helper = null;
		}
		if (null != databaseAdapater) {
			databaseAdapater = null;
		}
	}
}
