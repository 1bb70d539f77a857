/*
 * Mirrors status-bar notifications from selected packages into the shared NotifyCenter singleton,
 * and cancels notifications when this app broadcasts a clear command. A single posted notification
 * is forwarded as soon as it arrives, but only when it is newer than anything already forwarded
 * for its package. Binding and every removal instead schedule a debounced full rescan through
 * TaskHandler. The rescan empties the NotifyCenter collections and rebuilds them from the
 * notifications still showing. Both paths share the per-package time maps and the isRmoveSms flag.
 */
package com.fennelin.ps.lockscreen.ui.notify.service;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import com.fennelin.ps.lockscreen.ui.notify.data.NotifyCenter;
import com.fennelin.ps.lockscreen.ui.notify.data.Sbn;
import com.fennelin.ps.lockscreen.ui.notify.helper.NotifyUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("NewApi")
public class NotificationServiceListener extends NotificationListenerService {

	private final String TAG = getClass().getSimpleName();
	private CommandReceiver commandReceiver;
	private TaskHandler taskHandler;

	/**
	 * For each package, every distinct post time seen, sorted newest first. Nothing in this class
	 * ever removes entries.
	 */
	private Map<String, List<Long>> postedTimeMap = new HashMap<String, List<Long>>();
	/**
	 * For each package, the newest post time already forwarded to NotifyCenter; both paths of
	 * postNotification compare against it.
	 */
	private Map<String, Long> postedMaxTimeSbn = new HashMap<String, Long>();
	/**
	 * Set by any removal and reset by a new com.android.mms post; while it is set, the rescan
	 * clears smsBeans.
	 */
	private boolean isRmoveSms = false;
	
	public void onCreate() {
		super.onCreate();
		NotifyUtil.log(TAG + "..........onCreate");
		commandReceiver = new CommandReceiver();
		commandReceiver.regist();
		taskHandler = new TaskHandler();
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		NotifyUtil.log(TAG + "..........onBind");
		// Rescans 500 ms after binding, so notifications already on screen reach NotifyCenter.
		taskHandler.getActiveNotificsByDelay();
		return super.onBind(intent);
	}

	public void onDestroy() {
		super.onDestroy();
		NotifyUtil.log(TAG + "..........onDestroy");
		if (commandReceiver != null) {
			commandReceiver.ungist();
		}
		
		if (taskHandler != null) {
			// Drops a pending rescan so it cannot run after the service is gone.
			taskHandler.removeMsg();
		}
	}

	public void onNotificationPosted(StatusBarNotification sbn) {
		if (sbn == null || sbn.getNotification() == null)
			return;
		NotifyUtil.log(TAG + "..........onNotificationPosted..id=" + sbn.getId() + ",sbn=" + sbn);

		String pkg = sbn.getPackageName();
		
		// 未接来电
		NotifyCenter notifyCenter = NotifyCenter.getInstance();
		List<String> detectAppPkgs = notifyCenter.getDetectAppPkgs();
		// Phone notifications never go through postNotification; they only feed the missed-call
		// check, and only when the phone package is in the detect list.
		if (pkg.equals("com.android.phone")) {// 未接来电
			if(detectAppPkgs.contains(pkg))
				notifyCenter.checkMissCall(pkg, sbn.getNotification());
		} else if (pkg.equals(getPackageName()) || detectAppPkgs.contains(pkg)) { // 通知消息
			// This app's own notifications are forwarded even when its package is not in the
			// detect list.
			postNotification(sbn, true);
			
			if(pkg.equals("com.android.mms")){//收到新短信
				isRmoveSms = false;//重置删除标志
			}
		}
	}

	public void onNotificationRemoved(StatusBarNotification sbn) {
		NotifyUtil.log(TAG + "..........onNotificationRemoved..id=" + sbn.getId() + ",sbn=" + sbn);
		// A removal from any package marks SMS as possibly removed.
		isRmoveSms = true;
		// Removals are not applied one by one; the debounced rescan rebuilds state from whatever
		// remains.
		taskHandler.getActiveNotificsByDelay();
	}

	/**
	 * 添加对应类型的通知消息
	 * @param sbn
	 * @param checkMaxId true表示只发送比该包下已发送的最新时间更新的通知
	 */
	private void postNotification(StatusBarNotification sbn, boolean checkMaxId) {
		try {
			if (!isValidate(sbn))
				return;

			long postTime = sbn.getPostTime();
			String pkg = sbn.getPackageName();
			List<Long> postTimeList = postedTimeMap.get(pkg);
			if(postTimeList == null){
				 postTimeList = new ArrayList<Long>();
				 postedTimeMap.put(pkg, postTimeList);
			}
			// remove(Object) drops an equal boxed time, so a repeated time is not stored twice;
			// the descending sort then puts the newest at index 0.
			postTimeList.remove(postTime);
			postTimeList.add(postTime);
			Collections.sort(postTimeList, new Comparator<Long>() {
				public int compare(Long o1, Long o2) {
					return o2.compareTo(o1);
				}
			});
			
			long lastTime = 0;
			if(postedMaxTimeSbn.containsKey(pkg)){
				lastTime = postedMaxTimeSbn.get(pkg);
			}
			// The newest time ever seen for the package, not necessarily this notification's. With
			// 100 and 300 seen and lastTime 300, a post at 200 gives newTime 300, which is not
			// greater than 300, so it is not forwarded.
			long newTime = postTimeList.get(0);
			NotifyUtil.log(TAG+"..lastTime="+lastTime+",newTime="+newTime+",sbn="+sbn);
			
			if (checkMaxId) {
				if (newTime > lastTime) {
					NotifyCenter.getInstance().postNotification(this, sbn);
					postedMaxTimeSbn.put(pkg, newTime);
				}
			} else {
				// Rescan mode uses this notification's own time with >=. After the maps are
				// cleared, the notification at the stored maximum is re-added. With lastTime 300,
				// a notification at 300 passes and one at 200 is skipped.
				if (postTime >= lastTime) {
					NotifyCenter.getInstance().postNotification(this, sbn);
					postedMaxTimeSbn.put(pkg, postTime);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 	获取所有通知
	 */
	private void getActiveNotifics() {
		NotifyUtil.log(TAG + "..............getActiveNotifics...........START");
		try {
			StatusBarNotification[] ns = getActiveNotifications();

			NotifyCenter manager = NotifyCenter.getInstance();
			// Clearing first turns the loop below into a full rebuild rather than an incremental
			// update.
			manager.notifyMap.clear();
			manager.getNonSmsNotifiys().clear();
			boolean hasCall = false;
			if (ns != null && ns.length > 0) {
				List<String> detectAppPkgs = manager.getDetectAppPkgs();
				for (StatusBarNotification sbn : ns) {
					if (sbn == null)
						continue;

					String pkg = sbn.getPackageName();
					if ("com.android.phone".equals(pkg)) {
						hasCall = true;
					} else if ("android".equals(pkg)) {
						// An active notification from the system package also clears the SMS beans
						// while the removal flag is set.
						if(isRmoveSms){//短信删除了
							manager.smsBeans.clear();
						}
					} else if (pkg.equals(getPackageName()) || detectAppPkgs.contains(pkg)) { // 通知消息
						if(pkg.equals("com.android.mms") || "com.android.browser".equals(pkg)){
							if(isRmoveSms){//短信删除了
								manager.smsBeans.clear();
							}
						}
						postNotification(sbn, false);
					}
				}
				// No active phone notification means missed calls were dismissed, so the count
				// returns to 0.
				if (!hasCall){
					NotifyCenter.getInstance().setCallCount(0);
				}
				// The refresh broadcast is sent here only when no non-SMS notification was
				// re-added, or when a call is present.
				if (manager.getNonSmsNotifiys().isEmpty() || hasCall) {
					NotifyCenter.sendRefreshBrocast();
				}
			} else {
				// Nothing is active at all, so the SMS and call state are reset and the UI is
				// refreshed.
				manager.smsBeans.clear();
				manager.setCallCount(0);
				NotifyCenter.sendRefreshBrocast();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		NotifyUtil.log(TAG + "..............getActiveNotifics...........END");
	}

	/**
	 * 判断通知是否有效
	 * 
	 * @param sbn
	 * @return
	 */
	private boolean isValidate(StatusBarNotification sbn) {
		if (sbn == null)
			return false;

		boolean noContent = false;
		if ("com.tencent.qqlite".equals(sbn.getPackageName())) {
			// The com.tencent.qqlite package is accepted whenever it has a Notification, even if
			// it is ongoing or not clearable. Every other package must be clearable and not
			// ongoing.
			noContent = sbn.getNotification() != null;
		} else {
			noContent = sbn.getNotification() != null && sbn.isClearable() && !sbn.isOngoing();
		}

		return noContent;
	}

	/**
	 * 清空通知命令接收类
	 */
	private class CommandReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent in) {
			String act = in.getAction();
			// 清空所有通知
			if ("com.fennelin.ps.action.notify.clearAll".equals(act)) {
				// Cancelling fires onNotificationRemoved, which in turn schedules the rescan.
				cancelAllNotifications();
			} else if ("com.fennelin.ps.action.notify.clearId".equals(act)) {
				// 清空某条通知
				try {
					// A missing or wrong-typed extra throws, and the catch below absorbs it.
					Sbn sbn = (Sbn) in.getSerializableExtra("KEY_NOTIFY");
					cancelNotification(sbn.pkg, sbn.tag, sbn.id);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		public void regist() {
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.fennelin.ps.action.notify.clearAll");
			filter.addAction("com.fennelin.ps.action.notify.clearId");
			// The RECEIVER_NOT_EXPORTED flag, available from API 33, keeps other apps' broadcasts
			// out.
			if (Build.VERSION.SDK_INT >= 33) {
				registerReceiver(this, filter, Context.RECEIVER_NOT_EXPORTED);
			} else {
				registerReceiver(this, filter);
			}
		}

		public void ungist() {
			try {
				// Unregistering a receiver that is not registered throws; the exception is caught
				// so onDestroy can continue.
				unregisterReceiver(this);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 延时获取所有通知消息
	 */
	@SuppressLint("HandlerLeak")
	private class TaskHandler extends Handler {
		
		public static final int msg_getActiveNotifics = 1;
		/**
		 * Debounce delay in milliseconds.
		 */
		private final long time = 500;
		
		@Override
		public void handleMessage(Message msg) {
			getActiveNotifics();
		}

		public void getActiveNotificsByDelay() {
			// Removing the pending message first means a burst of calls produces one rescan, 500
			// ms after the last call.
			this.removeMsg();
			this.sendEmptyMessageDelayed(msg_getActiveNotifics, time);
		}
		public void removeMsg() {
			this.removeMessages(msg_getActiveNotifics);
		}
	}
}
