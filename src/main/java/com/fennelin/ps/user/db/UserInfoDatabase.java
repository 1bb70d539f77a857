/*
 * Stores user records in one SQLite table and reads them back, with rows found by phone number.
 * getInstance creates the single helper and opens the shared static writable database that every
 * other method uses, so it must be called before any instance method. Login state is kept as a 1/0
 * is_login column and pairing as a partner_phone column that points at another row's phone. Write
 * failures are caught and printed; lookups return null when nothing matches. Rows are read back by
 * column position, so the column order in the create statement and the UserInfoField index values
 * must agree.
 */
package com.fennelin.ps.user.db;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.fennelin.LockScreenContext;
import com.fennelin.ps.user.beans.UserInfo;
import com.fennelin.ps.user.enums.UserInfoField;
import com.fennelin.util.log.LogUtil;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Opens the database only through getInstance; both constructors are private.
 */
public class UserInfoDatabase extends SQLiteOpenHelper {
    private static final String TAG = UserInfoDatabase.class.getSimpleName();

    private static final String DATABASE_NAME = "user_info.db";

    private static final String TABLE_NAME = "user_info";

    /**
     * Raising this makes onUpgrade run on devices that hold an older database file.
     */
    private static final int VERSION = 2;

    private static UserInfoDatabase mInstance;

    /**
     * Null until getInstance runs; every instance method dereferences it directly.
     */
    private static SQLiteDatabase mDB;

    /**
     * Empty until initSQL runs in a constructor; onCreate and onUpgrade read it later, when
     * getWritableDatabase first opens the file.
     */
    private static String CREATE_USER_INFO_TABLE = "";

    /**
     * Locks on the class so that concurrent first calls build one helper; getWritableDatabase here
     * runs onCreate or onUpgrade when needed.
     */
    public static UserInfoDatabase getInstance() {
        synchronized (UserInfoDatabase.class) {
            if (mInstance == null) {
                mInstance = new UserInfoDatabase(LockScreenContext.getContext(),
                        DATABASE_NAME, null, VERSION);
                mDB = mInstance.getWritableDatabase();
            }
            return mInstance;
        }
    }

    /**
     * The super constructor does not open the file, so initSQL can fill the create statement
     * before onCreate needs it.
     */
    private UserInfoDatabase(Context context, String name,
                             SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        initSQL();
    }

    /**
     * Same as the other constructor but with a handler for corruption errors; the lint suppression
     * covers the platform level that added this super constructor.
     */
    @SuppressLint("NewApi")
    private UserInfoDatabase(Context context, String name, SQLiteDatabase.CursorFactory factory, int version, DatabaseErrorHandler errorHandler) {
        super(context, name, factory, version, errorHandler);
        initSQL();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the file has no table version yet.
        db.execSQL(CREATE_USER_INFO_TABLE);
        LogUtil.d(">>>>>>>>>>>>>>UserInfoDatabase onCreate");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A version 1 database loses all its rows here and gets the new layout; for later versions
        // the "if not exists" create leaves the table and its rows as they are.
        if (oldVersion <= 1) {
            db.execSQL("drop table " + TABLE_NAME);
        }
        db.execSQL(CREATE_USER_INFO_TABLE);
    }

    /**
     * Builds the create statement with 16 columns in this order: id, phone, password, name,
     * gender, icon, local_icon, city, lon, lat, partner_phone, login_id, is_login, bgIcon,
     * bgLocalIcon, loginTime. The declared type "long" gives loginTime numeric affinity in SQLite,
     * while "tinyint" gives integer affinity.
     */
    private void initSQL() {
        StringBuffer buff = new StringBuffer("create table if not exists ")
                .append(TABLE_NAME);
        buff.append(" (").append(UserInfoField.id.name())
                .append(" INTEGER primary key not null , ")
                .append(UserInfoField.phone.name()).append(" text not null ,  ")
                .append(UserInfoField.password.name()).append(" text, ")
                .append(UserInfoField.name.name()).append(" text , ")
                .append(UserInfoField.gender.name()).append(" tinyint not null , ")
                .append(UserInfoField.icon.name()).append(" text , ")
                .append(UserInfoField.local_icon.name()).append(" text , ")
                .append(UserInfoField.city.name()).append(" text , ")
                .append(UserInfoField.lon.name()).append(" double , ")
                .append(UserInfoField.lat.name()).append(" double , ")
                .append(UserInfoField.partner_phone.name()).append(" text , ")
                .append(UserInfoField.login_id.name()).append(" text , ")
                .append(UserInfoField.is_login.name()).append(" tinyint not null , ")
                .append(UserInfoField.bgIcon.name()).append(" text,")
                .append(UserInfoField.bgLocalIcon.name()).append(" text, ")
                .append(UserInfoField.loginTime.name()).append(" long").append(")");
        CREATE_USER_INFO_TABLE = buff.toString();
    }

    /**
     * 更新密码
     */
    public void updatePassword(String phone, String pwd) {
        // Both values are required; with either empty nothing is written.
        if (TextUtils.isEmpty(pwd) || TextUtils.isEmpty(phone)) {
            return;
        }
        ContentValues contentValues = new ContentValues();
        // Storing a password also marks the row as logged in.
        contentValues.put(UserInfoField.is_login.name(), 1);
        contentValues.put(UserInfoField.password.name(), pwd);

        try {
            // Phone is not unique in the schema, so every row with this phone is changed; zero
            // matches is not an error.
            mDB.update(TABLE_NAME, contentValues, UserInfoField.phone.name() + "=?", new String[]{phone});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 是否自配对成功
     */
    public boolean isMatched(String phone) {
        boolean flag = false;
        // An empty phone or no stored row gives false without an error.
        if (!TextUtils.isEmpty(phone)) {
            UserInfo localUserInfo = getUserInfo(phone);
            if (localUserInfo != null && !TextUtils.isEmpty(localUserInfo.getPartnerPhone())) {
                flag = true;
            }
        }
        return flag;
    }
    /**
     * 插入配对的用户
     */
    public void insertMatchUser(UserInfo matchUserInfo) {

        // Inserts the partner's row, then points the row named by its partner phone back at it.
        // For a partner with phone B and partner phone A, row B is stored and row A gets
        // partner_phone B. The argument must not be null, because its getters are called after the
        // insert.
        insertUserInfo(matchUserInfo);
        updatePartnerPhone(matchUserInfo.getPartnerPhone(), matchUserInfo.getPhone());
    }

    /**
     * Runs as one transaction: clears the partner and background fields on the caller's row and
     * deletes the partner's row. Returns false when any step throws, and then neither change is
     * kept.
     */
    public boolean unbindMatchUser(UserInfo localUserInfo) {

        boolean flag = true;
        try {
            mDB.beginTransaction();
            ContentValues contentValues = new ContentValues();

            contentValues.putNull(UserInfoField.partner_phone.name());

            contentValues.putNull(UserInfoField.bgIcon.name());
            contentValues.putNull(UserInfoField.bgLocalIcon.name());

            mDB.update(TABLE_NAME, contentValues, UserInfoField.phone.name() + "=?", new String[]{localUserInfo.getPhone()});

            mDB.delete(TABLE_NAME, UserInfoField.phone.name()+"=?", new String[]{localUserInfo.getPartnerPhone()});

            // Without this mark, endTransaction in the finally block rolls both statements back.
            mDB.setTransactionSuccessful();
        } catch (Exception e) {

            flag = false;
            e.printStackTrace();
        } finally {

            mDB.endTransaction();
        }
        return flag;
    }


    /**
     * 根据手机号更新用户信息
     */
    public void updateUserInfo(UserInfo userInfo) {
        // Writes every column, so fields left null or zero in the bean overwrite stored values;
        // use updateUserInfoWithCheck for a partial update.
        if (userInfo == null || TextUtils.isEmpty(userInfo.getPhone())) {
            return;
        }

        ContentValues values = getValues(userInfo);

        try {
            mDB.update(TABLE_NAME, values, UserInfoField.phone.name() + "=?", new String[]{userInfo.getPhone()});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateUserInfoWithCheck(UserInfo userInfo) {
        if (userInfo == null || TextUtils.isEmpty(userInfo.getPhone())) {
            return;
        }

        // Only fields that hold a value are written, so stored columns the bean leaves empty keep
        // their values.
        ContentValues values = getNotNullValues(userInfo);

        try {
            mDB.update(TABLE_NAME, values, UserInfoField.phone.name() + "=?", new String[]{userInfo.getPhone()});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keys are used directly as column names. String, Integer, Long and Double values are copied;
     * a Boolean is stored as 1 or 0 only under the is_login key; any other value is dropped.
     */
    public void updateUserInfo(String phone, Map<String, Object> params) {
        if (TextUtils.isEmpty(phone) || params == null || params.isEmpty())
            return;
        Set<Map.Entry<String, Object>> sets = params.entrySet();
        Iterator<Map.Entry<String, Object>> iterator = sets.iterator();

        ContentValues contentValues = new ContentValues();
        while (iterator.hasNext()) {
            Map.Entry<String, Object> entry = iterator.next();
            String key = entry.getKey();
            Object obj = entry.getValue();

            if (obj instanceof String) {
                contentValues.put(key, (String) obj);
            } else if (obj instanceof Integer) {
                contentValues.put(key, (Integer) obj);
            } else if (obj instanceof Long) {
                contentValues.put(key, (Long) obj);
            } else if (obj instanceof Double) {
                contentValues.put(key, (Double) obj);
            } else if (obj instanceof Boolean && UserInfoField.is_login.name().equals(key)) {
                Boolean isLogin = (Boolean) obj;
                contentValues.put(key, isLogin ? 1 : 0);
            }

        }

        // If every entry was dropped, the update gets empty values and throws, and the exception
        // is caught here.
        try {
            mDB.update(TABLE_NAME, contentValues, UserInfoField.phone.name() + "=?", new String[]{phone});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the row flagged as logged in. When several rows carry the flag the loop keeps the
     * last one the cursor yields, and when none does the result is null.
     */
    public UserInfo getCurrentUserInfo() {
        UserInfo userInfo = null;
        Cursor cursor = null;
        try {
            // The 1 is bound as text; SQLite converts it to a number when comparing against the
            // integer-affinity column, so rows stored as 1 match.
            cursor = mDB.query(TABLE_NAME, null, UserInfoField.is_login.name()
                            + "=?", new String[]{String.valueOf(1)}, null, null,
                    null);
            while (cursor.moveToNext()) {
                userInfo = construtUserInfo(cursor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return userInfo;
    }

    public UserInfo getLastLoginUserInfo() {
        UserInfo userInfo = null;
        Cursor cursor = null;
        try {

            // Rows whose password is NULL are also left out, because NULL compared with '' is not
            // true. The limit clause is appended to the order string so that only the newest
            // loginTime row comes back.
            cursor = mDB.query(TABLE_NAME, null, UserInfoField.password.name()
                            + " !='' ", null, null,
                    null, UserInfoField.loginTime.name() + " desc limit 0 ,1");
            if (cursor.moveToNext()) {
                userInfo = construtUserInfo(cursor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return userInfo;

    }

    /**
     * 查询自己另一半信息是否存在
     */
    public UserInfo getCurrentOtherHalf() {
        // Null when nobody is logged in, the logged-in row has no partner phone, or the partner's
        // row is missing.
        UserInfo currentInfo = getCurrentUserInfo();
        UserInfo otherHalf = null;
        if (currentInfo != null && !TextUtils.isEmpty(currentInfo.getPartnerPhone())) {
            otherHalf = getUserInfo(currentInfo.getPartnerPhone());
        }
        return otherHalf;
    }

    /**
     * Looks up by phone despite the parameter name; an empty value returns null without a query,
     * and with duplicate phones the last row read wins.
     */
    public UserInfo getUserInfo(String usrCode) {
        UserInfo userInfo = null;
        if (TextUtils.isEmpty(usrCode)) {
            return userInfo;
        }
        Cursor cursor = null;
        try {
            cursor = mDB.query(TABLE_NAME, null, UserInfoField.phone.name()
                            + "=?", new String[]{usrCode}, null, null,
                    null);

            while (cursor.moveToNext()) {
                userInfo = construtUserInfo(cursor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return userInfo;
    }

    /**
     * Acts as a replace keyed by id: the old row with the same id is deleted and the full bean is
     * inserted in one transaction. Rows with the same phone but another id stay in place.
     */
    public void insertUserInfo(UserInfo userInfo) {
        if (userInfo != null) {
            ContentValues contentValues = getValues(userInfo);
            try {
                mDB.beginTransaction();
                mDB.delete(TABLE_NAME, "id=?", new String[]{String.valueOf(userInfo.id)});
                mDB.insert(TABLE_NAME, null, contentValues);
                mDB.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                mDB.endTransaction();
            }


        }

    }

    /**
     * Only sets this phone's flag; other rows keep theirs, so more than one row can be marked as
     * logged in.
     */
    public void doLoginIn(String phone) {
        if (!TextUtils.isEmpty(phone)) {
            doLogin(phone, 1);
        }
    }

    public void doLoginIn(String phone, String loginId) {
        // Both values are required; the flag is set first and the login id is stored afterwards.
        if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(loginId)) {
            doLogin(phone, 1);
            updateSessionId(phone, loginId);
        }
    }

    public void doLoginOut(String phone) {
        if (!TextUtils.isEmpty(phone)) {
            doLogin(phone, 0);
        }
    }

    /**
     * An empty session id clears login_id to NULL through updateSessionId.
     */
    public void doLoginOut(String phone, String sessionId) {
        if (!TextUtils.isEmpty(phone)) {
            doLogin(phone, 0);
            updateSessionId(phone, sessionId);
        }
    }

    public void updateSessionId(String phone, String sessionId) {
        if (!TextUtils.isEmpty(phone)) {
            ContentValues contentValues = new ContentValues();
            // An empty session id is stored as NULL, not as an empty string.
            if (TextUtils.isEmpty(sessionId)) {
                contentValues.putNull(UserInfoField.login_id.name());
            } else {
                contentValues.put(UserInfoField.login_id.name(), sessionId);
            }
            try {
                mDB.update(TABLE_NAME, contentValues, "phone=?", new String[]{phone});
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void updatePartnerPhone(String phone, String partnerPhone) {
        // Sets partner_phone on the row whose phone is the first argument.
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(partnerPhone)) {
            return;
        }
        ContentValues contentValues = new ContentValues();
        contentValues.put(UserInfoField.partner_phone.name(), partnerPhone);
        try {
            mDB.update(TABLE_NAME, contentValues, UserInfoField.phone.name() + "=?", new String[]{phone});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True only when at least one row was changed; an unknown phone gives false.
     */
    public boolean updatePartnerPhoneNull(String phone) {
        boolean flag = false;
        if (!TextUtils.isEmpty(phone)) {
            ContentValues contentValues = new ContentValues();
            contentValues.putNull(UserInfoField.partner_phone.name());
            try {
                int i = mDB.update(TABLE_NAME, contentValues, UserInfoField.phone.name() + "=?", new String[]{phone});
                if (i > 0) {
                    flag = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return flag;
    }

    public void updateUserLocalIcon(String phone, String localIconPath) {
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(localIconPath)) {
            return;
        }
        ContentValues contentValues = new ContentValues();
        contentValues.put(UserInfoField.local_icon.name(), localIconPath);
        try {
            mDB.update(TABLE_NAME, contentValues, UserInfoField.phone.name() + "=?", new String[]{phone});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes every row with this phone; true when at least one was removed.
     */
    public boolean delUserInfo(String phone) {
        boolean flag = false;
        if (!TextUtils.isEmpty(phone)) {
            try {
                int i = mDB.delete(TABLE_NAME, UserInfoField.phone.name() + "=?", new String[]{phone});
                if (i > 0) {
                    flag = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return flag;
    }

    /**
     * 判断用户是不是在登陆状态
     */
    public boolean isLogin(String phone) {
        boolean flag = false;
        if (!TextUtils.isEmpty(phone)) {
            // Matches only rows with this phone and the flag set to 1; a row that exists but is
            // logged out gives false.
            StringBuffer buff = new StringBuffer("select * from ").append(
                    TABLE_NAME);
            buff.append(" where ").append(UserInfoField.phone.name() + "=?")
                    .append(" and ").append(UserInfoField.is_login.name())
                    .append("=?");
            Cursor cursor = null;
            try {
                cursor = mDB.rawQuery(buff.toString(), new String[]{phone,
                        String.valueOf(1)});
                if (cursor.getCount() > 0) {
                    flag = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return flag;
    }

    /**
     * Does no empty check; every caller checks the phone first.
     */
    private void doLogin(String phone, int isLogin) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(UserInfoField.is_login.name(), isLogin);
        try {
            mDB.update(TABLE_NAME, contentValues, UserInfoField.phone.name()
                    + "=?", new String[]{phone});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads by column position from a select of all columns, so each UserInfoField index must
     * equal the column's place in the create statement, counting from 0 at id.
     */
    private UserInfo construtUserInfo(Cursor cursor) {
        UserInfo userInfo = new UserInfo();
        userInfo.id = cursor.getLong(UserInfoField.id.index);
        userInfo.setPhone(cursor.getString(UserInfoField.phone.index));
        userInfo.password = cursor.getString(UserInfoField.password.index);
        userInfo.name = cursor.getString(UserInfoField.name.index);
        userInfo.gender = cursor.getInt(UserInfoField.gender.index);
        userInfo.icon = cursor.getString(UserInfoField.icon.index);
        userInfo.localIcon = cursor.getString(UserInfoField.local_icon.index);
        userInfo.city = cursor.getString(UserInfoField.city.index);
        userInfo.lon = cursor.getDouble(UserInfoField.lon.index);
        userInfo.lat = cursor.getDouble(UserInfoField.lat.index);
        userInfo.loginID = cursor.getString(UserInfoField.login_id.index);
        // Any stored value other than 1 reads back as logged out.
        userInfo.isLogin = cursor.getInt(UserInfoField.is_login.index) == 1;
        userInfo.setPartnerPhone(cursor.getString(UserInfoField.partner_phone.index));
        userInfo.bgIcon = cursor.getString(UserInfoField.bgIcon.index);
        userInfo.bgLocalIcon = cursor.getString(UserInfoField.bgLocalIcon.index);
        userInfo.time = cursor.getLong(UserInfoField.loginTime.index);
        return userInfo;
    }


    /**
     * Puts every field, nulls included, for full inserts and full updates; the boolean login flag
     * becomes 1 or 0.
     */
    private ContentValues getValues(UserInfo userInfo) {
        ContentValues values = new ContentValues();
        values.put(UserInfoField.id.name(), userInfo.id);
        values.put(UserInfoField.phone.name(), userInfo.getPhone());
        values.put(UserInfoField.password.name(), userInfo.password);
        values.put(UserInfoField.name.name(), userInfo.name);
        values.put(UserInfoField.gender.name(), userInfo.gender);
        values.put(UserInfoField.icon.name(), userInfo.icon);
        values.put(UserInfoField.local_icon.name(), userInfo.localIcon);
        values.put(UserInfoField.city.name(), userInfo.city);
        values.put(UserInfoField.lon.name(), userInfo.lon);
        values.put(UserInfoField.lat.name(), userInfo.lat);
        values.put(UserInfoField.login_id.name(), userInfo.loginID);
        values.put(UserInfoField.is_login.name(), userInfo.isLogin ? 1 : 0);
        values.put(UserInfoField.partner_phone.name(), userInfo.getPartnerPhone());
        values.put(UserInfoField.bgIcon.name(), userInfo.bgIcon);
        values.put(UserInfoField.bgLocalIcon.name(), userInfo.bgLocalIcon);
        values.put(UserInfoField.loginTime.name(), userInfo.time);
        return values;
    }


    /**
     * Skips empty strings and numbers not above zero. A gender of 0 or a western longitude such as
     * -73.9 is therefore never written by this path, and the stored value stays.
     */
    private ContentValues getNotNullValues(UserInfo userInfo) {
        ContentValues contentValues = new ContentValues();
        if (userInfo.id > 0) {
            contentValues.put(UserInfoField.id.name(), userInfo.id);
        }
        if (!TextUtils.isEmpty(userInfo.getPhone())) {
            contentValues.put(UserInfoField.phone.name(), userInfo.getPhone());
        }
        if (!TextUtils.isEmpty(userInfo.password)) {
            contentValues.put(UserInfoField.password.name(), userInfo.password);
        }

        if (userInfo.gender > 0) {
            contentValues.put(UserInfoField.gender.name(), userInfo.gender);
        }
        if (!TextUtils.isEmpty(userInfo.icon)) {
            contentValues.put(UserInfoField.icon.name(), userInfo.icon);
        }

        if (!TextUtils.isEmpty(userInfo.localIcon)) {
            contentValues.put(UserInfoField.local_icon.name(), userInfo.localIcon);
        }

        if (!TextUtils.isEmpty(userInfo.city)) {
            contentValues.put(UserInfoField.city.name(), userInfo.city);
        }

        if (userInfo.lon > 0) {
            contentValues.put(UserInfoField.lon.name(), userInfo.lon);
        }

        if (userInfo.lat > 0) {
            contentValues.put(UserInfoField.lat.name(), userInfo.lat);
        }
        if (!TextUtils.isEmpty(userInfo.getPartnerPhone())) {
            contentValues.put(UserInfoField.partner_phone.name(), userInfo.getPartnerPhone());
        }

        if (!TextUtils.isEmpty(userInfo.loginID)) {
            contentValues.put(UserInfoField.login_id.name(), userInfo.loginID);
        }

        if (!TextUtils.isEmpty(userInfo.bgIcon)) {
            contentValues.put(UserInfoField.bgIcon.name(), userInfo.bgIcon);
        }
        if (!TextUtils.isEmpty(userInfo.bgLocalIcon)) {
            contentValues.put(UserInfoField.bgLocalIcon.name(), userInfo.bgLocalIcon);
        }

        if (!TextUtils.isEmpty(userInfo.name)) {
            contentValues.put(UserInfoField.name.name(), userInfo.name);
        }

        if (userInfo.time > 0) {
            contentValues.put(UserInfoField.loginTime.name(), userInfo.time);
        }
        // Written every time, so a partial update from a bean whose isLogin is false logs that row
        // out.
        contentValues.put(UserInfoField.is_login.name(), userInfo.isLogin ? 1 : 0);


        return contentValues;

    }
}
