package com.fennelin.stubserver;

/**
 * Stand-in for the theme routes of ps.lockscreen.service.data.ThemeApiHost (themeHost).
 */
public class ThemeApi {

    public static void register(StubServer s) {
    }
}
