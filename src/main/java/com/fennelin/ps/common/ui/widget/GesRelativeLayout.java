package com.fennelin.ps.common.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * 可监听手势(单击、滑动等)的RelativeLayout,触摸事件先交给手势监听再正常分发给子View
 */
public class GesRelativeLayout extends RelativeLayout {
	private GestureDetector mGestureDetector;

	public GesRelativeLayout(Context context) {
		super(context);
	}

	public GesRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GesRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setSimpleOnGestureListener(GestureDetector.SimpleOnGestureListener listener) {
		mGestureDetector = listener == null ? null : new GestureDetector(getContext(), listener);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (mGestureDetector != null) {
			mGestureDetector.onTouchEvent(ev);
		}
		return super.dispatchTouchEvent(ev);
	}
}
