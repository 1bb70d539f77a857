/*
 * Column names for a comment table; the fields are not final, so assigning one changes the name
 * used by every query built from it afterwards.
 */
package com.fennelin.ps.lockscreen.service.data.theme.db.column;

public final class CommentColumn {
    public static String id = "id";
    public static String enName = "enName";
    public static String content = "content";
    public static String isTop = "isTop";
    public static String dataSources = "dataSources";
    public static String time = "time";
    public static String isAdministrator = "isAdministrator";
    public static String userName = "userName";
    public static String userIcon = "userIcon";
}
