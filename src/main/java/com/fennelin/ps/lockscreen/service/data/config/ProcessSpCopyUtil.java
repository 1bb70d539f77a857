/*
 * Copies every entry of the process SharedPreferences into the config table once, recording
 * completion in a separate preference file. Each non-null value is stored as its text with a type
 * tag from Configs.getTypeName, and keys already in the table keep their current values.
 */
package com.fennelin.ps.lockscreen.service.data.config;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;

import com.fennelin.ps.lockscreen.service.data.config.Config.Configs;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 * 将ProcessSPWriteUtil中的sp拷贝到db，只执行一次
 */
public class ProcessSpCopyUtil {

    /**
     * Flag kept in the lockInitUtil preference file, not in the file being copied.
     */
    private static final String HAS_COPY_ALL_TO_DB = "hasCopyAllToDb";

    public static void copyAllToDb(Context cxt) {
        SharedPreferences sp = cxt.getSharedPreferences("lockInitUtil", Context.MODE_APPEND);
        boolean copyAllToDb = sp.getBoolean(HAS_COPY_ALL_TO_DB, false);
        if (!copyAllToDb) {
            SharedPreferences spProcess = cxt.getSharedPreferences(ProcessSPWriteUtil.PROCESS_SP_UTIL, Context.MODE_APPEND);
            Map<String, ?> all = spProcess.getAll();
            List<ContentValues> list = new ArrayList<ContentValues>();
            if (all != null && !all.isEmpty()) {
                Set<? extends Entry<String, ?>> entrys = all.entrySet();
                Iterator<? extends Entry<String, ?>> iterator = entrys.iterator();
                while (iterator.hasNext()) {
                    Entry<String, ?> next = iterator.next();
                    String key = next.getKey();
                    Object val = next.getValue();
                    if (val != null) {
                        ContentValues contentValues = new ContentValues();
                        contentValues.put(Configs.COLUMN_KEY, key);
                        // E.g. an Integer 5 becomes cval 5 with type int; a string set becomes its
                        // toString text tagged String.
                        contentValues.put(Configs.COLUMN_VAL, String.valueOf(val));
                        contentValues.put(Configs.COLUMN_TYPE, Configs.getTypeName(val));
                        list.add(contentValues);
                    }

                    // Entries saved by an earlier pass are skipped here, since the existing keys
                    // are reread on each call.
                    ConfigDao.saveConfigsIfNotExit(list);
                }
                // The flag is set only when the source had entries, so an empty source is checked
                // again on the next call; the save results are not consulted.
                sp.edit().putBoolean(HAS_COPY_ALL_TO_DB, true).commit();
            }
        }
    }
}
