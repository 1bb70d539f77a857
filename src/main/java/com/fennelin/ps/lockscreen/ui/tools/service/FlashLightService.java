/*
 * Runs the flashlight as a started service that holds the camera open for its whole life and
 * toggles torch mode on it. onCreate opens the camera, starts preview and registers a receiver for
 * the off action; onStartCommand then turns the torch on or off according to the intent action.
 * Turning the torch off stops the service, and onDestroy releases the camera and unregisters the
 * receiver. The static isOpen flag records torch state for the service and its receiver, and the
 * nested NotifyManager posts and cancels a notification whose tap broadcasts the off action.
 */
package com.fennelin.ps.lockscreen.ui.tools.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.hardware.Camera;
import android.os.IBinder;
import android.text.TextUtils;

import com.fennelin.ps.lockscreen.LockScreenConfig;
import com.fennelin.util.log.LogUtil;

public final class FlashLightService extends Service {

	public static final String ACTION_FLASH_LIGHT_ON = "com.fennelin.ps.lockscreen.ACTION_FLASH_LIGHT_ON";
	public static final String ACTION_FLASH_LIGHT_OFF = "com.fennelin.ps.lockscreen.ACTION_FLASH_LIGHT_OFF";
	/**
	 * Static, so the state is shared by every instance and readable from outside; turnOnLed and
	 * turnOffLed check and set it, and releaseResource clears it.
	 */
	public static boolean isOpen = false;
	private Camera mCamera;
	public NotifyManager mNotifyManager;
	private NotificationReceiver notificationReceiver;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mNotifyManager = NotifyManager
				.getInstance(getApplicationContext());
		notificationReceiver = new NotificationReceiver();
		registerReceiver(notificationReceiver, new IntentFilter(
				ACTION_FLASH_LIGHT_OFF));
		// If the camera cannot be opened, mCamera stays null and later torch calls throw inside
		// their own try blocks, where the exception is caught.
		try {
			mCamera = Camera.open();
			mCamera.startPreview();// 开启相机预览
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		LogUtil.e("DEVUSER", "onStartCommand");
		if (intent != null) {
			String action = intent.getAction();
			// A null intent or an empty action falls through to stopSelf, so the service does not
			// keep running with nothing to do.
			if (!TextUtils.isEmpty(action)) {
				LogUtil.e("DEVUSER", "接受到action=" + action);
				if (action.equals(ACTION_FLASH_LIGHT_ON)) {
					turnOnLed();
				} else if (action.equals(ACTION_FLASH_LIGHT_OFF)) {
					turnOffLed();
				}
				return super.onStartCommand(intent, flags, startId);
			}
		}
		stopSelf();
		return 0;
	}

	/**
	 * Sets torch mode only when both the flag and the camera report the torch off; if any camera
	 * call throws, the flag goes back to false.
	 */
	public void turnOnLed() {
		try {
			LogUtil.e("DEVUSER", "打开闪光灯");
			String currentMode = mCamera.getParameters().getFlashMode();
			if (!isOpen && !Camera.Parameters.FLASH_MODE_TORCH.equals(currentMode)) {
				Camera.Parameters m_Param = mCamera.getParameters();
				m_Param.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
				mCamera.setParameters(m_Param);
				isOpen = true;
			} else {
				LogUtil.e("DEVUSER", "打开闪光灯 条件不满足return");
			}
		} catch (Exception e) {
			e.printStackTrace();
			isOpen = false;
		}

	}

	/**
	 * Switches the torch off only when the flag says on and the camera is not already off, then
	 * stops the service so onDestroy frees the camera; if a camera call throws first, stopSelf is
	 * skipped and the flag is set back to true.
	 */
	public void turnOffLed() {
		try {
			LogUtil.e("DEVUSER", "关闭闪光灯");
			String currentMode = mCamera.getParameters().getFlashMode();
			if (isOpen && !Camera.Parameters.FLASH_MODE_OFF.equals(currentMode)) {
				isOpen = false;
				Camera.Parameters mParam = mCamera.getParameters();
				mParam.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
				mCamera.setParameters(mParam);
				stopSelf();
			} else {
				LogUtil.e("DEVUSER", "关闭闪光灯 条件不满足return");
			}
		} catch (Exception e) {
			e.printStackTrace();
			isOpen = true;
		}
	}

	@Override
	public void onDestroy() {
		LogUtil.e("DEVUSER", "闪光灯服务销毁");
		releaseResource();
	}

	private void releaseResource() {
		try {
			if (mCamera != null) {
				LogUtil.e("DEVUSER", "释放照相机资源");
				mCamera.release();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// These run even if release throws, so the flag and the camera reference are cleared
			// and the receiver registered in onCreate is removed.
			isOpen = false;
			mCamera = null;
			unregisterReceiver(notificationReceiver);
		}
	}

	/**
	 * Registered only while the service exists; on the off broadcast it removes the notification
	 * and then switches the torch off.
	 */
	private final class NotificationReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			LogUtil.e("DEVUSER", "接受到通知");
			if (isOpen) {
				mNotifyManager.cancelNotify();
				turnOffLed();
			}
		}
	}

	public static class NotifyManager {

		/**
		 * Created on the first getInstance call and keeps the context passed then; the service
		 * passes the application context.
		 */
		public static NotifyManager sNotifyManager;
		private NotificationManager mNotifyManager;
		private Context ctx;
		private static String text = "手电筒已开启,点击关闭";

		private NotifyManager(Context ctx) {
			this.ctx = ctx;
			mNotifyManager = (NotificationManager) ctx
					.getSystemService(NOTIFICATION_SERVICE);
		}

		public static synchronized NotifyManager getInstance(Context ctx) {
			if (sNotifyManager == null) {
				sNotifyManager = new NotifyManager(ctx);
			}
			return sNotifyManager;
		}

		public void sendNotify() {
			// 构建关闭闪光灯的广播
			Intent intent = new Intent(ACTION_FLASH_LIGHT_OFF);
			// Tapping the notification sends the off broadcast; text.hashCode() serves as both the
			// request code and the notification id, so cancelNotify removes the same notification
			// that sendNotify posted.
			PendingIntent pendingIntent = PendingIntent.getBroadcast(ctx,
					text.hashCode(), intent, PendingIntent.FLAG_ONE_SHOT);
			// 获取应用程序icon和名称
			ApplicationInfo appInfo = ctx.getApplicationInfo();
			String app_name = ctx.getString(appInfo.labelRes);
			int icon = appInfo.icon;
			// 构造状态栏通知对象
			Notification notification = new Notification(icon,
					LockScreenConfig.appName, System.currentTimeMillis());
			// The clear action cannot remove the notification, so the user turns the torch off by
			// tapping it.
			notification.flags = Notification.FLAG_NO_CLEAR;
			notification.defaults = Notification.DEFAULT_SOUND;
			notification.setLatestEventInfo(ctx, app_name, text, pendingIntent);
			mNotifyManager.notify(text.hashCode(), notification);
		}

		public void cancelNotify() {
			mNotifyManager.cancel(text.hashCode());
		}
	}
}
