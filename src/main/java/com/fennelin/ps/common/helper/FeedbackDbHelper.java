/*
 * Creates and opens the local feedback SQLite database. It holds one table of reply text, its hash
 * and a sender flag, and names those columns for FeedbackClient.
 */
package com.fennelin.ps.common.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.fennelin.util.log.LogUtil;

public final class FeedbackDbHelper extends SQLiteOpenHelper {

    //反馈消息表
    public interface FeedbackColumn {
        String ID = "id";
        /**
         * 消息内容
         */
        String MESSAGE = "message";
        /**
         * 消息hash
         */
        String HASH_CODE = "hash_code";
        /**
         * 是否是客服发来的 （0：是  1：否）
         */
        String IS_DEV_REPLY = "is_dev_reply";

    }

    private static final String DB_NAME = "feedback_db";
    public static final int DB_VERSION = 1;
    /**
     * FeedbackClient's insert uses the literal "feedback" rather than this constant, so both must
     * change together.
     */
    public static final String TB_NAME = "feedback";


    public FeedbackDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file is first created. id autoincrements, and the other
        // three columns reject null.
        String sql = "CREATE TABLE " + TB_NAME +
                "(" + FeedbackColumn.ID + " INTEGER PRIMARY KEY AUTOINCREMENT" +
                " ," + FeedbackColumn.MESSAGE + " TEXT NOT NULL" +
                " ," + FeedbackColumn.HASH_CODE + " INTEGER NOT NULL" +
                " ," + FeedbackColumn.IS_DEV_REPLY + " INTEGER NOT NULL" +
                ");";
        LogUtil.e("JRSEN_FEEDBACK", "反馈数据库sql = " + sql);
        db.execSQL(sql);
    }

    /**
     * Does nothing, so raising DB_VERSION leaves the existing table unchanged.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
