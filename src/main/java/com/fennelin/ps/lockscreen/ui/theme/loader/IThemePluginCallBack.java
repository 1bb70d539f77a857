/*
 * Base class for callbacks from a loaded theme plugin. It keeps the current ThemePlugin and a flag
 * saying whether the theme handles its own password, and gives subclasses a shared unlock sequence
 * in onExit. That sequence records the unlock, runs the plugin's exit hook, clears notifications
 * on older platform versions, then acts on any pending unlock target stored in
 * FennelinPluginClickAgent. Subclasses supply init, exit and onDestroy.
 */
package com.fennelin.ps.lockscreen.ui.theme.loader;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.fennelin.plugin.theme.container.ThemePlugin;
import com.fennelin.plugin.theme.container.callback.PluginCallBack;
import com.fennelin.ps.lockscreen.service.data.plugin.LockMissedPhoneCall;
import com.fennelin.ps.lockscreen.ui.notify.data.NotifyCenter;
import com.fennelin.ps.lockscreen.ui.theme.bean.ThemeUnLockBean;
import com.fennelin.ps.util.FennelinPluginClickAgent;
import com.fennelin.util.log.LogUtil;

public abstract class IThemePluginCallBack implements PluginCallBack {

    private static final int UNLOCK_CALL = 1;
    private static final int UNLOCK_SMS = 2;
    private static final int UNLOCK_APPLICATION = 3;
    protected ThemePlugin mThemePlugin;

    protected boolean isSupportThemePasswd;

    public void setLockPageStoped(boolean isLockPageStoped) {
    }


    public void setThemePlugin(ThemePlugin mThemePlugin) {
        this.mThemePlugin = mThemePlugin;
    }

    public void removeThemePlugin() {
        this.mThemePlugin = null;
    }

    public void setSupportThemePasswd(boolean isSupportThemePasswd) {
        this.isSupportThemePasswd = isSupportThemePasswd;
    }

    protected void onExit(Context mContainer) {
        FennelinPluginClickAgent.onUnlock();
        // Anything thrown by the plugin's exit hook is swallowed, so the notification handling
        // below still runs.
        try {
            if (mThemePlugin != null) {
                LogUtil.e("LockScreen", "当前主题解锁成功");
                mThemePlugin.themeExit();
            }
        } catch (Throwable e) {
        }
        // removeNotifyAllAndCall is only called below API 18 (Android 4.3); newer versions skip
        // this step.
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2)
            NotifyCenter.getInstance().removeNotifyAllAndCall();
        handleNotification(mContainer);
    }

    void handleNotification(Context mContainer) {
        // Acts only when the theme supports its own password and a click left a pending target.
        // Type 3 fires the notification's PendingIntent, type 1 opens the call history, and type 2
        // (SMS) matches no case and does nothing.
        if (isSupportThemePasswd && FennelinPluginClickAgent.themeUnLockBean != null) {
            ThemeUnLockBean bean = FennelinPluginClickAgent.themeUnLockBean;
            switch (bean.clickType) {
                case UNLOCK_APPLICATION:
                    try {
                        bean.notifyBean.contentIntent.send();
                    } catch (PendingIntent.CanceledException e) {
                        e.printStackTrace();
                    }
                    break;
                case UNLOCK_CALL:
                    LockMissedPhoneCall.startCallHistoryAct(mContainer.getApplicationContext());
                    break;
            }
            // The pending target is cleared after one use, so a later unlock does not replay it.
            FennelinPluginClickAgent.themeUnLockBean = null;
        }
    }

    void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public abstract void onDestroy();

    public abstract void init();

    public abstract void exit();
}
