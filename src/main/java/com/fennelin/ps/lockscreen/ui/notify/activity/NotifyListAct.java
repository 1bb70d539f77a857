/*
 * Uses a NotifyListController's view as the whole screen and forwards lifecycle calls to it. When
 * the controller asks for a password, LockPassUnlockAct opens with request code 1, and a
 * successful result removes the pending notification bean.
 */
package com.fennelin.ps.lockscreen.ui.notify.activity;

import android.content.Intent;
import android.os.Bundle;

import com.fennelin.ps.common.BaseActivity;
import com.fennelin.ps.lockscreen.library.R;
import com.fennelin.ps.lockscreen.ui.setting.password.LockPassUnlockAct;

public class NotifyListAct extends BaseActivity implements
        NotifyListController.NotifyListListener {

    private NotifyListController notifyListController;

    @Override
    public int getLayoutId() {
        // The controller is built here rather than in init because its view becomes the content
        // view; the extra defaults to false when absent.
        boolean isSupportThemePasswd = false;
        if (getIntent() != null) {
            isSupportThemePasswd = getIntent().getBooleanExtra(
                    "isSupportThemePasswd", isSupportThemePasswd);
        }
        notifyListController = new NotifyListController(this, isSupportThemePasswd, this);
        setContentView(notifyListController.getView());
        // Content is already set above, so 0 is returned in place of a layout resource.
        return 0;
    }

    @Override
    public void init(Bundle savedInstanceState) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        notifyListController.onResume();
    }

    @Override
    public void onCloseAll() {
    }

    @Override
    public void onNotifyShowPass() {
        startActivityForResult(new Intent(this, LockPassUnlockAct.class), 1);
    }

    @Override
    public void close() {
        notifyListController.close();
    }

    @Override
    public void onNotifyClose() {
        finish();
        overridePendingTransition(R.anim.plugin_anim_none, R.anim.homekey_guide_fade_in);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 from onNotifyShowPass is handled; a cancelled or failed unlock
        // leaves the bean in place.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
            case 1:
                notifyListController.removeNotifyBean();
                break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        notifyListController.onDestroy();
        super.onDestroy();
    }
}
