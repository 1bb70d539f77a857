/*
 * Runs the lock screen as an overlay window added through WindowManager from a service, not from
 * an activity. onCreate closes LockScreenAct, builds an EmergencyUnlockView root wrapped by a
 * LockViewContainer, and has ThemePluginLoader load a theme view, falling back to the built-in
 * theme; addView puts that root into the window. onStartCommand turns screen-off (type 1) and
 * screen-on (type 2) extras into pausing or resuming the theme and showing the container, while
 * ScreenSleepHandler pauses the theme once the screen-off timeout passes without interaction.
 * loadPluginResources builds plugin AssetManager, Resources and Theme on the shared ContextProxy,
 * and the static floatService holds the running instance until removeLockScreen clears it.
 */
package com.fennelin.ps.lockscreen.ui.theme.floatimpl;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.fennelin.ls.common.module.AbsCallback;
import com.fennelin.plugin.theme.container.ContextProxy;
import com.fennelin.plugin.theme.container.db.ThemePluginClient;
import com.fennelin.ps.common.ActExitReceiver;
import com.fennelin.ps.lockscreen.service.data.response.theme.ThemeEntity;
import com.fennelin.ps.lockscreen.service.data.theme.ThemeClient;
import com.fennelin.ps.lockscreen.service.data.theme.entity.ThemeDir;
import com.fennelin.ps.lockscreen.ui.LockScreenAct;
import com.fennelin.ps.lockscreen.ui.notify.activity.NotifyListController;
import com.fennelin.ps.lockscreen.ui.theme.floatimpl.helper.FloatServiceHelper;
import com.fennelin.ps.lockscreen.ui.theme.floatimpl.view.FloatView;
import com.fennelin.ps.lockscreen.ui.theme.floatimpl.view.LockPassUnlockView;
import com.fennelin.ps.lockscreen.ui.theme.floatimpl.view.ParentViewWMImpl;
import com.fennelin.ps.lockscreen.ui.theme.loader.LockContainer;
import com.fennelin.ps.lockscreen.ui.theme.loader.ThemePluginLoader;
import com.fennelin.ps.lockscreen.ui.theme.widget.EmergencyUnlockView;
import com.fennelin.ps.lockscreen.util.LockSPUtil;
import com.fennelin.ps.util.FennelinPluginClickAgent;
import com.fennelin.ps.util.ProcessSPUtil;
import com.fennelin.util.file.SDUtil;
import com.fennelin.util.log.LogUtil;

import java.io.File;
import java.lang.reflect.Method;

public class FloatService extends Service implements LockContainer.LockContainerDetail, EmergencyUnlockView.UserInteractionListener, EmergencyUnlockView.EmergencyUnlockListener {

    public static final String TAG = "FloatService";
    private static final String ERROR_MSG = "加载主题失败";
    WindowManager mWindowManager;
    private WindowManager.LayoutParams wmParams;
    private ScreenSleepHandler screenSleepHandler;
    LockViewContainer container;
    private EmergencyUnlockView containerImpl;
    private Handler handler;
    protected NotifyListController notifyListController;
    protected FloatView.ParentViewListener notifyParent;
    protected FloatView.ParentViewListener passWordParent;
    private AssetManager mAssetManager;
    private Resources mResources;
    private Resources.Theme mTheme;
    private ThemePluginLoader themeLoader;
    private FloatImplCallBack pluginCallBack;
    /**
     * Set in onCreate and cleared in removeLockScreen, so it is null before the service starts and
     * after it is destroyed.
     */
    public static FloatService floatService;
    /**
     * Set only by forceHideLockScreen; while true, a screen-on without forceShow leaves the lock
     * screen unresumed, and a screen-on with forceShow clears it.
     */
    private boolean isFoceHide;
    private ContextProxy mContextProxy;

    @Override
    public void startActivity(Intent intent) {
        // A Service context has no task, so activities started from it need
        // FLAG_ACTIVITY_NEW_TASK; OR-ing keeps the caller's own flags.
        intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_NEW_TASK);
        super.startActivity(intent);
    }

    @Override
    @SuppressLint("NewApi")
    public void startActivity(Intent intent, Bundle options) {
        intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_NEW_TASK);
        super.startActivity(intent, options);
    }
    
    public void onCreate() {
        super.onCreate();
        floatService = this;
        handler = new Handler(Looper.getMainLooper());
        mContextProxy = new ContextProxy(this);
        // Closing the activity-based lock screen keeps it from running alongside this overlay.
        closeLockScreenAct();
        initTheme();
        // Built after initTheme because it needs the loader that initTheme creates; built earlier,
        // it would hold null and never pause the theme.
        screenSleepHandler = new ScreenSleepHandler(themeLoader, this);
    }

    private void initTheme() {
        mWindowManager = (WindowManager) getApplication().getSystemService(Context.WINDOW_SERVICE);
        wmParams = FloatServiceHelper.getWindowParams();
        containerImpl = new EmergencyUnlockView(this);
        containerImpl.setEmergencyUnlockListener(this);
        containerImpl.setUserInteractionListener(this);
        // containerImpl is both the view this container manages and the root that addView later
        // hands to WindowManager.
        container = new FloatLockViewGoneImpl(mWindowManager,containerImpl);
        long l = System.currentTimeMillis();
        pluginCallBack = new FloatImplCallBack(this);
        themeLoader = new ThemePluginLoader(this, pluginCallBack);
        setLockTheme();
        LogUtil.d("lockTheme", "setLockTheme花费->" + (System.currentTimeMillis() - l));
    }

    private void testException() {
        String a=null;
        int length = a.length();
    }

    private void showErrorAndStop() {
        showToastShort(ERROR_MSG);
        stopSelf();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent or one without extras is ignored; a missing screenType reads as 0 and
        // matches neither branch.
        if (intent != null && intent.getExtras() != null) {
            Bundle map = intent.getExtras();
            int screenType = map.getInt("screenType");
            boolean forceShow = map.getBoolean("forceShow", false);
            // 1: 屏幕关闭, 2: 屏幕点亮
            if (screenType == 1 || screenType == 2) {
                // 关闭LockScreenAct.class
                closeLockScreenAct();
            }
            // Screen-off pauses the theme and shows the container so the lock screen is already up
            // at screen-on; it ignores isFoceHide and leaves that flag as it is.
            if (screenType == 1) {
                LogUtil.d(TAG, "SCREEN_OFF");
                if (themeLoader != null) {
                    themeLoader.onPause();
                    themeLoader.restoreUnlockBar();
                }
                container.show();
            } else if (screenType == 2) {
                LogUtil.d(TAG, "SCREEN_ON");
                if (forceShow) {
                    onShow();
                    isFoceHide = false;
                } else {
                    if (!isFoceHide) {
                        onShow();
                    }
                }
            }
        }

        // After the process is killed, the system does not restart the service with a null intent.
        return START_NOT_STICKY;
    }

    private void closeLockScreenAct() {
        ActExitReceiver.exit(LockScreenAct.class, this);
    }

    /**
     * Resumes the theme, reports the resume for its plugin name, shows the window and restarts the
     * sleep timer.
     */
    public void onShow() {
        if (themeLoader != null) {
            themeLoader.onResume();
            FennelinPluginClickAgent.onResume(themeLoader.getPluginName());
        }
        container.show();
        screenSleepHandler.schedule();

    }

    /**
     * Like onShow but without showing the window or reporting; used when the notification list
     * closes over an already visible lock screen.
     */
    public void onResumeAnim() {
        if (themeLoader != null) {
            themeLoader.onResume();
        }
        screenSleepHandler.schedule();
    }

    public void onPause() {
        if (themeLoader != null) {
            themeLoader.onPause();
        }
    }

    /**
     * Any touch restarts the sleep countdown and wakes a theme that the timer had paused.
     */
    public void onUserInteraction() {
        LogUtil.d(TAG, "锁屏页面=onUserInteraction");
        screenSleepHandler.schedule();
        if (themeLoader != null && themeLoader.isPaused()) {
            themeLoader.onResume();
        }
    }

    /**
     * Three paths: a non-empty downloaded APK loads it and fetches theme news; otherwise a current
     * theme that is not apked is unzipped and loaded when SD storage is available; otherwise the
     * default theme is used. Any exception on the first two paths also falls back to the default
     * theme.
     */
    private void setLockTheme() {
        try {
            File apkFile = ThemeDir.getApkFile();
            if (apkFile != null && apkFile.exists() && apkFile.length() != 0) {
                loadDownloadTheme();
                ThemeEntity themeEntity = ThemeClient.getCurTheme();
				downLoadThemeNews(themeEntity);
            }else{
                ThemeEntity curThemeEntity = ThemeClient.getCurTheme();
                if(curThemeEntity != null && !curThemeEntity.isApked && SDUtil.isSDValiable()){
                    ThemeDir.unZipFiles(curThemeEntity.enName);
                    loadDownloadTheme();
                }else{
                    useDefTheme();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.d(TAG, "锁屏页面=setLockTheme()出错，改变为加载默认主题");
            useDefTheme();
        }
    }

    private void downLoadThemeNews(ThemeEntity themeEntity) {
        if(themeEntity != null){
            final String themeName = themeEntity.enName;
            // One timestamp key per theme, e.g. theme "abc" gives "ThemeNews_ScheduleTask_abc".
            final String key = "ThemeNews_ScheduleTask_" + themeName;
            int maxId = ThemePluginClient.getInstance(this).getThemeNewMaxId(themeName);
            LogUtil.d("themeName = " + themeEntity.enName + " : maxId = " + maxId);

			ThemeClient.doGetThemeNews(maxId, themeEntity.enName,new AbsCallback(){
				@Override
				public void success(Object data) {
					super.success(data);
					// Only a successful fetch records the time; a failure leaves the previous
					// value.
					ProcessSPUtil.setLong(key, System.currentTimeMillis());
				}
			});
        }
    }

    /**
     * Releases the old plugin and its resources and empties the container before loading, so each
     * load ends with a single plugin view; exceptions go up to setLockTheme.
     */
    private void loadDownloadTheme() throws Exception {
        themeLoader.releasePlugin();
        releasePluginResource();
        removeLockViews();
        View pluginView = themeLoader.loadPlugin(false);
        addView(pluginView);
    }

    /**
     * Records the default theme as current, then loads the built-in theme; if that also fails, a
     * toast is shown and the service stops.
     */
    private void useDefTheme() {
        ThemeClient.chageToUseDefTheme(ThemeClient.getCurTheme());
        loadApkedTheme();
    }

    private void loadApkedTheme(){
        themeLoader.releasePlugin();
        releasePluginResource();
        removeLockViews();
        try {
            View pluginView = themeLoader.loadApkedTheme();
            addView(pluginView);
        } catch (Exception e1) {
            e1.printStackTrace();
            showErrorAndStop();
        }
    }

    public void showToastShort(String s) {
        Toast toast = Toast.makeText(this, s, Toast.LENGTH_SHORT);
        toast.show();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        LogUtil.d(TAG, "onDestroy");
        super.onDestroy();
        // Runs after super.onDestroy; removeLockScreen catches its own exceptions.
        removeLockScreen();
    }

    /**
     * Stops the sleep timer before destroying the loader so a pending message cannot pause a
     * destroyed loader; with themeLoader already null, releasePluginResource then frees only the
     * proxy's resources.
     */
    public void removeLockScreen() {
        try {
            if (container != null) container.onDestroy();
            if (screenSleepHandler != null) screenSleepHandler.unSchedule();
            LogUtil.d(TAG, "removeLockScreen");
            if (themeLoader != null) themeLoader.onDestroy();
            themeLoader = null;
            releasePluginResource();
            floatService = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called before any new plugin load so plugin and proxy resources never outlive the theme they
     * belong to.
     */
    public void releasePluginResource() {
        if (themeLoader != null) themeLoader.releasePlugin();

        if (mContextProxy != null) {
            mContextProxy.releasePluginResource();
        }

    }

    @Override
    public AssetManager getAssets() {
        return mAssetManager == null ? super.getAssets() : mAssetManager;
    }

    @Override
    public Resources getResources() {
        return mResources == null ? super.getResources() : mResources;
    }

    @Override
    public Resources.Theme getTheme() {
        return mTheme == null ? super.getTheme() : mTheme;
    }

    @Override
    public Context getContext() {
        return this;

    }

    private void removeLockViews() {
        container.removeAll();
    }

    /**
     * Adds the plugin view to the container, then attaches the root window. On KitKat and later a
     * full-screen theme switches wmParams to immersive flags; wmParams is a shared field, so those
     * flags stay for later loads. A failure while checking is caught so the window is still added.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void addView(View pluginView) {
        LogUtil.d(TAG, "addView pluginName " + themeLoader.getPluginName() );
        container.addView(pluginView);
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                boolean supportFullScreen = themeLoader.isSupportFullScreen();
                LogUtil.d(TAG, "supportFullScreen " + supportFullScreen + " pluginName " + themeLoader.getPluginName());
                if (supportFullScreen) {
                    wmParams.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE;
                    wmParams.flags = 4784384;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        mWindowManager.addView(containerImpl, wmParams);
    }

    @Override
    public Activity getActivity() {
        // No activity hosts this lock screen.
        return null;
    }

    @Override
    public void onUnlock() {
        // Posting to the main looper keeps the pause and hide on the UI thread whichever thread
        // reports the unlock.
        handler.post(new Runnable() {
            @Override
            public void run() {
                onPause();
                if (container != null) {
                    container.hide();
                }
            }
        });
    }

    @Override
    public void showSms() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (notifyParent == null) {
                    notifyParent = new ParentViewWMImpl(mWindowManager);
                }
                // A new controller is made on each call; the parent window is created once and
                // reused.
                notifyListController = new NotifyListController(FloatService.this, themeLoader.isSupportThemePasswd(), notifyListListener);
                notifyParent.addView(notifyListController.getView());
                // Pauses the theme while the list covers it; onNotifyClose resumes it.
                onPause();
            }
        });
    }

    @Override
    public void showPassword() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                notifyListListener.onNotifyShowPass();
            }
        });
    }

    private NotifyListController.NotifyListListener notifyListListener = new NotifyListController.NotifyListListener() {
        @Override
        public void onNotifyShowPass() {
            if (passWordParent == null) {
                passWordParent = new ParentViewWMImpl(mWindowManager);
            }
            // A new password view is built on each request and replaces whatever the reused parent
            // holds.
            FloatView view = new LockPassUnlockView(getApplicationContext(), passWordParent, FloatService.this);
            view.removeAllAndAdd();
        }

        @Override
        public void onNotifyClose() {
            // The null check makes a second close a no-op; the field is cleared so a later showSms
            // starts fresh.
            if (notifyListController != null) {
                notifyParent.removeView(notifyListController.getView());
                notifyListController.onDestroy();
                notifyListController = null;
                onResumeAnim();
            }
        }

        @Override
        public void onCloseAll() {
            // Closes the list, then unlocks, which pauses the theme and hides the lock screen.
            notifyListController.close();
            onUnlock();
        }
    };

    /**
     * Returns true only if the lock screen was visible and is now hidden; the flag then blocks the
     * next plain screen-on from showing it.
     */
    public boolean forceHideLockScreen() {
        if (container.isShown()) {
            container.hide();
            onPause();
            LogUtil.d(TAG, "hideLockWindow");
            isFoceHide = true;
            return true;
        } else {
            LogUtil.d(TAG, "no hideLockWindow");
            return false;
        }
    }

    @Override
    public void onEmergencyUnlock() {
        // Unlocks only when emergency unlock is enabled in settings; otherwise the request is
        // ignored.
        boolean isOpen = LockSPUtil.isOpenEmergencyUnlock();
        if (isOpen) {
            LogUtil.d(TAG, "onEmergencyUnlock");
            onUnlock();
        }
    }

    public boolean isFloatMode(){
        return true;
    }

    public boolean isShown(){
        return container.isShown();
    }

    /**
     * Builds plugin resources on a new AssetManager by calling addAssetPath through reflection
     * with the plugin path. The Resources use the host's display metrics and configuration, and
     * the theme starts as a copy of the host theme so plugin views inherit its base attributes.
     * Errors are logged and rethrown, and the caller gets the proxy, not the service.
     */
    @Override
    public Context loadPluginResources(String mDexPath, ClassLoader dexClassLoader) throws Exception {

        try {
            releasePluginResource();
            mContextProxy.setClassLoader(dexClassLoader);
            AssetManager assetManager = AssetManager.class.newInstance();
            Method addAssetPath = assetManager.getClass().getMethod("addAssetPath", String.class);
            addAssetPath.invoke(assetManager, mDexPath);

            //处理插件资源
            mContextProxy.setAssetManager(assetManager);
            Resources superRes = super.getResources();
            mContextProxy.mResources = new Resources(mContextProxy.mAssetManager,
                    superRes.getDisplayMetrics(),
                    superRes.getConfiguration());
            mContextProxy.mTheme = mContextProxy.mResources.newTheme();
            mContextProxy.mTheme.setTo(super.getTheme());

        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.d("lockTheme", "##loadPluginResources出错");
            throw e;
        }
        return mContextProxy;
    }
}
