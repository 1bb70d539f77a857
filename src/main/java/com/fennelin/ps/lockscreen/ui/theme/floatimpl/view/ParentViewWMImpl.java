package com.fennelin.ps.lockscreen.ui.theme.floatimpl.view;

import android.view.View;
import android.view.WindowManager;

import com.fennelin.ps.lockscreen.ui.theme.floatimpl.helper.FloatServiceHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 以WindowManager悬浮窗作为浮动页面的父容器
 */
public class ParentViewWMImpl implements FloatView.ParentViewListener {
	private final WindowManager mWindowManager;
	private final List<View> mViews = new ArrayList<View>();

	public ParentViewWMImpl(WindowManager windowManager) {
		mWindowManager = windowManager;
	}

	@Override
	public void addView(View view) {
		if (!mViews.contains(view)) {
			mWindowManager.addView(view, FloatServiceHelper.getWindowParams());
			mViews.add(view);
		}
	}

	@Override
	public void removeView(View view) {
		if (mViews.remove(view)) {
			mWindowManager.removeView(view);
		}
	}

	@Override
	public void removeAll() {
		for (View view : new ArrayList<View>(mViews)) {
			removeView(view);
		}
	}
}
