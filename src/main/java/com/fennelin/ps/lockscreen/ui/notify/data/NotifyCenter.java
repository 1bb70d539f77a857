/*
 * Keeps the lock screen's in-memory notification state as one shared instance: the latest bean per
 * app, a time-sorted list of non-SMS beans, a single-entry SMS list and a missed-call counter. The
 * postNotification overloads turn a system Notification into a NotifyBean by trying several text
 * and icon sources in turn, then hand it to checkAddNotify. checkAddNotify decides whether the
 * bean replaces an older one, re-sorts the list newest first and broadcasts ACTION so that
 * listeners reload. The set of monitored packages is held in memory and stored through Config as
 * one comma-joined string. getAllNotifys builds the displayed list by putting guide push messages
 * first, then SMS, then other notifications.
 */
package com.fennelin.ps.lockscreen.ui.notify.data;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.fennelin.LockScreenContext;
import com.fennelin.ps.lockscreen.ui.notify.helper.NotifyBitmapHelper;
import com.fennelin.ps.lockscreen.ui.notify.helper.NotifyUtil;
import com.fennelin.ps.util.Config;
import com.fennelin.util.log.LogUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 存放notify数据
 */
public class NotifyCenter {

	/**
	 * Created when the class loads, so the constructor runs once and reads Config and
	 * LockScreenContext at that time.
	 */
	public static NotifyCenter mInstance = new NotifyCenter();

	public static NotifyCenter getInstance() {
		return mInstance;
	}

	private NotifyCenter() {
		// Field initializers run before this body, so detectApps is still the empty list here and
		// getDetectAppPkgs loads it from Config.
		detectApps = getDetectAppPkgs();
		notifyMissedMsg = new NotifyMissedMsg(LockScreenContext.getContext());
		// The list of missed messages is not used; any callback only makes listeners refresh.
		notifyMissedMsg.addMissedMsgListener(new NotifyMissedMsg.NotifyMsgListener() {
			@Override
			public void missedMsg(List<NotifyMissedMsg.NotifySms> msgs) {
				sendRefreshBrocast();
			}
		});
	}

	/** debug tag */
	public static final String TAG = "Notifytag";

	/** call notification package name */
	public static final String CALL_PACKAGE = "com.android.phone";
	/** sms notification package name */
	public static final String SMS_PACKAGE = "com.android.mms";

	/** 动作广播包头，用于区分锁屏和系统 */
	private static final String BASE_ACTION = "com.fennelin.ps.action.notify";
	/** notify更新动作 */
	public static final String ACTION = BASE_ACTION + ".refresh";
	/** 指定查找cmd, extra With CMD_KEY */
	public static final String CMD_GET = BASE_ACTION + ".get";
	/** 指定设置cmd, extra With CMD_KEY */
	public static final String CMD_SET = BASE_ACTION + ".set";
	/** 清除指定，extra With SBN */
	public static final String CMD_CLEAR_ID = BASE_ACTION + ".clearId";
	/** 清除所有 */
	public static final String CMD_CLEAR_ALL = BASE_ACTION + ".clearAll";

	/**
	 * 存放需要监控的列表
	 * 
	 * @see #saveDetectAppPkgs2DB
	 */
	private List<String> detectApps = new ArrayList<String>();

	/**
	 * 分隔符
	 * 
	 * @link {@link getDetectAppPkgsFromDB}
	 * @link {@link saveDetectAppPkgs2DB}
	 */
	public static final String SPLIT = ",";

	/** 存放监测app 存放DB中的KEY */
	public static final String KEY_DETECTAPPS = "KEY_DETECTAPPS";

	/**
	 * 按包名存放最新的notify通知
	 */
	public Map<String, NotifyBean> notifyMap = new HashMap<String, NotifyBean>();
	/**
	 * 存放notify集合,按时间倒序排列后即为notify列表
	 */
	private List<NotifyBean> notifyBeans = new ArrayList<NotifyBean>();
	/**
	 * 短信通知集合
	 */
	public List<NotifyBean> smsBeans = new ArrayList<NotifyBean>();

	/**
	 * 存放KEY_NOTIFY
	 */
	public static final String KEY_NOTIFY = "KEY_NOTIFY";

	/**
	 * 存放KEY_CLEAR
	 */
	public static final String KEY_CLEAR = "KEY_CLEAR";

	private NotifyMissedMsg notifyMissedMsg;

	/**************************** 监控APP *************************************/

	/**
	 * 获取所有需要检测的列表
	 * 
	 * @return
	 */
	public List<String> getDetectAppPkgs() {
		// An empty list means nothing is cached, so Config is read again on each call until at
		// least one package is stored.
		if (detectApps.isEmpty()) {
			// 如果存内存的detectApps为空，尝试从db加载
			detectApps = getDetectAppPkgsFromDB();
			NotifyUtil.log("getDetectAppPkgs from DB ,size="
					+ detectApps.size());
		}
		return detectApps;
	}

	/**
	 * 设置需要监控的app列表
	 * 
	 * @param appList
	 */
	public void saveDetectAppPkgs2DB(List<String> appList) {
		// Copies the caller's list so later changes to appList do not change the monitored set.
		detectApps = new ArrayList<String>(appList);
		if (detectApps.isEmpty()) {
			// An empty selection stores null, and the next load returns an empty list.
			Config.setItem(KEY_DETECTAPPS, null);
			NotifyUtil.log("detectAppPkgs set to DB ,size=0,pkgs=[]");
		} else {
			StringBuffer sb = new StringBuffer();
			for (String pkg : detectApps) {
				sb.append(pkg).append(SPLIT);
			}
			// Removes the trailing separator: ["a", "b"] builds "a,b," and ends as "a,b".
			sb = sb.delete(sb.length() - SPLIT.length(), sb.length());

			Config.setItem(KEY_DETECTAPPS, sb.toString());
			NotifyUtil.log("detectAppPkgs set to DB ,size=" + detectApps.size()
					+ ",pkgs=[" + sb.toString() + "]");
		}
	}

	/**
	 * 从DB中获取监控列表列表
	 * 
	 * @return
	 */
	public static List<String> getDetectAppPkgsFromDB() {
		List<String> pkgList = new ArrayList<String>();
		String pkgs = Config.getItem(KEY_DETECTAPPS);
		if (!TextUtils.isEmpty(pkgs)) {
			String[] packages = pkgs.split(SPLIT);
			// Arrays.asList returns a fixed-size list backed by the split array.
			pkgList = Arrays.asList(packages);
		}
		NotifyUtil.log("detectAppPkgs from DB ,size=" + pkgList.size()
				+ ",pkgs=" + pkgList);
		return pkgList;
	}

	/**************************** NotifyBean列表 *************************************/

	/**
	 * 获取当前通知消息列表
	 * 
	 * @return
	 */
	public List<NotifyBean> getNonSmsNotifiys() {
		// Returns the live list, so changes made by the caller affect the stored state.
		return notifyBeans;
	}
	
	public List<NotifyBean> getSmsNotifys() {
		return smsBeans;
	}

	/**
	 * 获取当前所有通知消息合集
	 * @param ctx
	 * @param isFloatMode 是否是浮窗模式
	 * @return
	 */
	public List<NotifyBean> getAllNotifys(Context ctx, boolean isFloatMode) {
		List<NotifyBean> msgList = new ArrayList<NotifyBean>();
		if (notifyBeans != null && !notifyBeans.isEmpty()) {
			msgList.addAll(notifyBeans);
		}

		// 短信在上面
		if (smsBeans.size() > 0) {
			// Inserting at index 0 puts all SMS beans ahead of the other notifications.
			msgList.addAll(0, smsBeans);
		}

		// Each guide push message becomes a bean carrying this app's package and icon, and the
		// whole group is inserted at index 0, ahead of SMS. With push P, SMS S and beans N1, N2
		// the result is [P, S, N1, N2].
		List<GuidePushMsg> guidePushMsgs = GuidePushMsg
				.getGuidePushMsgs(isFloatMode);
		if (!guidePushMsgs.isEmpty()) {
			List<NotifyBean> pushNotifyBeans = new ArrayList<NotifyBean>();
			for (GuidePushMsg item : guidePushMsgs) {// 遍历推送消息要显示的数据列表
				NotifyBean notifyBean = new NotifyBean();
				notifyBean.pkg = ctx.getPackageName();
				notifyBean.icon = NotifyBitmapHelper.getAppIcon(ctx,
						ctx.getPackageName());
				notifyBean.time = item.time; //时间必须赋值,对应新增的顺序
				notifyBean.guidePushMsg = item; //保存内容,供使用
				pushNotifyBeans.add(notifyBean);
			}
			msgList.addAll(0, pushNotifyBeans);
		}

		// 输出日志
		if (LogUtil.isOpen) {
			for (NotifyBean bean : msgList) {
				LogUtil.d(NotifyCenter.TAG, bean.toString());
			}
		}
		return msgList;
	}

	/**
	 * 添加NotifyBean,用于本app内部收起通知消息使用
	 * 
	 * @param notifyBean
	 */
	public void addNotify(NotifyBean notifyBean) {
		if (notifyBean != null) {
			checkAddNotify(notifyBean.pkg, notifyBean);
		}
	}

	/**
	 * 清除本app的通知消息列表中的某条数据
	 * 
	 * @param myAppNotifyId --自定义的通知id
	 */
	public void removeMyAppNotify(int myAppNotifyId) {
		// Zero is treated as "no id", so nothing is removed.
		if (myAppNotifyId == 0) {
			return;
		}

		// Only the first bean with a matching id is removed, and a broadcast is sent only when one
		// is found.
		for (int i = 0; i < notifyBeans.size(); i++) {
			if (notifyBeans.get(i).myAppNotifyId == myAppNotifyId) {
				notifyBeans.remove(i);
				sendRefreshBrocast();
				break;
			}
		}
	}

	/**
	 * 获取通知消息集合的数量
	 * 
	 * @param ctx
	 * @param isFloatMode 是否是浮窗状态
	 * @return
	 */
	public int getAllNotifysNums(Context ctx, boolean isFloatMode) {
		// Adds the three sources that getAllNotifys merges; the guide push count comes from
		// GuidePushMsg and is not taken from the built list.
		int size = notifyBeans.size();
		size += smsBeans.size();
		int guidePushMsgsSize = GuidePushMsg.getGuidePushMsgsSize(isFloatMode);
		size += guidePushMsgsSize;
		return size;
	}

	/**
	 * 未接来电个数
	 */
	private int callCount = 0;

	public int getCallCount() {
		return callCount;
	}

	public void setCallCount(int count) {
		this.callCount = count;
	}

	public void setCallCountAdd(int count) {
		this.callCount += count;
	}

	/**
	 * 判断是否是未接来电
	 * 
	 * @param pkg
	 * @param notification
	 */
	public void checkMissCall(String pkg, Notification notification) {
		// 未接来电
		if (CALL_PACKAGE.equals(pkg)) {
			// A missed call is counted only when the phone package is monitored and the ticker
			// text contains the marker "未接". Each such notification adds one to callCount and
			// triggers a refresh.
			if (getDetectAppPkgs().contains(pkg)) {
				if (notification != null) {
					CharSequence tickerText = notification.tickerText;
					String ticker = tickerText == null ? null : tickerText.toString();
					if (ticker != null && ticker.contains("未接")) {
						getInstance().setCallCountAdd(1);
						sendRefreshBrocast();
					}
				}
			}
		}
	}

	/**
	 * 移除一条NotifyBean
	 */
	public boolean removeNotify(NotifyBean notifyBean) {
		// Removes the bean from the list only; notifyMap keeps its entry for that package.
		return notifyBeans.remove(notifyBean);
	}

	/**
	 * 显示最新，就把全部短信移除掉
	 */
	public void removeNotifySms() {
		smsBeans.clear();
	}

	/**
	 * 显示最新通知，就把全部通知移除掉
	 */
	public void removeNotifyAll() {
		// Clears only the non-SMS list; smsBeans, callCount and notifyMap are kept.
		notifyBeans.clear();
		
		sendRefreshBrocast();
	}

	/**
	 * 移除全部通知，并清除未接来电和短信
	 */
	public void removeNotifyAllAndCall() {
		notifyBeans.clear();
		// Resets the missed-call count together with the lists; the SMS list is cleared after the
		// broadcast is sent.
		callCount = 0;
		sendRefreshBrocast();

		// 未接来电清除了 需清除短信
		smsBeans.clear();
	}

	/**
	 * 保存StatusBarNotification
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
	public void postNotification(Context ctx, StatusBarNotification sbn) {
		postNotification(ctx, sbn.getPackageName(), sbn.getNotification(), sbn);
	}

	/**
	 * 保存Notification
	 * 
	 * @param ctx
	 * @param pkg
	 * @param notification
	 */
	@SuppressLint("NewApi")
	public void postNotification(Context ctx, String pkg,
			Notification notification) {
		postNotification(ctx, pkg, notification, null);
	}

	/**
	 * Shared by both public overloads; sbn is null when the caller passes only a package and a
	 * Notification, and then the bean's sbn fields stay unset.
	 */
	@SuppressLint("NewApi")
	private void postNotification(Context ctx, String pkg,
			Notification notification, StatusBarNotification sbn) {
		// 如果通知为空,或者通知中没有布局，不处理
		if (null == notification || notification.contentView == null) {
			// Notifications without a contentView are dropped before any parsing.
			return;
		}

		int smallIcon = 0; // 小图标
		Bitmap largeIcon = null; // 大图标
		long when = notification.when; // 通知时间
		CharSequence title = ""; // 通知标题
		CharSequence text = ""; // 通知内容

		// 4.3及以下通过反射获取extras
		Bundle extras = null;
		// On SDK 18 and lower the extras Bundle is read by reflection on the Notification's
		// "extras" field; a failure leaves extras null and title and text empty.
		if (Build.VERSION.SDK_INT <= 18) {
			try {
				Field mExtra = notification.getClass().getDeclaredField(
						"extras");
				mExtra.setAccessible(true);
				extras = (Bundle) mExtra.get(notification);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (Build.VERSION.SDK_INT > 18) {
			extras = notification.extras;
		}

		if (extras != null) {
			// Either value may be null; every later fallback checks them with TextUtils.isEmpty.
			title = extras.getCharSequence("android.title");
			text = extras.getCharSequence("android.text");
		}

		// 解析icon
		if (smallIcon == 0) {
			// The package's app icon is the first source for largeIcon.
			largeIcon = NotifyBitmapHelper.getAppIcon(ctx, pkg);
		}

		// 应用图标获取失败时，从通知布局中获取
		if (largeIcon == null) {
			RemoteViews rviews = null;
			if (notification.contentView != null) {
				rviews = notification.contentView;
			} else if (notification.tickerView != null) {
				rviews = notification.tickerView;
			} else if (notification.bigContentView != null) {
				rviews = notification.bigContentView;
			}
			if (rviews != null) {
				largeIcon = NotifyBitmapHelper.getDrawableByView(ctx, notification.contentView);
			}
		}

		// 解析text
		if (TextUtils.isEmpty(text)) {
			// Falls back to the ticker text when the extras give no body text.
			text = notification.tickerText;
		}

		// title借用本地方法解析
		if (TextUtils.isEmpty(title)) {
			// Reads the private mActions list of the contentView by reflection and collects the
			// values of ReflectionAction entries whose type field equals 10. Any reflection
			// failure is caught, and title stays empty for the next fallback.
			try {
				List<String> list = new ArrayList<String>();
				RemoteViews rviews = notification.contentView;
				if (rviews != null) {
					Field mActionsField = rviews.getClass().getDeclaredField(
							"mActions");
					mActionsField.setAccessible(true);

					@SuppressWarnings("unchecked")
					ArrayList<Object> mActions = (ArrayList<Object>) mActionsField
							.get(rviews);

					// 遍历Action集合
					if (mActions != null) {
						for (Object object : mActions) {
							if (object.getClass().getSimpleName()
									.equals("ReflectionAction")) {
								// 得到type属性
								Field typeField = object.getClass()
										.getDeclaredField("type");
								typeField.setAccessible(true);
								Integer type = (Integer) typeField.get(object);

								// 得到反射属性
								Field valueField = object.getClass()
										.getDeclaredField("value");
								valueField.setAccessible(true);
								Object val = valueField.get(object);

								// 需要Title需要类型10, 符合
								if (type == 10) {
									list.add(val.toString());
								}
							}
						}
					}
				}

				// title/text中只有一个为空的添加进去就可以
				if (list.size() == 2) {
					if (TextUtils.isEmpty(text)) {
						// text为空 title和text同时获取
						title = list.get(0);
						text = list.get(1);
					} else {
						// title为空,或一致  只获取/title
						if (list.indexOf(text) != -1) {
							// 用text表示, 移除text
							list.remove(list.indexOf(text));
							title = list.get(0);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// title还为空,借助系统获取
		if (TextUtils.isEmpty(title)) {
			// Last fallback: the application label from PackageManager; a missing package is
			// caught and title stays empty.
			try {
				PackageManager pm = ctx.getPackageManager();
				PackageInfo packageInfo = pm.getPackageInfo(pkg, 0);
				if (packageInfo != null) {
					title = packageInfo.applicationInfo.loadLabel(pm);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// 保存解析后的数据
		NotifyBean notifyBean = new NotifyBean();
		notifyBean.icon = largeIcon;
		// Null or empty title and text are stored as "" so the bean never holds null for them.
		notifyBean.title = TextUtils.isEmpty(title) ? "" : title;
		notifyBean.text = TextUtils.isEmpty(text) ? "" : text;
		// A when of 0 is replaced by the current time so the bean still sorts among the newest.
		notifyBean.time = when == 0 ? System.currentTimeMillis() : when;
		notifyBean.contentIntent = notification.contentIntent;
		notifyBean.pkg = pkg;

		if (sbn != null) {
			notifyBean.sbn.id = sbn.getId();
			notifyBean.sbn.tag = sbn.getTag();
			notifyBean.sbn.pkg = sbn.getPackageName();
			// Only these four identifying values are copied from the StatusBarNotification, into
			// the bean's serializable Sbn.
			notifyBean.sbn.key = NotifyUtil.getSbnKey(sbn);
		}

		checkAddNotify(pkg, notifyBean);
	}

	/**
	 * 检查添加到通知列表中
	 */
	private void checkAddNotify(String pkg, NotifyBean notifyBean) {
		// 自己的app设置界面消息，不发通知
		if (LockScreenContext.getContext().getPackageName().equals(pkg)
				&& TextUtils.isEmpty(notifyBean.text)) {
			return;
		}

		//新的需求, 新短信替换旧短信
		NotifyBean valueBean = notifyMap.get(pkg);
		// needAdd is true when the package has no stored bean or the new bean is not equal to it
		// under NotifyBean.equals.
		boolean needAdd = false;
		if (valueBean == null) {
			needAdd = true;
		} else {
			if (!valueBean.equals(notifyBean)) {
				needAdd = true;
			}
		}
		
		NotifyUtil.log("---checkAddNotify   pkg=" + pkg + " title "+notifyBean.title + "  needAdd:" +needAdd);

		//短信只是将Notify添加到另一个List
		if (SMS_PACKAGE.equals(pkg)) {
			// SMS beans skip notifyMap and needAdd: a bean not already in smsBeans replaces the
			// whole list, so it holds at most one entry.
			if (!smsBeans.contains(notifyBean)) {
				NotifyUtil.log("#############添加新的短信通知");
				smsBeans.clear();
				smsBeans.add(notifyBean);
				sortNotify(smsBeans);
				sendRefreshBrocast();
				return;
			}
		}else {
			if (needAdd) {
				// 存入map
				notifyMap.put(pkg, notifyBean);

				// 更新列表
				// 如果集合中有就替换之前
				if (!SMS_PACKAGE.equals(pkg)) {
					notifyBeans.remove(valueBean);
				}
				notifyBeans.add(notifyBean);
				// The list is re-sorted after each insert, newest first.
				sortNotify(notifyBeans);
				
				sendRefreshBrocast();
				NotifyUtil.log("#############添加新的Notification: "+notifyBeans.size());
			}
		}
		
	}

	/**
	 * 对notify列表按时间倒序排序
	 * 
	 * @param notifyBeans
	 */
	private void sortNotify(List<NotifyBean> notifyBeans) {
		if (notifyBeans == null || notifyBeans.isEmpty()) {
			return;
		}
		Collections.sort(notifyBeans, new Comparator<NotifyBean>() {
			@Override
			public int compare(NotifyBean o1, NotifyBean o2) {
				// Orders by time, newest first: times 100 and 200 give [200, 100]; equal times
				// return 0 and keep their relative order.
				return o2.time > o1.time ? 1 : (o2.time < o1.time ? -1 : 0);
			};
		});
	}

	/**
	 * 发送刷新消息的广播
	 */
	public static void sendRefreshBrocast() {
		// The intent has no extras; receivers are expected to read the current state from this
		// class again.
		Intent intent = new Intent(ACTION);
		LockScreenContext.getContext().sendBroadcast(intent);
	}

	/************************* 调试方法 *******************************/
	@SuppressLint("NewApi")
	private void printNotification(Notification mNotification) {
		// 先通过getDeclaredField反射出所有变量
		Field[] declaredFields = mNotification.getClass().getDeclaredFields();
		for (Field field : declaredFields) {
			// 设置私有变量
			field.setAccessible(true);
			// 打印出通用名字
			String key = field.getName();
			try {
				// 获得变量
				Object value = field.get(mNotification);
				System.out.println(key + "=" + value);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// extra是key valus对，尝试取出
		Bundle extras = null;
		// Extras are read by reflection below SDK 18 and from the public field above 18; on SDK 18
		// itself they stay null and "extras=null" is printed.
		if (Build.VERSION.SDK_INT < 18) {
			try {
				Field mExtra = mNotification.getClass().getDeclaredField(
						"extras");
				mExtra.setAccessible(true);
				extras = (Bundle) mExtra.get(mNotification);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (Build.VERSION.SDK_INT > 18) {
			extras = mNotification.extras;
		}

		if (extras != null) {
			Set<String> keySet = extras.keySet();
			System.out.println("extras=" + extras + ",keys=" + keySet + ",");
			String title = extras.getString("android.title");
			Bitmap largeIcon = (Bitmap) extras.getParcelable("android.largeIcon");
			int smallIcon = extras.getInt("android.icon");
			CharSequence text = extras.getCharSequence("android.text");
			CharSequence subText = extras.getCharSequence("android.subText");
			long when = extras.getLong("android.showWhen");

			StringBuffer sb = new StringBuffer();
			sb.append("title=" + title + " ");
			sb.append("largeIcon=" + largeIcon + " ");
			sb.append("smallIcon=" + smallIcon + " ");
			sb.append("text=" + text + " ");
			sb.append("subText=" + subText + " ");
			sb.append("when=" + when + " ");
			System.out.println("extra信息=" + sb.toString());
		} else {
			System.out.println("extras=null");
		}
	}
}
