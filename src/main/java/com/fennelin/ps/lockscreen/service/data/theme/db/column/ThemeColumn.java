/*
 * Column name constants for theme rows; ThemeUpdateDao reads and writes eight of them (id, enName,
 * url, version, appver, totalSize, downloadedSize, downloadedTime) and matches rows on enName.
 */
package com.fennelin.ps.lockscreen.service.data.theme.db.column;

public final class ThemeColumn {
    public static final String id = "id";
    public static final String themeId = "themeId";
    public static final String name = "name";
    /**
     * Unlike its neighbours, this field is not final, so assigning it changes the column name for
     * all later users.
     */
    public static String type = "type";
    public static final String description = "description";
    public static final String coverSmallUrl = "coverSmallUrl";
    public static final String coverBigUrl = "coverBigUrl";
    public static final String enName = "enName";
    public static final String size = "size";
    /**
     * The field name and the stored name differ: the column is theme_orders, not orders.
     */
    public static final String orders = "theme_orders";
    public static final String url = "url";
    public static final String time = "time";
    public static final String version = "version";
    public static final String downloadNum = "downloadNum";
    public static final String praiseNum = "praiseNum";
    public static final String appver = "appver";
    public static final String needUpdate = "needUpdate";
    public static final String packetSize = "packetSize";
    public static final String isUsed = "isUsed";
    public static final String isApked = "isApked";
    public static final String totalSize = "totalSize";
    public static final String downloadedSize = "downloadedSize";
    public static final String downloadedTime = "downloadedTime";
}
