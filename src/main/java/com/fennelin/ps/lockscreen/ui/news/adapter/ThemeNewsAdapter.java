package com.fennelin.ps.lockscreen.ui.news.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fennelin.plugin.theme.container.db.entity.ThemeNew;
import com.fennelin.ps.common.AdapterBase;
import com.fennelin.ps.lockscreen.library.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 主题新闻列表:标题、来源和时间
 */
public class ThemeNewsAdapter extends AdapterBase<ThemeNew> {
	private final LayoutInflater mInflater;
	private final SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());

	public ThemeNewsAdapter(Context context, List<ThemeNew> themeNews) {
		super(context, themeNews);
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_theme_new, parent, false);
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.source = (TextView) convertView.findViewById(R.id.name);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ThemeNew themeNew = getItem(position);
		holder.title.setText(themeNew.title);
		holder.source.setText(themeNew.source);
		holder.time.setText(themeNew.sortTime > 0 ? format.format(new Date(themeNew.sortTime)) : "");
		return convertView;
	}

	private static class ViewHolder {
		TextView title;
		TextView source;
		TextView time;
	}
}
