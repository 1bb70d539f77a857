/*
 * Loads a lock-screen theme plugin from an APK with a DexClassLoader, builds its plugin class by
 * reflection through a one-argument Context constructor, wires it to the callback and data
 * interface, and returns the plugin's view. Afterwards it forwards resume, pause, destroy,
 * activity results and beauty-image events to that plugin. The plugin instance, the paused or
 * resumed status and the beauty-day flag are shared by all these calls. loadPlugin or
 * loadApkedTheme must run first. releasePlugin dereferences pluginCallBack and lockDataInterface
 * without a null check, so it must run before onDestroy clears them.
 */
package com.fennelin.ps.lockscreen.ui.theme.loader;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.fennelin.LockScreenContext;
import com.fennelin.plugin.theme.container.ThemePlugin;
import com.fennelin.plugin.theme.container.db.ThemePluginSP;
import com.fennelin.plugin.theme.container.service.impl.BeautyEntity;
import com.fennelin.ps.lockscreen.LockScreenConfig;
import com.fennelin.ps.lockscreen.service.data.response.theme.ThemeEntity;
import com.fennelin.ps.lockscreen.service.data.theme.ThemeClient;
import com.fennelin.ps.lockscreen.service.data.theme.entity.ApkedThemeEntity;
import com.fennelin.ps.lockscreen.service.data.theme.entity.ThemeDir;
import com.fennelin.ps.lockscreen.service.data.wallpaper.db.BeautySp;
import com.fennelin.ps.lockscreen.ui.support.activity.LockScreenGuideAct;
import com.fennelin.ps.lockscreen.ui.wallpaper.helper.WallpaperBeautyDownload;
import com.fennelin.ps.util.FennelinLog4j;
import com.fennelin.ps.util.MainSpHelper;
import com.fennelin.ps.util.ProcessSPUtil;
import com.fennelin.util.file.FileUtil;
import com.fennelin.util.log.LogUtil;
import com.fennelin.util.os.NetworkUtil;

import dalvik.system.DexClassLoader;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;



public class ThemePluginLoader {
	private final String TAG = getClass().getSimpleName();

	private ThemePlugin themePlugin;
	private LockContainer mContainer;

	private LockDataInterfaceImpl lockDataInterface;
	/**
	 * Starts at 0, which is neither paused nor resumed. A successful load sets it to resumed, so
	 * an onResume right after loading does nothing until a pause happens.
	 */
	private int status;
	private final int status_paused = 1;
	private final int status_resumed = 2;

	private static final boolean IS_TEST = true;

	/**
	 * The config file sits in the same directory as the downloaded APK. It is read line by line as
	 * key=value pairs, and the value of the "director" key is the fully qualified plugin class
	 * name.
	 */
	public static final String configFileName = "config.txt";
	public static final String pluginClassKey = "director";

	private IThemePluginCallBack pluginCallBack;

	public static final String CUR_PLUGIN_NAME = "cur_plugin_name";

	/**
	 * Compared with Calendar.DAY_OF_YEAR, which runs from 1 to 366. The initial 0 therefore never
	 * matches, and the first checkBeauty with network starts a download.
	 */
	public static int beautyDay = 0;

	public static String beautyUrl = "";

	private boolean isBeautyDay;

	public ThemePluginLoader(LockContainer activity, IThemePluginCallBack pluginCallBack) {
		mContainer = activity;
		lockDataInterface = new LockDataInterfaceImpl(mContainer);
		this.pluginCallBack = pluginCallBack;
	}

	/**
	 * Takes the first line whose text before '=' equals "director" and uses the text after it. For
	 * "director=a.b.Theme" the class is "a.b.Theme". For "director=a=b" only "a" is kept. A bare
	 * "director" line has no params[1] and throws, and that exception is rethrown.
	 */
	public View loadPlugin(boolean forceClearPreSp) throws Exception {
		final File apkFile = ThemeDir.getApkFile();
		LogUtil.d("lockTheme", "##apkFile=" + apkFile);
		if (apkFile == null) {
			throw new NullPointerException("本地下载的主题包apk不存在");
		}
		final String mApkPath = apkFile.getAbsolutePath();


		BufferedReader br = null;
		String className = "";
		try {
			final File configFile = new File(apkFile.getParentFile(), configFileName);
			br = new BufferedReader(new InputStreamReader(new FileInputStream(configFile)));
			String line = null;
			while ((line = br.readLine()) != null) {
				final String[] params = line.split("=");
				if (pluginClassKey.equals(params[0])) {
					className = params[1];
					break;
				}
			}
		} catch (Exception e) {
			LogUtil.d("lockTheme", "##读取插件的config配置文件出错");
			// Logged and rethrown. The finally block still closes the reader when it was opened.
			throw e;
		} finally {
			if (br != null) br.close();
		}

		// A config file with no director line leaves className empty, and loading stops here.
		if (TextUtils.isEmpty(className)) {
			throw new NullPointerException("##无法获取主题包的插件类");
		}

		return loadApk(mApkPath, className, forceClearPreSp);
	}

	/**
	 * Loads the theme that ships with the app. It passes false, so the previous plugin's stored
	 * preferences are cleared only when the class name differs.
	 */
	public View loadApkedTheme() throws Exception {
		ApkedThemeEntity apkedTheme = ThemeClient.getInstance().apkedTheme;
		if (apkedTheme == null) {
			throw new NullPointerException("默认主题加载失败");
		}
		LogUtil.d("lockTheme", "##加载app自带主题  apkPath=" + apkedTheme.apkPath);
		return loadApk(apkedTheme.apkPath, apkedTheme.director, false);
	}

	@SuppressLint("NewApi")
	private View loadApk(String mApkPath, String className, boolean forceClearPreSp) throws Exception {

		// When a test class has been injected, the APK path and class name are ignored.
		if (TEST_PLUGIN_CLASS != null) return loadTestApk();

		try {

			long startTime = System.currentTimeMillis();




			final File dexOutputDir = mContainer.getContext().getDir("dex", Context.MODE_PRIVATE);
			final String dexOutputPath = dexOutputDir.getAbsolutePath();

			// Emptying and recreating the directory means each load starts with no optimized dex
			// from an earlier APK.
			FileUtil.delFile(dexOutputDir);
			dexOutputDir.mkdirs();

			final ClassLoader mPluginClassLoader = mContainer.getContext().getClassLoader();
			// The host class loader is the parent. Parent-first delegation makes ThemePlugin
			// resolve to the host's class, which is why the cast below works.
			final DexClassLoader dexClassLoader = new DexClassLoader(
					mApkPath,
					dexOutputPath,
					null,
					mPluginClassLoader);

			// Resources must be loaded before construction, because the plugin constructor
			// receives this proxy context.
			Context contextProxy = mContainer.loadPluginResources(mApkPath, dexClassLoader);

			final Class<?> mPluginClass = dexClassLoader.loadClass(className);

			String spName = ProcessSPUtil.getString(CUR_PLUGIN_NAME);

			LogUtil.e(TAG, "sp = " + spName + " 强制清除sp数据 = " + forceClearPreSp + " 是否与上次的sp一样 = " + (!mPluginClass.getSimpleName().equals(spName)));
			// Clears the previous plugin's preferences when forced or when the class simple name
			// changed, but only if a name was stored. With stored "Foo" and new class "Bar" it
			// clears "Foo". With stored "Foo", the same class and no force, nothing is cleared.
			if ((forceClearPreSp || !mPluginClass.getSimpleName().equals(spName)) && !TextUtils.isEmpty(spName)) {
				ThemePluginSP.clearSp(LockScreenContext.getContext(), spName);
				LogUtil.e(TAG, " 清除 " + spName + " 的相关数据");
			}

			LogUtil.d("lockTheme", "##className=" + className);
			// getConstructor finds only a public constructor taking exactly Context. Otherwise it
			// throws NoSuchMethodException, which reaches the outer catch and is rethrown.
			final Constructor mPluginConstructor = mPluginClass.getConstructor(new Class[]{Context.class});
			themePlugin = (ThemePlugin) mPluginConstructor.newInstance(new Object[]{contextProxy});
			LogUtil.d("lockTheme", "##ThemePlugin=" + themePlugin);

			long spendTime = System.currentTimeMillis() - startTime;
			LogUtil.d("lockTheme", "loadApk..反射构造花费->" + spendTime);

			try {
				themePlugin.setCallBack(pluginCallBack);
				pluginCallBack.setThemePlugin(themePlugin);
				// isSupportThemePasswd reads themePlugin, so this call has to come after the
				// assignment above.
				pluginCallBack.setSupportThemePasswd(isSupportThemePasswd());
			} catch (Exception e) {
				LogUtil.e("lockTheme", "themePlugin.setCallBack()出错");
				throw e;
			}

			try {
				themePlugin.showChatButton(LockScreenConfig.mBuilder.isShowChat());
			} catch (Exception e) {
				LogUtil.e("lockTheme", "themePlugin.showChatButton()出错");
				throw e;
			}
			lockDataInterface.serviceThemePlugin(themePlugin);

			status = status_resumed;
			spendTime = System.currentTimeMillis() - startTime;
			LogUtil.d("lockTheme", "##初始化主题 花费时间" + spendTime);

			// The name is stored only after setup succeeds, so the next load compares against the
			// last plugin that loaded fully.
			ProcessSPUtil.setString(CUR_PLUGIN_NAME, mPluginClass.getSimpleName());

			MainSpHelper.setHasUnlock(false);


			ThemeEntity curThemeEntity = ThemeClient.getCurTheme();
			if (curThemeEntity != null) {
				isBeautyDay = curThemeEntity.isBeautyDay();
				LogUtil.d("lockTheme", "##美一天主题" + isBeautyDay);
			}
			isBeautyDay = true;

			// The container attaches this view. Any exception on the way is logged and rethrown to
			// the caller.
			return themePlugin.getPluginView();

		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.d("lockTheme", "##反射构造主题插件出错");
			throw e;
		}

	}

	public static Class<?> TEST_PLUGIN_CLASS = null;

	/**
	 * Follows loadApk's steps but uses the host context directly. It skips resource loading,
	 * preference clearing and showChatButton.
	 */
	private View loadTestApk() throws Exception {

		try {

			long startTime = System.currentTimeMillis();

			final Constructor mPluginConstructor = TEST_PLUGIN_CLASS.getConstructor(new Class[]{Context.class});
			themePlugin = (ThemePlugin) mPluginConstructor.newInstance(new Object[]{mContainer.getContext()});
			LogUtil.d("lockTheme", "##ThemePlugin=" + themePlugin);

			long spendTime = System.currentTimeMillis() - startTime;
			LogUtil.d("lockTheme", "loadApk..反射构造花费->" + spendTime);

			try {
				themePlugin.setCallBack(pluginCallBack);
				pluginCallBack.setThemePlugin(themePlugin);
				pluginCallBack.setSupportThemePasswd(isSupportThemePasswd());
			} catch (Exception e) {
				LogUtil.e("lockTheme", "themePlugin.setCallBack()出错");
				throw e;
			}

			lockDataInterface.serviceThemePlugin(themePlugin);

			status = status_resumed;
			spendTime = System.currentTimeMillis() - startTime;
			LogUtil.d("lockTheme", "##初始化主题 花费时间" + spendTime);

			ProcessSPUtil.setString(CUR_PLUGIN_NAME, TEST_PLUGIN_CLASS.getSimpleName());

			MainSpHelper.setHasUnlock(false);

			return themePlugin.getPluginView();

		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.d("lockTheme", "##反射构造主题插件出错");
			throw e;
		}

	}

	/**
	 * Acts only when moving from a non-resumed state, so repeated calls do nothing.
	 */
	public void onResume() {
		if (status != status_resumed) {
			LogUtil.d("LockScreen", "锁屏页面..........画布继续");
			status = status_resumed;
			if (lockDataInterface != null) {
				lockDataInterface.onResume();
			}
			if (themePlugin != null) {
				themePlugin.onResume();
				FennelinLog4j.debug("themePlugin.onResume");

				// Runs the beauty-image check only when a plugin exists, since it ends by calling
				// into the plugin.
				checkBeauty();
			}
			if (pluginCallBack != null) {
				pluginCallBack.setLockPageStoped(false);
			}
		}
	}

	public String getPluginName() {
		return themePlugin == null ? "" : themePlugin.getClass().getSimpleName();
	}

	
	/**
	 * If the guide activity is on top, it returns early: status stays unchanged and the plugin is
	 * not paused. If reading the running tasks fails, the error is printed and the pause still
	 * proceeds.
	 */
	public void onPause() {
		try {
			ActivityManager am = (ActivityManager)mContainer.getContext().getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
			if (tasks != null && !tasks.isEmpty()) {  
			    String topClassName = tasks.get(0).topActivity.getClassName();  
			    String guideClassName = LockScreenGuideAct.class.getName();
			    if(topClassName.equals(guideClassName)){
			    	return;
			    }
			}  
		} catch (Exception e) {
			e.printStackTrace();
		}
		status = status_paused;
		LogUtil.d("LockScreen", "锁屏页面..........画布暂停中");
		if (lockDataInterface != null) {
			lockDataInterface.onPause();
		}
		if (themePlugin != null) {
			themePlugin.onPause();
			FennelinLog4j.debug("themePlugin.onPause");
		}

		if (pluginCallBack != null) {
			pluginCallBack.setLockPageStoped(true);
		}
	}


	/**
	 * Starts a download when the network is up, the beauty flag is set and the stored day differs
	 * from today. For example, beautyDay 45 and today 46 downloads, while 46 and 46 skips.
	 * Whatever entity is already stored is then passed to the plugin as a one-item list.
	 */
	private void checkBeauty() {
		Log.e("1", "isBeautyDay:" + isBeautyDay);
		if (NetworkUtil.isNetworkAvailable(LockScreenContext.getContext()) && isBeautyDay) {
			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(System.currentTimeMillis());
			if (beautyDay != c.get(Calendar.DAY_OF_YEAR)) {
				Log.e("1", "美一天主题图片获取");
				WallpaperBeautyDownload download = new WallpaperBeautyDownload();
				download.downLoad();
				LogUtil.d("lockTheme", "##美一天主题图片获取");
			}
		}

		try {
			List<BeautyEntity> imgList = new ArrayList<BeautyEntity>();
			BeautySp beautySp = new BeautySp();
			BeautyEntity beautyEntity = beautySp.getBeauty();
			Log.e("1", "beautyEntity:" + beautyEntity);
			if (beautyEntity !=null) {
				imgList.add(beautyEntity);
	      themePlugin.onBeautyImgs(imgList);
			}
		} catch (Exception | AbstractMethodError e) {}
  }


	/**
	 * Every Throwable is swallowed, so a plugin failing here cannot break the lock screen.
	 */
	public void restoreUnlockBar() {
		try {
			if(themePlugin!=null)themePlugin.restoreUnlockBar();
		} catch (Throwable t) {
		}
	}

	/**
	 * releasePlugin runs first because it uses pluginCallBack and lockDataInterface, which are set
	 * to null just below.
	 */
	public void onDestroy() {
		releasePlugin();
		Log.e("1", "theme  destory");
		if (lockDataInterface != null) {
			lockDataInterface.onDestroy();
		}
		lockDataInterface = null;

		if (pluginCallBack != null) {
			pluginCallBack.onDestroy();
		}
		pluginCallBack = null;

		mContainer = null;
		System.gc();
	}

	public boolean isPaused() {
		return status == status_paused;
	}

	/**
	 * Marks the page paused without calling the plugin's onPause, so the next onResume runs the
	 * full resume path.
	 */
	public void setPaused() {
		status = status_paused;
		if (pluginCallBack != null) {
			pluginCallBack.setLockPageStoped(true);
		}
	}

	/**
	 * Detaches the plugin from both holders before destroying it. It then resets the callback with
	 * init so a new plugin can be attached.
	 */
	public void releasePlugin() {
		pluginCallBack.removeThemePlugin();
		lockDataInterface.removeThemePlugin();
		if (themePlugin != null) {
			themePlugin.onDestroy();
		}
		themePlugin = null;
		if (pluginCallBack != null) {
			pluginCallBack.init();
		}
		System.gc();
	}

	/**
	 * The callback always receives the result. The plugin receives it only if its own class
	 * declares the method.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogUtil.e("DEVTAG", "THemePluginLoader === >>>>>>>>>>>>> onActivityResult");
		pluginCallBack.onActivityResult(requestCode, resultCode, data);
		if (checkMethodExist("onActivityResult", new Class<?>[]{int.class, int.class, Intent.class})) {
			themePlugin.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * getDeclaredMethod searches only the plugin's concrete class, so a method inherited from a
	 * superclass returns false. A null args array looks up the no-argument overload, and a null
	 * plugin gives false.
	 */
	private boolean checkMethodExist(String method, Class<?> args[]) {
		java.lang.reflect.Method refMethod = null;
		try {
			if (themePlugin != null) {
				if (args != null) {
					refMethod = themePlugin.getClass().getDeclaredMethod(method, args);
				} else {
					refMethod = themePlugin.getClass().getDeclaredMethod(method);
				}
			}
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
		return refMethod != null;
	}

	/**
	 * Returns false when there is no plugin or when the plugin throws.
	 */
	public boolean isSupportThemePasswd() {
		try {
			if (themePlugin != null) {
				if (themePlugin.isSupportThemePasswd()) {
					return true;
				}
			}
		} catch (Throwable t) {
		}
		return false;
	}

	/**
	 * A null plugin throws NullPointerException inside the try, which yields false.
	 */
	public boolean isSupportFullScreen() {
		try {
			return themePlugin.isSupportFullScreen();
		} catch (Throwable t) {
			return false;
		}
	}

	public void themeExitt() {
		try {
			themePlugin.themeExit();
		} catch (Throwable t) {
		}
	}


	public void onBeautyImgs(List<BeautyEntity> imgList){
		try {
			themePlugin.onBeautyImgs(imgList);
		} catch (Throwable t) {
		}
	}

	/**
	 * Skips a null plugin and ignores plugins that lack this method.
	 */
	public void onRefreshBeautyContent(String content,int id){
		try {
			if (themePlugin != null) {
				themePlugin.onRefreshBeautyContent(content,id);
			}
		} catch (Exception | AbstractMethodError e) {
		}
	}

}
