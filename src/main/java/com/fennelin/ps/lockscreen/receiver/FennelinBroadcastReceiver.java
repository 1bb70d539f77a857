/*
 * Base receiver that registers itself with the filter its subclass supplies and unregisters
 * without propagating errors.
 */
package com.fennelin.ps.lockscreen.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

public abstract class FennelinBroadcastReceiver extends BroadcastReceiver {
    public final void register(Context context) {
        context.registerReceiver(this, getIntentFilter());
    }

    public final void unregister(Context context) {
        try {
            // Throws if this receiver is not registered on that context; the catch turns a
            // repeated unregister into a printed stack trace.
            context.unregisterReceiver(this);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    protected abstract IntentFilter getIntentFilter();
}
