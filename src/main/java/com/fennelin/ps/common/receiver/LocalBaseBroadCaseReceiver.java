/*
 * Lets subclasses register and unregister through the app-local LocalBroadcastManager rather than
 * a Context, so whatever they receive stays inside this process.
 */
package com.fennelin.ps.common.receiver;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.fennelin.LockScreenContext;

/**
 * <pre>
 * desc   : 使用LocalBroadcastManager注册,发送的广播只能够在app内部广播
 *    LocalBroadcastManager保证接收者只接收该程序内的广播
 *    不需要担心隐私泄漏问题
 * </pre>
 */
public abstract class LocalBaseBroadCaseReceiver extends BroadcastReceiver {

    
    private LocalBroadcastManager mLocalBroadcastManager = null;
    
    public LocalBaseBroadCaseReceiver() {
        // The manager comes from LockScreenContext, so that context must already be set when any
        // subclass is constructed.
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(LockScreenContext.getContext());
    }

    /**
     * 注册
     * <br/>注册后需手动取消注册unRegister
     * @see #unRegister()
     * @param intentFilter
     */
    public void register(IntentFilter intentFilter) {
        mLocalBroadcastManager.registerReceiver(this, intentFilter);
    }
    
    /**
     * @see #register(IntentFilter)
     */
    public void unRegister() {
        // Pairs with register; call it once per successful register.
        mLocalBroadcastManager.unregisterReceiver(this);
    }
}
