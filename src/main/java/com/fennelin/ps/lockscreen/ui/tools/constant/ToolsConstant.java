/*
 * Groups string constants for the tools screens: intent extra keys and a directory path for
 * recommended apps.
 */
package com.fennelin.ps.lockscreen.ui.tools.constant;

import com.fennelin.ps.lockscreen.service.data.theme.entity.ThemeDir;

public final class ToolsConstant {

    public final class IntentKey {
        public static final String URL = "url";
        public static final String QRCODE_KEY = "QRCODE_KEY";
    }
    
    /**
     * 推荐应用
     */
    public static final class RecommendApp {
        /**
         * Resolves to ThemeDir.ROOT_DIR followed by "/apps".
         */
        public static final String SAVE_APP_DIR = ThemeDir.ROOT_DIR + "/apps";
    }

}
