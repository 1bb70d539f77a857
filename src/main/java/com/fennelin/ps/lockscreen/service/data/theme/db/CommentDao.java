/*
 * Stores theme comments in the theme_comment table of the database returned by DBUtil.getThemeDB
 * and reads them back as ThemeComment objects. Each write batch runs in one transaction and
 * replaces any row with the same enName and id by deleting it before inserting. Reads build a
 * SELECT string and pass it to getComments, which makes sure the result is ordered newest first
 * and maps each cursor row through constructInfo. getValue and constructInfo are the only places
 * that map fields to columns, so a new column must go in both. Every method is static
 * synchronized, so all calls share one class lock.
 */
package com.fennelin.ps.lockscreen.service.data.theme.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fennelin.ps.lockscreen.service.data.theme.db.column.CommentColumn;
import com.fennelin.ps.lockscreen.service.data.theme.entity.ThemeComment;
import com.fennelin.ps.lockscreen.service.data.util.DBUtil;

import java.util.ArrayList;
import java.util.List;

public class CommentDao {

    public static String TABLE = ThemeDBHelper.TABLE_COMMENT;
    /**
     * Makes results newest first. getCommentByColumn appends this clause itself, and getComments
     * checks with contains before appending, so the clause is never added twice.
     */
    public static String ORDER_BY = " order by " + CommentColumn.time + " desc";

    public interface ComemntSql {
        String QUERY_ALL = "select * from " + TABLE;
    }

    /**
     * Wraps one comment in a list and uses the batch path. A null comment returns false without
     * touching the database.
     */
    public static synchronized boolean saveComments(ThemeComment comment) {
        if (comment == null) return false;
        List<ThemeComment> themeComments = new ArrayList<ThemeComment>();
        themeComments.add(comment);
        return saveComments(themeComments);
    }

    /**
     * Returns false both for a null or empty list and when any row fails. On failure
     * setTransactionSuccessful is never reached, so endTransaction rolls back every row of the
     * batch, not only the failing one.
     */
    public static synchronized boolean saveComments(List<ThemeComment> themeComments) {
        if (themeComments == null || themeComments.isEmpty()) return false;
        boolean flag = true;
        SQLiteDatabase db = null;
        try {
            db = DBUtil.getThemeDB();
            db.beginTransaction();
            ThemeComment comment;
            for (int i = 0; i < themeComments.size(); i++) {
                comment = themeComments.get(i);
                ContentValues values = getValue(comment);
                // The table declares no key, so deleting the old row first is what makes the
                // insert act as a replace keyed on enName and id. Without this step, each save of
                // the same comment would add another row.
                db.delete(TABLE,CommentColumn.enName+"=? and "+CommentColumn.id+"=?",new String[]{comment.enName,String.valueOf(comment.id)});
                db.insert(TABLE, null, values);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            flag = false;
        } finally {
            // db stays null only if getThemeDB threw, and in that case no transaction was begun.
            if (db != null)
                db.endTransaction();
            DBUtil.closeDB(db, null);
        }

        return flag;
    }

    /**
     * The value is quoted inline. For column enName and value it's, the query becomes where enName
     * ='it''s' order by time desc. A null value becomes the text null through String.valueOf, so
     * it matches only rows storing that text, never SQL NULL.
     */
    public static synchronized List<ThemeComment> getCommentByColumn(String coulmns,String values){
        // single quotes in the value are doubled so the literal stays intact
        String sql = ComemntSql.QUERY_ALL + " where " + coulmns + " ='" + String.valueOf(values).replace("'", "''") + "' " ;
        sql += ORDER_BY;
        return  getComments(sql);
    }

    public static synchronized List<ThemeComment> getCommentByColumns(String[] coulmns,String[] values){
        StringBuffer sql = new StringBuffer(ComemntSql.QUERY_ALL);
        sql.append(" where ");
        for (int i = 0; i < coulmns.length; i++) {
            sql.append(coulmns[i] + "='" + String.valueOf(values[i]).replace("'", "''") + "' and ");
        }
        // Cuts the five-character " and " left by the last loop pass. Columns {enName, id} with
        // values {x, 7} give select * from theme_comment where enName='x' and id='7'; getComments
        // then adds the ordering.
        sql = sql.delete(sql.length()-" and ".length(),sql.length());
        return getComments(sql.toString());
    }

    /**
     * Errors are printed and swallowed. A failed query returns the rows read before the error,
     * possibly none, rather than throwing.
     */
    public static synchronized List<ThemeComment> getComments(String sql){
        if(!sql.contains(ORDER_BY))
            sql += ORDER_BY;

        List<ThemeComment>commentList = new ArrayList<ThemeComment>();
        SQLiteDatabase db = null;
        Cursor c = null;
        try {
            db = DBUtil.getThemeDB();
            c = db.rawQuery(sql, null);
            while (c.moveToNext()) {
                commentList.add(constructInfo(c));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DBUtil.closeDB(db, c);
        }

        return commentList;
    }

    /**
     * Loops over a copy of the caller's list. It uses the same enName and id key and the same
     * all-or-nothing transaction as saveComments, and returns false on empty input or on any
     * failure.
     */
    public static synchronized boolean delete(List<ThemeComment> themeComments) {
        if (themeComments == null || themeComments.isEmpty()) return false;
        List<ThemeComment> commentList = new ArrayList<ThemeComment>(themeComments);
        boolean flag = true;
        SQLiteDatabase db = null;
        try {
            db = DBUtil.getThemeDB();
            db.beginTransaction();
            ThemeComment comment;
            for (int i = 0; i < commentList.size(); i++) {
                comment = commentList.get(i);
                db.delete(TABLE,CommentColumn.enName+"=? and "+CommentColumn.id+"=?",new String[]{comment.enName,String.valueOf(comment.id)});
            }

            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            flag = false;
        } finally {
            if (db != null)
                db.endTransaction();
            DBUtil.closeDB(db, null);
        }

        return flag;
    }


    private static synchronized ContentValues getValue(ThemeComment comment) {
        ContentValues values = new ContentValues();
        values.put(CommentColumn.id, comment.id);
        values.put(CommentColumn.enName, comment.enName);
        // If content is null, toString throws here. saveComments catches the exception, and the
        // whole batch fails.
        values.put(CommentColumn.content, comment.content.toString());
        // Booleans are stored as 1 or 0, and constructInfo treats only 1 as true.
        values.put(CommentColumn.isTop, comment.isTop ? 1 : 0);
        values.put(CommentColumn.dataSources, comment.dataSources ? 1 : 0);
        values.put(CommentColumn.time, comment.time);
        values.put(CommentColumn.isAdministrator, comment.isAdministrator ? 1 : 0);
        values.put(CommentColumn.userName, comment.userName);
        values.put(CommentColumn.userIcon, comment.userIcon);
        return values;
    }

    private static synchronized ThemeComment constructInfo(Cursor c) {
        ThemeComment comment = new ThemeComment();
        comment.id = DBUtil.getInt(c, CommentColumn.id);
        comment.enName = DBUtil.getString(c, CommentColumn.enName);
        comment.content = DBUtil.getString(c, CommentColumn.content);
        comment.isTop = DBUtil.getInt(c, CommentColumn.isTop) == 1;
        comment.dataSources = DBUtil.getInt(c, CommentColumn.dataSources) == 1;
        comment.time = DBUtil.getLong(c, CommentColumn.time);
        comment.isAdministrator = DBUtil.getInt(c, CommentColumn.isAdministrator) == 1;
        comment.userName = DBUtil.getString(c, CommentColumn.userName);
        comment.userIcon = DBUtil.getString(c, CommentColumn.userIcon);
        // A stored text "null" is read back as Java null, so callers cannot tell that text apart
        // from a missing icon.
        comment.userIcon="null".equals(comment.userIcon) ? null : comment.userIcon;
        return comment;
    }
}
