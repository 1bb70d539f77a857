/*
 * Reacts to system broadcasts to show the lock screen, but only while the OPEN_LOCK_SCREEN process
 * preference is true. Screen and explicit lock actions are handled only when no call is active.
 * They are routed to FloatServiceHelper in float mode or otherwise to launching LockScreenAct.
 * KeyguardService is then started for every action, and shutdown and boot get their own handling.
 */
package com.fennelin.ps.lockscreen.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.fennelin.ps.lockscreen.service.KeyguardService;
import com.fennelin.ps.lockscreen.ui.LockScreenAct;
import com.fennelin.ps.lockscreen.ui.theme.floatimpl.helper.FloatServiceHelper;
import com.fennelin.ps.lockscreen.util.LockSPUtil;
import com.fennelin.ps.util.ProcessSPUtil;

public class KeyguardReceiver extends BroadcastReceiver {
    private final String TAG = getClass().getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {

        // Exceptions from the preference, telephony or dispatch calls are printed and swallowed
        // here.
        try {
            String action = intent.getAction();
            boolean isLockScreenOpen = ProcessSPUtil.getBoolean("OPEN_LOCK_SCREEN", false);
            if (isLockScreenOpen) {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                int callState = tm.getCallState();
                // While a call is ringing or off-hook, none of the three actions below is acted
                // on.
                if (callState == TelephonyManager.CALL_STATE_IDLE) {
                    if (action.equals(Intent.ACTION_SCREEN_OFF)) {
                        onScreenOff(context);
                    } else if (action.equals(Intent.ACTION_SCREEN_ON)) {
                        onScreenOn(context);
                    } else if (action.equals("com.fennelin.ps.lockscreen200.action.start.lock")) {
                        startLockAct(context);
                    }
                }
                // Started for every action received while the lock screen is enabled, even during
                // a call.
                Intent service = new Intent(context, KeyguardService.class);
                context.startService(service);
                if (action.equals(Intent.ACTION_POWER_CONNECTED) || action.equals(Intent.ACTION_POWER_DISCONNECTED)) {
                    // nothing to do on power connect or disconnect
                } else if (action.equals(Intent.ACTION_SHUTDOWN)) {
                    // Clears these stored flags at shutdown so they do not carry into the next
                    // boot.
                    ProcessSPUtil.remove("SET_HOME");
                    ProcessSPUtil.remove("IS_LOCKPAGE_OPEN");
                    ProcessSPUtil.remove("UI_PID");
                    ProcessSPUtil.remove("WALLPAPER_PAGE_STARTED");
                }else if(Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())){
                    onBootCompleted(context);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private  void onBootCompleted(Context context) {
        if(LockSPUtil.isFloatMode()){
            FloatServiceHelper.onScreenOn(context);
        }else{
            startLockAct(context);
        }
    }

    /**
     * Outside float mode, screen-on does nothing; that mode launches LockScreenAct at screen-off
     * instead.
     */
    private void onScreenOn(Context context) {
        if(LockSPUtil.isFloatMode()){
            FloatServiceHelper.onScreenOn(context);
        }
    }

    private void onScreenOff(Context ctx) {
        if(LockSPUtil.isFloatMode()){
            FloatServiceHelper.onScreenOff(ctx);
        }else{
            startLockAct(ctx);
        }
    }

    private static void startLockAct(final Context ctx) {
        Intent i = new Intent(ctx, LockScreenAct.class);
        // NEW_TASK is required to start an activity from a non-activity context. CLEAR_TOP reuses
        // an existing LockScreenAct in the task by removing the activities above it.
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.getApplicationContext().startActivity(i);
    }
}
