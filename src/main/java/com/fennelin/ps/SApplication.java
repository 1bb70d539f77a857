/*
 * Sets up the app in each process that starts it. onCreate reads the current process name and does
 * work only in the main process, the ":ui" process, or when the name can't be found. In those
 * processes it sets the shared context, reads package metadata and a bundled properties file into
 * a parameter map for the lock-screen framework, and starts analytics; the isDebug flag set there
 * gates later debug steps. Only the main process starts the version, ad-download and core
 * services, copies preferences, schedules background tasks and sends crash logs, while the ui
 * process records its pid. Then every handled process builds the lock-screen configuration and
 * registers a built-in default theme.
 */
package com.fennelin.ps;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.Log;

import cn.sharesdk.framework.ShareSDK;

import com.fennelin.LockScreenContext;
import com.fennelin.LockScreenFramework;
import com.fennelin.ecom.mads.SDKInitial;
import com.fennelin.ecom.mads.util.LogUtils;
import com.fennelin.plugin.theme.container.service.SPFactory;
import com.fennelin.ps.common.service.CoreService;
import com.fennelin.ps.common.service.VersionService;
import com.fennelin.ps.common.service.task.LocationScheduleTask;
import com.fennelin.ps.common.service.task.ScheduleTaskManager;
import com.fennelin.ps.common.ui.SplashAct;
import com.fennelin.ps.lockscreen.LockScreenConfig;
import com.fennelin.ps.lockscreen.service.data.ad.dl.AdDLService;
import com.fennelin.ps.lockscreen.service.data.advertisement.AdClient;
import com.fennelin.ps.lockscreen.service.data.config.ProcessSpCopyUtil;
import com.fennelin.ps.lockscreen.service.data.log.request.ReportCrashLogRequest;
import com.fennelin.ps.lockscreen.service.data.theme.ThemeClient;
import com.fennelin.ps.lockscreen.service.data.theme.download.ThemeDownlloadReportTask;
import com.fennelin.ps.lockscreen.service.data.theme.entity.ApkedThemeEntity;
import com.fennelin.ps.lockscreen.service.data.user.UserClient;
import com.fennelin.ps.lockscreen.service.data.user.db.UserDao;
import com.fennelin.ps.lockscreen.service.data.user.entity.UserInfo;
import com.fennelin.ps.lockscreen.service.data.util.DBUtil;
import com.fennelin.ps.lockscreen.ui.LockScreenAct;
import com.fennelin.ps.lockscreen.ui.home.helper.PhoneModelUtil;
import com.fennelin.ps.lockscreen.util.LockSPUtil;
import com.fennelin.ps.lockscreen200.R;
import com.fennelin.ps.util.FennelinLog4j;
import com.fennelin.ps.util.MainUncaughtExceptionHandler;
import com.fennelin.ps.util.ProcessSPUtil;
import com.fennelin.ps.util.SPUtilDbImpl;
import com.fennelin.ps.util.UDIDUtil;
import com.fennelin.users.analysis.DataCollect;
import com.fennelin.users.analysis.common.OpenUDID;
import com.fennelin.util.log.LogHelper;
import com.fennelin.util.log.LogUtil;
import com.fennelin.util.os.DeviceUtil;
import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.umeng.analytics.MobclickAgent;
import com.umeng.onlineconfig.OnlineConfigAgent;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;

/**
 * Application subclass whose onCreate runs once in every process of the app; isDebug and
 * versionName are filled by initFramewrok and read by later steps of onCreate.
 */
public class SApplication extends Application {
    private static final String MAIN_TAG = "maintag";

    static private String TAG = "SApplicationtag";

    /**
     * Set from the "isDebug" entry of setting.properties inside initFramewrok and false before
     * that, so every check of it in onCreate has to come after that call.
     */
    private boolean isDebug;

    String downloadLink;

    /**
     * Taken from PackageInfo in initFramewrok; if that lookup throws it stays null, and
     * getDownloadLink then appends the text "null" after "_v".
     */
    private String versionName;

    public void onCreate() {
        super.onCreate();
        // Start time for the elapsed-time log written at the end of onCreate.
        long start = SystemClock.elapsedRealtime();
        // Logging is set up first so that every later step can log.
        LogHelper.init(this);
        LogUtil.d("init");

        String mMainProcess = getPackageName();
        String mRemoteProcess = mMainProcess + ":remote";
        String mUIProcess = mMainProcess + ":ui";
        // Null when no running-process entry has this pid; that case is handled like the main and
        // ui processes.
        String curProcessName = getCurProcessName();
        if (curProcessName == null || curProcessName.equals(mUIProcess) || curProcessName.equals(mMainProcess)) {
            LogUtil.d("curProcessName=" + curProcessName + ",pid=" + android.os.Process.myPid());
            // Set before the steps below, which run after the context is in place.
            LockScreenContext.setContext(this);
            clearInvalidCacheUserInfo();
            heapUtilization();

            // From here on, preference access through SPFactory goes to the database-backed
            // implementation.
            SPFactory.setImpl(new SPUtilDbImpl());

            ShareSDK.initSDK(this);
            // Must run before initAnalytics and the isDebug check below, because it sets isDebug
            // and versionName.
            initFramewrok();
            initAnalytics();

            if (isDebug) {
                FennelinLog4j.configure();
                LogUtil.d(MAIN_TAG, UDIDUtil.getDetailUDID(this));

                OnlineConfigAgent.getInstance().setDebugMode(true);
            }

            // These cross-process flags are reset on every start of a handled process, so values
            // left over from an earlier run are not read as current.
            ProcessSPUtil.setBoolean("SET_HOME", false);
            ProcessSPUtil.setBoolean("WALLPAPER_PAGE_STARTED", false);
            // The new handler is given the previous default handler and this application.
            Thread.setDefaultUncaughtExceptionHandler(new MainUncaughtExceptionHandler(Thread
                    .getDefaultUncaughtExceptionHandler(), this));
            // A null process name matches neither branch, so that process skips all main-only and
            // ui-only steps.
            if (mMainProcess.equals(curProcessName)) {
                startVersionCheckerService();
                AdClient.getInstance().clearDownloadCache();
                startAdDLService();

                //将数据从sp中拷贝到LSProcessSP中
                LockSPUtil.copy2ProcessSP();
                ProcessSpCopyUtil.copyAllToDb(this);
                // The lock page starts marked as closed on each main-process start.
                ProcessSPUtil.setBoolean("IS_LOCKPAGE_OPEN", false);

                initImageLoader();
                // Registers the location and theme-download-report tasks with the schedule
                // manager, then starts CoreService.
                initBackgroundTasks();

                //发送崩溃日志
                ReportCrashLogRequest.sendLogs();
                OnlineConfigAgent.getInstance().updateOnlineConfig(this);
            } else if (mUIProcess.equals(curProcessName)) {
                // Only the ui process stores its own pid through LockSPUtil.
                LockSPUtil.setUIPid(android.os.Process.myPid());
                initImageLoader();
            }

            initFennelinAd();
            //配置LockScreen
            String downloadLink = getDownloadLink(versionName);
            new LockScreenConfig.Builder().setSplashAct(SplashAct.class).showChat(false).setAppIcon(R.drawable.push)
                    .setAppName(getString(com.fennelin.image.R.string.app_name)).setShareTitle(getString(R.string.share_title))
                    .setShareContent(getString(R.string.share_content) + downloadLink)
                    .setDownloadLink(downloadLink).build();

            // Default theme packaged as theme_beauty_day.apk, with its director class name, names,
            // description and drawable covers, handed to ThemeClient below.
            ApkedThemeEntity defTheme = new ApkedThemeEntity();
            defTheme.id = -2;
            defTheme.themeId = 2;
            defTheme.director = "com.fennelin.ls.theme.theme_beauty_day.ThemeBeautyDayDirector";
            defTheme.apkName = "theme_beauty_day.apk";
            defTheme.name = "美一天";
            defTheme.enName = "theme_beauty_day";
            defTheme.description = "精彩瞬间可以分享，美好的时光应该记录，美一天为您提供最美好的美图与文字。";
            defTheme.smallCover = R.drawable.def_theme_cover_small;
            final List<Integer> bigCoverList = new ArrayList<Integer>();
            bigCoverList.add(R.drawable.def_theme_cover_big);
            defTheme.bigCover = bigCoverList;

            // 打开一次主题数据库后关闭
            try {
                // Any exception here is printed and ignored, so the default theme is still
                // registered.
                final SQLiteDatabase themeDB = DBUtil.getThemeDB();
                themeDB.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            ThemeClient.getInstance().initApkedTheme(defTheme);

            // Logs process name, pid and how many milliseconds onCreate took.
            LogUtil.w("costTime", curProcessName + ",pid=" + android.os.Process.myPid() + " cost "
                    + (SystemClock.elapsedRealtime() - start));
        }
    }


    /**
     * 三方广告联盟
     */
    private void initFennelinAd() {
        // Exceptions from the ad SDK setup are caught so they don't stop onCreate.
        try {
            SDKInitial.initialize(this);
            if (isDebug) {
                LogUtils.setTestLogLevel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startAdDLService() {
        Intent intent = new Intent(this, AdDLService.class);
        startService(intent);
    }

    /**
     * Clears the whole "common_prefs" file and deletes the cached user when the stored "openudid"
     * equals one of two fixed strings; a missing key reads as "", which matches neither, so
     * nothing is cleared.
     */
    private void clearInvalidCacheUserInfo() {
        SharedPreferences mPreferences = getSharedPreferences("common_prefs", Context.MODE_PRIVATE);
        String oldUdid = mPreferences.getString("openudid", "");
        boolean isSame = "WIFIMAC:00:00:00:00:00:00".equals(oldUdid) || "WIFIMAC:".equals(oldUdid);
        LogUtil.d(TAG, "oldUdid " + oldUdid + " isSame " + isSame);
        if (isSame) {
            // commit writes synchronously, so the preferences are cleared before the user is
            // looked up and deleted.
            mPreferences.edit().clear().commit();
            UserInfo userInfo = UserClient.getUserInfo();
            if (userInfo != null) {
                boolean isSuccess = UserDao.delUser(userInfo);
                LogUtil.d(TAG, "dele  userInfo success " + isSuccess);
            }
        }
    }

    private void initBackgroundTasks() {
        ScheduleTaskManager taskManager = ScheduleTaskManager.getInstance();
        taskManager.addTask(new LocationScheduleTask());
        taskManager.addTask(new ThemeDownlloadReportTask());
        Intent intent = new Intent(this, CoreService.class);
        startService(intent);
    }

    private void startVersionCheckerService() {
        Intent intent = new Intent(getApplicationContext(), VersionService.class);
        // The action string tells VersionService which work to start.
        intent.setAction("ACTION_START_UPDATE_TIMER");
        startService(intent);
    }

    /**
     * Scans the running app processes for this pid and returns the first match's name, or null if
     * none matches.
     */
    private String getCurProcessName() {
        int pid = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        String processName = null;
        for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                processName = appProcess.processName;
                break;
            }
        }
        return processName;
    }

    /**
     * Data-collection debug mode is always off, while the analytics agent's debug mode follows
     * isDebug.
     */
    public void initAnalytics() {
        DataCollect.setDebugMode(false);
        DataCollect.saveLocation(getApplicationContext());
        DataCollect.trySubmitMobileInfoForce(getApplicationContext());
        MobclickAgent.setDebugMode(isDebug);
        MobclickAgent.updateOnlineConfig(getApplicationContext());
    }

    /**
     * Reads metadata keys and the version from the package manager, then settings from the bundled
     * properties file, and passes all of them to LockScreenFramework.init; a property missing from
     * the file is put into the map as null.
     */
    private void initFramewrok() {
        PackageManager pm = getPackageManager();
        ApplicationInfo info;
        PackageInfo packInfo;
        String appkey = null;
        String channel = null;
        int versionCode = 0;
        try {
            // If this throws, the error is only logged: appkey and channel stay null and
            // versionCode stays 0.
            info = pm.getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            packInfo = pm.getPackageInfo(getPackageName(), 0);
            if (info != null && info.metaData != null) {
                appkey = info.metaData.getString("UMENG_APPKEY");
                channel = info.metaData.getString("UMENG_CHANNEL");
            }
            if (packInfo != null) {
                versionName = packInfo.versionName;
                versionCode = packInfo.versionCode;
            }
        } catch (Exception e) {
            LogUtil.e(this.getClass().getSimpleName(), "retrieve package|metadata error");
        }


        Properties properties = new Properties();
        InputStream inputStream = null;
        try {
            // Loaded as a classpath resource through LockScreenAct's class, not through the asset
            // manager.
            inputStream = LockScreenAct.class.getResourceAsStream("/assets/setting.properties");
            properties.load(inputStream);
        } catch (IOException e) {
            LogUtil.e(TAG, Log.getStackTraceString(e));
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        HashMap<String, String> params = new HashMap<String, String>();
        // Any value other than "true" (case ignored), including a missing one, gives false.
        isDebug = Boolean.parseBoolean(properties.getProperty("isDebug"));
        LogUtil.openLog(isDebug);
        params.put("DEBUG", String.valueOf(isDebug));
        params.put("TAGID", properties.getProperty("tagId"));
        // The single themeHost value is used for HOST, UPDATE_HOST and THEME_HOST.
        String host = properties.getProperty("themeHost");
        params.put("HOST", host);
        params.put("UPLOAD_IMG_HOST", properties.getProperty("uploadImgHost"));
        params.put("WEATHER_HOST", properties.getProperty("weatherHost"));
        params.put("UPDATE_HOST", host);
        params.put("THEME_HOST", host);
        params.put("UDID", getUid());
        params.put("UMENG_APPKEY", appkey);
        params.put("UMENG_CHANNEL", channel);
        params.put("VERSION_NAME", versionName);
        params.put("VERSION_CODE", String.valueOf(versionCode));
        params.put("SCREEN_HEIGHT", String.valueOf(DeviceUtil.getScreenHeightPx(this)));
        params.put("SCREEN_WIDTH", String.valueOf(DeviceUtil.getScreenWidthPx(this)));
        params.put("DEF_IMG_PROPERTIES", "default_img");
        params.put("com.fennelin.ls.intent.action.guide", "com.fennelin.ls.intent.action.guide");
        params.put("com.fennelin.ls.intent.action.lockscreen", "com.fennelin.ls.intent.action.lockscreen");

        LockScreenFramework.init(this, params);
        // Only a version code that was actually read is stored; a 0 from a failed lookup leaves
        // the stored value untouched.
        if (versionCode > 0)
            ProcessSPUtil.setInt("APP_VERSIONCODE", versionCode);
        if (isDebug) {
            DisplayMetrics dm = getResources().getDisplayMetrics();
            LogUtil.d(TAG, dm.toString());
            PhoneModelUtil.printMode();
        }
    }

    /**
     * Builds download_link + app_name_english + "_v" + versionName + ".apk?t=" + the last five
     * digits of the current time in milliseconds; for example, a time of 123456789 gives the
     * suffix "?t=56789".
     */
    private String getDownloadLink(String versionName) {
        String time = String.valueOf(System.currentTimeMillis());
        // Guards substring, which would throw for a string shorter than five characters.
        if (time.length() > 5) {
            time = time.substring(time.length() - 5);
        }
        StringBuffer buff = new StringBuffer(getString(R.string.download_link));
        buff.append(getString(R.string.app_name_english));
        buff.append("_v").append(versionName).append(".apk?t=").append(String.valueOf(time));
        return buff.toString();
    }

    void initImageLoader() {
        FileNameGenerator fileNameGenerator = new Md5FileNameGenerator();
        // Three loader threads at priority NORM_PRIORITY - 2 (that is, 3), disk-cache file names
        // taken from an MD5 hash, and a weakly referenced memory cache.
        ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(getApplicationContext()).threadPoolSize(3).threadPriority(Thread.NORM_PRIORITY - 2)
                .diskCacheFileNameGenerator(fileNameGenerator).memoryCache(new WeakMemoryCache());

        // Image-loader debug logs follow the LogUtil.isOpen flag.
        if (LogUtil.isOpen) {
            builder.writeDebugLogs();
        }
        ImageLoader.getInstance().init(builder.build());
    }

    private String getUid() {
        OpenUDID.syncContext(this);
        // Syncs OpenUDID with this context first, then gets the id for the fixed "com.fennelin"
        // string.
        String result = OpenUDID.getCorpUDID("com.fennelin");
        LogUtil.d(TAG, "uid" + result);
        return result;
    }

    /**
     * 设置heap内存的使用率
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private void heapUtilization() {
        try {
            Class vmRuntimeClass = Class.forName("dalvik.system.VMRuntime");

            Method getRuntime =
                    vmRuntimeClass.getDeclaredMethod("getRuntime");

            Method setTargetHeapUtilization =
                    vmRuntimeClass.getDeclaredMethod("setTargetHeapUtilization", new Class[]{float.class});

            // getRuntime is static, so the receiver passed to invoke is ignored.
            Object vmRuntime = getRuntime.invoke(vmRuntimeClass);
            // Asks the runtime for a target heap utilization of 0.75.
            setTargetHeapUtilization.invoke(vmRuntime, new Object[]{0.75f});

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
