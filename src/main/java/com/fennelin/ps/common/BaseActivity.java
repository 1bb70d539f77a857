/*
 * Base activity that subclasses extend by supplying a layout id, an init step and a close action;
 * onCreate inflates the layout and then calls init. Every created instance is held in a static set
 * until its onDestroy, so popActivity can finish all of them at once. While the page is resumed,
 * an UpdateListener receiver listens for the new-version broadcast, and an upgrade prompt is shown
 * for a forced version or a stored newer version; onPause unregisters the receiver and onStop
 * dismisses the dialog. It also offers toast, soft-keyboard, fragment and activity-start helpers,
 * and the toasts are suppressed while the page is paused or finishing.
 */
package com.fennelin.ps.common;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.fennelin.LockScreenContext;
import com.fennelin.ls.common.module.bean.common.version.Version;
import com.fennelin.ps.Constant;
import com.fennelin.ps.common.helper.AlertDialog;
import com.fennelin.ps.common.helper.UpgradeBuilder;
import com.fennelin.ps.common.service.VersionService;
import com.fennelin.ps.lockscreen.library.R;
import com.fennelin.ps.lockscreen.ui.LockScreenAct;
import com.fennelin.ps.lockscreen.ui.notify.activity.NotifyUpdateAppAct;
import com.fennelin.ps.lockscreen.util.FileUtils;
import com.fennelin.ps.util.FennelinClickAgent;
import com.fennelin.ps.util.VersionSPUtil;
import com.fennelin.users.analysis.DataCollect;
import com.fennelin.util.log.LogUtil;

import java.util.HashSet;
import java.util.Set;

/**
 * Activity的基类,记录生命周期日志,处理退出广播、版本更新提示、Toast和Fragment等公共逻辑
 * 
 * 
 */
public abstract class BaseActivity extends FragmentActivity {
	/**
	 * 为了方便看到Activity的启动
	 */
	private static final String TAG = Constant.TAG_PAGE;
	/**
	 * 应用内广播的权限（签名级），其他应用不能发送
	 */
	public static final String BROADCAST_PERMISSION = "com.fennelin.ps.lockscreen200.permission.BROADCAST";
	/**
	 * Activity自定义退出广播接收器
	 */
	private ExitReceiver exitReceiver;
	/**
	 * app activity栈
	 */
	private static Set<Activity> sActivityStack = new HashSet<Activity>();
	/**
	 * Simple class name captured in onCreate and used as the page label in every lifecycle log
	 * line.
	 */
	private String page;
	/**
	 * 更新消息监听
	 */
	private UpdateListener mUpdateListener = null;
	/**
	 * Kept so that a second upgrade dialog is not stacked over a visible one, and so that onStop
	 * can dismiss it.
	 */
	private AlertDialog mUpgradeDialog = null;

	protected final String LOG_TAG = this.getClass().getSimpleName() + " = ";

	/**
	 * Set to false in onResume and true in onPause; the four toast helpers read it to stay silent
	 * while the page is not in front.
	 */
	private boolean isPause;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		page = getClass().getSimpleName();
		LogUtil.d(TAG, "onCreate " + page + ",pid=" + android.os.Process.myPid());
		// Added before the layout is inflated, so a page that fails setContentView and finishes
		// still stays in the set until its onDestroy removes it.
		sActivityStack.add(this);
		exitReceiver = new ExitReceiver(this);
		mUpdateListener = new UpdateListener();
		// A layout id of 0 or below skips setContentView entirely, but init still runs, so
		// subclasses may build their views themselves.
		int layoutId = getLayoutId();
		if (layoutId > 0) {
			try {
				setContentView(layoutId);
			} catch (Exception e) {
				e.printStackTrace();
				// 布局加载失败时直接关闭页面
				closeWithSysAnim();
				// Returning here skips init, so subclass initialisation never runs against a
				// layout that failed to load.
				return;
			}
		}
		init(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		LogUtil.d(TAG, "onResume " + page);
		isPause = false;
		FennelinClickAgent.onResume(this);
		// A fresh filter is registered on every resume and unregistered in onPause, so update
		// broadcasts reach only the page in front.
		IntentFilter filter = new IntentFilter("com.fennelin.ps.lockscreen.NEW_VERSION");
		mUpdateListener.register(filter);

		// 优先处理强制升级，其次是本地保存的比当前更新的版本
		if (VersionService.forceUpgradeVersion != null) {
			popupUpgradeDialog(VersionService.forceUpgradeVersion);
		} else {
			Version version = VersionSPUtil.getVersion();
			// If the stored version has versionCode 12 and VERSION_CODE is 10, the prompt is
			// shown; equal codes show nothing. A missing VERSION_CODE defaults to 0, so any stored
			// positive code prompts.
			if (version != null && version.versionCode > LockScreenContext.getIntParam("VERSION_CODE", 0)) {
				popupUpgradeDialog(version);
			}
		}
	}

	/**
	 * 弹出提示升级提示框
	 * 
	 * @param version 升级版本
	 */
	protected void popupUpgradeDialog(Version version) {
		LogUtil.e("JRSEN", getPageName() + " popupUpgradeDialog");
		// The lock screen does not get a dialog; instead it opens a separate activity that
		// receives the version under KEY_DATA.
		if (this instanceof LockScreenAct) {
			Intent intent = new Intent(this, NotifyUpdateAppAct.class);
			intent.putExtra("KEY_DATA", version);
			startAct(intent);

		} else {
			// onResume and the update broadcast can both reach this method, so a new dialog is
			// built only when none is currently showing.
			if (mUpgradeDialog == null || !mUpgradeDialog.isShowing()) {
				UpgradeBuilder builder = new UpgradeBuilder(this, version);
				mUpgradeDialog = builder.show();
			}
		}

	}

	/**
	 * 恢复状态时忽略异常
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		LogUtil.d(TAG, "onRestoreInstanceState " + page);
		try {
			super.onRestoreInstanceState(savedInstanceState);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		LogUtil.d(TAG, "onSaveInstanceState " + page);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onPause() {
		super.onPause();
		isPause = true;
		FennelinClickAgent.onPause(this);
		if (mUpdateListener != null) {
			mUpdateListener.unRegister();
		}
		LogUtil.d(TAG, "onPause " + page);
	}

	protected String getPageName() {
		return this.getClass().getSimpleName();
	}

	// 暴力退出所有Activity无论是否在前台
	public static void popActivity() {
		// Finishes every tracked activity in HashSet order, with no guaranteed ordering; entries
		// leave the set later, in each activity's onDestroy.
		for (Activity act : sActivityStack) {
			act.finish();
		}
	}

	public abstract int getLayoutId();

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		LogUtil.d(TAG, "onNewIntent " + page);
	}

	public abstract void init(Bundle savedInstanceState);

	@Override
	protected void onStart() {
		super.onStart();
		LogUtil.d(TAG, "onStart " + page);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// The dialog is not left attached to a stopped page; the next onResume shows it again if
		// the version checks still hold.
		if (mUpgradeDialog != null && mUpgradeDialog.isShowing()) {
			mUpgradeDialog.dismiss();
		}

		LogUtil.d(TAG, "onStop " + page);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LogUtil.d(TAG, "onDestroy " + page);
		sActivityStack.remove(this);
		// Cleanup failures are swallowed so that the remaining teardown steps still run.
		try {
			hideSoftInput();
		} catch (Exception e) {
		}
		try {
			if (exitReceiver != null) {
				exitReceiver.unregister();
			}
		} catch (Exception e) {
		} finally {
			// Nulled in finally, so exitOtherAct and exit do nothing on a destroyed page even if
			// unregistering threw.
			exitReceiver = null;
		}

	}

	public ExitReceiver getExitReceiver() {
		return exitReceiver;
	}

	/**
	 * 退出其他activity
	 */
	public void exitOtherAct() {
		if (exitReceiver != null) {
			// 先反注册，避免自身也被关闭
			exitReceiver.unregister();
			exitReceiver.broadcast();
		}
	}

	/**
	 * 这里只是广播，activit 间的广播是异步的。<br>
	 * 同时清理缓存图片并提交设备信息
	 */
	public void exit() {
		finish();
		if (exitReceiver != null) {
			exitReceiver.broadcast();
		}
		// Every exit call also clears cached images and forces a device-info submission, even if
		// no other activity receives the broadcast.
		FileUtils.deleteCacheImg();
		DataCollect.trySubmitMobileInfoForce(this.getApplicationContext());
	}

	@Override
	public void onBackPressed() {
		// The default back handling finishes the page; the subclass close hook then runs after the
		// keyboard is hidden.
		super.onBackPressed();
		hideSoftInput();
		close();
		LogUtil.d(LogUtil.LOG_TEM_TAG, "onBackPressed " + this.getClass().getSimpleName());
	}

	public abstract void close();

	/**
	 * 显示软键盘
	 * 
	 * @param view
	 */
	public void showSoftInput(View view) {
		view.setFocusable(true);
		view.setFocusableInTouchMode(true);
		view.requestFocus();
		InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(view, 0);
	}

	public void hideSoftInput(View view) {
		InputMethodManager inputManger = (InputMethodManager) getBaseContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManger.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
	}

	/**
	 * 隐藏软键盘
	 */
	public void hideSoftInput() {
		// Uses the window's decor view token, so the keyboard is hidden no matter which view
		// currently holds focus.
		InputMethodManager inputManger = (InputMethodManager) getBaseContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManger.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
	}

	/**
	 * Toast提示(短提示)<br>
	 * 页面已结束或处于暂停状态时不弹出
	 */
	public void showToastShort(String msg) {
		// Toasts are dropped while finishing or paused, so a message from a background callback
		// never appears over another page.
		if (!isFinishing() && !isPause) {
			Toast toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
			toast.show();
		}

	}

	public void showToastShort(int resid) {
		if (!isFinishing() && !isPause) {
			Toast toast = Toast.makeText(this, getString(resid), Toast.LENGTH_SHORT);
			toast.show();
		}

	}

	/**
	 * Toast提示(长提示)
	 */
	public void showToastLong(String msg) {
		if (!isFinishing() && !isPause) {

			Toast toast = Toast.makeText(this, msg, Toast.LENGTH_LONG);
			toast.show();
		}

	}

	/**
	 * Toast提示(长提示)
	 */
	public void showToastLong(int resid) {
		if (!isFinishing() && !isPause) {
			Toast toast = Toast.makeText(this, getString(resid), Toast.LENGTH_LONG);
			toast.show();
		}

	}

	/**
	 * 
	 * @param <T>
	 * @param clazz
	 * @param containerId fragment的容器(FrameLayout)
	 * @param args
	 */
	@SuppressWarnings("unchecked")
	protected <T> T addFragment(Class<T> clazz, int containerId, Bundle args) {
		// The fragment is created with null arguments and given args afterwards; replace removes
		// any fragment already in the container.
		T f = (T) Fragment.instantiate(this, clazz.getName(), null);
		((Fragment) f).setArguments(args);
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(containerId, (Fragment) f);
		// commitAllowingStateLoss does not throw when called after onSaveInstanceState, unlike the
		// plain commit used by the String overload below.
		ft.commitAllowingStateLoss();
		return f;
	}

	/**
	 * 
	 * @param <T>
	 * @param className
	 * @param containerId fragment的容器(FrameLayout)
	 * @param args
	 */
	@SuppressWarnings("unchecked")
	protected <T> T addFragment(String className, int containerId, Bundle args) {
		T f = (T) Fragment.instantiate(this, className, null);
		((Fragment) f).setArguments(args);
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(containerId, (Fragment) f);
		ft.commit();
		return f;
	}

	protected void startActWithSysAnim(Class<?> clazz) {
		startAct(clazz);
		// Calling overridePendingTransition right after starting the activity applies the open
		// animation to that transition.
		overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_open_exit);
	}

	protected void startActWithSysAnim(Class<?> clazz, Bundle extras) {
		startAct(clazz, extras);
		overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_open_exit);
	}

	protected void startAct(Class<?> clazz, Bundle extras) {
		// The intent is built on the application context, not the activity context.
		Intent intent = new Intent(getApplicationContext(), clazz);
		intent.putExtras(extras);
		startAct(intent);
	}

	protected void startAct(Class<?> clazz) {
		Intent intent = new Intent(getApplicationContext(), clazz);
		startAct(intent);
	}

	protected void startAct(String action) {
		Intent intent = new Intent(action);
		startAct(intent);
	}

	protected void startAct(Intent intent) {
		startActivity(intent);
	}

	public void closeWithSysAnim() {
		finish();
		overridePendingTransition(R.anim.activity_close_enter, R.anim.activity_close_exit);
	}

	protected void cancleTask(AsyncTask<?, ?, ?> task) {
		// Only tasks that have not finished are cancelled; cancel(true) also interrupts a running
		// background thread.
		if (task != null && task.getStatus() != AsyncTask.Status.FINISHED)
			task.cancel(true);
	}

	/**
	 * Receiver for the new-version broadcast, registered only while the page is resumed and
	 * requiring BROADCAST_PERMISSION from the sender.
	 */
	public final class UpdateListener extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing notify_type gives -1, which falls to default; type 2 is also ignored.
			// Toasts appear only for a manual check, but type 1 always prompts to upgrade.
			int notifyType = intent.getIntExtra("notify_type", -1);
			Version version = (Version) intent.getSerializableExtra("com.fennelin.ps.lockscreen.NEW_VERSION");
			boolean manualCheckingUpdate = intent.getBooleanExtra("com.fennelin.ps.lockscreen.MANUAL_CHECK_UPDATE", false);
			switch (notifyType) {
			case 0:
				if (manualCheckingUpdate) {
					showToastShort("没有新版本");
				}
				break;
			case 1:
				if (manualCheckingUpdate) {
					showToastShort("发现新版本");
				}
				popupUpgradeDialog(version);
				break;
			case 3:
				if (manualCheckingUpdate) {
					showToastShort("正在下载请稍等...");
				}
				break;
			default:
				break;
			}
		}

		public void register(IntentFilter filter) {
			try {
				// Registration failures are printed rather than thrown, so a failed registration
				// leaves the page without update prompts but does not crash it.
				registerReceiver(this, filter, BROADCAST_PERMISSION, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		public void unRegister() {
			try {
				// Unregistering a receiver that is not registered throws IllegalArgumentException,
				// which is caught here, so onPause is safe even if register failed.
				unregisterReceiver(this);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
