/*
 * Horizontal pager that lays its pages out in a row and moves between them by drag, fling or
 * direct calls, treating every page as childWidth pixels wide. onInterceptTouchEvent takes the
 * gesture from children once horizontal travel passes the touch slop, and onTouchEvent then
 * scrolls the content within 0..slideDiss. On release, the fling speed or the nearest page picks a
 * target, and snapToScreen animates there through the Scroller that computeScroll steps each
 * frame. mCurScreen holds the selected page, and each change is reported to the
 * OnPageChangeListener, which is called without a null check and so must be set first.
 */
package com.fennelin.ps.lockscreen.ui.theme.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.fennelin.ps.lockscreen.library.R;
import com.fennelin.ps.lockscreen.ui.theme.helper.ThemeHelper;

public class ThemeDetailSlidingLayout extends LinearLayout {

	private Scroller mScroller;

	private VelocityTracker mVelocityTracker;

	private int mCurScreen = 0;
	private int mDefaultScreen = 0;
	/**
	 * Fling speed in pixels per second a release must exceed to turn the page however short the
	 * drag was.
	 */
	private static final int SNAP_VELOCITX = 600;

	private static final int TOUCH_STATE_REST = 0;
	private static final int TOUCH_STATE_SCROLLING = 1;

	private int preScreen;
	private int mTouchState = TOUCH_STATE_REST;
	private int mTouchSlop;
	private float mLastMotionX;
	/**
	 * Largest scroll offset a drag may reach: child count times childWidth, recomputed whenever a
	 * child is added.
	 */
	private int slideDiss;
	/**
	 * Milliseconds of snap animation per pixel travelled, lowered to 1 on displays wider than 720
	 * pixels.
	 */
	private float snapDuration = 2;
	private OnPageChangeListener pageListener;

	public ThemeDetailSlidingLayout(Context context) {
		super(context);
		init(context);
	}

	public ThemeDetailSlidingLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	@SuppressLint("NewApi")
	public ThemeDetailSlidingLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		setOrientation(LinearLayout.HORIZONTAL);
		mScroller = new Scroller(context);
		mCurScreen = mDefaultScreen;
		mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		if (context.getResources().getDisplayMetrics().widthPixels > 720) {
			snapDuration = 1;
		}
		childWidth = ThemeHelper.getThemeDetaipPageSize().width();
		pageMargin = getResources().getDimensionPixelSize(R.dimen.page_margin);
	}

	public void snapToDestination() {
		int screenWidth = childWidth;
		// Rounds the offset to the nearest page: with childWidth 600 and scrollX 350, (350 + 300)
		// / 600 = 1.
		int destScreen = (getScrollX() + screenWidth / 2) / screenWidth;
		snapToScreen(destScreen);
	}

	public void snapToScreen(int whichScreen) {
		// The index is clamped to existing pages, and nothing happens if the content already sits
		// at that page's offset.
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		if (getScrollX() != (childWidth * whichScreen)) {
			preScreen = mCurScreen;
			mCurScreen = whichScreen;
			if (preScreen != mCurScreen) {
				pageListener.onPageChangeStartScroll();
			}

			int delta = childWidth * whichScreen - getScrollX();
			if (whichScreen == getChildCount() - 1) {
				// The last page stops short so it lines up with the right edge: on a 720-pixel
				// display with childWidth 600 and pageMargin 20, the target moves back 720 - 600 -
				// 40 = 80 pixels.
				delta -= getResources().getDisplayMetrics().widthPixels - childWidth - pageMargin * 2;
			}
			// Duration grows with distance, e.g. 300 pixels take 600 ms at snapDuration 2.
			mScroller.startScroll(getScrollX(), 0, delta, 0, (int) (Math.abs(delta) * snapDuration));
			postInvalidate();

			if (preScreen != mCurScreen)
				pageListener.onPageChange(mCurScreen);
		}
	}

	/**
	 * Jumps without animation, using the same clamping and last-page offset as snapToScreen, and
	 * only when the index differs from mCurScreen.
	 */
	public void setToScreen(int whichScreen) {
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		if (whichScreen != mCurScreen) {
			preScreen = mCurScreen;
			mCurScreen = whichScreen;
			int delta = whichScreen * childWidth;
			if (whichScreen == getChildCount() - 1) {
				delta -= getResources().getDisplayMetrics().widthPixels - childWidth - pageMargin * 2;
			}
			scrollTo(delta, 0);
			if (preScreen != mCurScreen)
				pageListener.onPageChange(mCurScreen);
		}
	}

	public int getCurScreen() {
		return mCurScreen;
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Stops ancestors from intercepting the rest of this gesture.
		requestDisallowInterceptTouchEvent(true); 
		final int action = ev.getAction();
		final float x = ev.getX();
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			if (!mScroller.isFinished()) {
				mScroller.abortAnimation();
			}
			mLastMotionX = x;
			break;
		case MotionEvent.ACTION_MOVE:
			// A leftward finger move gives a positive delta and scrolls toward later pages. The
			// delta is trimmed to keep the offset within 0..slideDiss, and at either bound the
			// move is dropped without updating mLastMotionX.
			int deltaX = (int) (mLastMotionX - x);
			if (deltaX != 0) {
				final int scrollX = getScrollX();
				int endX = scrollX + deltaX;
				if (deltaX > 0) { 
					if (scrollX != slideDiss) { 
						if (endX > slideDiss) {
							deltaX = slideDiss - scrollX;
						}
					} else {
						break;
					}
				} else { 
					if (scrollX != 0) {
						if (endX < 0) {
							deltaX = 0 - scrollX;
						}
					} else {
						break;
					}
				}
				mLastMotionX = x;
				scrollBy(deltaX, 0);
			}
			break;
		case MotionEvent.ACTION_POINTER_UP:
		case MotionEvent.ACTION_UP:
			final VelocityTracker velocityTracker = mVelocityTracker;
			// Velocity is in pixels per second: a fast rightward release goes back a page, a fast
			// leftward one goes forward, and anything slower settles on the nearest page.
			velocityTracker.computeCurrentVelocity(1000);
			int velocityX = (int) velocityTracker.getXVelocity();

			if (velocityX > SNAP_VELOCITX && mCurScreen > 0) { 
				snapToScreen(mCurScreen - 1);
			} else if (velocityX < -SNAP_VELOCITX && mCurScreen < getChildCount() - 1) { 
				snapToScreen(mCurScreen + 1);
			} else {
				snapToDestination();
			}
			if (mVelocityTracker != null) {
				mVelocityTracker.recycle();
				mVelocityTracker = null;
			}
			mTouchState = TOUCH_STATE_REST;
			break;
		case MotionEvent.ACTION_CANCEL:
			mTouchState = TOUCH_STATE_REST;
			break;
		default:
			break;
		}
		return true;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		final int action = ev.getAction();
		if ((action == MotionEvent.ACTION_MOVE) && (mTouchState != TOUCH_STATE_REST)) {
			return true;
		}
		final float x = ev.getX();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionX = x;
			// A down that lands while a snap is still animating counts as scrolling, so the touch
			// grabs the moving content instead of reaching a child.
			mTouchState = mScroller.isFinished() ? TOUCH_STATE_REST : TOUCH_STATE_SCROLLING;
			break;
		case MotionEvent.ACTION_MOVE:
			final int xDiff = (int) Math.abs(mLastMotionX - x);
			if (xDiff > mTouchSlop) {
				mTouchState = TOUCH_STATE_SCROLLING;
			}
			break;

		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_POINTER_UP:
		case MotionEvent.ACTION_UP:
			mTouchState = TOUCH_STATE_REST;
			break;
		default:
			break;
		}
		return mTouchState != TOUCH_STATE_REST;
	}

	public void addChildView(View child) {
		int count = getChildCount();
		addView(child, count);
		slideDiss = (getChildCount()) * childWidth;
	}

	public void addView(View child, LayoutParams params) {
		super.addView(child, params);
		slideDiss = (getChildCount()) * childWidth;
	}

	/**
	 * Out-of-range positions are ignored. Removing the current page or one before it moves the
	 * selection back one place (never below 0), snaps there and reports the new index.
	 */
	public void removeChildView(int position) {
		if (position >= 0 && position < getChildCount()) {
			removeViewAt(position);
			if (position <= mCurScreen) {
				mCurScreen--;
				mCurScreen = mCurScreen < 0 ? 0 : mCurScreen;
				snapToScreen(mCurScreen);
				pageListener.onPageChange(mCurScreen);
			}
		}
	}

	public void setOnPageChangeListener(OnPageChangeListener pageListener) {
		this.pageListener = pageListener;
	}

	private int pageMargin;
	/**
	 * Page width from ThemeHelper, set in init. Snapping, rounding and the drag limit all depend
	 * on it.
	 */
	int childWidth = -1;

	public interface OnPageChangeListener {
		public void onPageChangeStartScroll();

		public void onPageChange(int currPageIndex);
	}

}
