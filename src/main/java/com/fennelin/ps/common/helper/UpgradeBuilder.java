/*
 * Shows an update prompt built from a Version, with its description as the message, a skip-or-quit
 * left button and an update button that starts the download service. A static flag lets only one
 * such dialog show at a time across instances; show() sets it and onDismiss() clears it. When the
 * version forbids skipping, the dialog cannot be cancelled, the left button closes the app and the
 * right button leaves the dialog open.
 */
package com.fennelin.ps.common.helper;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.fennelin.ls.common.module.bean.common.version.Version;
import com.fennelin.ps.common.BaseActivity;
import com.fennelin.ps.common.service.VersionService;
import com.fennelin.ps.lockscreen.library.R;
import com.fennelin.ps.util.ProcessSPUtil;
import com.fennelin.ps.util.VersionSPUtil;
import com.fennelin.util.log.LogUtil;

public final class UpgradeBuilder extends AlertDialog.CommonBuilder implements DialogInterface.OnDismissListener {

    private static boolean isShow = false;
    private boolean closeActOnDissmiss;
    private Version version = null;

    /**
     * initWidget() reads version at once, so v must be non-null; setters called after construction
     * override these texts.
     */
    public UpgradeBuilder(Context context, Version v) {
        super(context);
        version = v;
        initWidget();
    }

    /**
     * When true, onDismiss() finishes mContext, which then must be an Activity.
     */
    public void closeActOnDissmiss(boolean closeActOnDissmiss) {
        this.closeActOnDissmiss = closeActOnDissmiss;
    }

    private void initWidget() {
        setTitle("发现新版本");
        setMessage(version.desc);
        setMessageAlignLeft(true);
        setLeftBtnText(version.forbiddenUpdate ? "关闭应用" : "下次再说");
        setLeftBtnListener(this);
        setRightBtnText("立即更新");
        setRightBtnListener(this);
    }

    @Override
    public AlertDialog show() {
        AlertDialog alertDialog = null;
        // Returns null while another upgrade dialog is showing, so callers must check the result.
        if (isShow) {
            LogUtil.e("JRSEN", "正在显示升级对话框");
        } else {
            LogUtil.e("JRSEN", "显示升级对话框");
            isShow = true;
            alertDialog = super.show();
            alertDialog.setOnDismissListener(this);
            alertDialog.setCancelable(version.forbiddenUpdate ? false : true);
        }
        return alertDialog;
    }

    @Override
    public void onClick(View v) {
        // The left button dismisses first, then either pops the activity for a forced update or
        // stores the current time under "LastCheckTime".
        if (v.getId() == R.id.btn_left) {
            super.onClick(v);
            if (version.forbiddenUpdate) {//强制更新
                BaseActivity.popActivity();//退出应用程序
            } else {
                ProcessSPUtil.setLong("LastCheckTime", System.currentTimeMillis());
            }
        } else if (v.getId() == R.id.btn_right) {
            // For a forced update the dialog stays open while the download service starts.
            if (!version.forbiddenUpdate) {//非强制更新
                super.onClick(v);
            }
            //启动下载服务
            Intent intent = new Intent(mContext, VersionService.class);
            intent.setAction("ACTION_DOWNLOAD_START");
            intent.putExtra("url", version.downloadUrl);
            intent.putExtra("fileName", version.fileName);
            mContext.startService(intent);
            Toast.makeText(mContext, "正在下载...", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        LogUtil.e("JRSEN", mContext.getClass().getSimpleName() + " popupUpgradeDialog dismiss");
        if (closeActOnDissmiss) {
            ((Activity) mContext).finish();
        }
        VersionSPUtil.clear();
        isShow = false;
    }
}
