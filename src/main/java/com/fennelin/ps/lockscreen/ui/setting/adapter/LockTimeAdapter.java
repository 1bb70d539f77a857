package com.fennelin.ps.lockscreen.ui.setting.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennelin.ps.common.AdapterBase;
import com.fennelin.ps.lockscreen.library.R;

import java.util.List;

public class LockTimeAdapter extends AdapterBase<String> {

	/**
	 * Defaults to 0, so the first row is marked until setSelectPos is called.
	 */
	private int selectPos;

	public LockTimeAdapter(Context context, List<String> list) {
		super(context, list);
	}

	@SuppressLint("ViewHolder")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call, so nothing carries over from a recycled view.
		convertView = getLayoutInflater().inflate(R.layout.setting_lock_time_item, null);
		TextView txt = (TextView) convertView.findViewById(R.id.txt);
		ImageView icon = (ImageView) convertView.findViewById(R.id.icon);

		txt.setText(getItem(position));
		// Only the row at selectPos has a selected icon.
		icon.setSelected(position == selectPos);
		return convertView;
	}

	/**
	 * Stores the index only; the icons change on the next getView pass.
	 */
	public void setSelectPos(int pos) {
		selectPos = pos;
	}

	public int getSelectPos() {
		return selectPos;
	}
}
