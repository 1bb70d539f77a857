/*
 * Static front end of an analytics SDK. App code reports events, errors, custom logs, user
 * behaviors and activity lifecycle through it, and each report becomes an entity handed to a
 * collector that stores or uploads it. Many reporting methods wrap the Context in a WeakReference
 * and submit a Runnable to Excutor, and most of those runnables hold the shared lock while they
 * run. onResume and onPause are meant to be called in pairs: onResume stamps the start times,
 * stores an activity row and may begin a new session; onPause adds the elapsed time and traffic
 * deltas to the last row and saves session state to common_prefs, which isSessionTimeout reads on
 * the next resume. Location requests and the mobile-info report run on their own, the report gated
 * by city, channel id, version and a saved flag.
 */
package com.fennelin.users.analysis;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Process;
import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.fennelin.users.analysis.buildreport.ReportBuilder;
import com.fennelin.users.analysis.collect.ActivityCollect;
import com.fennelin.users.analysis.collect.BehaviorCollect;
import com.fennelin.users.analysis.collect.CustomCollect;
import com.fennelin.users.analysis.collect.DatabaseAdapater;
import com.fennelin.users.analysis.collect.EnventCollect;
import com.fennelin.users.analysis.collect.ExceptionCollect;
import com.fennelin.users.analysis.common.CommonConfig;
import com.fennelin.users.analysis.common.CommonUtil;
import com.fennelin.users.analysis.common.Excutor;
import com.fennelin.users.analysis.common.GZip;
import com.fennelin.users.analysis.common.LogUtils;
import com.fennelin.users.analysis.common.OpenUDID;
import com.fennelin.users.analysis.common.Scaner;
import com.fennelin.users.analysis.common.Send;
import com.fennelin.users.analysis.common.TrafficMonitoring;
import com.fennelin.users.analysis.entity.ActivityEntity;
import com.fennelin.users.analysis.entity.BehaviorEntitiy;
import com.fennelin.users.analysis.entity.CustomEntitiy;
import com.fennelin.users.analysis.entity.EventEntitiy;
import com.fennelin.users.analysis.exception.GlobalHandler;
import com.fennelin.users.analysis.listener.MyLocationListenner;
import com.fennelin.users.analysis.listener.OnLocationReceivedListener;
import com.fennelin.users.analysis.mobilephoneInfo.MobilePhoneInfo;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DataCollect {
	
	private static final String LOG_TAG = DataCollect.class.getName();
	/**
	 * Stamped on the caller's thread by onResume; onPause subtracts it from the current time to
	 * get the stay length, so each onPause relies on an earlier onResume.
	 */
	private static long beginTime = 0; // onResume()方法中启动时的时间
	/**
	 * start and start_millis are set at the end of each resume, and end and end_millis at each
	 * pause; duration is end minus start as a string, e.g. start 1000 and end 4500 give "3500".
	 */
	private static String start_millis = null;
	private static long start = 0;
	private static String end_millis = null;
	private static long end = 0;
	private static String duration = null;
	/**
	 * Created lazily by generateSeesion and replaced on resume when isSessionTimeout reports the
	 * gap as too long; it lives only in this process, and the saved copy in preferences is for
	 * reading only.
	 */
	private static String session_id = null;
	/**
	 * activities holds the activity name seen on the latest resume, preActivity the one seen at
	 * the latest pause, which becomes the refer activity of the next stored row.
	 */
	private static String activities = null;
	private static String preActivity = null;
	/**
	 * These three fields serve only the deprecated initBaiduMap and no-argument requestBdLocation;
	 * the newer location methods build a fresh client per call.
	 */
	private static MyLocationListenner myListener = null;
	private static LocationClient mLocationClient = null;
	private static OnLocationReceivedListener locationReceivedListener = null;
	/**
	 * Set to true by trySubmitMobileInfo when no city is stored yet, and cleared once a submit is
	 * queued.
	 */
	private static boolean needSubmitModileInfo = false;
	/**
	 * Monitor shared by the background tasks so that event writes, uploads, lifecycle updates and
	 * the mobile-info report do not interleave.
	 */
	private static Object lock = new Object();
	
	/**
	 * Only static members are used, so no instance is ever created.
	 */
	private DataCollect() {}
	
	/**
	 * 设置 用户 日志上传地址
	 *
	 * @param host 日志上传的地址
	 */
	public static void setSDKLogHost (
	        String host) {
	    CommonConfig.UPLOAD_USERINFO_PATH = host;
	}
	
	/**
	 * 设置 客制化 日志上传地址
	 *
	 * @param host_2 日志上传的地址
	 */
	public static void setCustomLogHost (
	        String host_2) {
	    CommonConfig.CUSTOM_LOG_HOST = host_2;
	}
	
	/** @deprecated 无需手动操作， SDK将自动处理 */
	@Deprecated
	public static void onStart (
	        Context context) {
	}
	
	/**
	 * 设置sdk 的调试模式 (会在logcat 输出日志)
	 *
	 * @param DebugMode 打开调试模式，开发者开发时使用 true，发布版设置 false
	 */
	public static void setDebugMode (
	        boolean DebugMode) {
	    CommonConfig.DebugMode = DebugMode;
	}
	
	/**
	 * 设置每次上传日志条数
	 *
	 * @param num 次数
	 */
	public static void setLogNumToUpload (
	        Context context,
	        int num) {
	    CommonUtil.SetCountLimited2Report(context, num);
	}
	
	/** 开发者在应用启动的时候调用 (建议在application onCreate() 中使用) */
	public static void onError (
	        Context context) {
	    // The caller still holds context while this runs, so get() is null only when null was
	    // passed; the handler is then installed for every thread in the process.
	    WeakReference<Context> wf = new WeakReference<Context>(context);
	    Context wfContext = wf.get();
	    if (wfContext != null) {
	        GlobalHandler handler = GlobalHandler.getInstance(wfContext);
	        Thread.setDefaultUncaughtExceptionHandler(handler);
	    }
	}
	
	/**
	 * 当try-catch捕获到一个异常时，调用该方法
	 *
	 * @param context
	 * @param currentClass
	 * @param e
	 */
	public static void onError (
	        Context context,
	        final Class< ? > currentClass,
	        final Exception e) {
	    // The exception becomes an entity later, on the worker thread; if the Context has been
	    // collected by then, the report is dropped without a log.
	    WeakReference<Context> wf = new WeakReference<Context>(context);
	    Runnable postErrorInfoRunnable = new Runnable() {
	            @Override
	            public void run() {
	                Context wfContext = wf.get();
	                if (wfContext != null) {
	                    new ExceptionCollect(
	                            2).collect(
	                            wfContext, LogUtils.getExceptionEntity(e), false);
	                }
	            }
	        };
	    Excutor.submit(postErrorInfoRunnable);
	}
	
	/**
	 * 记录用户行为数据
	 *
	 * @param context
	 * @param event_id
	 * @param status
	 */
	public static void onEvent (
	        Context context,
	        String event_id,
	        String status) {
	    // Passes a null parameter map, so the stored event_info is an empty string.
	    try {
	        onEvent(context, event_id, status, null);
	    } catch (Exception e) {
	        CommonUtil.printELog(LOG_TAG + "-submitUserBehavior", "", e);
	    }
	}
	
	/**
	 * 记录用户行为数据
	 *
	 * @param context
	 * @param event_id
	 * @param status
	 * @param event_paralist
	 */
	public static void onEvent (
	        Context context,
	        final String event_id,
	        final String status,
	        final Map<String, String> event_paralist) {
	    // Only a weak reference crosses into the task, so a queued event is dropped if its Context
	    // is collected before the task runs.
	    final WeakReference<Context> wf = new WeakReference<Context>(context);
	    Excutor.submit(new Runnable() {
	            @Override
	            public void run() {
	                synchronized (lock) {
	                    Context wfContext = wf.get();
	                    try {
	                        JSONObject json = new JSONObject();
	                        String str = "";
	                        // A null or empty map leaves event_info as "" rather than "{}";
	                        // otherwise e.g. {k=v} is stored as {"k":"v"}.
	                        if (event_paralist != null
	                                && event_paralist.size() > 0) {
	                            JSONObject json1 = new JSONObject(
	                                    event_paralist);
	                            str = json1.toString();
	                        }
	                        EventEntitiy event = new EventEntitiy();
	                        event.setEvent_id(event_id);
	                        event.setStatus(status);
	                        // The time is taken when the task runs, so a long queue makes it later
	                        // than the actual onEvent call.
	                        event.setTime(String.valueOf(System
	                                .currentTimeMillis()));
	                        event.setEvent_info(str);
	                        if (wfContext != null) {
	                            new EnventCollect(
	                                    6).collect(
	                                    wfContext, event, false);
	                        }
	                    } catch (Exception e) {
	                        CommonUtil
	                                .printELog(getClass().getName(),
	                                        e.getMessage());
	                    }
	                }
	            }
	        });
	}
	
	/**
	 * Same flow as onEvent with an Object-valued map; the map's JSON text is the whole custom log,
	 * with no id or time added here.
	 */
	public static void uploadCustomLog (
	        Context context,
	        final Map<String, Object> custom_paralist) {
	    final WeakReference<Context> wf = new WeakReference<Context>(context);
	    Excutor.submit(new Runnable() {
	            @Override
	            public void run() {
	                synchronized (lock) {
	                    try {
	                        JSONObject json = new JSONObject();
	                        String str = "";
	                        if (custom_paralist != null
	                                && custom_paralist.size() > 0) {
	                            JSONObject json1 = new JSONObject(
	                                    custom_paralist);
	                            str = json1.toString();
	                        }
	                        CustomEntitiy event = new CustomEntitiy();
	                        event.setCustom_log(str);
	                        // The Context is looked up only after the entity is built, so a
	                        // collected Context still costs the serialization work.
	                        Context mfContext = wf.get();
	                        if (mfContext != null) {
	                            new CustomCollect(
	                                    100).collect(
	                                    mfContext, event, false);
	                        }
	                    } catch (Exception e) {
	                        CommonUtil
	                                .printELog(getClass().getName(),
	                                        e.getMessage());
	                    }
	                }
	            }
	        });
	}
	
	/**
	 * 开发者在application onCreate() 或 mainActivity onstart()中调用(建议使用)
	 *
	 * @param context
	 */
	public static void uploadAllLogsOnStart (
	        Context context) {
	    final WeakReference<Context> wf = new WeakReference<Context>(context);
	    Excutor.submit(new Runnable() {
	            public void run() {
	                synchronized (lock) {
	                    Context wfContext = wf.get();
	                    if (wfContext != null) {
	                        // Passes a null entity to each of the four collectors in a fixed
	                        // order, events, exceptions, activities, behaviors, inside one lock
	                        // hold.
	                        new EnventCollect(6)
	                                .collect(wfContext, null, false);
	                        new ExceptionCollect(
	                                2).collect(
	                                wfContext, null, false);
	                        new ActivityCollect(
	                                3).collect(
	                                wfContext, null, false);
	                        new BehaviorCollect(
	                                5).collect(
	                                wfContext, null, false);
	                    }
	                }
	            }
	        });
	}
	
	/**
	 * 用户退出应用或home键时，调用该方法（同步上传）
	 *
	 * @param context
	 */
	public static void uploadAllLogsOnQuit (
	        Context context) {
	    WeakReference<Context> wf = new WeakReference<Context>(context);
	    Context wfContext = wf.get();
	    if (wfContext != null) {
	        // Runs on the caller's thread through collectSyn and takes no lock, so it blocks the
	        // caller and may overlap a task already queued on Excutor.
	        new EnventCollect(6).collectSyn(wfContext,
	                null);
	        new ExceptionCollect(2).collectSyn(
	                wfContext, null);
	        new ActivityCollect(3)
	                .collectSyn(wfContext, null);
	        new BehaviorCollect(5).collectSyn(
	                wfContext, null);
	    }
	}
	
	private static void submitMobileInfo (
	        final Context context) {
	    final WeakReference<Context> wf = new WeakReference<Context>(context);
	    Runnable runnable = new Runnable() {
	            // Holds the device info built during this run; each call creates a new Runnable,
	            // so it is never shared between submits.
	            private JSONObject encapsulationInfo;
	            
	            @Override
	            public void run() {
	                synchronized (lock) {
	                    Context wfContext = wf.get();
	                    try {
	                        // A report is built only when the saved flag is unset, or the
	                        // real-time channel id or app version differs from the saved one, e.g.
	                        // saved channel "a" and real-time "b" makes cpid_changed true.
	                        String rt_cpid = CommonUtil
	                                .getChannelIdRealTime(context);
	                        boolean cpid_changed = !CommonUtil.getPreChannelId(
	                                context).equals(rt_cpid);
	                        boolean version_changed = !CommonUtil.getPreVersion(
	                                context).equals(CommonUtil.getVersion(context));
	                        if (!CommonUtil.getMInfoFlag(context)
	                                || cpid_changed || version_changed) {
	                            CommonUtil.printDLog("fennelin_sdk", "重新上传MobileInfo");
	                            OpenUDID.syncContext(context);
	                            // 渠道号改变时
	                            if (cpid_changed) {
	                                CommonUtil.printDLog("fennelin_sdk", "渠道id发生改变：");
	                                // The old saved channel must be copied to the last-channel
	                                // slot before setPreChannelId overwrites it; reversing the
	                                // order would store the new id in both.
	                                CommonUtil.setLastChannelId(
	                                        context,
	                                        CommonUtil
	                                                .getPreChannelId(context));
	                                CommonUtil.setPreChannelId(context, rt_cpid);
	                                CommonUtil.setChannelId(context, rt_cpid);
	                            }
	                            // 版本发生改变时，更新
	                            if (version_changed) {
	                                CommonUtil.printDLog("fennelin_sdk", "版本发生改变：");
	                                CommonUtil.savePreVersion(context, CommonUtil
	                                        .getVersion(context));
	                            }
	                            encapsulationInfo = new MobilePhoneInfo(context)
	                                    .encapsulationInfo();
	                            ReportBuilder reportBuilder = new ReportBuilder(
	                                    context,
	                                    0);// 创建ReportBuilder对象
	                            String info = encapsulationInfo.toString();
	                            CommonUtil.printDLog("fennelin_sdk", "提交mobileInfo ---> "
	                                    + info);
	                            // The info text is gzipped and handed to the builder; only on
	                            // success is it sent and the flag set, so a failed build leaves
	                            // the flag unset and the next call tries again.
	                            if (reportBuilder.buildReport(
	                                    GZip.compress_(context, info),
	                                    0)) {
	                                if (wfContext != null) {
	                                    Send.getSend().sendReport(wfContext,
	                                            0);
	                                }
	                                // The flag is set even when the weak Context is gone and
	                                // nothing was sent.
	                                CommonUtil.setMInfoFlag(context, true);
	                            }
	                        }
	                    } catch (Exception e) {
	                        CommonUtil.printELog(LOG_TAG + "-submitMobileInfo",
	                                "", e);
	                    }
	                }
	            }
	        };
	    Excutor.submit(runnable);
	}
	
	public static boolean isFirstRun (
	        Context context) {
	    // Reads the first-run marker kept by MobilePhoneInfo and compares it to 1.
	    return MobilePhoneInfo.getFirst(context) == 1;
	}
	
	/**
	 * 记录用户自定义行为数据
	 *
	 * @param context
	 * @param operation
	 *            操作标识
	 * @param info
	 *            描述信息
	 */
	public static void submitUserBehavior (
	        Context context,
	        String operation,
	        String info) {
	    try {
	        WeakReference<Context> wf = new WeakReference<Context>(context);
	        Context wfContext = wf.get();
	        if (wfContext != null) {
	            // Unlike onEvent, this runs on the caller's thread and takes neither the Excutor
	            // queue nor the lock; the entity is marked as not a first run.
	            new BehaviorCollect(5).collect(
	                    wfContext,
	                    new BehaviorEntitiy(operation, String.valueOf(System
	                            .currentTimeMillis()), info).setFirsRun(false),
	                    false);
	        }
	    } catch (Exception e) {
	        CommonUtil.printELog(LOG_TAG, e.getMessage());
	    }
	}
	
	/**
	 * 记录用户自定义行为数据
	 *
	 * @param context
	 * @param operation
	 *            操作标识
	 * @param map
	 *            自定义数据，格式如下<key,value>map
	 *            比如<"动作","爆炸">这样的<key,value>对数据
	 */
	public static void submitUserBehaviors (
	        Context context,
	        String operation,
	        Map<String, String> map) {
	    WeakReference<Context> wf = new WeakReference<Context>(context);
	    Context wfContext = wf.get();
	    try {
	        // The stored info has the shape {"data":1,"values":{...}}, e.g. a map of 动作 to 爆炸
	        // gives {"data":1,"values":{"动作":"爆炸"}}.
	        JSONObject behaviorInfo = new JSONObject();
	        behaviorInfo.put("data", 1);
	        behaviorInfo.put("values", new JSONObject(map));
	        if (wfContext != null) {
	            new BehaviorCollect(5).collect(
	                    wfContext,
	                    new BehaviorEntitiy(operation, String.valueOf(System
	                            .currentTimeMillis()), behaviorInfo.toString())
	                            .setFirsRun(false), false);
	        }
	    } catch (JSONException e) {
	        // Only JSONException is caught here, so any other exception from building or
	        // collecting reaches the caller.
	        CommonUtil.printELog(LOG_TAG + "-submitUserBehaviorStart", "", e);
	    }
	}
	
	/**
	 * @param millis
	 *            两次活动之间要相隔多久才算新的会话
	 */
	public static void setSessionContinueMillis (
	        long millis) {
	    // Read by isSessionTimeout as the largest pause, in milliseconds, after which the same
	    // activity still continues the session.
	    CommonConfig.SESSION_CONTINUE_MILLIS = millis;
	}
	
	/**
	 * //尝试提交mobile info
	 *
	 * @param context
	 */
	public static void trySubmitMobileInfo (
	        Context context) {
	    String city = CommonUtil.getCityInfo(context);
	    // With no city stored, nothing is sent and the flag tells the host app to obtain a city
	    // and call this method again.
	    if (!TextUtils.isEmpty(city)) {
	        CommonUtil.printDLog("fennelin_sdk", "  --> submit city #" + city);
	        DataCollect.submitMobileInfo(context);
	        needSubmitModileInfo = false;
	    } else {
	        CommonUtil.printDLog("fennelin_sdk", "  --> setCity");
	        needSubmitModileInfo = true;
	    }
	}
	
	/**
	 * //强制提交mobile info 不检查
	 *
	 * @param context
	 */
	public static void trySubmitMobileInfoForce (
	        Context context) {
	    // Skips only the city check; submitMobileInfo still resubmits only when its flag, channel
	    // or version check says so.
	    DataCollect.submitMobileInfo(context);
	}
	
	public static void onPause (
	        Context context) {
	    // Measured on the caller's thread at call time, so queue delay does not inflate it, e.g.
	    // resume at 10000 and pause at 13500 give 3500.
	    final long sesionTime = System.currentTimeMillis() - beginTime;
	    CommonUtil.printDLog("fennelin_sdk_sesionTime", sesionTime + "");
	    WeakReference<Context> wf = new WeakReference<Context>(context);
	    Runnable postOnPauseinfoRunnable = new Runnable() {
	            public void run() {
	                synchronized (lock) {
	                    Context wfContext = wf.get();
	                    if (wfContext != null) {
	                        // The activity row is updated before session state is saved, both
	                        // within one lock hold.
	                        updateActivityLogInfOnPause(wfContext, sesionTime);
	                        saveOnPauseInfoToPreferences(wfContext);
	                    }
	                }
	            }
	        };
	    Excutor.submit(postOnPauseinfoRunnable);
	}
	
	private static void updateActivityLogInfOnPause (
	        Context context,
	        long sesionTime) {
	    // A zero or negative time leaves the stored rows untouched.
	    if (sesionTime > 0) {
	        // 更新最后一条信息的停留时间等
	        List<ActivityEntity> alist = DatabaseAdapater.getDatabaseAdapater(
	                context).getActivities();
	        if (alist != null && alist.size() > 0) {
	            // The newest row returned by getActivities is taken as the one stored by the
	            // matching onResume.
	            ActivityEntity a = alist.get(alist.size() - 1);
	            long _ut = 0;
	            // A missing or empty use_time counts as 0, so times add up across pauses, e.g.
	            // "2000" plus 3500 gives "5500".
	            String ut = a.getUse_time();
	            if (ut != null && !"".equals(ut)) {
	                _ut = Long.parseLong(ut);
	            }
	            a.setUse_time(String.valueOf(_ut + sesionTime));
	            // The row holds the absolute traffic counters read at resume; subtracting them
	            // from the current counters replaces them with the traffic used during this stay,
	            // e.g. 1000000 stored and 1250000 now give 250000.
	            a.upTraffic = TrafficMonitoring
	                    .monitoringEachApplicationSend(Process.myUid())
	                    - a.upTraffic; // 应用发射流量
	            a.downTraffic = TrafficMonitoring
	                    .monitoringEachApplicationReceive(Process.myUid())
	                    - a.downTraffic; // 应用接收流量
	            DatabaseAdapater.getDatabaseAdapater(context).updateActivity(a);
	            new ActivityCollect(3).collect(
	                    context, false);
	        }
	    }
	}
	
	private static void saveOnPauseInfoToPreferences (
	        Context context) {
	    // The name saved here becomes the refer activity of the row stored on the next resume.
	    preActivity = CommonUtil.getActivityName(context);
	    end_millis = CommonUtil.getTime();
	    end = Long.valueOf(System.currentTimeMillis());
	    duration = (end - start) + "";
	    JSONObject info = getJSONObject(context);
	    CommonUtil.printDLog(LOG_TAG + "-saveOnPauseInfoToPreferences", info
	            + "");
	    SharedPreferences localSharedPreferences = context
	            .getSharedPreferences("common_prefs",
	                    Context.MODE_PRIVATE);
	    // Preference writes share this monitor with other code that uses SdkLock; commit writes to
	    // disk before returning.
	    synchronized (SdkLock.localSharedPreferencesLock) {
	        localSharedPreferences.edit()
	                .putString("fennelin_agent_activity", info.toString())
	                .commit();
	    }
	}
	
	public static void onResume (
	        Context context) {
	    // Stamped on the caller's thread so onPause measures from the real resume moment rather
	    // than from when the task runs.
	    DataCollect.beginTime = System.currentTimeMillis();
	    WeakReference<Context> wf = new WeakReference<Context>(context);
	    Runnable postOnResumeinfoRunnable = new Runnable() {
	            public void run() {
	                synchronized (lock) {
	                    Context wfContext = wf.get();
	                    if (wfContext != null) {
	                        // 更新本次信息
	                        saveActivityLogInfOnResume(wfContext);
	                        // Runs after the row is stored, under the same lock hold.
	                        Scaner.scan(wfContext);
	                    }
	                }
	            }
	        };
	    Excutor.submit(postOnResumeinfoRunnable);
	}
	
	private static void saveActivityLogInfOnResume (
	        Context context) {
	    activities = CommonUtil.getActivityName(context);
	    CommonUtil.printDLog(LOG_TAG + "-saveActivityLogInfOnResume",
	            preActivity + ":" + activities);
	    /* activities队列信息 start */
	    // 保存至数据表
	    ActivityEntity a = new ActivityEntity();
	    a.setTime(String.valueOf(System.currentTimeMillis()));
	    CommonUtil.printDLog(LOG_TAG + "-saveActivityLogInfOnResume",
	            preActivity + ":" + activities);
	    // Null names are stored as empty strings; on the first resume preActivity is still null,
	    // so the refer activity is "".
	    a.setRefer_activity(preActivity == null ? "" : preActivity);
	    a.setCurrent_activity(activities == null ? "" : activities);
	    CommonUtil.printDLog("fennelin_sdk", a.getRefer_activity() + " ---> "
	            + a.getCurrent_activity());
	    // Absolute counters are stored so that updateActivityLogInfOnPause can turn them into
	    // deltas.
	    a.upTraffic = TrafficMonitoring
	            .monitoringEachApplicationSend(Process.myUid()); // 应用发射流量
	    a.downTraffic = TrafficMonitoring
	            .monitoringEachApplicationReceive(Process.myUid()); // 应用接收流量
	    /* activities队列信息 end */
	    // session产生条件为：尚无session_id，或者同一activity距上次暂停超过一定期限
	    boolean force = false;
	    // A new session starts when none exists or when the same activity resumes after more than
	    // SESSION_CONTINUE_MILLIS since the saved pause; if generation throws, session_id keeps
	    // its old value but force stays true.
	    if (session_id == null || isSessionTimeout(context, activities)) {
	        force = true;
	        // 产生新session_id
	        try {
	            session_id = generateSeesion(context);
	        } catch (ParseException e) {
	            CommonUtil.printELog(LOG_TAG, e.getMessage());
	        }
	    }
	    WeakReference<Context> wf = new WeakReference<Context>(context);
	    Context wfContext = wf.get();
	    if (wfContext != null) {
	        ActivityCollect ac = new ActivityCollect(
	                3);
	        // For a new session the collector runs with force before the new row is written, so
	        // the new row is not part of that call.
	        if (force) {
	            ac.collect(wfContext, force);
	        }
	        ac.saveLogDataToDb(wfContext, a);
	    }
	    // preActivity moves on only when it is already set and does not contain "fennelin"; while
	    // it is null it stays null until onPause sets it.
	    if (preActivity != null && !preActivity.contains("fennelin")) {
	        preActivity = activities;
	    }
	    start_millis = CommonUtil.getTime();
	    start = Long.valueOf(System.currentTimeMillis());
	}
	
	/**
	 * Returns true only when the saved state names the same activity and the gap since its saved
	 * end exceeds the threshold, e.g. threshold 30000, end 100000 and now 140000 give a gap of
	 * 40000, so true; missing state, another activity or unreadable JSON give false.
	 */
	public static boolean isSessionTimeout (
	        Context context,
	        String activityName) {
	    boolean isSessionTimeout = Boolean.FALSE;
	    SharedPreferences localSharedPreferences = context
	            .getSharedPreferences("common_prefs",
	                    Context.MODE_PRIVATE);
	    String json = localSharedPreferences.getString(
	            "fennelin_agent_activity", "");
	    if (!"".equals(json)) {
	        try {
	            JSONObject j = new JSONObject(json);
	            if (activityName != null
	                    && activityName.equals(j.optString("activities"))) {
	                long start = Long.valueOf(System.currentTimeMillis());
	                long end = j.optLong("end");
	                if (start - end > CommonConfig.SESSION_CONTINUE_MILLIS) {
	                    isSessionTimeout = Boolean.TRUE;
	                }
	            }
	        } catch (JSONException e) {
	            CommonUtil.printELog(LOG_TAG + "-isSessionTimeout", "", e);
	        }
	    }
	    return isSessionTimeout;
	}
	
	/**
	 * Concatenates the corporate OpenUDID with the current millis, e.g. udid "X" at 12345 gives
	 * "X12345"; syncContext runs first so the id is read with the given Context.
	 */
	private static String generateSeesion (
	        Context context) throws ParseException {
	    // 需要设备id(OpenUDID)
	    OpenUDID.syncContext(context);
	    String uuid = OpenUDID.getCorpUDID("com.fennelin");
	    return uuid + System.currentTimeMillis();
	}
	
	private static JSONObject getJSONObject (
	        Context context) {
	    // A snapshot of the static session fields; with org.json a null value removes its key, so
	    // fields not yet set are left out.
	    JSONObject info = new JSONObject();
	    try {
	        info.put("session_id", session_id);
	        info.put("start_millis", start_millis);
	        info.put("end_millis", end_millis);
	        info.put("duration", duration);
	        info.put("end", end);
	        info.put("activities", activities);
	    } catch (JSONException e) {
	        CommonUtil.printELog(LOG_TAG + "-getJSONObject", "", e);
	    }
	    return info;
	}
	
	/** @deprecated 该方法无需调用,仅仅获取location,建议使用saveLocation() */
	@Deprecated
	public static void initBaiduMap (
	        Context c) {
	    // Builds the static client with the listener from setOnLocationReceivedListener, which
	    // must therefore be set first to receive results; start is not called here, the
	    // no-argument requestBdLocation does that.
	    final WeakReference<Context> wf = new WeakReference<Context>(c);
	    Context context = wf.get();
	    if (context != null) {
	        CommonUtil.printDLog("fennelin_sdk", " --> initBaiduMap");
	        myListener = new MyLocationListenner(context, locationReceivedListener);
	        mLocationClient = new LocationClient(context);
	        mLocationClient.registerLocationListener(myListener);
	        setLocationOption();
	        mLocationClient.requestLocation();
	    }
	}
	
	/**
	 * 保存地理信息 可以单独调用该方法
	 *
	 * @param c
	 */
	public static void saveLocation (
	        Context c) {
	    // Nothing happens without a network; each call builds its own client with a result
	    // listener that has no callback plus a listener that stops the client on the first result.
	    if (CommonUtil.isNetworkAvailable(c)) {
	        try {
	            final WeakReference<Context> wf = new WeakReference<Context>(c);
	            Context context = wf.get();
	            if (context != null) {
	                final LocationClient l_mLocationClient = new LocationClient(context);
	                l_mLocationClient
	                        .registerLocationListener(new MyLocationListenner(
	                                context, null));
	                l_mLocationClient.setLocOption(getLocationOptions());
	                l_mLocationClient.registerLocationListener(stopOnReceive(l_mLocationClient));
	                l_mLocationClient.start();
	                l_mLocationClient.requestLocation();
	            }
	        } catch (Exception e) {
	            CommonUtil.printELog(LOG_TAG, e.getMessage());
	        }
	    }
	}
	
	/** @deprecated 使用requestBdLocation(Context c, OnLocationReceivedListener locationReceivedListener)替换 */
	@Deprecated
	public static void requestBdLocation () {
	    // Uses the static client from initBaiduMap, so that method must have run first or
	    // mLocationClient is null; the client is stopped right after the request is made.
	    if (!mLocationClient.isStarted()) {
	        mLocationClient.start();
	    }
	    mLocationClient.requestLocation();
	    mLocationClient.stop();
	}
	
	public static void requestBdLocation (
	        Context c,
	        OnLocationReceivedListener locationReceivedListener) {
	    // Same flow as saveLocation, but the caller's listener receives the result.
	    if (CommonUtil.isNetworkAvailable(c)) {
	        try {
	            final LocationClient l_mLocationClient = new LocationClient(c);
	            l_mLocationClient
	                    .registerLocationListener(new MyLocationListenner(c,
	                            locationReceivedListener));
	            l_mLocationClient.setLocOption(getLocationOptions());
	            l_mLocationClient.registerLocationListener(stopOnReceive(l_mLocationClient));
	            l_mLocationClient.start();
	            l_mLocationClient.requestLocation();
	        } catch (Exception e) {
	            CommonUtil.printELog(LOG_TAG, e.getMessage());
	        }
	    }
	}
	
	/**
	 * Applies these settings to the static client; getLocationOptions builds the same settings for
	 * the per-call clients.
	 */
	private static void setLocationOption () {
	    LocationClientOption option = new LocationClientOption();
	    option.setOpenGps(false);
	    option.setCoorType("bd09ll");
	    option.setAddrType("all");
	    option.setScanSpan(0);
	    mLocationClient.setLocOption(option);
	}
	
	private static LocationClientOption getLocationOptions () {
	    LocationClientOption o = new LocationClientOption();
	    o.setOpenGps(false);
	    o.setCoorType("bd09ll");
	    o.setAddrType("all");
	    o.setScanSpan(0);
	    return o;
	}
	
	/** 收到定位结果后停止该client */
	private static BDLocationListener stopOnReceive (
	        final LocationClient client) {
	    // Registered after the result listener, so each client is stopped once its first location
	    // arrives; POI results are ignored.
	    return new BDLocationListener() {
	            public void onReceiveLocation(BDLocation location) {
	                client.stop();
	            }
	            
	            public void onReceivePoi(BDLocation poiLocation) {
	            }
	        };
	}
	
	/** 获取当前session_id，尚无时生成一个 */
	public static String getSessionId (
	        Context context) {
	    // Creates an id on first use; if generation throws, null is returned and the next call
	    // tries again.
	    if (session_id == null) {
	        try {
	            session_id = generateSeesion(context);
	        } catch (Exception e) {
	            CommonUtil.printELog(LOG_TAG + "-getSessionId", "", e);
	        }
	    }
	    return session_id;
	}
	
	/** @deprecated 无需使用该接口 */
	@Deprecated
	public static void setOnLocationReceivedListener (
	        Context context,
	        OnLocationReceivedListener locationReceivedListener) {
	    // Read only when initBaiduMap creates its listener, so it affects nothing set up earlier.
	    DataCollect.locationReceivedListener = locationReceivedListener;
	}
	
	/**
	 * 监听是否需要提交mobileInfo,如果为true,则开发者从baidu或者其他sdk获取城市后,调用trySubmitMobileInfo(Context context)来上报mobileInfo
	 */
	public static boolean isNeedSubmitModileInfo () {
	    // True after trySubmitMobileInfo found no city, until a later call finds one.
	    return needSubmitModileInfo;
	}
	
	/** 结束所有 */
	public static void exit (
	        Context context) {
	    // Closes the shared database adapter; later collection calls go through the same adapter
	    // obtained from getDatabaseAdapater.
	    DatabaseAdapater.getDatabaseAdapater(context).close();
	}
}
