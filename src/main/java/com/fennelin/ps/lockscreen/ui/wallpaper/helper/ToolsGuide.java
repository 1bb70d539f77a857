/*
 * Keeps a flag in ProcessSPUtil storage: showToolsGuide returns false until updateToolsGuideState
 * has stored true.
 */
package com.fennelin.ps.lockscreen.ui.wallpaper.helper;

import com.fennelin.ps.util.ProcessSPUtil;

public final class ToolsGuide {

	public static final String TOOLS_GUIDE_ACTION = "com.fennelin.ps.lockscreen.action.TOOLS_GUIDE";
	private static final String LS_TOOLS_GUIDE = "ToolsGuide_LS_TOOLS_GUIDE";

	public static boolean showToolsGuide() {
		return ProcessSPUtil.getBoolean(LS_TOOLS_GUIDE, false);
	}

	public static void updateToolsGuideState() {
		ProcessSPUtil.setBoolean(LS_TOOLS_GUIDE, true);
	}
}
