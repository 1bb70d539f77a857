/*
 * Shows an upgrade dialog for the Version passed in the intent under KEY_DATA. It finishes at once
 * when there is no version, or when that version code equals the local VERSION_CODE parameter
 * (default -1). Otherwise it shows the dialog, set to close this activity when dismissed, and
 * removes this app's notification whose id came under KEY_ID (0 when absent). onDestroy cancels
 * the dialog if it is still showing.
 */
package com.fennelin.ps.lockscreen.ui.notify.activity;

import android.app.Dialog;
import android.os.Bundle;

import com.fennelin.LockScreenContext;
import com.fennelin.ls.common.module.bean.common.version.Version;
import com.fennelin.ps.common.BaseActivity;
import com.fennelin.ps.common.helper.UpgradeBuilder;
import com.fennelin.ps.lockscreen.ui.notify.data.NotifyCenter;

/**
 * Des : 更新应用Act
 */
public class NotifyUpdateAppAct extends BaseActivity {

	private Dialog mUpgradeDialog;

	@Override
	public int getLayoutId() {
		return 0;
	}

	@Override
	public void init(Bundle savedInstanceState) {
		Version version = (Version) getIntent().getSerializableExtra("KEY_DATA");
		if (version != null) {
			int mLocalVersionCode = LockScreenContext.getIntParam("VERSION_CODE", -1);
			if (version.versionCode == mLocalVersionCode) {
				finish();
			} else {
				UpgradeBuilder builder = new UpgradeBuilder(this, version);
				builder.closeActOnDissmiss(true);
				mUpgradeDialog = builder.show();
				int myAppNotifyId = getIntent().getIntExtra("KEY_ID", 0);
				NotifyCenter.getInstance().removeMyAppNotify(myAppNotifyId);
			}
		} else {
			finish();
		}
	}

	@Override
	protected void popupUpgradeDialog(Version version) {
	}

	@Override
	public void close() {
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mUpgradeDialog != null && mUpgradeDialog.isShowing()) {
			mUpgradeDialog.cancel();
		}
	}
}
