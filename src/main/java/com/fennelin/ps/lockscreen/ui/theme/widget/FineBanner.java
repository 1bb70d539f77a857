/*
 * A banner that shows up to six theme categories in an AutoScrollViewPager, with a row of dots
 * beneath it. It inflates its layout and gives the pager a FineBannerAdapter backed by a list it
 * owns. It stays hidden until setCategorys receives a non-empty list. New data is copied into that
 * shared list before the adapter is notified. Dots are then shown for each item with the current
 * one marked, and later page selections move the mark.
 */
package com.fennelin.ps.lockscreen.ui.theme.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.fennelin.ps.lockscreen.library.R;
import com.fennelin.ps.lockscreen.service.data.theme.entity.ThemeCategoy;
import com.fennelin.ps.lockscreen.ui.theme.adapter.FineBannerAdapter;
import com.fennelin.ps.lockscreen.ui.theme.helper.ThemeHelper;

import java.util.ArrayList;
import java.util.List;

public class FineBanner extends RelativeLayout implements ViewPager.OnPageChangeListener {
	private static final int MAX_SIZE = 6;
	private AutoScrollViewPager viewPager;
	private ViewGroup dotContainer;
	private List<ThemeCategoy> themeCategoys;
	private FineBannerAdapter fineBannerAdapter;
	
	public FineBanner(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public FineBanner(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public FineBanner(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater mInflater = LayoutInflater.from(getContext());
		View bannerView = mInflater.inflate(R.layout.ls_theme_fine_banner, null);
		
		viewPager = (AutoScrollViewPager)bannerView.findViewById(R.id.viewPager);
		viewPager.setOnPageChangeListener(this);
		
		dotContainer = (ViewGroup)bannerView.findViewById(R.id.dotContainer);
		
		themeCategoys = new ArrayList<ThemeCategoy>();
		
		fineBannerAdapter = new FineBannerAdapter(themeCategoys, context);
		// The adapter shares themeCategoys, so later edits to that list are what the pager shows.
		viewPager.setAdapter(fineBannerAdapter);
		
		this.addView(bannerView, new LayoutParams(LayoutParams.MATCH_PARENT, ThemeHelper.getCategoryItemH(getContext())));
		this.setVisibility(View.GONE);
	}

	public void setCategorys(List<ThemeCategoy> categoys) {
		if(categoys != null && categoys.size() > 0) {
			// Trims the caller's own list from the end, so 9 categories keep the first 6 and the
			// caller sees the shorter list.
			while(categoys.size() > MAX_SIZE) {
				categoys.remove(categoys.size() - 1);
			}
			this.setVisibility(View.VISIBLE);
			themeCategoys.clear();
			themeCategoys.addAll(categoys);
			// getAdapter returns the wrapper; its notify passes through only if the real adapter
			// reports an update, and then the pager recenters.
			viewPager.getAdapter().notifyDataSetChanged();
			switchDot(categoys);
		}else {
			this.setVisibility(View.GONE);
		}
	}
	
	private void switchDot(List<ThemeCategoy> categoys) {
		int childCount = dotContainer.getChildCount();
		for(int i = 0; i < childCount; i++) {
			View child = dotContainer.getChildAt(i);
			// Dots past the data are hidden; the selected dot is compared with the pager's folded
			// real index.
			if(i >= categoys.size()) {
				child.setVisibility(View.GONE);
				continue;
			}
			child.setVisibility(View.VISIBLE);
			boolean selected = i == viewPager.getCurrentItem();
			child.setSelected(selected);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		
	}

	@Override
	public void onPageSelected(int position) {
		int childCount = dotContainer.getChildCount();
		for(int i = 0; i < childCount; i++) {
			View child = dotContainer.getChildAt(i);
			// position is already a real index, because the pager's proxy listener folds it before
			// calling here.
			boolean selected = i == position;
			child.setSelected(selected);
		}
	}

	@Override
	public void onPageScrollStateChanged(int position) {
		
	}
}
