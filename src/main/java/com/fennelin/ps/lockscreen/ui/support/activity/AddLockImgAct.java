/*
 * Activity with no layout that adds a local image and waits for the result. It takes an image URI
 * from the launching intent, turns it into a file path and passes that to ImgManager.addByLocal. A
 * non-cancelable progress dialog stays up until an event with action 16 arrives. On success the
 * new image is sent on as an event with action 1, RESULT_OK is set and the activity finishes; on
 * failure a toast is shown and it finishes. The listener is registered in init and unregistered in
 * onDestroy.
 */
package com.fennelin.ps.lockscreen.ui.support.activity;

import android.app.ProgressDialog;
import android.net.Uri;
import android.os.Bundle;

import com.fennelin.ps.common.BaseActivity;
import com.fennelin.ps.lockscreen.service.data.img.ImgManager;
import com.fennelin.util.event.Event;
import com.fennelin.util.event.EventManager;
import com.fennelin.util.event.OnEventListener;
import com.fennelin.util.file.UriUtil;

public class AddLockImgAct extends BaseActivity implements OnEventListener {
    private ImgManager imgManager;
    private boolean isMatch;
    private ProgressDialog progressDialog;
    private String imgFilePath;

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        // Read before the add, and used only to pick the dialog message.
        isMatch = ImgManager.hasMatch();
        // Registering before addByLocal lets the listener catch a result posted while that call
        // runs.
        EventManager.getInstance().registEvent(16, this);
        imgManager = new ImgManager();
        Uri uri = getIntent().getData();
        imgFilePath = UriUtil.getAbsolutePath(uri, this);
        imgManager.addByLocal(imgFilePath);
        showProgressDialog();
    }

    @Override
    protected void onDestroy() {
        EventManager.getInstance().unregistEvent(16, this);
        super.onDestroy();
    }

    private void showProgressDialog() {
        if (progressDialog == null) {
            // The two flags make the dialog indeterminate and not cancelable, so the user cannot
            // leave it while the add is running.
            progressDialog = ProgressDialog.show(this, "", isMatch ? "同步中..." : "设置中...", true, false);
        } else {
            progressDialog.show();
        }
    }

    private void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onEvent(Event event) {
        // A null result or a false isSuccess both count as failure.
        ImgManager.ImgResult data = (ImgManager.ImgResult) event.getData();
        dismissProgressDialog();
        switch (event.getAction()) {
            case 16:
                if (data == null || !data.isSuccess) {
                    showToastShort("添加失败");
                    finish();
                    break;
                }
                Event lockPageEvent = new Event(1, data.img);
                EventManager.getInstance().sendEvent(lockPageEvent);
                setResult(RESULT_OK);
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    public void close() {
        finish();
    }
}
