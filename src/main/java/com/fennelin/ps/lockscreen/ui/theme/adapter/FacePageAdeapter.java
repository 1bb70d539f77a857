package com.fennelin.ps.lockscreen.ui.theme.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 表情区的翻页Adapter,每页一个表情GridView
 */
public class FacePageAdeapter extends PagerAdapter {
	private final List<View> lv;

	public FacePageAdeapter(List<View> lv) {
		this.lv = lv;
	}

	@Override
	public int getCount() {
		return lv.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = lv.get(position);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
