/*
 * A DirectionalViewPager that advances a page every interval, using an AutoScrollAdapterWrapper it
 * installs around any adapter given to setAdapter. A Handler message loop drives each advance, and
 * touches, window visibility and data changes start or stop that loop. Internally the pager runs
 * on the inflated virtual count and is recentered to its middle. Positions reported outward
 * through getCurrentItem and onPageSelected are folded back to real item indices. Touch handling
 * picks a direction on the first move past a small threshold. It then keeps the parent from taking
 * a horizontal drag or hands a vertical one back.
 */
package com.fennelin.ps.lockscreen.ui.theme.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.DirectionalViewPager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.fennelin.ps.lockscreen.ui.base.adapter.BasePagerAdapter;

public class AutoScrollViewPager extends DirectionalViewPager implements AutoScrollAdapterWrapper.OnAutoScrllAdapterDataChangeListener {

	private final int MSG_TAG = 1;
	private long mScrollInterval = 5000;
	private AutoScrollAdapterWrapper mAutoScrollAdapterWrapper;
	private ViewPager.OnPageChangeListener mListener;

	private int leftOffset;// 左侧该宽度内按下的触摸不处理
	private float offset;
	private float touchX;
	private float touchY;

	@SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// super.getCurrentItem is used because the override returns the folded real index, not
			// the virtual one. With 3 items (3000 pages) the pager steps up to page 2998, and the
			// next tick recenters through onDataChanged instead of moving to the last page. Each
			// tick schedules the next, so the loop runs until stopAutoSroll removes the message.
			int nextPositon = AutoScrollViewPager.super.getCurrentItem() + 1;
			int count = getAdapter().getCount();
			if (nextPositon < count - 1) {
				setCurrentItem(nextPositon);
			} else {
				onDataChanged();
			}
			sendEmptyMessageDelayed(MSG_TAG, mScrollInterval);
		}
	};

	private enum State {
		NONE,
		SWIPE_HORIZONTAL,//水平滚动
		SWIPE_VERTICAL//垂直滚动
	}
	
	private State state = State.NONE;
	private boolean isFirstMove = true;
	private boolean isTouch = false;

	public AutoScrollViewPager(Context context) {
		super(context);
		initParams();
	}

	public AutoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		initParams();
	}
	
	private void initParams() {
		super.setOnPageChangeListener(new AutoScrollProxyListener());
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		// Downs within 48dp of the left edge are left alone, and 5dp of movement is needed before
		// a swipe direction is chosen.
		leftOffset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, metrics);
		offset = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, metrics);
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		if (visibility == View.GONE || visibility == View.INVISIBLE) {
			stopAutoSroll();
		} else if (visibility == View.VISIBLE) {
			// Resumes only when there is more than one page; getAdapter must already be set by the
			// time the window becomes visible.
			if (getAdapter().getCount() > 1)
				startAutoSroll();
		}
	}

	@Override
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		// The caller's listener is stored, not registered, so the proxy set in initParams stays
		// the pager's listener and can fold positions before forwarding.
		mListener = listener;
	}

	public final void setScrollInterval(long mInterval) {
		mScrollInterval = mInterval;
	}

	@Override
	public int getCurrentItem() {
		int position = super.getCurrentItem();
		if (mAutoScrollAdapterWrapper.mRealPagerAdapter.getCount() > 0) {
			position = position % mAutoScrollAdapterWrapper.mRealPagerAdapter.getCount();
		}
		return position;
	}

	@Override
	public void setAdapter(PagerAdapter adapter) {
		if (adapter instanceof BasePagerAdapter<?>) {
			mAutoScrollAdapterWrapper = new AutoScrollAdapterWrapper((BasePagerAdapter<?>) adapter);
			mAutoScrollAdapterWrapper.setOnDataChangeListener(this);
			super.setAdapter(mAutoScrollAdapterWrapper);
			onDataChanged();
		} else {
			throw new RuntimeException("this adapter must extends BasePagerAdapter");
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		float x = ev.getX();
		float y = ev.getY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Downs in the left strip are not claimed, so the parent can still intercept them;
			// anywhere else the parent is told not to intercept for now.
			if (x > leftOffset) {// 初始化
				getParent().requestDisallowInterceptTouchEvent(true);
				isTouch = true;
				touchX = x;
				touchY = y;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (isTouch && isFirstMove) {
				if (state == State.NONE) {// 如果状态是NONE,判断滑动方向
					float disX = Math.abs(x - touchX);
					float disY = Math.abs(y - touchY);
					// The direction is chosen only once one axis clearly dominates and has moved
					// past offset; smaller or diagonal-equal moves keep the state NONE.
					if (disX > disY && disX > offset) {// 如果状态是NONE,设置为水平滚动状态
						state = State.SWIPE_HORIZONTAL;
					} else if (disY > disX && disY > offset) {// 如果状态是NONE,设置为垂直滚动状态
						state = State.SWIPE_VERTICAL;
					}
				}
				// A horizontal drag pauses auto-scroll, and a vertical one releases the parent so
				// it can take the gesture. Once a direction is set, isFirstMove stops later moves
				// from re-entering this block until the gesture ends.
				if (state == State.SWIPE_HORIZONTAL) {
					stopAutoSroll();
				} else if (state == State.SWIPE_VERTICAL) {
					isTouch = false;
					getParent().requestDisallowInterceptTouchEvent(false);
				}
				if (state != State.NONE) {
					isFirstMove = false;
				}
			}
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			// Up and cancel reset the direction state for the next gesture and resume the loop
			// when there are pages to scroll.
			getParent().requestDisallowInterceptTouchEvent(false);
			if (getAdapter().getCount() > 1) {
				startAutoSroll();
			}
			state = State.NONE;
			isTouch = false;
			isFirstMove = true;
			break;
		}
		return super.dispatchTouchEvent(ev);
	}
	
	private void startAutoSroll() {
		// The hasMessages check keeps at most one pending advance, so repeated starts do not
		// shorten the interval.
		if (!handler.hasMessages(MSG_TAG)) {
			handler.sendEmptyMessageDelayed(MSG_TAG, mScrollInterval);
		}
	}

	private void stopAutoSroll() {
		if (handler.hasMessages(MSG_TAG)) {
            handler.removeMessages(MSG_TAG);
        }
	}

	@Override
	public void onDataChanged() {
		int count = getAdapter().getCount();
		// With 0 or 1 items the wrapper count is not multiplied, and scrolling stops. Otherwise
		// the middle page is chosen so there is room to swipe either way: 3 items give page 1500,
		// which is real item 0.
		if (count < 2) {
			setCurrentItem(count);
			stopAutoSroll();
		} else {
			setCurrentItem(count / 2);
			startAutoSroll();
		}
	}

	private class AutoScrollProxyListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int state) {
			if (mListener != null)
				mListener.onPageScrollStateChanged(state);
		}

		@Override
		public void onPageScrolled(int pos, float offset, int arg2) {
			if (mListener != null)
				mListener.onPageScrolled(pos, offset, arg2);
		}

		@Override
		public void onPageSelected(int pos) {
			if (mListener != null) {
				// Only selection is folded to a real index; scroll callbacks pass virtual
				// positions through unchanged.
				pos = pos % mAutoScrollAdapterWrapper.mRealPagerAdapter.getCount();
				mListener.onPageSelected(pos);
			}
		}
	};
}
