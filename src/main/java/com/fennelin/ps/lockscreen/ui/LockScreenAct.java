/*
 * Runs a lock screen that shows over the system keyguard and renders a downloadable theme plugin
 * inside the container view. init shows a GL loading view and, 500 ms later, setLockTheme picks
 * the stored theme package or falls back to the default theme, loading it through
 * ThemePluginLoader. loadPluginResources builds a Context proxy whose class loader, assets,
 * resources and theme come from a plugin path. Lifecycle callbacks, touches and broadcasts forward
 * resume and pause to the loader, while ScreenSleepHandler pauses the plugin after the screen-off
 * timeout or two seconds after leaving. A process-wide preference flag, IS_LOCKPAGE_OPEN, records
 * whether the page is showing.
 */
package com.fennelin.ps.lockscreen.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.android.volley.VolleyError;
import com.fennelin.ls.common.module.AbsCallback;
import com.fennelin.plugin.theme.container.ContextProxy;
import com.fennelin.plugin.theme.container.db.ThemePluginClient;
import com.fennelin.plugin.theme.graphic.gl.GSurfaceView;
import com.fennelin.ps.common.ActExitReceiver;
import com.fennelin.ps.common.BaseActivity;
import com.fennelin.ps.lockscreen.LockScreenConfig;
import com.fennelin.ps.lockscreen.library.R;
import com.fennelin.ps.lockscreen.service.data.advertisement.AdClient;
import com.fennelin.ps.lockscreen.service.data.base.VolleyCallBack;
import com.fennelin.ps.lockscreen.service.data.response.theme.ThemeEntity;
import com.fennelin.ps.lockscreen.service.data.theme.ThemeClient;
import com.fennelin.ps.lockscreen.service.data.theme.entity.ThemeDir;
import com.fennelin.ps.lockscreen.ui.home.helper.LockUtils;
import com.fennelin.ps.lockscreen.ui.support.activity.LockScreenGuideAct;
import com.fennelin.ps.lockscreen.ui.theme.loader.LockContainer;
import com.fennelin.ps.lockscreen.ui.theme.loader.ThemePluginCallBack;
import com.fennelin.ps.lockscreen.ui.theme.loader.ThemePluginLoader;
import com.fennelin.ps.lockscreen.ui.theme.widget.EmergencyUnlockView;
import com.fennelin.ps.lockscreen.ui.theme.widget.GSurefaceProgressBar;
import com.fennelin.ps.lockscreen.ui.tools.activity.ToolsBoxActivity;
import com.fennelin.ps.lockscreen.ui.wallpaper.activity.WallpaperAct;
import com.fennelin.ps.lockscreen.ui.wallpaper.helper.ToolsGuide;
import com.fennelin.ps.lockscreen.ui.wallpaper.helper.WallpaperGuide;
import com.fennelin.ps.lockscreen.util.FileUtils;
import com.fennelin.ps.lockscreen.util.LockSPUtil;
import com.fennelin.ps.util.FennelinPluginClickAgent;
import com.fennelin.ps.util.MainSpHelper;
import com.fennelin.ps.util.ProcessSPUtil;
import com.fennelin.util.log.LogUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.lang.reflect.Method;

public class LockScreenAct extends BaseActivity implements LockContainer, EmergencyUnlockView.EmergencyUnlockListener,
		EmergencyUnlockView.SlideListener {

	/**
	 * Implemented by the class held in LockScreenConfig.lockScreenActPlugin; init creates it
	 * reflectively through its no-argument constructor and hands it this activity and the saved
	 * state.
	 */
	public interface LockScreenActPlugin {
		void init(Activity lockAct, Bundle savedInstanceState);
	}

	private ContextProxy mContextProxy;
	private final String TAG = this.getClass().getSimpleName() + "tag";
	private final String GET_REC_DATA_TIME = "GET_REC_DATA_TIME";
	private ScreenSleepHandler screenSleepHandler;
	private CanvasPauseReceiver pauseReceiver;
	private HomeKeyListener mHomeKeyListener;
	private ActExitReceiver actExitReceiver;
	// 当前的主题包
	private String curTheme;
	private BeautyRecevier beautyRecevier;
	private ThemePluginLoader themeLoader;
	/**
	 * Start time of onCreate; log lines in onCreate and onResume subtract it to report elapsed
	 * milliseconds.
	 */
	private long time;
	/**
	 * Set in onDestroy so that the delayed theme load posted from init does nothing once the page
	 * is gone.
	 */
	private boolean isDestory;
	/**
	 * Only ever false here, so the translucent layout flags below are not applied.
	 */
	private boolean needShowStatusBar = false;

	public LockScreenAct() {
	}

	@SuppressLint({ "InlinedApi" })
	protected void onCreate(Bundle savedInstanceState) {
		time = System.currentTimeMillis();
		LogUtil.d(TAG, "锁屏页面=onCreate");

		mHomeKeyListener = new HomeKeyListener();

		if (needShowStatusBar) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

			// Translucent status and navigation flags exist from API 19.
			if (android.os.Build.VERSION.SDK_INT >= 19) {
				getWindow().setFlags(
						WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
						WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
				getWindow().setFlags(
						WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION,
						WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
			}
		}

		// 在系统锁屏之上显示并解除系统锁屏
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		getWindow().setFormat(PixelFormat.RGBA_8888);

		super.onCreate(savedInstanceState);
        // The open flag is cleared again by moveTaskToBack and onDestroy, and set again by
        // onResume.
        setOpenStatus(true);
        LockSPUtil.compateBeforeV120();//兼容版本信息，V1.2.0及以前的处理


		ProcessSPUtil.setBoolean("LOCK_PAGE_GUIDE", true);
		LogUtil.e(TAG, "锁屏页面=onCreate" + "耗时= "
				+ (System.currentTimeMillis() - time)+" isOpen "+LogUtil.isOpen);

		// Both receivers registered here are unregistered in onDestroy.
		actExitReceiver = new ActExitReceiver(this);
		actExitReceiver.register();

		beautyRecevier = new BeautyRecevier();
		beautyRecevier.register();
	}

	@Override
	public boolean moveTaskToBack(boolean nonRoot) {
		LogUtil.d(TAG, "锁屏页面=moveTaskToBack");
		// Emergency unlock ends up here, so the open flag is cleared before the task leaves the
		// foreground.
		setOpenStatus(false);
		return super.moveTaskToBack(nonRoot);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		long t = System.currentTimeMillis();
		LogUtil.d(TAG, "锁屏页面=onWindowFocusChanged.." + "hasFocus=" + hasFocus);
		boolean flag = true;
		// Collapses the notification shade on every focus change. It first tries
		// StatusBarManager.collapse; only if that throws does flag stay true and collapsePanels
		// get tried on the service object's own class. A null service makes both attempts throw,
		// and both failures are only logged.
		Object mStatusBar = (Object) getSystemService("statusbar");
		try {
			Class<?> statusbarManager = getClassLoader().loadClass(
					"android.app.StatusBarManager");
			Method mehtod = statusbarManager.getMethod("collapse");
			mehtod.invoke(mStatusBar);
			flag = false;
		} catch (NoSuchMethodException e) {
			LogUtil.e(TAG, "锁屏页面=onWindowFocusChanged," + "没有找到collapse()方法");
		} catch (Exception e) {
			LogUtil.e(TAG, "锁屏页面=onWindowFocusChanged," + "调用collapse()方法出错");
		}

		if (flag) {
			try {
				Method mehtod = mStatusBar.getClass().getMethod(
						"collapsePanels");
				mehtod.invoke(mStatusBar);
			} catch (Exception e1) {
				e1.printStackTrace();
				LogUtil.e(TAG, "锁屏页面=onWindowFocusChanged," + "调用collapsePanels()方法出错");
			}
		}
		LogUtil.e(TAG, "锁屏页面=onWindowFocusChanged" + "耗时= "
				+ (System.currentTimeMillis() - t));
	}

	public void onUserInteraction() {
		super.onUserInteraction();
		LogUtil.d(TAG, "锁屏页面=onUserInteraction");
		// screenSleepHandler is created in init, so this relies on init having run. Each touch
		// restarts the sleep countdown and wakes a paused plugin.
		screenSleepHandler.schedule();
		if (themeLoader != null && themeLoader.isPaused()) {
			themeLoader.onResume();
		}

	}

	protected void onUserLeaveHint() {
		super.onUserLeaveHint();
		LogUtil.d(TAG, "锁屏页面=onUserLeaveHint");
	}

	@Override
	public int getLayoutId() {
		return R.layout.lockscreen;
	}

	@Override
	public void init(Bundle savedInstanceState) {
		// The proxy starts out wrapping this activity; loadPluginResources later swaps in a
		// plugin's class loader, assets, resources and theme.
		mContextProxy = new ContextProxy(this);
		screenSleepHandler = new ScreenSleepHandler();

		pauseReceiver = new CanvasPauseReceiver();
		pauseReceiver.regist();

		// The progress view fills the container while the theme loads; addContainerViews removes
		// it with removeAllViews.
		final GSurfaceView loadingBar = new GSurfaceView(this);
		((ViewGroup) findViewById(R.id.container)).addView(loadingBar);

		GSurefaceProgressBar render = new GSurefaceProgressBar(LockScreenAct.this);
		render.setBackgroundColor(Color.parseColor("#22212A"));
		loadingBar.setRender(render);
		// The runnable runs on the main thread only after init returns, so themeLoader, created
		// further down, is already set when setLockTheme runs.
		loadingBar.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (LockScreenAct.this.isDestory) return;
				boolean editMode = false;
				Intent intent = getIntent();
				if (intent != null) {
					editMode = intent.getBooleanExtra("EDIT_MODE", false);
				}
				setLockTheme(editMode);
			}
		}, 500);

		// Any failure, including a class that does not implement LockScreenActPlugin, is printed
		// and ignored.
		try {
			Class plugin = LockScreenConfig.lockScreenActPlugin;
			if (plugin != null) {
				LockScreenActPlugin lockScreenHelper = (LockScreenActPlugin) plugin
						.newInstance();
				if (lockScreenHelper != null) {
					lockScreenHelper.init(this, savedInstanceState);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		long t4 = System.currentTimeMillis();
		themeLoader = new ThemePluginLoader(this, new ThemePluginCallBack(this));
		long t5 = System.currentTimeMillis();
		LogUtil.d("lockTheme", "setLockTheme花费->" + (t5 - t4));

		// The same container that held the loading view reports emergency unlocks, edge slides and
		// touches back to this activity.
		EmergencyUnlockView container = (EmergencyUnlockView) findViewById(R.id.container);
		container.setEmergencyUnlockListener(this);
		container.setSlideListener(this);
		container.setUserInteractionListener(new EmergencyUnlockView.UserInteractionListener() {

			@Override
			public void onUserInteraction() {
				LogUtil.d(TAG, "锁屏页面=onUserInteraction by view");
				screenSleepHandler.schedule();
				if (themeLoader != null && themeLoader.isPaused()) {
					themeLoader.onResume();
				}
			}
		});
	}

	/**
	 * With no usable apk (null, missing or zero length), a current theme not marked isApked is
	 * unzipped and loaded as a split package; no current theme, or an isApked one, switches to the
	 * default theme. An existing non-empty apk loads directly, then theme news is requested. Any
	 * exception falls back to the default theme.
	 */
	private void setLockTheme(boolean editMode) {
		try {
			File apkFile = ThemeDir.getApkFile();
			if (apkFile == null || !apkFile.exists() || apkFile.length() == 0) {
				ThemeEntity curThemeEntity = ThemeClient.getCurTheme();
				if (curThemeEntity != null && !curThemeEntity.isApked) {
					ThemeDir.unZipFiles(curThemeEntity.enName);
					loadThemeView(false, editMode);
				} else {
					useDefTheme();
				}
			} else {
				loadThemeView(false, editMode);
                ThemeEntity themeEntity = ThemeClient.getCurTheme();

                downLoadThemeNews(themeEntity);
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.d(TAG, "锁屏页面=setLockTheme()出错，改变为加载默认主题");
			useDefTheme();
		}
		// curTheme gets the theme's enName, or an empty string when there is none; onNewIntent
		// compares against it to decide whether to reload.
		ThemeEntity curThemeEntity = ThemeClient.getCurTheme();
		this.curTheme = curThemeEntity != null ? curThemeEntity.enName : "";
	}

	/**
	 * A null entity does nothing. Otherwise it asks for news above the largest id stored for this
	 * theme and, only on success, stores the time under a per-theme key, e.g.
	 * ThemeNews_ScheduleTask_ followed by the enName.
	 */
	private void downLoadThemeNews(final ThemeEntity themeEntity) {
		if (null != themeEntity){
			final String themeName = themeEntity.enName;
			final String key = "ThemeNews_ScheduleTask_" + themeName;

			int maxId = ThemePluginClient.getInstance(this).getThemeNewMaxId(themeName);
			LogUtil.d("themeName = " + themeEntity.enName + " : maxId = " + maxId);
			ThemeClient.doGetThemeNews(maxId, themeEntity.enName, new AbsCallback() {
				@Override
				public void success(Object data) {
					super.success(data);

					ProcessSPUtil.setLong(key, System.currentTimeMillis());
				}
			});
		}
	}

	/**
	 * Releases the previous plugin first so only one is held. The split-theme path falls back to
	 * useDefTheme on failure, which re-enters with isApked true; if that fails too, a toast is
	 * shown and the activity finishes, so the fallback ends after one step. A null view leaves the
	 * container as it was.
	 */
	private void loadThemeView(boolean isApked, boolean editMode) {
		releasePluginResource();
		View pluginView = null;
		if (isApked) {
			try {
				pluginView = themeLoader.loadApkedTheme();
			} catch (Exception e) {
				e.printStackTrace();
				showToastShort("加载主题失败");
				finish();
			}
		} else {// 加载下载的分包主题
			try {
				pluginView = themeLoader.loadPlugin(editMode);
			} catch (Exception e) {
				e.printStackTrace();
				LogUtil.d(TAG, "锁屏页面=setLockTheme()出错，改变为加载默认主题");
				useDefTheme();
				return;
			}
		}

		if (pluginView != null) {
			addContainerViews(pluginView);
		}
	}

	private void useDefTheme() {
		// Switches the stored current theme to the default through ThemeClient, then loads it by
		// the apked path.
		ThemeClient.chageToUseDefTheme(ThemeClient.getCurTheme());
		loadThemeView(true, false);
	}

	/**
	 * Runs only after MainSpHelper.hasUnlock. It opens the wallpaper guide when
	 * showLockScreenGuide returns false, otherwise the tools guide when showToolsGuide returns
	 * false, so each call starts at most one guide.
	 */
	private void checkGuide() {
		if (MainSpHelper.hasUnlock()) {
			boolean isWallpaperNeedShowGuide = WallpaperGuide.showLockScreenGuide();
			boolean isToolsNeedShowGuide = ToolsGuide.showToolsGuide();
			Intent guideIntent = new Intent(this,LockScreenGuideAct.class);
			if (!isWallpaperNeedShowGuide) {// 壁纸引导
				LogUtil.e("JRSEN", "显示壁纸引导");
				guideIntent.setAction("com.fennelin.ps.lockscreen.action.WALLPAPER_GUIDE");
				startAct(guideIntent);
			} else if (!isToolsNeedShowGuide) {// 工具引导
				LogUtil.e("JRSEN", "显示工具引导");
				guideIntent.setAction("com.fennelin.ps.lockscreen.action.TOOLS_GUIDE");
				startAct(guideIntent);
			}
		}
	}

	private void addContainerViews(View pluginView) {
		try {
			ViewGroup continer = (ViewGroup) findViewById(R.id.container);
			continer.removeAllViews();
			continer.addView(pluginView);
            // The new theme may support full screen, so the system UI flags are reapplied after
            // each swap.
            fullscreen();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Releases the old plugin, then loads mDexPath into a new AssetManager through the hidden
	 * addAssetPath method. Resources are built from the activity's own display metrics and
	 * configuration, read through super so the proxy does not see its own values, and the new
	 * theme copies the activity theme. Errors are logged and rethrown.
	 */
	public Context loadPluginResources(String mDexPath, ClassLoader dexClassLoader)
			throws Exception {
		try {
			releasePluginResource();

			mContextProxy.setClassLoader(dexClassLoader);
			AssetManager mAssetManager = (AssetManager) AssetManager.class
					.newInstance();
			Method addAssetPath = mAssetManager.getClass().getMethod(
					"addAssetPath", new Class[] { String.class });
			addAssetPath.invoke(mAssetManager, new Object[] { mDexPath });
			mContextProxy.setAssetManager(mAssetManager);
			Resources mRes = super.getResources();
			mContextProxy.mResources = new Resources(
					mContextProxy.mAssetManager, mRes.getDisplayMetrics(),
					mRes.getConfiguration());
			mContextProxy.mTheme = mContextProxy.mResources.newTheme();
			mContextProxy.mTheme.setTo(super.getTheme());
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.d("lockTheme", "##loadPluginResources出错");
			throw e;
		}
		return mContextProxy;
	}

	public void releasePluginResource() {
		// Null checks matter because onDestroy nulls themeLoader before calling this, and
		// mContextProxy only exists after init.
		if (themeLoader != null) {
			themeLoader.releasePlugin();
		}
		if (mContextProxy != null) {
			mContextProxy.releasePluginResource();
		}
	}

	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		LogUtil.d(TAG, "锁屏页面=onNewIntent..." + "taskId=" + getTaskId());
		// Replacing the stored intent makes the getIntent calls below read RELOAD_LOCK and
		// EDIT_MODE from the new intent.
		setIntent(intent);
		ThemeEntity currentTheme = ThemeClient.getCurTheme();
		if (null != currentTheme) {
			String theme = currentTheme.enName;
			// A different theme name always reloads without edit mode; the same theme reloads only
			// when RELOAD_LOCK is true, then honouring EDIT_MODE. With no current theme nothing is
			// reloaded.
			if (!theme.equals(curTheme)) {
				setLockTheme(false);
			} else {
				boolean isUpdate = getIntent().getBooleanExtra("RELOAD_LOCK", false);
				boolean editMode = getIntent().getBooleanExtra("EDIT_MODE", false);
				if (isUpdate) {
					LogUtil.d(TAG, "锁屏页面=onNewIntent..." + "更新当前主题包");
					setLockTheme(editMode);
				}
			}
		}
		screenSleepHandler.schedule();
		checkGuide();
	}

	// 将返回结果转发给主题插件
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogUtil.d(TAG, "锁屏页面=onActivityResult..." );
		if (themeLoader != null) {
			themeLoader.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Counts onStart calls; onResume shows a guide once launchCount passes 2, i.e. from the third
	 * start, and beCreated keeps it to once per activity instance.
	 */
	private int launchCount;

	@Override
	protected void onStart() {
		launchCount++;
		super.onStart();
	}

	private boolean beCreated = false;

	protected void onResume() {
		setOpenStatus(true);
		super.onResume();
		LogUtil.d(TAG, "锁屏页面=onResume..." );
		// The home key listener is active only while resumed; onPause unregisters it.
		mHomeKeyListener.register();
		screenSleepHandler.schedule();
		if (themeLoader != null) {
			themeLoader.onResume();
            fullscreen();
			FennelinPluginClickAgent.onResume(themeLoader.getPluginName());
		}

		if (!beCreated && launchCount>2) {
			beCreated = true;
			checkGuide();
		}

		// One day is 86,400,000 ms. Math.abs makes a clock set backwards count as elapsed time.
		// Example: last fetch at T, resume at T plus 25 hours gives 90,000,000, which is larger,
		// so ads are requested; the stamp is the resume time and is saved only on success.
		long l = 24 * 60 * 60 * 1000;
		final long currentTimeMillis = System.currentTimeMillis();
		long lastTime = ProcessSPUtil.getLong("GET_REC_DATA_TIME");

		long interval = currentTimeMillis - lastTime;
		interval = Math.abs(interval);
		if(interval > l){
			AdClient.getInstance().doGetAdData(1, new VolleyCallBack() {
				@Override
				public void success(Object data) {
					ProcessSPUtil.setLong("GET_REC_DATA_TIME",currentTimeMillis);
				}

				@Override
				public void fail(VolleyError error) {
				}
			});
		}

		LogUtil.d(TAG, "锁屏页面=onResume "+ "花费时间= " + (System.currentTimeMillis() - time));
	}

	/**
	 * Applies immersive sticky full screen only when the loaded theme supports it and the device
	 * is on KitKat or newer; otherwise it leaves the window unchanged.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void fullscreen() {

		try {
			if (themeLoader != null && themeLoader.isSupportFullScreen()) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
					getWindow().getDecorView().setSystemUiVisibility
							(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
									| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
									| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
									| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
									| View.SYSTEM_UI_FLAG_FULLSCREEN
									| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void onPause() {
		super.onPause();
		LogUtil.d(TAG, "锁屏页面=onPause");
		mHomeKeyListener.unRegister();
		if (themeLoader != null) {
			// Marks the plugin paused so the next touch resumes it, and scheduleQuick pauses the
			// plugin after two seconds.
			themeLoader.setPaused();
		}
		screenSleepHandler.scheduleQuick();
	}

	protected void onStop() {
		super.onStop();
		LogUtil.d(TAG, "锁屏页面=onStop");
		// The plugin is not paused here when LockUtils.isStartHome returns true; the quick sleep
		// timer still runs either way.
		boolean fromHome = LockUtils.isStartHome(this);
		if (!fromHome) {
			if (themeLoader != null) {
				themeLoader.onPause();
			}
		}
		screenSleepHandler.scheduleQuick();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// isDestory is set before anything is released so that a pending delayed theme load stops.
		// themeLoader is destroyed and nulled before releasePluginResource, which then only
		// releases the proxy's resources.
		isDestory = true;
		LogUtil.d(TAG, "锁屏页面=onDestroy");
		screenSleepHandler.unSchedule();
        setOpenStatus(false);
		pauseReceiver.unregist();

		if (themeLoader != null) {
			themeLoader.onDestroy();
		}
		themeLoader = null;
		releasePluginResource();
		actExitReceiver.unregister();
		beautyRecevier.unRegister();
		FileUtils.deleteCacheImg();

		System.gc();
	}

	public boolean dispatchKeyEvent(KeyEvent keyEvent) {
		// Home events are swallowed here; onKeyDown also swallows back and home, and onBackPressed
		// is empty, so back never closes the page.
		if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_HOME) {
			return true;
		}
		return super.dispatchKeyEvent(keyEvent);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		default:
			return super.onKeyDown(keyCode, event);
		case KeyEvent.KEYCODE_BACK:
		case KeyEvent.KEYCODE_HOME:
			return true;
		}
	}

	public void onBackPressed() {
	}
	
	public void close(){
	}

	/**
	 * Only the FLAG_FULLSCREEN bit is changed; other window flags are kept. showStatusBar clears
	 * the same bit.
	 */
	public void hideStatusBar() {
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
		getWindow().setAttributes(params);
	}

	public void showStatusBar() {
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
		getWindow().setAttributes(params);
	}
	
	private void setOpenStatus(boolean isopen){
		// Stored in process-shared preferences so other parts of the app can tell whether the lock
		// page is showing.
		ProcessSPUtil.setBoolean("IS_LOCKPAGE_OPEN", isopen);
	}

	@SuppressLint("NewApi")
	private final class HomeKeyListener extends BroadcastReceiver {
		private final String REASON_KEY = "reason";
		private final String RECENT_APPS = "recentapps";
		private final String HOMEKEY = "homekey";
		private final String GLOBAL_ACTIONS = "globalactions";
		private final String LOCK = "lock";

		public void register() {
			// Unregistering first keeps repeated register calls from registering twice;
			// unregistering while not registered throws and is ignored.
			unRegister();
			registerReceiver(this, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
		}

		public void unRegister() {
			try {
				unregisterReceiver(this);
			} catch (Exception e) {

			}
		}

		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
				String reason = intent.getStringExtra(REASON_KEY);
				LogUtil.d(TAG, "HomeKeyListener...." + "reason=" + reason);
				if (!TextUtils.isEmpty(reason)) {
					if (reason.equals(RECENT_APPS)) {// 最近往任务键
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            ActivityManager am = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
                            // moveTaskToFront needs API 16; MOVE_TASK_WITH_HOME also brings the
                            // home activity behind this task.
                            am.moveTaskToFront(getTaskId(), ActivityManager.MOVE_TASK_WITH_HOME);
                        }

                        // The rebroadcast carries no reason extra, so when this receiver gets it
                        // back the empty check ignores it.
                        Intent it = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
                        sendBroadcast(it);
                    } else if (HOMEKEY.equals(reason)) {
						Intent homeIntent = new Intent();
						homeIntent.setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						ResolveInfo home = getPackageManager().resolveActivity(homeIntent, 0);
						if ((home != null)
								&& (home.activityInfo != null)
								&& (getPackageName()
										.equals(home.activityInfo.packageName))) {
                            startAct(LockScreenAct.class);
						}
					} else if (GLOBAL_ACTIONS.equals(action)) {// 电源按钮
					} else if (LOCK.equals(action)) {// 锁住按钮
					}
				}
			}
		}
	}

	/**
	 * 屏幕超时后暂停主题插件
	 */
	@SuppressLint("HandlerLeak")
	private class ScreenSleepHandler extends Handler {
		/**
		 * Defaults in milliseconds: 15 s when the system timeout is missing or not positive, and 2
		 * s for a quick sleep.
		 */
		private final int defScreenOffTime = 15000;
		private final int quick2Sleep = 2000;
		private final int msg_sleep = 1;

		public void handleMessage(Message msg) {
			LogUtil.d(TAG, "锁屏页面=屏幕进入休眠[ScreenSleepHandler]");
			if (themeLoader != null) {
				themeLoader.onPause();
			}
		}

		public void schedule() {
			// Removing any pending message first keeps at most one sleep message queued, so each
			// call restarts the countdown.
			unSchedule();
			this.sendMessageDelayed(this.obtainMessage(msg_sleep), getOffTime());
		}

		public void scheduleQuick() {
			unSchedule();
			this.sendMessageDelayed(obtainMessage(msg_sleep), quick2Sleep);
		}

		public void unSchedule() {
			if (hasMessages(msg_sleep)) {
				removeMessages(msg_sleep);
			}
		}

		/**
		 * Reads the system screen-off timeout, e.g. a setting of 30000 pauses the plugin 30 s
		 * after the last touch; a missing setting or a value of 0 or below gives 15000.
		 */
		private int getOffTime() {
			int offTime = 0;
			try {
				offTime = Settings.System.getInt(LockScreenAct.this.getContentResolver(),
						Settings.System.SCREEN_OFF_TIMEOUT);
			} catch (Settings.SettingNotFoundException e) {
				e.printStackTrace();
				offTime = defScreenOffTime; //设置 默认是15 秒
			}
			if (offTime <= 0) offTime = defScreenOffTime;
			return offTime;
		}
	}

	@Override
	public Context getContext() {
		return this;
	}

	@Override
	public Activity getActivity() {
		return this;
	}

	@Override
	public void onEmergencyUnlock() {
		// Does nothing unless emergency unlock is enabled; moveTaskToBack also clears the open
		// flag.
		boolean isOpen = LockSPUtil.isOpenEmergencyUnlock();
		if (isOpen) {
			LogUtil.d("FloatService", "onEmergencyUnlock");
			moveTaskToBack(true);
		} else {
			LogUtil.d("FloatService", "not open onEmergencyUnlock");
		}

	}

	@Override
	public boolean isFloatMode() {
		return false;
	}

	@Override
	public void onSlideFromRight() {
		LogUtil.e("JRSEN", "从右侧滑动");
        // Slides open the wallpaper or tools screen only when float mode is off, and record an
        // analytics event first.
        if(!LockSPUtil.isFloatMode()){
            MobclickAgent.onEvent(getApplicationContext(), "wp_slide");
            startAct(WallpaperAct.class);
            overridePendingTransition(R.anim.plugin_anim_parent_right_in, R.anim.plugin_anim_none);
        }
	}

	@Override
	public void onSlideFromLeft() {
		LogUtil.e("JRSEN", "从左侧滑动");
        if(!LockSPUtil.isFloatMode()){
            MobclickAgent.onEvent(getApplicationContext(), "tools_slide");
            startAct(ToolsBoxActivity.class);
            overridePendingTransition(R.anim.plugin_anim_none, R.anim.plugin_anim_none);
        }
	}

	/**
	 * Registered in init and unregistered in onDestroy; a notify_canvas_pause broadcast pauses the
	 * plugin right away.
	 */
	class CanvasPauseReceiver extends BroadcastReceiver {
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if("com.fennelin.ps.lockscreen200.action.checkstack".equals(action)){
			}else if("com.fennelin.ps.lockscreen200.notify_canvas_pause".equals(action)){
				if(themeLoader!=null){
					themeLoader.onPause();
				}
			}
		}

		public void regist() {
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.fennelin.ps.lockscreen200.notify_canvas_pause");
			filter.addAction("com.fennelin.ps.lockscreen200.action.checkstack");
			registerReceiver(this, filter);
		}

		public void unregist() {
			try {
				unregisterReceiver(this);
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Forwards the usercontent text and the id (0 when absent) to the plugin; intents with empty
	 * content are ignored.
	 */
	class BeautyRecevier extends BroadcastReceiver {

		private String BEAUTY_ACTION = "beauty_action";

		public void register() {
			unRegister();
			registerReceiver(this,
					new IntentFilter(BEAUTY_ACTION));
		}

		public void unRegister() {
			try {
				unregisterReceiver(this);
			} catch (Exception e) {
			}
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				if (BEAUTY_ACTION.equals(intent.getAction())) {
					String userContent = intent.getStringExtra("usercontent");
					int id = intent.getIntExtra("id", 0);
					if (!TextUtils.isEmpty(userContent)) {
						if (themeLoader != null) {
							themeLoader.onRefreshBeautyContent(userContent, id);
						}
					}
				}
			}
		}
	}
}
