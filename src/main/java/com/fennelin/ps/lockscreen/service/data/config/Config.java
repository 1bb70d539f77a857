/*
 * Holds the fixed names for the config store: the provider authority and content URI, the table
 * and its three columns, and the type tags that say how a stored text value is parsed back.
 */
package com.fennelin.ps.lockscreen.service.data.config;

import android.net.Uri;

public final class Config {
    public static final String AUTHORITY = "com.fennelin.ps.lockscreen.config";

    private Config() {
    }

    public static final class Configs {
        public static final Uri CONTENT_URI = Uri.parse(Configs.SCHEME + AUTHORITY + Configs.PATH_CONFIG);
        public static final String TABLE_NAME = "config";

        public static final String COLUMN_KEY = "ckey";
        public static final String COLUMN_VAL = "cval";
        public static final String COLUMN_TYPE = "type";

        public static final String TYPE_BOOLEAN = "boolean";
        public static final String TYPE_FLOAT = "float";
        public static final String TYPE_INT = "int";
        public static final String TYPE_LONG = "long";
        public static final String TYPE_STRING = "String";

        private static final String SCHEME = "content://";
        private static final String PATH_CONFIG = "/config";

        private Configs() {
        }

        /**
         * Maps a value to its type tag; anything not Boolean, Integer, Long or Float, such as a
         * Double or a string set, falls back to String.
         */
        public static String getTypeName(Object val) {
            String type = "String";
            if (val instanceof Boolean) {
                type = "boolean";
            } else if (val instanceof Integer) {
                type = "int";
            } else if (val instanceof Long) {
                type = "long";
            } else if (val instanceof Float) {
                type = "float";
            }
            return type;
        }
    }
}
