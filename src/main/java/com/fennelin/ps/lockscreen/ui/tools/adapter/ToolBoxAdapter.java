package com.fennelin.ps.lockscreen.ui.tools.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fennelin.ps.common.AdapterBase;
import com.fennelin.ps.lockscreen.library.R;
import com.fennelin.ps.lockscreen.ui.tools.activity.ToolsBoxActivity.ToolType;

import java.util.List;

/**
 * 工具箱列表：每一项是一个工具的图标和名称
 */
public class ToolBoxAdapter extends AdapterBase<ToolType> {

	public interface OnItemClickListener {
		void onItemClickListener(int position);
	}

	private final OnItemClickListener mListener;

	public ToolBoxAdapter(Context context, List<ToolType> tools, OnItemClickListener listener) {
		super(context, tools);
		mListener = listener;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = getLayoutInflater().inflate(R.layout.ls_toolbox_item, null);
		}
		ToolType type = getItem(position);
		TextView tool = (TextView) convertView.findViewById(R.id.tool);
		tool.setText(type.name);
		tool.setCompoundDrawablesWithIntrinsicBounds(0, type.selectorRes, 0, 0);
		tool.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mListener.onItemClickListener(position);
			}
		});
		return convertView;
	}
}
