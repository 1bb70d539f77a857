package com.fennelin.ps.lockscreen.receiver;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.TelephonyManager;

import com.fennelin.ps.util.ProcessSPUtil;
import com.fennelin.util.log.LogUtil;

/**
 * 电话广播：来电或去电时记下锁屏页是否打开，通话结束后重新打开锁屏
 */
public class PhoneReceiver extends FennelinBroadcastReceiver {
    private static final String TAG = "PhoneReceiver";
    private static final String START_LOCK = "com.fennelin.ps.lockscreen200.action.start.lock";

    private boolean inCall;
    private boolean lockPageOpenBeforeCall;

    @Override
    protected IntentFilter getIntentFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        return filter;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
        LogUtil.d(TAG, "phone state=" + state);
        if (TelephonyManager.EXTRA_STATE_RINGING.equals(state) || TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state)) {
            if (!inCall) {
                inCall = true;
                lockPageOpenBeforeCall = ProcessSPUtil.getBoolean("IS_LOCKPAGE_OPEN", false);
            }
        } else if (TelephonyManager.EXTRA_STATE_IDLE.equals(state)) {
            if (inCall && lockPageOpenBeforeCall && ProcessSPUtil.getBoolean("OPEN_LOCK_SCREEN", false)) {
                context.sendBroadcast(new Intent(START_LOCK));
            }
            inCall = false;
            lockPageOpenBeforeCall = false;
        }
    }
}
