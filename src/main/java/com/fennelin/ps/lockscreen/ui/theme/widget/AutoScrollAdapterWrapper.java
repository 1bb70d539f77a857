/*
 * Wraps a BasePagerAdapter so a pager can loop. It reports many times the real count and maps each
 * virtual position back to a real item with modulo before building the page. Data-change notices
 * pass through only when the wrapped adapter says an update is needed. A registered listener then
 * hears of it so the pager can recenter.
 */
package com.fennelin.ps.lockscreen.ui.theme.widget;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.fennelin.ps.lockscreen.ui.base.adapter.BasePagerAdapter;

final class AutoScrollAdapterWrapper extends PagerAdapter {

	private final int LOOP = 1000;
	BasePagerAdapter<?> mRealPagerAdapter;
	private OnAutoScrllAdapterDataChangeListener mListener;

	interface OnAutoScrllAdapterDataChangeListener {
		public void onDataChanged();
	}

	AutoScrollAdapterWrapper(BasePagerAdapter<?> realPagerAdapter) {
		mRealPagerAdapter = realPagerAdapter;
	}

	void setOnDataChangeListener(OnAutoScrllAdapterDataChangeListener listener) {
		mListener = listener;
	}

	@Override
	public int getItemPosition(Object object) {
		return mRealPagerAdapter.getItemPosition(object);
	}

	@Override
	public int getCount() {
		int count = mRealPagerAdapter.getCount();
		// With two or more items the count is multiplied, e.g. 3 items give 3000 virtual pages;
		// with 0 or 1 item it stays real, so a lone page does not loop.
		int realCount = count >= 2 ? count * LOOP : count;
		return realCount;
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return mRealPagerAdapter.isViewFromObject(arg0, arg1);
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		mRealPagerAdapter.destroyItem(container, position, object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Virtual position 2005 with 3 real items maps to real item 1.
		int realPosition = position % mRealPagerAdapter.getCount();
		return mRealPagerAdapter.instantiateItem(container, realPosition);
	}

	@Override
	public void notifyDataSetChanged() {
		// When the real adapter reports nothing to update, neither the pager nor the listener is
		// told.
		if (mRealPagerAdapter.checkNeedUpdate()) {
			mRealPagerAdapter.notifyDataSetChanged();
			super.notifyDataSetChanged();
			if (mListener != null) {
				mListener.onDataChanged();
			}
		}
	}

}
