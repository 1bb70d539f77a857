/*
 * SQLite helper base that opens against the LockScreenContext app context with the default cursor
 * factory, leaving the database name and version to subclasses.
 */
package com.fennelin.ps.lockscreen.service.data.base.db;

import android.database.sqlite.SQLiteOpenHelper;

import com.fennelin.LockScreenContext;

public abstract class BaseSQLiteOpenHelper extends SQLiteOpenHelper {
	protected final String TAG = this.getClass().getSimpleName();

	public BaseSQLiteOpenHelper(String name, int version) {
		super(LockScreenContext.getContext(), name, null, version);
	}
}
