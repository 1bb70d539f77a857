/*
 * Stores lock-screen image records in a SQLite table with one row per image, tracking URL, user,
 * download state, read state, local file path, type and server id. Every public operation opens
 * its own writable database through getDB, runs its statements, and closes the database and cursor
 * through closeDB in a finally block; exceptions are printed and a default result is returned.
 * Rows become ImgResponse.OneImg objects through setField, which reads columns by the positions
 * listed in ImgField, so full-row reads depend on select * returning the table's declared column
 * order. While getSortedImgs builds a list it fills firstNotReadPos and lastReadPos, and
 * getCurrentShowPos later reads them.
 */
package com.fennelin.ls.common.module.common.image;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.fennelin.LockScreenContext;
import com.fennelin.ls.common.module.bean.common.image.ImgResponse;
import com.fennelin.util.log.LogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ImgDB {
    /**
     * Newest saveTime first; used by the sorted queries and by the not-logged-in query in
     * getAllFinishImg.
     */
    private final static String SORT_TYPE = ImgField.saveTime.name() + " desc";
    public static int DOWNLOAD_FINISH = 1;
    /**
     * State 0 also marks rows that addImgByUrl has just inserted and that are not yet downloaded,
     * so the "not finished" queries match failed downloads and pending ones alike.
     */
    public static int DOWNLOAD_FAIL = 0;
    /**
     * Passing this as imgType makes getSortedImgs drop the imgType condition from its query.
     */
    public static final int IMG_TYPE_ALL = -1;
    public final static int NOT_SET_POS = -1;

    public static int IS_READ = 1;

    private final static String TABLE_IMGS = "imgs";
    /**
     * Rows saved with an empty userId belong to no logged-in user; getAllFinishImg and deleteByUrl
     * treat them as shared with every user.
     */
    public static final String NOT_LOGIN = "";
    private static final String TAG = "imgMan";
    /**
     * Index of the first unread image in a list built by getSortedImgs; it is set only while it is
     * still NOT_SET_POS, so the first list that sets it keeps it for the life of this instance.
     */
    private int firstNotReadPos = NOT_SET_POS;
    /**
     * Index of the row whose id equals the currentId given to getSortedImgs; it follows the same
     * set-once rule as firstNotReadPos.
     */
    private int lastReadPos = NOT_SET_POS;

    public ImgDB() {
    }

    /**
     * The context is not stored; getDB opens the database through LockScreenContext instead.
     */
    public ImgDB(Context context) {
    }

    /**
     * 获取还没下载完成的图片数量
     */
    public int getNotFinishSize(String userId) {
        SQLiteDatabase sqlDB = null;
        Cursor c = null;
        int size = 0;
        try {
            sqlDB = getDB();
            // Only the id column is fetched, because the cursor's row count is the whole answer.
            c = sqlDB.query(
                    TABLE_IMGS,
                    new String[] { ImgField.id.name() },
                    ImgField.downloadState.name() + "=? and " + ImgField.userId.name() + "=?",
                    new String[] { DOWNLOAD_FAIL + "", userId }, null, null, "id");
            size = c.getCount();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDB(sqlDB, c);
        }
        return size;
    }

    /**
     * 获取没有下载完成的锁屏
     */
    public List<ImgResponse.OneImg> getNotFinishLockImg(String userId) {
        return getSortedImgs(DOWNLOAD_FAIL, 0, ImgType.LOCK_SCREEN_IMG, userId);
    }

    /**
     * 获取已经下载完成的图片
     */
    public List<ImgResponse.OneImg> getAllFinishImg(String userId) {
        // Merges the user's finished images with finished images saved under NOT_LOGIN, dropping
        // any NOT_LOGIN image whose URL the user already has. For example, if the user has A and B
        // and NOT_LOGIN has B and C, the result is A, B, then C, with the user's rows first in
        // saveTime order.
        List<ImgResponse.OneImg> currentUserImgs = getSortedImgs(DOWNLOAD_FINISH, 0, IMG_TYPE_ALL, userId);
        // This query goes through getImgs and not getSortedImgs, so the not-logged-in rows do not
        // move firstNotReadPos or lastReadPos.
        String sql = String.format("select * from %s where %s='%s' and %s='%s' order by %s",
                TABLE_IMGS, ImgField.downloadState.name(), DOWNLOAD_FINISH, ImgField.userId.name(),
                NOT_LOGIN, SORT_TYPE);
        List<ImgResponse.OneImg> notLoginUserImgs = getImgs(sql);
        HashSet<String> urls = new HashSet<String>();
        for (ImgResponse.OneImg img : currentUserImgs) {
            urls.add(img.url);
        }
        for (ImgResponse.OneImg img : notLoginUserImgs) {
            if (!urls.contains(img.url)) {
                currentUserImgs.add(img);
            }
        }
        return currentUserImgs;
    }

    /**
     * 获取已经下载完成的锁屏
     */
    public List<ImgResponse.OneImg> getAllFinishLockImg(int currentId, String userId) {
        return getSortedImgs(DOWNLOAD_FINISH, currentId, ImgType.LOCK_SCREEN_IMG, userId);
    }

    /**
     * 获取当前应该展示的Pos，不一定是current，可能是未读的第一张
     */
    public int getCurrentShowPos() {
        // Example: if both positions are unset the result is -1. If only lastReadPos is 3, the
        // result is 4, the image after the current one. If firstNotReadPos is 2, the result is 2
        // whatever lastReadPos holds.
        return firstNotReadPos == NOT_SET_POS && lastReadPos == NOT_SET_POS ? NOT_SET_POS
                : firstNotReadPos == NOT_SET_POS ? lastReadPos + 1 : firstNotReadPos;
    }

    private List<ImgResponse.OneImg> getSortedImgs(int downloadState, int currentId, int imgType,
            String userId) {
        List<ImgResponse.OneImg> list = new ArrayList<ImgResponse.OneImg>();
        Cursor c = null;
        SQLiteDatabase sqlDB = null;
        try {
            sqlDB = getDB();
            // With IMG_TYPE_ALL the query filters only by state and user; otherwise it also
            // filters by type.
            if (imgType == IMG_TYPE_ALL) {
                c = sqlDB.query(TABLE_IMGS, null, ImgField.downloadState.name() + "=? and "
                        + ImgField.userId.name() + "=?",
                        new String[] { "" + downloadState, userId }, null, null, SORT_TYPE);
            } else {
                c = sqlDB.query(TABLE_IMGS, null,
                        ImgField.downloadState.name() + "=? and " + ImgField.imgType.name() + "=? and "
                                + ImgField.userId + "=?",
                        new String[] { "" + downloadState, "" + imgType, userId }, null, null, SORT_TYPE);
            }
            ImgResponse.OneImg tmp = new ImgResponse.OneImg();
            c.moveToFirst();
            while (!c.isAfterLast()) {
                ImgResponse.OneImg item = new ImgResponse.OneImg();
                setField(item, c);
                // A row is kept unless it is finished, has a non-empty path and that file is gone
                // from disk. For example, a finished row pointing at a deleted file is skipped,
                // but a pending row with no file is kept.
                if (item.downloadState != DOWNLOAD_FINISH
                        || TextUtils.isEmpty(item.file) || (new File(item.file)).exists()) {
                    // list.size() is read before list.add, so it is the index this item is about
                    // to take.
                    if (firstNotReadPos == -1 && !item.isRead()) {
                        firstNotReadPos = list.size();
                    }
                    if (lastReadPos == -1 && currentId == item.id) {
                        lastReadPos = list.size();
                    }
                    list.add(item);
                }
                c.moveToNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDB(sqlDB, c);
        }
        return list;
    }

    /**
     * Removes every row for the user in a single statement; NOT_LOGIN rows are removed only when
     * userId is NOT_LOGIN itself.
     */
    public void deleteByUserId(String userId) {
        SQLiteDatabase sqlDB = null;
        try {
            sqlDB = getDB();
            String sql = String.format("delete from %s where %s=?", TABLE_IMGS,
                    ImgField.userId.name());
            sqlDB.execSQL(sql, new Object[] { userId });
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDB(sqlDB, null);
        }
    }

    /**
     * Runs raw SQL with bound args and applies the same missing-file filter as getSortedImgs,
     * without recording any positions.
     */
    private List<ImgResponse.OneImg> getImgs(String sql, String... args) {
        Cursor c = null;
        SQLiteDatabase sqlDB = null;
        List<ImgResponse.OneImg> list = new ArrayList<ImgResponse.OneImg>();
        try {
            sqlDB = getDB();
            c = sqlDB.rawQuery(sql, args);
            c.moveToFirst();
            while (!c.isAfterLast()) {
                ImgResponse.OneImg item = new ImgResponse.OneImg();
                setField(item, c);
                if (item.downloadState != DOWNLOAD_FINISH
                        || TextUtils.isEmpty(item.file) || (new File(item.file)).exists()) {
                    list.add(item);
                }
                c.moveToNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDB(sqlDB, c);
        }
        return list;
    }

    public ImgResponse.OneImg getByUrl(String url, String userId) {
        String sql = String.format("select * from %s where %s=? and %s=?", TABLE_IMGS,
                ImgField.url.name(), ImgField.userId.name());
        // Matches on URL and owner, so the same URL saved for two users gives two separate rows.
        return selectOne(sql, url, userId);
    }

    public ImgResponse.OneImg getByServerId(String serverId) {
        // Matches on serverId alone, across all users; selectOne returns the first row found.
        String sql = String.format("select * from %s where %s=?", TABLE_IMGS,
                ImgField.serverId.name());
        return selectOne(sql, serverId);
    }

    /**
     * Loads the stored row with the same id and copies its fields onto img through updateFied;
     * nothing happens when no stored row has an id above zero.
     */
    public void updateObjFieldByDbData(ImgResponse.OneImg img) {
        String detailSql = String.format("select * from %s where %s='%s'", TABLE_IMGS,
                ImgField.id.name(), img.getId());
        ImgResponse.OneImg dbImg = selectOne(detailSql);
        if (dbImg != null && dbImg.getId() > 0) {
            img.updateFied(dbImg);
        }
    }

    /**
     * Never returns null: when no row matches, the result is a fresh OneImg with no fields set, so
     * callers test its id as updateObjFieldByDbData does.
     */
    private ImgResponse.OneImg selectOne(String sql, String... args) {
        Cursor c = null;
        ImgResponse.OneImg item = new ImgResponse.OneImg();
        SQLiteDatabase sqlDB = null;
        try {
            sqlDB = getDB();
            c = sqlDB.rawQuery(sql, args);
            if (c.moveToFirst()) {
                setField(item, c);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDB(sqlDB, c);
        }
        return item;
    }

    /**
     * Reads by column position, not by name, so the cursor must carry every column in table order;
     * packageId and updateTime are not copied.
     */
    private void setField(ImgResponse.OneImg item, Cursor c) {
        item.url = c.getString(ImgField.url.val);
        item.file = c.getString(ImgField.file.val);
        item.readState = c.getInt(ImgField.readState.val);
        item.downloadState = c.getInt(ImgField.downloadState.val);
        item.id = c.getInt(ImgField.id.val);
        item.imgType = c.getInt(ImgField.imgType.val);
        item.userId = c.getString(ImgField.userId.val);
        item.serverId = c.getString(ImgField.serverId.val);
        item.saveTime = c.getLong(ImgField.saveTime.val);
    }

    /**
     * Inserts one row and returns the new row id as an int, or -1 if an exception is thrown.
     */
    public int addImg(ImgResponse.OneImg oneImg, String userId) {
        int rowId = -1;
        SQLiteDatabase sqlDB = null;
        Cursor c = null;
        try {
            sqlDB = getDB();
            ContentValues values = new ContentValues();
            values.put(ImgField.url.name(), oneImg.url);
            values.put(ImgField.downloadState.name(), oneImg.downloadState);
            values.put(ImgField.readState.name(), oneImg.readState);
            values.put(ImgField.file.name(), oneImg.file);
            // A saveTime of zero or less is replaced with the current time.
            values.put(ImgField.saveTime.name(), oneImg.saveTime > 0 ? oneImg.saveTime : System.currentTimeMillis());
            // The type is always stored as LOCK_SCREEN_IMG; the object's own imgType is ignored
            // here.
            values.put(ImgField.imgType.name(), ImgType.LOCK_SCREEN_IMG);
            values.put(ImgField.userId.name(), userId);
            values.put(ImgField.serverId.name(), oneImg.serverId);
            values.put(ImgField.updateTime.name(), oneImg.updateTime);
            rowId = (int) sqlDB.insert(TABLE_IMGS, null, values);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDB(sqlDB, c);
        }
        return rowId;
    }

    /**
     * Rewrites the eight columns from getValues on the row with img.id; updateTime and packageId
     * keep their stored values.
     */
    public void update(ImgResponse.OneImg img) {
        SQLiteDatabase sqlDB = null;
        Cursor c = null;
        try {
            sqlDB = getDB();
            ContentValues values = getValues(img);
            sqlDB.update(TABLE_IMGS, values, "id=?", new String[] { img.id + "" });
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDB(sqlDB, c);
        }
    }

    private ContentValues getValues(ImgResponse.OneImg img) {
        ContentValues values = new ContentValues();
        values.put(ImgField.downloadState.name(), img.downloadState);
        values.put(ImgField.readState.name(), img.readState);
        values.put(ImgField.file.name(), img.file);
        values.put(ImgField.serverId.name(), img.serverId);
        values.put(ImgField.url.name(), img.url);
        values.put(ImgField.imgType.name(), img.imgType);
        values.put(ImgField.saveTime.name(), img.saveTime);
        values.put(ImgField.userId.name(), img.userId);
        return values;
    }

    /**
     * Does nothing for an image already read; otherwise it writes only readState for the row with
     * img.id.
     */
    public void setReaded(ImgResponse.OneImg img) {
        SQLiteDatabase sqlDB = null;
        Cursor c = null;
        try {
            if (img.isRead()) {
                return;
            }
            LogUtil.d("updateReadState " + img.url);
            sqlDB = getDB();
            ContentValues values = new ContentValues();
            // The in-memory object is marked read before the database write, so the caller's
            // object shows read even if the update throws.
            img.readState = IS_READ;
            values.put(ImgField.readState.name(), img.readState);
            sqlDB.update(TABLE_IMGS, values, "id=?", new String[] { img.id + "" });
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDB(sqlDB, c);
        }
    }

    public void deleteImgById(int id) {
        SQLiteDatabase sqlDB = null;
        Cursor c = null;
        try {
            sqlDB = getDB();
            String sql = "delete from imgs where id = " + id;
            sqlDB.execSQL(sql);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDB(sqlDB, c);
        }
    }

    /**
     * 设置成锁屏图片
     * 
     * @param id
     */
    public void setLockScreenImgById(int id) {
        updateImgTypeById(id, ImgType.LOCK_SCREEN_IMG);
    }

    /**
     * 取消锁屏，正常显示
     * 
     * @param id
     */
    public void cancleLockScreenImgById(int id) {
        updateImgTypeById(id, ImgType.NORMAL_IMG);
    }

    /**
     * Changes type, serverId and saveTime on every row with this URL and owner, and returns true
     * when at least one row matched. addImgByUrl uses the result to tell existing rows from new
     * ones.
     */
    public boolean updateImgTypeByUrl(String url, int imgType, String userId, String serverId,
            long createTime) {
        boolean hasUpdate = false;
        SQLiteDatabase sqlDB = null;
        Cursor c = null;
        try {
            sqlDB = getDB();
            ContentValues values = new ContentValues();
            values.put(ImgField.imgType.name(), imgType);
            values.put(ImgField.serverId.name(), serverId);
            values.put(ImgField.saveTime.name(), createTime);
            int rowNum = sqlDB.update(TABLE_IMGS, values, ImgField.url.name() + "=? and "
                    + ImgField.userId.name() + "=?", new String[] { url, userId });
            hasUpdate = rowNum > 0;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDB(sqlDB, c);
        }
        return hasUpdate;
    }

    /**
     * Changes only the type of the row with this id and returns whether that row existed.
     */
    public boolean updateImgTypeById(int id, int imgType) {
        boolean hasUpdate = false;
        SQLiteDatabase sqlDB = null;
        Cursor c = null;
        try {
            sqlDB = getDB();
            ContentValues values = new ContentValues();
            values.put(ImgField.imgType.name(), imgType);
            int rowNum = sqlDB.update(TABLE_IMGS, values, ImgField.id.name() + "=?",
                    new String[] { id + "" });
            hasUpdate = rowNum > 0;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDB(sqlDB, c);
        }
        return hasUpdate;
    }

    /**
     * Returns the largest id in the whole table, across all users, or -1 if the query throws.
     */
    public int getMaxId() {
        int id = -1;
        SQLiteDatabase sqlDB = null;
        Cursor c = null;
        try {
            sqlDB = getDB();
            String sql = "select max(" + ImgField.id.name() + ") from imgs";
            c = sqlDB.rawQuery(sql, null);
            if (c.moveToFirst()) {
                id = c.getInt(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDB(sqlDB, c);
        }
        return id;
    }

    /**
     * The literal 1 is ImgType.NORMAL_IMG; every row of every user with an id up to and including
     * the given id is set to normal.
     */
    public void setImgsToNormalImg(int id) {
        SQLiteDatabase sqlDB = null;
        Cursor c = null;
        try {
            sqlDB = getDB();
            String sql = "update  imgs set " + ImgField.imgType.name()
                    + "=1 where id<= " + id;
            sqlDB.execSQL(sql);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDB(sqlDB, c);
        }
    }

    /**
     * Upserts a batch by URL and owner: an existing row gets the new type, serverId, saveTime and
     * this batch's updateTime, and a missing one is inserted through addImg. Rows untouched by the
     * batch keep an older updateTime, which getImgs(long, String) then matches. Synchronized on
     * the instance, like addImgByUrl.
     */
    public synchronized void addUniqueImgs(List<ImgResponse.OneImg> imgs, String userId, long updateTime) {
        if (imgs == null || imgs.size() <= 0) {
            return;
        }
        Iterator<ImgResponse.OneImg> iterator = imgs.iterator();
        // Opened outside the try block, so an exception from getDB reaches the caller instead of
        // being printed.
        SQLiteDatabase sqlDB = getDB();
        try {
            while (iterator.hasNext()) {
                ImgResponse.OneImg next = iterator.next();
                ContentValues values = new ContentValues();
                values.put(ImgField.updateTime.name(), updateTime);
                values.put(ImgField.saveTime.name(), next.saveTime);
                values.put(ImgField.imgType.name(), ImgType.LOCK_SCREEN_IMG);
                values.put(ImgField.serverId.name(), next.serverId);
                int rowNum = sqlDB.update(TABLE_IMGS, values, ImgField.url.name() + "=? and "
                        + ImgField.userId.name() + "=?", new String[] { next.url, userId });
                boolean hasUpdate = rowNum > 0;
                if (!hasUpdate) {
                    // The stamp is set on the object so that addImg writes this batch's updateTime
                    // into the new row.
                    next.updateTime = updateTime;
                    // addImg opens and closes its own connection while sqlDB is still open.
                    this.addImg(next, userId);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDB(sqlDB, null);
        }
    }

    /**
     * 更新时间不一样的返回，肯定是无效的图片
     */
    public List<ImgResponse.OneImg> getImgs(long updateTime, String userId) {
        String sql = String.format("select * from %s where %s=? and %s != '%d' and %s='%d'", TABLE_IMGS,
                ImgField.userId.name(), ImgField.updateTime.name(), updateTime,
                ImgField.imgType.name(), ImgType.LOCK_SCREEN_IMG);
        return getImgs(sql, userId);
    }

    /**
     * Issues one delete per image by id; the list must not be null.
     */
    public void deleteImgs(List<ImgResponse.OneImg> imgs) {
        for (ImgResponse.OneImg oneImg : imgs) {
            deleteImgById(oneImg.getId());
        }
    }

    /**
     * Maps URL to file path for finished rows of all users, skipping rows where either value is
     * empty. When two rows share a URL, the one read later wins.
     */
    public Map<String, String> getAllFinishUrls() {
        String sql = String.format("select %s, %s from %s where %s = '%s'", ImgField.url.name(), ImgField.file.name(), TABLE_IMGS,
                ImgField.downloadState.name(), DOWNLOAD_FINISH);
        Map<String, String> urls = new HashMap<String, String>();
        Cursor c = null;
        SQLiteDatabase sqlDB = null;
        try {
            sqlDB = getDB();
            c = sqlDB.rawQuery(sql, null);
            c.moveToFirst();
            while (!c.isAfterLast()) {
                String url = c.getString(0);
                String filePath = c.getString(1);
                if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(filePath)) {
                    urls.put(url, filePath);
                }
                c.moveToNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDB(sqlDB, c);
        }
        return urls;
    }

    /**
     * Collects this user's URLs only; empty URLs are dropped and duplicates collapse in the set.
     */
    public Set<String> getAllUrlsByUserId(String userId) {
        String sql = String.format("select %s from %s where %s=?", ImgField.url.name(), TABLE_IMGS,
                ImgField.userId.name());
        return getAllFields(sql, userId);
    }

    /**
     * Keeps only the last path segment of each stored file. For example, "/data/imgs/a.jpg" gives
     * "a.jpg", and two paths ending in the same name give one entry.
     */
    public Set<String> getAllFileNames() {
        Set<String> allFiles = getAllFiles();
        Set<String> fileNames = new HashSet<String>();
        for (String file : allFiles) {
            String[] items = file.split(File.separator);
            fileNames.add(items[items.length - 1]);
        }
        return fileNames;
    }

    /**
     * Covers every row of every user, whatever its download state; empty or null paths are dropped
     * by getAllFields.
     */
    public Set<String> getAllFiles() {
        String sql = String.format("select %s from %s", ImgField.file.name(), TABLE_IMGS);
        return getAllFields(sql);
    }

    /**
     * Reads the first column of each result row into a set, so duplicates collapse and empty
     * values are skipped.
     */
    private Set<String> getAllFields(String sql, String... args) {
        Set<String> urls = new HashSet<String>();
        Cursor c = null;
        SQLiteDatabase sqlDB = null;
        try {
            sqlDB = getDB();
            c = sqlDB.rawQuery(sql, args);
            c.moveToFirst();
            while (!c.isAfterLast()) {
                String url = c.getString(0);
                if (!TextUtils.isEmpty(url)) {
                    urls.add(url);
                }
                c.moveToNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDB(sqlDB, c);
        }
        return urls;
    }

    /**
     * 插入新记录返回true；已存在则只更新并返回false
     */
    public synchronized boolean addImgByUrl(String imgUrl, long createTime, String userId, String serverId) {
        boolean result = false;
        SQLiteDatabase sqlDB = null;
        Cursor c = null;
        try {
            if (updateImgTypeByUrl(imgUrl, ImgType.LOCK_SCREEN_IMG, userId, serverId, createTime)) {
                //数据已经存在
                return false;
            }
            sqlDB = getDB();
            ContentValues values = new ContentValues();
            values.put(ImgField.url.name(), imgUrl);
            // New rows start in DOWNLOAD_FAIL with no file, so getNotFinishSize and
            // getNotFinishLockImg count them as pending.
            values.put(ImgField.downloadState.name(), DOWNLOAD_FAIL);
            values.put(ImgField.saveTime.name(), createTime);
            values.put(ImgField.imgType.name(), ImgType.LOCK_SCREEN_IMG);
            values.put(ImgField.userId.name(), userId);
            values.put(ImgField.serverId.name(), serverId);
            // result becomes true once this insert call returns without throwing.
            int rowId = (int) sqlDB.insert(TABLE_IMGS, null, values);
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDB(sqlDB, c);
        }
        return result;
    }

    /**
     * A logged-in user's delete also removes the NOT_LOGIN row with the same URL; a NOT_LOGIN
     * delete removes only NOT_LOGIN rows.
     */
    public void deleteByUrl(String url, String userId) {
        SQLiteDatabase sqlDB = null;
        Cursor c = null;
        try {
            sqlDB = getDB();
            if (NOT_LOGIN.equals(userId)) {
                sqlDB.delete(TABLE_IMGS, ImgField.url.name() + "=? and "
                        + ImgField.userId.name() + "=?",
                        new String[] { url, userId });
            } else {
                sqlDB.delete(TABLE_IMGS, ImgField.url.name() + "=? and ("
                        + ImgField.userId.name() + "=? or "
                        + ImgField.userId.name() + " =? )", new String[] { url, userId, NOT_LOGIN });
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDB(sqlDB, c);
        }
    }

    /**
     * Replaces only the URL of the row with this id; it does nothing when no row has that id.
     */
    public void updateUrlById(int id, String url) {
        SQLiteDatabase sqlDB = null;
        Cursor c = null;
        try {
            sqlDB = getDB();
            ContentValues values = new ContentValues();
            values.put(ImgField.url.name(), url);
            sqlDB.update(TABLE_IMGS, values, ImgField.id.name() + "=?", new String[] { id + "" });
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDB(sqlDB, c);
        }
    }

    /**
     * Column positions in the table as created by the helper; setField relies on these positions.
     */
    enum ImgField {
        id(0),
        url(1),
        file(2),
        downloadState(3),
        readState(4),
        saveTime(5),
        imgType(6),
        userId(7),
        serverId(8),
        packageId(9),
        /**
         * Index 10 matches the schema created by onCreate and the upgrade from version 9, both of
         * which place updateTime last.
         */
        updateTime(10);
        public int val;

        private ImgField(int val) {
            this.val = val;
        }

    }

    /**
     * 图片的类型，两种，1:正常展示图片 0 锁屏图片
     */
    public static class ImgType {
        public static final int LOCK_SCREEN_IMG = 0;
        public static final int NORMAL_IMG = 1;
    }

    /**
     * 上传成功与否
     */
    static class UploadState {
        public static final int SUCCESS = 0;
        public static final int FAIL = 1;
    }

    /**
     * 上传成功与否
     */
    static class UploadImState {
        public static final int SUCCESS = 0;
        public static final int FAIL = 1;
    }

    /**
     * 是否删除
     */
    static class DeleteState {
        public static final int NOT_DELETE = 0;
        public static final int DELETE = 1;
    }

    /**
     * Creates the imgs table on first use and migrates older schemas when the stored version is
     * below CURRENT_VERSION.
     */
    private static class DownLoadSqlLiteHelper extends SQLiteOpenHelper {
        private static final String CREATE_TABLE_DOWNING_LIST = "CREATE TABLE IF NOT EXISTS imgs "
                + "(id INTEGER PRIMARY KEY AUTOINCREMENT, url TEXT, file text, "
                + "downloadState INT, readState INT, saveTime INT8 , imgType int, userId TEXT, serverId text, packageId text, updateTime INT8)";
        private static final String DATABASE_NAME = "img.db";
        private static final int CURRENT_VERSION = 10;

        public DownLoadSqlLiteHelper(Context paramContext) {
            super(paramContext, DATABASE_NAME, null, CURRENT_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(CREATE_TABLE_DOWNING_LIST);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Versions before 9 drop the table and recreate it, so every stored row is lost.
            if (oldVersion < 9) {
                db.execSQL("DROP TABLE " + TABLE_IMGS);
                db.execSQL(CREATE_TABLE_DOWNING_LIST);
            }
            // A version 9 table lacks only updateTime; adding it as the last column keeps the
            // positions in ImgField valid.
            if (oldVersion == 9) {
                db.execSQL("ALTER TABLE " + TABLE_IMGS + " ADD COLUMN updateTime INT8");
            }
        }
    }

    /**
     * Builds a new helper on each call and returns a writable database; it is synchronized on the
     * class, so only one thread opens a database at a time.
     */
    private static synchronized SQLiteDatabase getDB() {
        return new DownLoadSqlLiteHelper(LockScreenContext.getContext()).getWritableDatabase();
    }

    /**
     * Closes the database first, then the cursor; each close is guarded by its own try, and a null
     * argument is skipped.
     */
    private static synchronized void closeDB(SQLiteDatabase db, Cursor c) {
        if (null != db) {
            try {
                db.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (null != c) {
            try {
                c.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
