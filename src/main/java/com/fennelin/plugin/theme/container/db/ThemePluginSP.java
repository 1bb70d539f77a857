/*
 * Keeps the show-guide flag in a SharedPreferences file named after the theme, so each theme has
 * its own flag. clearSp wipes only that theme's file. Reads default to false. Writes use commit,
 * which writes synchronously and returns whether it succeeded.
 */
package com.fennelin.plugin.theme.container.db;

import android.content.Context;
import android.content.SharedPreferences;

public class ThemePluginSP {
	public static final String SHOWGUIDE = "SHOWGUIDE";

	private static SharedPreferences getSP(Context context, String theme) {
		SharedPreferences sharedPref = context.getSharedPreferences(theme, 0);
		return sharedPref;
	}

	public static boolean hasShowGuide(Context context, String theme) {
		return getSP(context, theme).getBoolean(SHOWGUIDE, false);
	}

	public static void updateGuideShow(Context context, String theme, boolean flag) {
		SharedPreferences sharedPref = getSP(context, theme);
		SharedPreferences.Editor editor = sharedPref.edit();
		editor.putBoolean(SHOWGUIDE, flag);
		editor.commit();
	}
	
	public static boolean clearSp(Context context, String theme) {
		return getSP(context, theme).edit().clear().commit();
	}

}
