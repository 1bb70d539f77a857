/*
 * Holds a missed-call count and listener for the lock screen, and offers a static launcher for the
 * call history. The launcher first resets NotifyCenter's call count to 0 and broadcasts a refresh,
 * then starts a brand-specific dialer intent. release clears the listener and context and cancels
 * FennelinTaskManager work keyed by this object's hash code.
 */
package com.fennelin.ps.lockscreen.service.data.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.fennelin.plugin.theme.container.service.MissedCallListener;
import com.fennelin.ps.lockscreen.ui.notify.data.NotifyCenter;
import com.fennelin.ps.util.FennelinTaskManager;

public class LockMissedPhoneCall {

	private final String MISSCALL = "com.android.phone.NotificationMgr.MissedCall_intent";
	public int missedCalls;
	private Context ctx;
	private MissedCallListener listener;

	public LockMissedPhoneCall(Context ctx) {
		this.ctx = ctx;
	}

	public void removeMissedCallListener() {
		listener = null;
	}

	public MissedCallListener getMissedCallListener() {
		return listener;
	}

	public void release() {
		removeMissedCallListener();
		ctx = null;
		// Only tasks that were scheduled under this same hashCode are cancelled.
		FennelinTaskManager.getInstance().cancle(this.hashCode());
	}

	public static void startCallHistoryAct(Context ctx) {
		// 告诉NotifyCenter 未接电话数已改变
		NotifyCenter.getInstance().setCallCount(0);
		NotifyCenter.sendRefreshBrocast();

		try {
			Intent intent = new Intent();
			if (!(ctx instanceof Activity))
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// Lower-casing lets "HUAWEI" or "Huawei" match; that brand gets the contacts dialer
			// activity by explicit class, and others get the CALL_BUTTON action.
			String brand = Build.BRAND.toLowerCase();
			if ("huawei".equals(brand)) {// 华为手机
				intent.setAction(Intent.ACTION_DIAL);
				intent.setClassName("com.android.contacts",
						"com.android.contacts.DialtactsActivity");
			} else {
				intent.setAction("android.intent.action.CALL_BUTTON");
			}
			// A failed launch is caught and only printed, so the count stays reset even when
			// nothing opens.
			ctx.startActivity(intent);
		} catch (Exception e) {
			// 针对特殊机型作特殊判断，避免出现崩溃
			e.printStackTrace();
		}
	}
}
