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

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return !scrollable ? false : super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return !scrollable ? false : super.onTouchEvent(ev);
	}
}
