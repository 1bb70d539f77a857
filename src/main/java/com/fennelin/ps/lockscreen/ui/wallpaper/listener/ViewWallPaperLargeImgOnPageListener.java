/*
 * Drives the full-screen wallpaper pager. It tracks whether the user is on the final page, and
 * pauses or resumes each page's WallpaperScroller around swipes. The adapter's last position is a
 * hidden loading page: selecting it either asks the adapter for another page or marks the end of
 * the list. When a swipe comes to rest, updateScrollStatus resets the page left behind and starts
 * the new page's loading animation and auto scroll. isLast is set by the constructor and
 * onPageSelected, and onPageScrollStateChanged reads it to decide on the end-of-list toast.
 */
package com.fennelin.ps.lockscreen.ui.wallpaper.listener;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.support.v4.view.WallpaperDirectionalViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.fennelin.ps.lockscreen.library.R;
import com.fennelin.ps.lockscreen.ui.wallpaper.activity.ViewManyLargeImageAct;
import com.fennelin.ps.lockscreen.ui.wallpaper.adapter.ViewManyWallPaperLargeImageAdapter;
import com.fennelin.ps.lockscreen.ui.wallpaper.helper.WallpaperUtil;
import com.fennelin.ps.lockscreen.ui.wallpaper.widget.WallpaperScroller;
import com.fennelin.util.os.NetworkUtil;

public class ViewWallPaperLargeImgOnPageListener implements ViewPager.OnPageChangeListener {

	// 页面总数
	private int pageCount;
	// 上个滚动到的位置
	private int lastScrollPage;
	private ViewManyWallPaperLargeImageAdapter adapter;
	private ViewManyLargeImageAct act;
	private WallpaperDirectionalViewPager viewPager;
	/**
	 * True while the current page is the last one and the activity reports no more data; it gates
	 * the end-of-list toast.
	 */
	private boolean isLast;

	/**
	 * 
	 * @param pageCount
	 *            页面总数
	 * @param pos
	 *            当前进来的位置
	 */
	public ViewWallPaperLargeImgOnPageListener(ViewManyLargeImageAct act, WallpaperDirectionalViewPager viewPager, ViewManyWallPaperLargeImageAdapter adapter, int pageCount, int pos) {
		this.act = act;
		this.viewPager = viewPager;
		this.adapter = adapter;
		this.pageCount = pageCount;
		// Starting on the adapter's last position with act.hasMore false means the list is already
		// exhausted, so the flag starts true.
		if (pos == adapter.getCount() - 1) {
			if (!act.hasMore) {
				isLast = true;
			}
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		// Only the current page's scroller is touched; if there is no scroller yet, nothing
		// changes.
		WallpaperScroller previousPager = adapter.getCurScroller();
		if (previousPager != null) {
			if (state == ViewPager.SCROLL_STATE_IDLE) {// 停止操作或者滚动完毕时调用。
				// Once the swipe ends, fling, the sensor detector and the scroller are switched
				// back on, after updateScrollStatus has applied the page change.
				WallpaperUtil.mFlingEnabled = true;
				updateScrollStatus(viewPager.getCurrentItem());
				adapter.getSensorDetector().setEnabled(true);
				previousPager.setScrollable(true);
				previousPager.resumeScroll();
			} else {
				// While dragging or settling toward any page but the last, fling, sensor input and
				// auto scroll are paused so they do not fight the swipe.
				if (viewPager.getCurrentItem() != adapter.getCount() - 1) {
					WallpaperUtil.mFlingEnabled = false;
					adapter.getSensorDetector().setEnabled(false);
					previousPager.setScrollable(false);
					previousPager.pauseScroll();
				} else if (state == ViewPager.SCROLL_STATE_SETTLING && isLast) {
					// This is reached only on the last position, and only while settling with no
					// more data; nothing is paused there, and only this toast is shown.
					String prompt = "已是最后一张啦!";
					Toast.makeText(viewPager.getContext(), prompt, Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int position) {
		// 多加一个 获取数据的隐藏View，当滑到该View时，该View显示，另外需要根据网络条件获取更多
		if (position == adapter.getCount() - 1) {
			// With more data, the prompt is chosen in order: no network, then a refresh already
			// running, otherwise a new page load is started through the adapter.
			if (act.hasMore) {
				isLast = false;
				String prompt = null;
				if (!NetworkUtil.isNetworkAvailable(act)) {
					prompt = "网络异常，请检查网络";
				} else if (act.isRefresh) {
					prompt = "数据加载中...";
				} else if (!act.isRefresh && NetworkUtil.isNetworkAvailable(act)) {
					prompt = "数据加载中...";
					adapter.loadingPage();
				}
				if (!TextUtils.isEmpty(prompt)) {
					Toast.makeText(viewPager.getContext(), prompt, Toast.LENGTH_SHORT).show();
				}

			} else {
				// There is no more data, so the end-of-list toast can show on the next settle.
				isLast = true;
			}
		} else {
			isLast = false;
		}

	}

	private void updateScrollStatus(int currentPage) {
		// lastScrollPage starts at 0, so a first idle on page 0 does nothing here. Page views are
		// looked up by an id equal to their position.
		if (lastScrollPage != currentPage) {
			View preView = viewPager.findViewById(lastScrollPage);
			// The page left behind gets its scroller reset and its loading animation stopped and
			// hidden; if no view has that id, this step is skipped.
			if (preView != null) {
				WallpaperScroller wallpaperScroller = (WallpaperScroller) preView.findViewById(R.id.wall_paper_scroller);
				wallpaperScroller.reset();
				ImageView loadingImg = (ImageView) preView.findViewById(R.id.wall_paper_loading);
				Drawable loadingDrawable = loadingImg.getBackground();
				if (loadingDrawable != null && loadingDrawable instanceof AnimationDrawable) {
					AnimationDrawable anim = (AnimationDrawable) loadingDrawable;
					anim.stop();
				}
				loadingImg.setVisibility(View.GONE);
			}

			View curView = viewPager.findViewById(viewPager.getCurrentItem());
			if (curView != null) {
				ImageView wallPaperImg = (ImageView) curView.findViewById(R.id.wall_paper_img);
				// 图片为空时显示加载动画
				if (wallPaperImg.getDrawable() == null) {
					// The loading animation is shown only while the image is still empty and a
					// network is available.
					if (NetworkUtil.isNetworkAvailable(wallPaperImg.getContext())) {
						ImageView loadingImg = (ImageView) curView.findViewById(R.id.wall_paper_loading);
						loadingImg.setVisibility(View.VISIBLE);
						Drawable loadingDrawable = loadingImg.getBackground();
						if (loadingDrawable != null && loadingDrawable instanceof AnimationDrawable) {
							AnimationDrawable anim = (AnimationDrawable) loadingDrawable;
							anim.start();
						}
					}
				}
				WallpaperScroller wallpaperScroller = (WallpaperScroller) curView.findViewById(R.id.wall_paper_scroller);
				wallpaperScroller.autoScrollToRight();
				// Updated only when the current page's view is found, so a failed lookup is tried
				// again on the next idle.
				lastScrollPage = currentPage;
			}
		}

	}
}
