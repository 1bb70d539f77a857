/*
 * Groups string constants by task: each nested interface pairs a task name with the keys of the
 * values that task carries.
 */
package com.fennelin.ps.lockscreen.service.data.config;

public interface TaskConstant {
    interface BannerAppDownload {
        String TASK_BANNER_APP_DOWNLOAD = "TASK_BANNER_APP_DOWNLOAD";
        String APP_INFO = "app_info";
        String APP_DL_URL = "app_dl_url";
    }

    interface PackageInstall {
        String TASK_PACKAGE_INSTALL = "TASK_PACKAGE_INSTALL";
        String PACKAGE_NAME = "package_name";
    }

    interface ClearThemeSP {
        String TASK_CLEAR_THEME_SP = "TASK_CLEAR_THEME_SP";
        String CLEAR_THEME_SP_NAME = "clear_theme_sp_name";
    }
}
