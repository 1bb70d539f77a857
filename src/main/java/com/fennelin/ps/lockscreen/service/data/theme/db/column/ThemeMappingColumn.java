/*
 * Column name constants linking a theme's enName to a themeId and a type.
 */
package com.fennelin.ps.lockscreen.service.data.theme.db.column;

public final class ThemeMappingColumn {
    public static final String id = "id";
    public static final String enName = "enName";
    public static final String themeId = "themeId";
    public static final String type = "type";
}
