/*
 * Long-running background service that starts the app's periodic work and keeps itself running. On
 * creation it starts the daemon monitor and the push SDK, queues the scheduled tasks in
 * ScheduleTaskManager and starts them, and sets a repeating wake-up alarm that delivers start
 * commands back to itself. It also creates one partial wake lock, starts KeyguardService if the
 * lock screen is enabled, and registers three receivers. On first use it may seed the notification
 * detect list with all installed apps. Each start command restarts the tasks and dispatches on the
 * intent action. On destroy it tears this down and always broadcasts a restart action.
 */
package com.fennelin.ps.common.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;

import com.fennelin.ps.common.service.task.AdPullScheduleTask;
import com.fennelin.ps.common.service.task.ClearCacheTask;
import com.fennelin.ps.common.service.task.FeedbackTask;
import com.fennelin.ps.common.service.task.ScheduleTaskManager;
import com.fennelin.ps.common.service.task.ThemeNewScheduleTask;
import com.fennelin.ps.common.service.task.WeatherScheduleTask;
import com.fennelin.ps.lockscreen.receiver.PhoneReceiver;
import com.fennelin.ps.lockscreen.service.KeyguardService;
import com.fennelin.ps.lockscreen.service.data.advertisement.receiver.PackageInstallListener;
import com.fennelin.ps.lockscreen.ui.notify.data.AppInfo;
import com.fennelin.ps.lockscreen.ui.notify.data.GuidePushMsg;
import com.fennelin.ps.lockscreen.ui.notify.data.NotifyCenter;
import com.fennelin.ps.lockscreen.ui.notify.helper.AppInfoLoader;
import com.fennelin.ps.lockscreen.ui.notify.helper.NotifyAuthority;
import com.fennelin.ps.lockscreen.ui.theme.floatimpl.receiver.AlarmReceiver;
import com.fennelin.ps.lockscreen.util.DeamonUtil;
import com.fennelin.ps.util.ProcessSPUtil;
import com.fennelin.util.log.LogUtil;
import com.igexin.sdk.PushManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CoreService extends Service {

    /**
     * Fully qualified class name, used only as the wake lock tag.
     */
    private String actionStr = this.getClass().getName();
    
    private PendingIntent intentSender;
    private AlarmManager am;
    private PowerManager.WakeLock wl = null;

    private PhoneReceiver phoneReceiver;
    private PackageInstallListener pkgInstallListener;
    private AlarmReceiver alarmReceiver;
    
    @Override
    public void onCreate() {
        super.onCreate();
        
        //注册想要监控的apk
        try {
            // Throwable is caught so that even an Error here does not stop the rest of onCreate.
            DeamonUtil.initMonitor(getPackageName());
        } catch (Throwable e) {
            e.printStackTrace();
        }

        //iGeTui
        Log.d("GetuiSdk", "initializing sdk...");
        PushManager.getInstance().initialize(this.getApplicationContext());

        ScheduleTaskManager manager = ScheduleTaskManager.getInstance();
        //反馈提醒任务
        FeedbackTask feedbackTask = FeedbackTask.getInstance(this.getApplicationContext());
        // getInstance may return null, in which case the feedback task is simply not scheduled.
        if (feedbackTask != null) {
            manager.addTask(feedbackTask);
        }
        //广告拉取
        manager.addTask(new AdPullScheduleTask());
        //天气更新
        manager.addTask(new WeatherScheduleTask());
        //主题新品推送
        manager.addTask(new ThemeNewScheduleTask());
        //清理缓存
        manager.addTask(new ClearCacheTask());
        // startAll runs only after every task is added; onStartCommand calls it again on each
        // start.
        manager.startAll();

        am = (AlarmManager) getSystemService(ALARM_SERVICE);
        // am must be assigned first, because scheduleSelf uses it.
        scheduleSelf();
        PowerManager mgr = (PowerManager) getSystemService(POWER_SERVICE);
        wl = mgr.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, actionStr);
        // Not reference counted, so one release frees the lock no matter how often acquire ran.
        wl.setReferenceCounted(false);

        boolean isOpenLockScreen = ProcessSPUtil.getBoolean("OPEN_LOCK_SCREEN",
                false);
        if (isOpenLockScreen) {
            startService(new Intent(this, KeyguardService.class));
        }
        
        //电话广播
        phoneReceiver = new PhoneReceiver();
        phoneReceiver.register(this);
        
        //安装broadcast
        pkgInstallListener =  new PackageInstallListener();
        pkgInstallListener.register(this);
        
        alarmReceiver = new AlarmReceiver();
        alarmReceiver.register(this);
        if(ProcessSPUtil.getBoolean("first_use", true)){
            boolean enable = NotifyAuthority.checkEnabled();
            // Seeding happens only if notification access is enabled and no packages are selected
            // yet, so an existing selection is never overwritten.
            if(enable && NotifyCenter.getInstance().getDetectAppPkgs().size() == 0){
                GuidePushMsg.saveStatus("GuidePushMsg_click", true);
                SelectAllAppTask allAppTask = new SelectAllAppTask();
                allAppTask.execute();
            }
        }
    }

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtil.d("CoreService................onStartCommand");
        // The lock is held while the tasks start and the intent is dispatched, so an
        // alarm-triggered run finishes before the CPU can sleep.
        getWackLock();

        ScheduleTaskManager.getInstance().startAll();
        dispatch(intent);
        releaseWackLock();
        // START_STICKY makes the system recreate the service after it is killed and deliver a null
        // intent, which dispatch treats as the active action.
        return START_STICKY;
    }

    private void dispatch(Intent intent) {
        //默认为激活
        String action;
        // A null intent and an empty action both fall back to the active action.
        if (intent == null) {
            action = "com.fennelin.ps.intent.action.active";
        } else {
            action = intent.getAction();
        }
        if (TextUtils.isEmpty(action)) {
            action = "com.fennelin.ps.intent.action.active";
        }
        LogUtil.d("intent=" + intent + ",action=" + action);
        if (action.equals("com.fennelin.ps.intent.action.active")) {
            boolean isOpenLockScreen = ProcessSPUtil.getBoolean(
                    "OPEN_LOCK_SCREEN", false);
            if (isOpenLockScreen) {
                startService(new Intent(this, KeyguardService.class));
            }

        } else if (action.equals("com.fennelin.ps.intent.action.netchage")) {
            ScheduleTaskManager.getInstance().onNetChange();
        }
    }

    public void scheduleSelf() {
        // FLAG_CANCEL_CURRENT replaces an earlier PendingIntent for this service;
        // cancelTimerService cancels this same object.
        intentSender = PendingIntent.getService(this, 0, new Intent(this, CoreService.class),
                PendingIntent.FLAG_CANCEL_CURRENT);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        //打开锁屏App进程启动30s后开始定时timer
        calendar.add(Calendar.SECOND, 30);
        // First run is at now + 30 s + 10 s = 40 s, then every 15 * 60 * 1000 = 900000 ms.
        // RTC_WAKEUP wakes the device. Each firing sends an intent with no action, which takes the
        // active path.
        am.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis() + 10000,
                15 * 60 * 1000, intentSender);

    }

    public void cancelTimerService() {
        // Both fields may still be null if onCreate did not reach scheduleSelf.
        if (am != null && intentSender != null) {
            am.cancel(intentSender);
        }
    }

    public void getWackLock() {
        // wl is created in onCreate, which runs before any onStartCommand.
        wl.acquire();
    }

    public void releaseWackLock() {
        if (wl != null && wl.isHeld()) {
            wl.release();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The first exception skips the remaining teardown steps after it, but the finally block
        // still sends the broadcast.
        try {
            releaseWackLock();
            ScheduleTaskManager.getInstance().release();
            cancelTimerService();
            
            phoneReceiver.unregister(this);
            pkgInstallListener.unregister(this);
            alarmReceiver.unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            // 发送广播，重启服务
            Intent intent = new Intent("com.fennelin.ps.intent.action.proguard");
            sendBroadcast(intent);
        }

    }
    
    /**
     * Loads app info on a worker thread, then saves only the package names on the main thread.
     */
    private class SelectAllAppTask extends AsyncTask<Void, Void, List<AppInfo>> {

        @Override
        protected List<AppInfo> doInBackground(Void ... params) {
            return AppInfoLoader.getAppInfos(getApplicationContext());
        }

        @Override
        protected void onPostExecute(List<AppInfo> appInfos) {
            List<String> detectApps = new ArrayList<String>();
            // An empty result saves an empty package list.
            for(AppInfo appInfo : appInfos){
                detectApps.add(appInfo.pkgName);
            }
            NotifyCenter.getInstance().saveDetectAppPkgs2DB(detectApps);
        }
    }
}
