/*
 * Runs as an unbound, started service that keeps the system keyguard disabled while it lives and
 * listens for screen, power, shutdown and a custom lock action through a KeyguardReceiver.
 * onCreate takes a keyguard lock, disables the keyguard and registers the receiver. onDestroy
 * unregisters the receiver, re-enables the keyguard through the same lock and starts CoreService.
 * START_STICKY asks the system to recreate the service after it is killed, and below API 18 it
 * also runs in the foreground.
 */
package com.fennelin.ps.lockscreen.service;

import android.app.KeyguardManager;
import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;

import com.fennelin.ps.common.service.CoreService;
import com.fennelin.ps.lockscreen.LockScreenConfig;
import com.fennelin.ps.lockscreen.receiver.KeyguardReceiver;
import com.fennelin.util.log.LogUtil;

public class KeyguardService extends Service {

    /**
     * Held from onCreate to onDestroy, because only this same lock instance can re-enable the
     * keyguard it disabled.
     */
    private KeyguardManager.KeyguardLock keyguardLock;

    private KeyguardReceiver keyguadrReciver;

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    public void onCreate() {
        turnOnForeground();
        super.onCreate();

        KeyguardManager km = (KeyguardManager) this.getSystemService(Context.KEYGUARD_SERVICE);
        keyguardLock = km.newKeyguardLock("fennelin_lockscreen");
        // Re-enabling first and then disabling leaves the keyguard disabled through this lock,
        // whatever state the lock was in before.
        keyguardLock.reenableKeyguard();
        keyguardLock.disableKeyguard();
        keyguadrReciver = new KeyguardReceiver();
        IntentFilter recevierFilter = new IntentFilter();
        recevierFilter.addAction(Intent.ACTION_SCREEN_ON);
        recevierFilter.addAction(Intent.ACTION_SCREEN_OFF);
        recevierFilter.addAction(Intent.ACTION_POWER_CONNECTED);
        recevierFilter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        recevierFilter.addAction(Intent.ACTION_SHUTDOWN);
        recevierFilter.addAction("com.fennelin.ps.lockscreen200.action.start.lock");
        // The priority only affects ordering when a matching broadcast is sent as an ordered
        // broadcast.
        recevierFilter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        registerReceiver(keyguadrReciver, recevierFilter);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    public final void turnOnForeground() {
        // The foreground start with a bare Notification is only attempted below API 18, and any
        // failure is swallowed.
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            try {
                // The app icon id doubles as the foreground notification id.
                int id = LockScreenConfig.appIcon;
                Notification notification = new Notification();
                startForeground(id, notification);
            } catch (Throwable ignore) {
                // ignore
            }
        }

    }

    public final void turnOffForeground() {
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            try {
                stopForeground(true);
            } catch (Throwable ignore) {
                // ignore
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.e("JRSEN", "锁屏服务销毁");
        // Starting CoreService here means that destroying this service brings CoreService up
        // again.
        startService(new Intent(this, CoreService.class));

        // This relies on onCreate having registered the receiver and created the lock.
        unregisterReceiver(keyguadrReciver);
        keyguardLock.reenableKeyguard();

        turnOffForeground();
    }
}
