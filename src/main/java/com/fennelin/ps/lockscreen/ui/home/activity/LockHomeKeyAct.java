package com.fennelin.ps.lockscreen.ui.home.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fennelin.ps.common.StatusBarAct;
import com.fennelin.ps.common.ui.widget.TitleBarView;
import com.fennelin.ps.lockscreen.library.R;
import com.fennelin.ps.lockscreen.ui.home.adapter.LauncherListAdapter;
import com.fennelin.ps.lockscreen.ui.home.helper.LauncherApp;
import com.fennelin.ps.lockscreen.ui.home.helper.LockUtils;
import com.fennelin.ps.util.ProcessSPUtil;

import java.util.List;

/**
 * HOME键锁定设置：选择平时使用的桌面，再把本程序设为默认桌面
 */
public class LockHomeKeyAct extends StatusBarAct {

	@Override
	public int getLayoutId() {
		return R.layout.ls_setting_lock_home_key;
	}

	@Override
	public void init(Bundle savedInstanceState) {
		TitleBarView titleBarView = (TitleBarView) findViewById(R.id.titlebar);
		titleBarView.setTitleText("HOME键锁定");
		titleBarView.setLeftBtnDrawable(R.drawable.btn_back_selector);
		final List<LauncherApp> launchers = LockUtils.getLauncherList(this);
		// 本程序的LockHome不作为原来的桌面
		for (int i = launchers.size() - 1; i >= 0; i--) {
			if (getPackageName().equals(launchers.get(i).getPkgName())) {
				launchers.remove(i);
			}
		}
		ListView listView = (ListView) findViewById(R.id.listView);
		listView.setAdapter(new LauncherListAdapter(this, launchers));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				LauncherApp app = launchers.get(position);
				ProcessSPUtil.setString(LockHome.KEY_LAUNCHER_PKG, app.getPkgName());
				ProcessSPUtil.setString(LockHome.KEY_LAUNCHER_CLS, app.getActName());
				LockUtils.chooseHomeApp(LockHomeKeyAct.this);
				close();
			}
		});
	}

	@Override
	public void close() {
		finish();
	}
}
