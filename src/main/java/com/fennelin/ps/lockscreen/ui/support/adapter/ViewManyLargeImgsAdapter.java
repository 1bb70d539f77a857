/*
 * Pages through a list of images in a ViewPager, inflating one item view per position and showing
 * that image's local file in it. The same object listens to the pager: each page selection logs an
 * analytics event and sets a flag. Once scrolling settles, the flag makes it jump without
 * animation from either end position to the matching inner one, so the ends act as a wrap-around.
 */
package com.fennelin.ps.lockscreen.ui.support.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.fennelin.LockScreenContext;
import com.fennelin.ls.common.img.ImageFactory;
import com.fennelin.ls.common.module.bean.common.image.ImgResponse;
import com.fennelin.ps.common.helper.DefaultImageScaleTypeListener;
import com.fennelin.ps.lockscreen.library.R;
import com.fennelin.ps.util.FennelinClickAgent;

import java.util.List;

public class ViewManyLargeImgsAdapter extends PagerAdapter implements
		ViewPager.OnPageChangeListener {

	List<ImgResponse.OneImg> imgs;
	protected LayoutInflater mLayoutInflater;

	/**
	 * Set on each page selection and cleared at the next idle state, so the end jump runs once per
	 * settled change rather than on every idle.
	 */
	private boolean pageChange;
	private ViewPager viewPager;

	public ViewManyLargeImgsAdapter(List<ImgResponse.OneImg> imgs,
			Context context, ViewPager viewPager) {
		this.imgs = imgs;
		this.mLayoutInflater = LayoutInflater.from(context);
		this.viewPager = viewPager;
	}

	public List<ImgResponse.OneImg> getImgs() {
		return imgs;
	}

	@Override
	public int getCount() {
		return imgs.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The key that instantiateItem returns is the inflated view itself, so an identity check
		// is enough to match them.
		return view == object;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

	@Override
	public View instantiateItem(View container, int position) {
		ImgResponse.OneImg oneImg = imgs.get(position);
		View view = mLayoutInflater.inflate(R.layout.ls_support_view_many_imgs_item, null);
		ImageView gesImageView = (ImageView) view.findViewById(R.id.ges_img);
		ImageFactory.getUniversalImpl().displayLocalImage(oneImg.file,
				gesImageView, DefaultImageScaleTypeListener.getInstance());
		 ((ViewPager) container).addView(view);
		return view;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		FennelinClickAgent.onEvent(LockScreenContext.getContext(),"ls_view_big_change");
		pageChange = true;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		switch (state) {
		case ViewPager.SCROLL_STATE_IDLE:
			if (pageChange) {
				pageChange = false;
				int position = viewPager.getCurrentItem();
				// With 5 images, settling on position 4 jumps to 1 and settling on 0 jumps to 3;
				// the false argument skips the scroll animation.
				if (position == imgs.size() - 1) {
					// 第一页
					viewPager.setCurrentItem(1, false);
				} else if (position == 0) {
					// 最后一页
					viewPager.setCurrentItem(imgs.size() - 2, false);
				}
			}
			break;
		}
	}
}
