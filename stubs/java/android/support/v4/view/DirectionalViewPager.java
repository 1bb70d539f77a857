package android.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Stand-in for android.support.v4.view.DirectionalViewPager (Jake Wharton's directional ViewPager): a
 * {@link ViewPager} that pages horizontally or, after {@code setOrientation(VERTICAL)}, vertically. Vertical
 * paging swaps the touch axes and lays the pages one below the other.
 */
public class DirectionalViewPager extends ViewPager {
	public static final int HORIZONTAL = 0;
	public static final int VERTICAL = 1;

	private int mOrientation = HORIZONTAL;
	private PageTransformer mPageTransformer;

	public DirectionalViewPager(Context context) {
		super(context);
	}

	public DirectionalViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public int getOrientation() {
		return mOrientation;
	}

	public void setOrientation(int orientation) {
		if (orientation != HORIZONTAL && orientation != VERTICAL) {
			throw new IllegalArgumentException("Only HORIZONTAL and VERTICAL are valid orientations.");
		}
		if (orientation == mOrientation) {
			return;
		}
		mOrientation = orientation;
		if (orientation == VERTICAL) {
			setOverScrollMode(OVER_SCROLL_NEVER);
		}
		super.setPageTransformer(false, new OrientationTransformer());
		requestLayout();
	}

	@Override
	public void setPageTransformer(boolean reverseDrawingOrder, PageTransformer transformer) {
		mPageTransformer = transformer;
		super.setPageTransformer(reverseDrawingOrder, new OrientationTransformer());
	}

	/** 垂直方向时把页面从水平位置移到上下排列,再交给外部设置的变换 */
	private final class OrientationTransformer implements PageTransformer {
		@Override
		public void transformPage(View page, float position) {
			if (mOrientation == VERTICAL) {
				page.setTranslationX(page.getWidth() * -position);
				page.setTranslationY(page.getHeight() * position);
			} else {
				page.setTranslationX(0);
				page.setTranslationY(0);
			}
			if (mPageTransformer != null) {
				mPageTransformer.transformPage(page, position);
			}
		}
	}

	/** 垂直方向时交换触摸事件的x、y,使上下滑动翻页 */
	private MotionEvent swapXY(MotionEvent ev) {
		float width = getWidth();
		float height = getHeight();
		if (width == 0 || height == 0) {
			return ev;
		}
		float newX = (ev.getY() / height) * width;
		float newY = (ev.getX() / width) * height;
		ev.setLocation(newX, newY);
		return ev;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (mOrientation == HORIZONTAL) {
			return super.onInterceptTouchEvent(ev);
		}
		boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
		swapXY(ev);
		return intercepted;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mOrientation == HORIZONTAL) {
			return super.onTouchEvent(ev);
		}
		return super.onTouchEvent(swapXY(ev));
	}
}
