/*
 * Backs the right sliding menu with three view types chosen by item subclass: score items map to
 * 1, user items to 0 and every other item to normal (2). Only normal rows get real content,
 * inflated once and reused through a holder. Score and user positions receive an empty placeholder
 * View.
 */
package com.fennelin.ps.lockscreen.ui.main.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennelin.ps.common.AdapterBase;
import com.fennelin.ps.lockscreen.library.R;
import com.fennelin.ps.lockscreen.ui.main.bean.RightMenuBaseItem;
import com.fennelin.ps.lockscreen.ui.main.bean.RightMenuNormalItem;
import com.fennelin.ps.lockscreen.ui.main.bean.RightMenuScoreItem;
import com.fennelin.ps.lockscreen.ui.main.bean.RightMenuUserItem;

import java.util.List;

public class RightMenuAdapter extends AdapterBase<RightMenuBaseItem> {

	public static final int SCORE = 1;
	public static final int USER_INFO = 0;
	public static final int NORMAL = 2;

	public RightMenuAdapter(Context context, List<RightMenuBaseItem> objects) {
		super(context, objects);
	}

	@Override
	public int getItemViewType(int position) {
		RightMenuBaseItem item = getItem(position);
		if (item instanceof RightMenuScoreItem) {
			return SCORE;
		}
		if (item instanceof RightMenuUserItem) {
			return USER_INFO;
		}
		return NORMAL;
	}

	/**
	 * Must cover every value getItemViewType returns, which are 0 to 2, so the list recycles views
	 * only within the same type.
	 */
	@Override
	public int getViewTypeCount() {
		return 3;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RightMenuBaseItem item = getItem(position);
		// Any item that is neither a score nor a user item must be a RightMenuNormalItem, or this
		// cast throws ClassCastException.
		if (getItemViewType(position) == NORMAL) {
			return getNormalView((RightMenuNormalItem)item, convertView);
		}
		// A recycled view here is already a placeholder of the same type and is returned as is.
		if (null == convertView) {
			convertView = new View(parent.getContext());
		}
		return convertView;
	}

	private View getNormalView(RightMenuNormalItem item, View convertView1) {
		final NormalViewHolder holder;
		View convertView = convertView1;
		if (null == convertView) {
			convertView = getLayoutInflater().inflate(R.layout.sliding_right_menu_item_normal, null);
			holder = new NormalViewHolder();
			holder.leftIcon = (ImageView) convertView.findViewById(R.id.leftIcon);
			holder.txt = (TextView) convertView.findViewById(R.id.txt);
			convertView.setTag(holder);
		} else {
			holder = (NormalViewHolder) convertView.getTag();
		}
		holder.leftIcon.setImageResource(item.imgRes);
		holder.txt.setText(item.name);
		return convertView;
	}

	class NormalViewHolder {
		public ImageView leftIcon;
		public TextView txt;
	}

}
