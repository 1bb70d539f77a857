/*
 * Holds the table and column name strings for the advertisement database, one nested class per
 * table, so queries and schema code share one spelling of each name.
 */
package com.fennelin.ps.lockscreen.service.data.advertisement.db.constant;

public final class Table {

    public static final class AdTable {
        /** 表名 */
        public static final String TABLE_NAME = "rec_data";

        /**
         * Left non-final so that BannerAdTable.Column can extend it; static fields are inherited,
         * so BannerAdTable.Column.TITLE resolves to "title" as well.
         */
        public static class Column {
            public static final String ID = "id";
            public static final String AID = "aid"; // 广告推广id
            public static final String TITLE = "title";
            public static final String ICON = "icon";
            public static final String STARS = "stars";
            public static final String STATUS = "status";
            public static final String CATEGORY = "category";
            public static final String PKG_NAME = "pkg_name";
            public static final String PKG_SIZE = "pkg_size";
            public static final String DL_URL = "dl_url";
            public static final String DESCRIPTION = "description";
        }
    }

    /**
     * 贴片广告
     */
    public static final class BannerAdTable {
        /** 表名 */
        public static final String TABLE_NAME = "ad_data";
        
        /**
         * The banner table reuses every AdTable column name (ID, AID, TITLE and the rest) and adds
         * the five below; a renamed base constant changes both tables' column names at once.
         */
        public static final class Column extends AdTable.Column {
        	public static final String BANNER_URL = "banner_url";
        	/**
        	 * These strings must match the stored column names exactly, including case, since they
        	 * are used as written.
        	 */
        	public static final String VERSION_CODE = "versionCode";
        	public static final String CREATE_TIME = "createTime";
        	public static final String CREATE_USER = "createUser";
        	public static final String AD_TYPE = "ad_type";
        }
    }

    public static final class LogInfo {
        /**
         * 表名
         */
        public static final String TABLE_NAME = "log_data";

        /**
         * Independent of AdTable's columns, although PKG_NAME and STATUS carry the same strings
         * "pkg_name" and "status".
         */
        public static final class Column {
            public static final String ID = "id";
            public static final String PKG_NAME = "pkg_name"; // 包名
            public static final String UNIQUEKEY = "uniqueKey";//日志唯一key
            /**
             * The Java name LOG_TYPE maps to a column named just "type".
             */
            public static final String LOG_TYPE = "type";//日志类型
            public static final String STATUS = "status";//日志状态
        }
    }
}
