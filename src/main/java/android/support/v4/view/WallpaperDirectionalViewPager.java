package android.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class WallpaperDirectionalViewPager extends DirectionalViewPager {
	private boolean scrollable = true;

	public WallpaperDirectionalViewPager(Context context) {
		super(context);
	}

	public WallpaperDirectionalViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * @param scrollable
	 *            whether touch events may scroll the pager
	 */
	public void enableScroll(boolean scrollable) {
		this.scrollable = scrollable;
	}

	/**
	 * @param enabled
	 *            whether dragging past the first or last page shows the edge ("nothing" beyond it)
	 */
	public void setNothingEnabel(boolean enabled) {
		setOverScrollMode(enabled ? OVER_SCROLL_ALWAYS : OVER_SCROLL_NEVER);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return !scrollable ? false : super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return !scrollable ? false : super.onTouchEvent(ev);
	}
}
