/*
 * Renders the rows of the left sliding menu. The selected index lives in the owning LeftMenuFrag's
 * selectedNum, which this adapter reads and writes. setSelectedNum keeps the previous value so
 * setSelectedNumToLast can restore it. The selected row gets the larger title size and the
 * selected state. When isClick is set, the next bind of the selected row plays the scale-in
 * animation, whose callbacks go to the listener passed in, and clears the flag so it plays once.
 * Rows are recycled through a ViewHolder stored as the view's tag.
 */
package com.fennelin.ps.lockscreen.ui.main.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.fennelin.ps.common.AdapterBase;
import com.fennelin.ps.lockscreen.library.R;
import com.fennelin.ps.lockscreen.ui.main.bean.LeftMenuItem;
import com.fennelin.ps.lockscreen.ui.main.fragment.LeftMenuFrag;

import java.util.List;

public class LeftMenuAdapter extends AdapterBase<LeftMenuItem> {

	private Animation scaleInAnim;
	/**
	 * Callers set this before a refresh to request the one-shot animation on the selected row.
	 */
	public boolean isClick = false;
	private int titleUnselected;
	private int titleSelected;
	private LeftMenuFrag leftMenuFrag;
	/**
	 * Only one level is kept, so two setSelectedNum calls in a row lose the first earlier value.
	 */
	private int lastSelectedNum;

	public LeftMenuAdapter(Context context, List<LeftMenuItem> objects, AnimationListener anListener, LeftMenuFrag leftMenuFrag) {
		super(context, objects);
		scaleInAnim = AnimationUtils.loadAnimation(context, R.anim.left_menu_scale_in);
		scaleInAnim.setAnimationListener(anListener);
		// Both sizes are loaded in pixels because setTextSize below is given COMPLEX_UNIT_PX.
		titleUnselected = context.getResources().getDimensionPixelSize(R.dimen.sliding_left_menu_title_unselected);
		titleSelected = context.getResources().getDimensionPixelSize(R.dimen.sliding_left_menu_title_selected);
		this.leftMenuFrag = leftMenuFrag;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LeftMenuItem item = getItem(position);
		
        final ViewHolder holder;
        if (convertView == null) {
            convertView = getLayoutInflater().inflate(R.layout.sliding_left_menu_item, null);
            holder = new ViewHolder();
            holder.txt = (TextView)convertView.findViewById(R.id.txt);
            holder.engName = (TextView)convertView.findViewById(R.id.engName);
            holder.hasNews = convertView.findViewById(R.id.hasNews);
            holder.container = convertView.findViewById(R.id.container);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }
		boolean selected = leftMenuFrag.selectedNum == position;
		holder.txt.setText(item.name);
		holder.txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, selected ? titleSelected : titleUnselected);
		holder.engName.setText(item.engName);
		holder.hasNews.setVisibility(item.hasNews ? View.VISIBLE : View.GONE);
		// Read from the fragment on every bind, so a change takes effect at the next refresh.
		holder.container.setBackgroundResource(leftMenuFrag.backGroundResource);
		holder.container.setSelected(selected);

		if (selected && isClick) {
			isClick = false;
			holder.container.startAnimation(scaleInAnim);
		}

		return convertView;
	}

	public void setSelectedNum(int position) {
		lastSelectedNum = leftMenuFrag.selectedNum;
		leftMenuFrag.selectedNum = position;
	}
	
	public void setSelectedNumToLast() {
		leftMenuFrag.selectedNum = lastSelectedNum;
	}

	static class ViewHolder {
		public TextView txt;
		public TextView engName;
		public View hasNews;
		public View container;
	}
}
