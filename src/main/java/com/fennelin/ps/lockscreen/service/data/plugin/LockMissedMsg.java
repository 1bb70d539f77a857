/*
 * Opens the messaging app from the lock screen, either at the conversation list or at one thread,
 * trying a chain of intents so that some app opens across devices. Below API 18, both entry points
 * first clear the SMS notification in NotifyCenter. startTargetMsgAct falls back to
 * startMsgListAct on two listed models and when no activity handles the thread intent.
 */
package com.fennelin.ps.lockscreen.service.data.plugin;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Telephony;
import android.widget.Toast;

import com.fennelin.ps.lockscreen.ui.notify.data.NotifyCenter;

@SuppressLint("NewApi")
public class LockMissedMsg {


	/**
	 * 启动短信列表
	 * 
	 * @param ctx
	 */
	public static void startMsgListAct(Context ctx) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
			NotifyCenter notifyCenter = NotifyCenter.getInstance();
			notifyCenter.removeNotifySms();
		}
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_MAIN);
		// Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, or
		// startActivity throws.
		if (!(ctx instanceof Activity))
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			intent.setType("vnd.android-dir/mms-sms");
			ctx.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// The second attempt reuses the same intent with another MIME type.
			intent.setType("vnd.android.cursor.dir/mms");
			try {
				ctx.startActivity(intent);
			} catch (Exception e2) {
				// On API 19 and later, the default SMS app's package is looked up and an intent
				// scoped to it is launched; on older versions the user is asked by toast to open
				// messages by hand.
				if (Build.VERSION.SDK_INT >= 19) {// android4.4 启动默认短信界面
					try {
						String defaultSmsPackageName = Telephony.Sms
								.getDefaultSmsPackage(ctx); // 获取默认的短信应用的包名
						Intent it = new Intent();
						it.setPackage(defaultSmsPackageName);
						ctx.startActivity(it);
					} catch (Exception e1) { // don't care
						e1.printStackTrace();
					}
				} else
					Toast.makeText(ctx, "请手动打开短信", Toast.LENGTH_LONG).show();
			}
		}

	}

	/**
	 * 启动与某个短信会话的会话详情界面
	 * 
	 * @param ctx
	 */
	public static void startTargetMsgAct(Context ctx, long thread_id) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
			NotifyCenter notifyCenter = NotifyCenter.getInstance();
			notifyCenter.removeNotifySms();
		}
		// 1.华为H30-U10特殊处理
		// 2.coolpad8297
		String model = Build.MODEL;
		if ("H30-U10".equals(model) || "Coolpad 8297".equals(model)) {
			startMsgListAct(ctx);
			return;
		}

		try {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			// The long thread_id extra picks the conversation to show.
			intent.putExtra("thread_id", thread_id);
			intent.setType("vnd.android-dir/mms-sms");
			if (!(ctx instanceof Activity))
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// Only ActivityNotFoundException leads to the list fallback; any other exception
			// reaches the caller.
			ctx.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// 启动短信ui
			startMsgListAct(ctx);
		}
	}
}
