/*
 * Feeds a ListView with question-and-answer pairs from LockHelpAct.HelperBean, reusing inflated
 * rows through a tagged ViewHolder.
 */
package com.fennelin.ps.lockscreen.ui.setting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fennelin.ps.lockscreen.library.R;
import com.fennelin.ps.lockscreen.ui.setting.activity.LockHelpAct;

import java.util.List;

public class LockHelpAdapter extends BaseAdapter {

	private List<LockHelpAct.HelperBean> mHelpers;
	private LayoutInflater mInflater;

	/**
	 * The list is kept by reference, so later changes to it show up after the caller notifies the
	 * adapter.
	 */
	public LockHelpAdapter(Context ctx, List<LockHelpAct.HelperBean> helpers) {
		mHelpers = helpers;
		mInflater = LayoutInflater.from(ctx);
	}

	@Override
	public int getCount() {
		return mHelpers.size();
	}

	@Override
	public LockHelpAct.HelperBean getItem(int position) {
		return mHelpers.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is simply the position, so ids are not stable if the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflating with a null parent means the row's root layout parameters from XML are not
			// applied.
			convertView = mInflater.inflate(R.layout.ls_setting_helper_item, null);

			holder.mQuestionView = (TextView) convertView.findViewById(R.id.item_question);
			holder.mAnswerView = (TextView) convertView.findViewById(R.id.item_answer);
			convertView.setTag(holder);
		} else {
			// A recycled row already holds its two TextViews in the tag, so only the text is reset
			// below.
			holder = (ViewHolder) convertView.getTag();
		}

		LockHelpAct.HelperBean item = getItem(position);
		holder.mQuestionView.setText(item.question);
		holder.mAnswerView.setText(item.answer);
		return convertView;
	}

	private class ViewHolder {

		public TextView mQuestionView;
		public TextView mAnswerView;
	}
}
