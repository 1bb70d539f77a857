/*
 * Base for data access objects: the constructor calls initDBHelper once and keeps the helper, and
 * subclasses open databases through the synchronized getters.
 */
package com.fennelin.ps.lockscreen.service.data.base.db;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public abstract class BaseDao {
	public final String LOG_TAG = this.getClass().getSimpleName();

	private SQLiteOpenHelper mDBHelper;

	public BaseDao() {
		// initDBHelper runs during this constructor, before subclass field initializers run, so it
		// must not rely on subclass fields.
		mDBHelper = initDBHelper();
	}
	
	protected abstract SQLiteOpenHelper initDBHelper();

	protected final synchronized SQLiteDatabase getReadableDatabase() {
		return mDBHelper.getReadableDatabase();
	}

	protected final synchronized SQLiteDatabase getWritableDatabase() {
		return mDBHelper.getWritableDatabase();
	}
}
