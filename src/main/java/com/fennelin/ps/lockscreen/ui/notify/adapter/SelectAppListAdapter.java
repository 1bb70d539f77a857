package com.fennelin.ps.lockscreen.ui.notify.adapter;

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
 * 选择在锁屏上显示通知的应用
 */
public class SelectAppListAdapter extends AdapterBase<AppInfo> {

	public SelectAppListAdapter(Context context, List<AppInfo> appInfos) {
		super(context, appInfos);
	}

	public List<AppInfo> getAppInfos() {
		return getList();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = getLayoutInflater().inflate(R.layout.notify_select_item, null);
		}
		AppInfo appInfo = getItem(position);
		((ImageView) convertView.findViewById(R.id.icon)).setImageDrawable(appInfo.appIcon);
		((TextView) convertView.findViewById(R.id.name)).setText(appInfo.appName);
		convertView.findViewById(R.id.check).setSelected(appInfo.checked);
		return convertView;
	}
}
