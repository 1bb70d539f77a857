/*
 * Keeps a local record of feedback replies so that only replies not seen before are reported.
 * diffWithDb() reads every stored content hash, drops incoming replies whose content hash is
 * already stored, inserts the rest and returns them. A single lazily created instance, made under
 * a class lock, runs its database work while holding its own monitor. Each read or write opens the
 * database through FeedbackDbHelper and closes it afterwards.
 */
package com.fennelin.ps.common.helper;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fennelin.LockScreenContext;
import com.fennelin.util.log.LogUtil;
import com.umeng.fb.model.Reply;

import java.util.ArrayList;
import java.util.List;

/**
 * 反馈数据库客户端
 */
public final class FeedbackClient {

    private static FeedbackClient sFeedbackClient;
    private FeedbackDbHelper dbHelper;

    private FeedbackClient() {
        dbHelper = new FeedbackDbHelper(LockScreenContext.getContext());
    }

    public static synchronized FeedbackClient getInstance() {
        if (sFeedbackClient == null) {
            sFeedbackClient = new FeedbackClient();
        }
        return sFeedbackClient;
    }

    private synchronized SQLiteDatabase getReadable() {
        return dbHelper.getReadableDatabase();
    }

    private synchronized SQLiteDatabase getWritable() {
        return dbHelper.getWritableDatabase();
    }

    /**
     * 从服务器拿到的新数据 和本地数据比较
     * 返回新数据的增量
     */
    public synchronized List<Reply> diffWithDb(List<Reply> replies) {
        // Null or empty input is returned as it came. Otherwise the copy leaves the caller's list
        // untouched, and replies match stored ones by content hashCode alone. Example: incoming A,
        // B and C, with B's hash already stored, give [A, C], which are inserted and returned.
        if (replies == null || replies.isEmpty()) {
            return replies;
        }
        List<Reply> replyList = new ArrayList<>(replies);
        List<Integer> selectList = selectAll();
        for (int i = 0; i < replyList.size(); i++) {
            Reply sReply = replyList.get(i);
            int hashCode = sReply.content.hashCode();
            for (Integer dbHashValue : selectList) {
                if (hashCode == dbHashValue) {
                    replyList.remove(i);
                    // Steps back after the removal so that the element shifted into index i is
                    // checked next.
                    i--;
                    break;
                }
            }
        }
        addReplies(replyList);
        return replyList;
    }

    private synchronized void addReplies(List<Reply> replies) {
        if (replies == null || replies.isEmpty()) {
            return;
        }
        SQLiteDatabase writable = getWritable();
        writable.beginTransaction();
        for (Reply r : replies) {
            String sql = String.format("INSERT INTO %s(%s,%s,%s) values(?,?,?);","feedback",
                    FeedbackDbHelper.FeedbackColumn.MESSAGE,FeedbackDbHelper.FeedbackColumn.HASH_CODE,FeedbackDbHelper.FeedbackColumn.IS_DEV_REPLY);
            LogUtil.e("JRSEN_FEEDBACK", "更新数据库sql = " + sql);
            // is_dev_reply is 0 for type "dev_reply" and 1 otherwise. The hash stored is the same
            // content hashCode that diffWithDb compares.
            writable.execSQL(sql, new Object[]{r.content, r.content.hashCode(), r.type.equals("dev_reply") ? 0 : 1});
        }
        // Marking success before endTransaction() commits all the inserts together.
        writable.setTransactionSuccessful();
        writable.endTransaction();
        closeDb(writable);
    }

    private List<Integer> selectAll() {
        SQLiteDatabase readable = getReadable();
        String sql = String.format("SELECT %s FROM %s;",FeedbackDbHelper.FeedbackColumn.HASH_CODE,FeedbackDbHelper.TB_NAME);
        Cursor cursor = readable.rawQuery(sql, null);
        // moveToFirst followed by moveToPrevious leaves the cursor before the first row, so the
        // loop reads every row starting with the first.
        cursor.moveToFirst();
        cursor.moveToPrevious();
        List<Integer> replyList = new ArrayList<>();
        while (cursor.moveToNext()) {
            int hashCode = cursor.getInt(cursor.getColumnIndex(FeedbackDbHelper.FeedbackColumn.HASH_CODE));
            replyList.add(hashCode);
        }
        cursor.close();
        closeDb(readable);
        return replyList;
    }

    private void closeDb(SQLiteDatabase db) {
        try {
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
