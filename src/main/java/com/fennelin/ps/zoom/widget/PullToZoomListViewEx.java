package com.fennelin.ps.zoom.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.fennelin.ps.lockscreen.library.R;

/**
 * 头部可下拉放大的ListView:列表在顶部时下拉,头部图片(zoomView)随之拉高放大,松手后回弹;
 * 列表滚动时头部视差移动。zoomView、headerView由布局属性指定。
 */
public class PullToZoomListViewEx extends FrameLayout implements IPullToZoom<ListView>, AbsListView.OnScrollListener {
	private static final float FRICTION = 2.0f;
	private static final long RESET_DURATION = 200;
	private static final Interpolator INTERPOLATOR = new DecelerateInterpolator();

	private final ListView mRootView;
	private final FrameLayout mHeaderContainer;
	private View mZoomView;
	private View mHeaderView;

	private boolean isParallax = true;
	private boolean isZoomEnabled = true;
	private boolean isHideHeader = false;
	private boolean isZooming = false;
	private boolean isBeingDragged = false;
	private int mHeaderHeight;
	private int mTouchSlop;
	private float mLastMotionY;
	private float mInitialMotionY;
	private AbsListView.OnScrollListener mOnScrollListener;
	private ResetRunnable mResetRunnable;

	public PullToZoomListViewEx(Context context) {
		this(context, null);
	}

	public PullToZoomListViewEx(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mRootView = new ListView(context);
		addView(mRootView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		mHeaderContainer = new FrameLayout(context);
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PullToZoomView);
			handleStyledAttributes(a);
			a.recycle();
		}
		updateHeaderView();
		mRootView.setOnScrollListener(this);
	}

	@Override
	public void handleStyledAttributes(TypedArray a) {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		int zoomViewResId = a.getResourceId(R.styleable.PullToZoomView_zoomView, 0);
		if (zoomViewResId > 0) {
			mZoomView = inflater.inflate(zoomViewResId, null, false);
		}
		int headerViewResId = a.getResourceId(R.styleable.PullToZoomView_headerView, 0);
		if (headerViewResId > 0) {
			mHeaderView = inflater.inflate(headerViewResId, null, false);
		}
		isParallax = a.getBoolean(R.styleable.PullToZoomView_isHeaderParallax, true);
	}

	private void updateHeaderView() {
		mHeaderContainer.removeAllViews();
		if (mZoomView != null) {
			mHeaderContainer.addView(mZoomView);
		}
		if (mHeaderView != null) {
			mHeaderContainer.addView(mHeaderView);
		}
		if (mRootView.getHeaderViewsCount() == 0) {
			mRootView.addHeaderView(mHeaderContainer);
		}
	}

	public void setHeaderLayoutParams(AbsListView.LayoutParams layoutParams) {
		mHeaderContainer.setLayoutParams(layoutParams);
		mHeaderHeight = layoutParams.height;
	}

	public void setAdapter(ListAdapter adapter) {
		mRootView.setAdapter(adapter);
	}

	public void setOnItemClickListener(android.widget.AdapterView.OnItemClickListener listener) {
		mRootView.setOnItemClickListener(listener);
	}

	public void setOnScrollListener(AbsListView.OnScrollListener listener) {
		mOnScrollListener = listener;
	}

	public void setParallax(boolean isParallax) {
		this.isParallax = isParallax;
	}

	public void setZoomEnabled(boolean isZoomEnabled) {
		this.isZoomEnabled = isZoomEnabled;
	}

	public void setHideHeader(boolean isHideHeader) {
		this.isHideHeader = isHideHeader;
		mHeaderContainer.setVisibility(isHideHeader ? View.GONE : View.VISIBLE);
	}

	@Override
	public boolean isPullToZoomEnabled() {
		return isZoomEnabled;
	}

	@Override
	public boolean isHideHeader() {
		return isHideHeader;
	}

	@Override
	public boolean isParallax() {
		return isParallax;
	}

	@Override
	public boolean isZooming() {
		return isZooming;
	}

	@Override
	public View getHeaderView() {
		return mHeaderView;
	}

	@Override
	public View getZoomView() {
		return mZoomView;
	}

	@Override
	public ListView getRootView() {
		return mRootView;
	}

	/** 列表是否已滚动到最顶部 */
	private boolean isReadyForPullStart() {
		if (mRootView.getFirstVisiblePosition() > 0) {
			return false;
		}
		View first = mRootView.getChildAt(0);
		return first == null || first.getTop() >= mRootView.getTop();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (!isZoomEnabled || isHideHeader) {
			return false;
		}
		int action = event.getAction();
		if (action == MotionEvent.ACTION_DOWN) {
			if (isReadyForPullStart()) {
				mLastMotionY = mInitialMotionY = event.getY();
				isBeingDragged = false;
			}
		} else if (action == MotionEvent.ACTION_MOVE) {
			if (isReadyForPullStart()) {
				float diff = event.getY() - mLastMotionY;
				if (diff > mTouchSlop) {
					mLastMotionY = event.getY();
					isBeingDragged = true;
				}
			}
		} else {
			isBeingDragged = false;
		}
		return isBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isZoomEnabled || isHideHeader) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (isReadyForPullStart()) {
				mLastMotionY = mInitialMotionY = event.getY();
				return true;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (isBeingDragged) {
				mLastMotionY = event.getY();
				pullEvent();
				isZooming = true;
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (isBeingDragged) {
				isBeingDragged = false;
				if (isZooming) {
					smoothScrollToTop();
					isZooming = false;
				}
				return true;
			}
			break;
		}
		return false;
	}

	private void pullEvent() {
		int newScrollValue = Math.round(Math.min(mInitialMotionY - mLastMotionY, 0) / FRICTION);
		pullHeaderToZoom(newScrollValue);
	}

	private void pullHeaderToZoom(int newScrollValue) {
		if (mResetRunnable != null && !mResetRunnable.isFinished()) {
			mResetRunnable.abortAnimation();
		}
		ViewGroup.LayoutParams lp = mHeaderContainer.getLayoutParams();
		if (lp == null || mHeaderHeight <= 0) {
			return;
		}
		lp.height = Math.abs(newScrollValue) + mHeaderHeight;
		mHeaderContainer.setLayoutParams(lp);
	}

	private void smoothScrollToTop() {
		if (mResetRunnable == null) {
			mResetRunnable = new ResetRunnable();
		}
		mResetRunnable.startAnimation(RESET_DURATION);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (mOnScrollListener != null) {
			mOnScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (mZoomView != null && !isHideHeader && isZoomEnabled && isParallax) {
			// 头部视差:头部滚出时内容以一半速度移动
			float offset = mHeaderHeight - mHeaderContainer.getBottom();
			if (firstVisibleItem == 0 && offset > 0 && offset < mHeaderHeight) {
				mHeaderContainer.scrollTo(0, -(int) (0.65 * offset));
			} else if (mHeaderContainer.getScrollY() != 0) {
				mHeaderContainer.scrollTo(0, 0);
			}
		}
		if (mOnScrollListener != null) {
			mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	/** 松手后头部回弹到原高度 */
	private final class ResetRunnable implements Runnable {
		private long mDuration;
		private boolean mIsFinished = true;
		private long mStartTime;
		private float mScale;

		void abortAnimation() {
			mIsFinished = true;
		}

		boolean isFinished() {
			return mIsFinished;
		}

		@Override
		public void run() {
			if (mIsFinished || mScale <= 1.0f) {
				return;
			}
			float ratio = INTERPOLATOR.getInterpolation((SystemClock.currentThreadTimeMillis() - mStartTime) / (float) mDuration);
			ratio = Math.min(ratio, 1.0f);
			float scale = mScale - (mScale - 1.0f) * ratio;
			ViewGroup.LayoutParams lp = mHeaderContainer.getLayoutParams();
			if (scale > 1.0f && ratio < 1.0f) {
				lp.height = (int) (scale * mHeaderHeight);
				mHeaderContainer.setLayoutParams(lp);
				post(this);
				return;
			}
			lp.height = mHeaderHeight;
			mHeaderContainer.setLayoutParams(lp);
			mIsFinished = true;
		}

		void startAnimation(long duration) {
			if (mHeaderHeight <= 0) {
				return;
			}
			mStartTime = SystemClock.currentThreadTimeMillis();
			mDuration = duration;
			mScale = (float) mHeaderContainer.getBottom() / mHeaderHeight;
			mIsFinished = false;
			post(this);
		}
	}
}
