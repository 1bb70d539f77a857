/*
 * Banner that pages through up to MAX_SIZE recommended albums in an AutoScrollViewPager with a row
 * of dot indicators. init builds the pager, hands an empty list to WallPaperAlbumAdapter and hides
 * the banner. setAlbumClasses refills that same list, notifies the adapter and syncs the dots, or
 * hides the banner when given nothing. The dots are dotContainer's existing children, and the
 * banner itself is the page-change listener that keeps the dot at the selected index marked.
 */
package com.fennelin.ps.lockscreen.ui.wallpaper.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.fennelin.ps.lockscreen.library.R;
import com.fennelin.ps.lockscreen.service.data.response.wallpaper.WallpaperOneClass;
import com.fennelin.ps.lockscreen.ui.theme.helper.ThemeHelper;
import com.fennelin.ps.lockscreen.ui.theme.widget.AutoScrollViewPager;
import com.fennelin.ps.lockscreen.ui.wallpaper.adapter.WallPaperAlbumAdapter;
import com.fennelin.util.log.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class WallPaperRecommendBanner extends RelativeLayout implements ViewPager.OnPageChangeListener {

	/**
	 * Cap on the number of albums shown; longer lists are cut to this many.
	 */
	private static final int MAX_SIZE = 6;

	private WallPaperAlbumAdapter adapter;
	private List<WallpaperOneClass> albumOneClasses;

	private ViewGroup dotContainer;
	private AutoScrollViewPager viewPager;

	public WallPaperRecommendBanner(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public WallPaperRecommendBanner(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public WallPaperRecommendBanner(Context context) {
		super(context);
		init(context);
	}

	@Override
	public void onPageSelected(int page) {
		int count = dotContainer.getChildCount();

		// Only the dot whose index matches the page is selected; if the page index is past the
		// last dot, none are.
		for (int i = 0; i < count; i++) {
			View view = dotContainer.getChildAt(i);
			view.setSelected(i == page);
		}


	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	/**
	 * 设置专辑推荐数据
	 */
	public void setAlbumClasses(List<WallpaperOneClass> oneClasses) {
		if (oneClasses != null && oneClasses.size() > 0) {
			// Trims the caller's own list from the end; for example, 8 entries lose the last 2 and
			// keep the first 6.
			while (oneClasses.size() > MAX_SIZE) {
				oneClasses.remove(oneClasses.size() - 1);
			}
			LogUtil.d("DEVTAG", "WallPaperRecommendBanner oneClasses = " + oneClasses.size() + " content = " + oneClasses);
			this.setVisibility(VISIBLE);
			// Contents are replaced in place because this list object is the one given to the
			// adapter in init.
			albumOneClasses.clear();
			albumOneClasses.addAll(oneClasses);
			viewPager.getAdapter().notifyDataSetChanged();
			switchDot(albumOneClasses);
		} else {
			// Null or empty input hides the banner and leaves the previous list unchanged.
			this.setVisibility(GONE);
		}
	}

	private void switchDot(List<WallpaperOneClass> oneClasses) {
		int count = dotContainer.getChildCount();
		for (int i = 0; i < count; i++) {
			View view = dotContainer.getChildAt(i);
			// Dots beyond the number of albums are hidden, and visible ones follow the pager's
			// current item; for example, 4 albums with 6 dots leaves dots 4 and 5 gone.
			if (i >= oneClasses.size()) {
				view.setVisibility(GONE);
			} else {
				view.setVisibility(VISIBLE);
				view.setSelected(i == viewPager.getCurrentItem());
			}
		}
	}

	private void init(Context context) {
		// Inflated without a parent and then added with a height from
		// ThemeHelper.getCategoryItemH, so the layout root's own size is not used.
		View root = LayoutInflater.from(getContext()).inflate(R.layout.ls_wall_paper_album_banner, null);
		viewPager = (AutoScrollViewPager) root.findViewById(R.id.album_view_pager);
		// 不被清理
		viewPager.setOffscreenPageLimit(1);
		viewPager.setOnPageChangeListener(this);
		dotContainer = (ViewGroup) root.findViewById(R.id.dotContainer);

		albumOneClasses = new ArrayList<>();
		adapter = new WallPaperAlbumAdapter(context, albumOneClasses);
		viewPager.setAdapter(adapter);
		this.addView(root, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, ThemeHelper.getCategoryItemH(getContext())));
		// Stays hidden until setAlbumClasses receives data.
		setVisibility(GONE);
	}

}
