/*
 * Fallback notification source for devices below API 18: it reads notifications from accessibility
 * events and forwards them to NotifyCenter. On newer devices every event is only logged. An event
 * is forwarded only if it is a notification-state change carrying a non-ongoing Notification.
 * Notifications from this app or a detected package are posted to NotifyCenter, and all others go
 * to the missed-call check. printEventMethod and recursive write every no-argument get/is method's
 * value of an event to the log.
 */
package com.fennelin.ps.lockscreen.ui.notify.service;

import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.AccessibilityServiceInfo;
import android.app.Notification;
import android.os.Build;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityEvent;

import com.fennelin.ps.lockscreen.ui.notify.data.NotifyCenter;
import com.fennelin.ps.lockscreen.ui.notify.helper.NotifyUtil;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 辅助功能服务
 */
public class NotifyAccessibility extends AccessibilityService {

	private final String TAG = getClass().getSimpleName();
	/**
	 * Same bookkeeping as the listener. Here postedMaxTimeSbn is only updated and never decides
	 * whether a notification is forwarded.
	 */
	private Map<String, List<Long>> postedTimeMap = new HashMap<String, List<Long>>();
	private Map<String, Long> postedMaxTimeSbn = new HashMap<String, Long>();
	
	/**
	 * 接收辅助功能事件，从通知状态变化事件中取出通知消息
	 */
	@Override
	public void onAccessibilityEvent(AccessibilityEvent event) {
		NotifyUtil.log(TAG + "..........onAccessibilityEvent=" + event.toString());
		//兼容4.3以下机型
		if(Build.VERSION.SDK_INT >= 18)
			return;
		
		String pkg = event.getPackageName().toString();
		String className = event.getClassName().toString();
		Parcelable pData = event.getParcelableData();
		// Skips this app's own toasts. A class name with Toast$TN anywhere after its first
		// character matches.
		if (pkg.equals(getPackageName())
				&& !TextUtils.isEmpty(className) 
				&& className.indexOf("Toast$TN") > 0)//过滤本应用的toast
			return;

		if (pData == null || !(pData instanceof Notification))
			return;

		Notification notification = (Notification) pData;
		// Compares the whole flags value with !=. Only a notification whose flags equal
		// FLAG_ONGOING_EVENT exactly counts as ongoing; ongoing combined with other flags passes.
		boolean autoCancel = notification.flags != Notification.FLAG_ONGOING_EVENT;
		// 64 is AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED.
		boolean notificationType = event.getEventType() == 64;
		NotifyUtil.log(TAG+",autoCancel="+autoCancel+",notificationType="+notificationType+".......notification="+notification);
		if(!autoCancel || !notificationType)
			return;
		
		List<String> detectAppPkgs = NotifyCenter.getInstance().getDetectAppPkgs();
		if (pkg.equals(getPackageName()) || detectAppPkgs.contains(pkg)) { // 通知消息
			// Notification.when serves as the post time, because there is no StatusBarNotification
			// here.
			long postTime = notification.when;
			List<Long> postTimeList = postedTimeMap.get(pkg);
			if(postTimeList == null){
				 postTimeList = new ArrayList<Long>();
				 postedTimeMap.put(pkg, postTimeList);
			}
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
			long newTime = postTimeList.get(0);
			NotifyUtil.log("lastTime="+lastTime+",newTime="+newTime);
			// Only the tracked maximum depends on this check; the notification below is forwarded
			// either way.
			if (newTime > lastTime) {
				postedMaxTimeSbn.put(pkg, newTime);
			}
			NotifyCenter.getInstance().postNotification(this, pkg.toString(), notification);
		} else {
			// 未接来电
			NotifyCenter.getInstance().checkMissCall(pkg, notification);
		}
	}

	/**
	 * 配置服务只接收通知状态变化事件
	 */
	@Override
	protected void onServiceConnected() {
		super.onServiceConnected();
		NotifyUtil.log(TAG + "..........onServiceConnected");
		//兼容4.0以下机型
		if(Build.VERSION.SDK_INT < 14){
			/*
			 * You should explicitly declare the intent filter of this service to
			 * match the accessibility service intent with "<action
			 * android:name="android.accessibilityservice.AccessibilityService"
			 * />", and a protection with
			 * "permission="android.permission.BIND_ACCESSIBILITY_SERVICE""
			 */
			AccessibilityServiceInfo asi = new AccessibilityServiceInfo();
			asi.eventTypes = AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED;
			asi.feedbackType = AccessibilityServiceInfo.FEEDBACK_GENERIC;
			asi.flags = AccessibilityServiceInfo.DEFAULT;
			// Events of the same type are delivered at most once per 100 ms.
			asi.notificationTimeout = 100;
			setServiceInfo(asi);
		}
	}

	@Override
	public void onInterrupt() {
		NotifyUtil.log(TAG + "..........onInterrupt");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		NotifyUtil.log(TAG + "..........onDestroy");
	}

	void printEventMethod(AccessibilityEvent event) {
		try {
			StringBuffer sb = new StringBuffer();
			sb.append("[");
			recursive(event, event.getClass(), sb);
			sb.append("]");
			NotifyUtil.log(sb.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 遍历 event 中可用的方法的返回值
	 * 
	 * @param event
	 * @param clazz
	 * @param sb
	 * @return
	 * @throws Exception
	 */
	Class recursive(AccessibilityEvent event, Class clazz, StringBuffer sb) throws Exception {
		if (clazz == null)
			return null;
		Method[] methods = clazz.getDeclaredMethods();
		for (Method m : methods) {
			// Lets private getters run too, so the dump covers every declared getter.
			m.setAccessible(true);
			String name = m.getName();
			if (name.startsWith("get") || name.startsWith("is")) {
				Class<?>[] parameterTypes = m.getParameterTypes();
				if (parameterTypes == null || parameterTypes.length == 0) {
					// Any invocation failure propagates to printEventMethod, whose catch drops the
					// whole dump.
					Object value = m.invoke(event);
					sb.append(name + "=" + value).append("\n");
				}
			}
		}
		// Walks up to Object, whose null superclass ends the recursion; getters declared in
		// several classes appear once per class.
		return recursive(event, clazz.getSuperclass(), sb);
	}
}
