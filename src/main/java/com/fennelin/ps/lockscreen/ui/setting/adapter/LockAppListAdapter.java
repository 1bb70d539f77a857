package com.fennelin.ps.lockscreen.ui.setting.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennelin.ps.common.AdapterBase;
import com.fennelin.ps.lockscreen.library.R;
import com.fennelin.ps.lockscreen.ui.notify.data.AppInfo;

import java.util.List;

/**
 * 已安装的锁屏应用列表
 */
public class LockAppListAdapter extends AdapterBase<AppInfo> {

	public LockAppListAdapter(Context context, List<AppInfo> appInfos) {
		super(context, appInfos);
	}

	public List<AppInfo> getAppInfos() {
		return getList();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = getLayoutInflater().inflate(R.layout.ls_support_launcher_item, null);
		}
		AppInfo appInfo = getItem(position);
		((ImageView) convertView.findViewById(R.id.icon)).setImageDrawable(appInfo.appIcon);
		((TextView) convertView.findViewById(R.id.name)).setText(appInfo.appName);
		return convertView;
	}
}
