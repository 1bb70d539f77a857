package com.fennelin.stubserver;

/**
 * Stand-in for the wallpaper routes of ps.lockscreen.service.data.ThemeApiHost (themeHost).
 */
public class WallpaperApi {

    public static void register(StubServer s) {
    }
}
