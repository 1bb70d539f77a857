/*
 * A FrameLayout around lock screen content that counts taps in the top-right corner and watches
 * for swipes that start at the edges. onInterceptTouchEvent sees each event first: it notifies the
 * interaction listener and counts corner downs. It also claims gestures that start in an edge
 * strip, unless a child has asked for no interception. Claimed gestures then reach onTouchEvent.
 * That method re-checks which edge the gesture started from and, on release, fires a slide
 * callback if the finger moved far enough horizontally.
 */
package com.fennelin.ps.lockscreen.ui.theme.widget;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.fennelin.ps.lockscreen.library.R;
import com.fennelin.ps.util.ProcessSPUtil;
import com.fennelin.util.log.LogUtil;

/***
 * @ClassName EmergencyUnlockView
 * @Description 锁屏右上角区域3秒内连续点击10次可以紧急解锁；同时处理从屏幕左右边缘的滑动。
 */
public class EmergencyUnlockView extends FrameLayout {
	private UserInteractionListener userInteractionListener;

	public interface UserInteractionListener {
		public void onUserInteraction();
	}

	private float leftX;
	private float bottomY;

	private static final int MAX_COUNT = 10;
	private long lastDownTime;
	private int downCount;

	public interface EmergencyUnlockListener {
		public void onEmergencyUnlock();
	}

	public interface SlideListener {
		public void onSlideFromLeft();

		public void onSlideFromRight();

	}

	public EmergencyUnlockView(Context context) {
		super(context);
		init();
	}

	public EmergencyUnlockView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public EmergencyUnlockView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
		// The corner zone is the rightmost 10% of the width and the top 10% of the height; a
		// 1080x1920 screen gives x >= 972 and y <= 192.
		leftX = 0.9f * dm.widthPixels;
		bottomY = 0.1f * dm.heightPixels;

		sw = getResources().getDisplayMetrics().widthPixels;
		rightOffset = getResources().getDimensionPixelSize(R.dimen.ls_slide_pageMargin);
		leftOffset = getResources().getDimensionPixelSize(R.dimen.ls_slide_pageMargin);
        swipeDistance = getResources().getDimensionPixelSize(R.dimen.slide_distance);
    }

	private EmergencyUnlockListener listener;
	SlideListener slideListener;
	public void setEmergencyUnlockListener(EmergencyUnlockListener listener) {
		this.listener = listener;
		// The count is reset, so taps made before a new listener is set never count toward it.
		this.downCount = 0;
	}
    public void setUserInteractionListener(UserInteractionListener userInteractionListener) {
        this.userInteractionListener = userInteractionListener;
    }

	public void setSlideListener(SlideListener slideListener) {
		this.slideListener = slideListener;
	}

	// 按下时是否位于左右边缘区域，决定是否拦截
	private boolean intercept;
	private boolean disallowIntercept;
	private int sw;
	private int rightOffset;// 右侧边缘滑动触发区域宽度
	private int leftOffset;
	private boolean swipeFromLeft;
	private boolean swipeFromRight; // 从右侧滑动的标识

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		float x = ev.getX();
		float y = ev.getY();

		if (userInteractionListener != null) {
		    userInteractionListener.onUserInteraction();
        }


		// Corner taps are counted only while an unlock listener is set.
		if (action == MotionEvent.ACTION_DOWN && listener != null) {
			LogUtil.d("FloatService",
					"EmergencyUnlockView downCount " + downCount + " x " + x + " leftX " + leftX + " y " + y + " bottomY "
							+ bottomY);
			if (x >= leftX && y <= bottomY) {
				long downTime = SystemClock.elapsedRealtime();
				// The 3000ms limit applies between consecutive corner downs, not to the whole run,
				// so ten taps each within 3s of the previous one trigger an unlock even if the run
				// takes longer.
				if (downTime - lastDownTime > 3000) {
					downCount = 0;
				}
				lastDownTime = downTime;
				downCount++;
				if (downCount >= MAX_COUNT && listener != null) {
					listener.onEmergencyUnlock();
					// Reset after firing, so the next unlock needs ten fresh taps.
					downCount = 0;
				}
			}
		}

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			// Locals are used here and only intercept is kept. The swipe fields are set in
			// onTouchEvent, which also applies the stored setting to the right edge.
			boolean swipeFromLeft = x < leftOffset;
			boolean swipeFromRight = x > sw - rightOffset;

			intercept = swipeFromRight || swipeFromLeft;
			break;

		default:
			break;

		}

		LogUtil.d("FloatService", "onInterceptTouchEvent x " + x + " y " + y + " action " + action + " disallowIntercept "
				+ disallowIntercept);
		// 子控件请求不拦截时不拦截
		return disallowIntercept ? false : intercept;
	}

	@Override
	public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
		super.requestDisallowInterceptTouchEvent(disallowIntercept);
		// Mirrored so onInterceptTouchEvent can refuse edge gestures while a child, such as a
		// pager that calls this on a down, holds the gesture.
		this.disallowIntercept = disallowIntercept;
		LogUtil.d("FloatService", "requestDisallowInterceptTouchEvent disallowIntercept " + disallowIntercept);
	}

	private float touchX;
	private boolean isTouch;
	private int swipeDistance;// 滑动距离大于该值触发滑动回调

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		float x = event.getX();
		float y = event.getY();

		LogUtil.d("FloatService", "onTouchEvent x " + x + " y " + y);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			touchX = event.getX();

			swipeFromLeft = x < leftOffset;

			// The right edge counts only when the stored SWIPE_SHOW_BEAUTY_DAY flag is on, and it
			// defaults to true.
			swipeFromRight = x > sw - rightOffset && ProcessSPUtil.getBoolean("SWIPE_SHOW_BEAUTY_DAY", true);

			isTouch = swipeFromRight || swipeFromLeft;

			LogUtil.d("FloatService", "x " + x + " leftOffset " + leftOffset + " rightOffset " + rightOffset + " isTouch "
					+ isTouch);
			break;
		case MotionEvent.ACTION_UP:
			if (isTouch) {
				// Only horizontal distance is measured, in either direction. If both edges matched
				// the down, the left callback wins.
				if (Math.abs(x - touchX) > swipeDistance) {
					if (swipeFromLeft) {
						LogUtil.d("FloatService", "从左侧滑动");
						if (slideListener != null)
							slideListener.onSlideFromLeft();

					} else if (swipeFromRight) {
						if (slideListener != null)
							slideListener.onSlideFromRight();
						LogUtil.d("FloatService", "从右侧滑动");
					}
				}
			}
			break;
		}
		// Returning true keeps the rest of the gesture coming after the down, which the ACTION_UP
		// branch depends on.
		return true;
	}
}
