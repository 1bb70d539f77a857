/*
 * Column name constants for theme category rows, such as the parent id, cover URL and time.
 */
package com.fennelin.ps.lockscreen.service.data.theme.db.column;

public final class ThemeCategoryColumn {
    public static final String themeId     = "themeId";
    public static final String themeParentId     = "themeParentId";
    public static final String name         = "name";
    public static final String type         = "type";
    public static final String description  = "description";
    public static final String coverUrl     = "coverUrl";
    public static final String enName       = "enName";
    public static final String time         = "time";

    /**
     * Extra direct-link column names kept apart from the base category columns; the nested class
     * is static and needs no outer instance.
     */
    public static class ThemeCategoryExtColumn {
        public static final String directType = "directType";
        public static final String directUrl = "directUrl";
    }
}
