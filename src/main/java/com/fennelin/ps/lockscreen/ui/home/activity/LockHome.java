package com.fennelin.ps.lockscreen.ui.home.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.fennelin.ps.lockscreen.ui.LockScreenAct;
import com.fennelin.ps.lockscreen.ui.home.helper.LockUtils;
import com.fennelin.ps.util.ProcessSPUtil;

/**
 * HOME键锁定：本程序设为默认桌面后，按HOME键来到这里。锁屏页打开时回到锁屏页，否则转到用户原来的桌面
 */
public class LockHome extends Activity {
	public static final String KEY_LAUNCHER_PKG = "LOCK_HOME_LAUNCHER_PKG";
	public static final String KEY_LAUNCHER_CLS = "LOCK_HOME_LAUNCHER_CLS";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dispatch();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		dispatch();
	}

	private void dispatch() {
		if (ProcessSPUtil.getBoolean("IS_LOCKPAGE_OPEN", false)) {
			Intent intent = new Intent(this, LockScreenAct.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);
		} else {
			String pkg = ProcessSPUtil.getString(KEY_LAUNCHER_PKG, null);
			String cls = ProcessSPUtil.getString(KEY_LAUNCHER_CLS, null);
			if (TextUtils.isEmpty(pkg)) {
				// 还没有选择原来的桌面
				startActivity(new Intent(this, LockHomeKeyAct.class));
			} else {
				LockUtils.releaseLock(this, pkg, cls);
			}
		}
		finish();
	}
}
