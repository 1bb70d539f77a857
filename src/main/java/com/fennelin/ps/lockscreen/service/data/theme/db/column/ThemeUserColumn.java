/*
 * Column names for the theme_user table, plus helpers that store each flag as 1 for true and 0 for
 * false.
 */
package com.fennelin.ps.lockscreen.service.data.theme.db.column;

public final class ThemeUserColumn {
    public static final String id = "id";
    public static final String enName = "enName";
    public static final String isSupported = "isSupported";
    public static final String isDownloaded = "isDownloaded";
    /**
     * Not final, unlike the other names in this class.
     */
    public static String commentCount = "commentCount";

    /**
     * true 数据库int
     */
    public static int getIsSupportedDbInt(boolean isSupported) {
        return isSupported ? 1 : 0;
    }

    /**
     * true 数据库int
     */
    public static int getIsDownloadInt(boolean isDownload) {
        return isDownload ? 1 : 0;
    }
    
}
