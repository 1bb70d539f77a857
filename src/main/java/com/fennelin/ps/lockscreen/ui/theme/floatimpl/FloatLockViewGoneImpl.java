/*
 * Keeps the emergency unlock view attached to the WindowManager for its whole life. addView
 * replaces the view's content with a single plugin view, and isShown is true only when the view is
 * both visible and still attached to a parent.
 */
package com.fennelin.ps.lockscreen.ui.theme.floatimpl;

import android.view.View;
import android.view.WindowManager;

import com.fennelin.ps.lockscreen.ui.theme.widget.EmergencyUnlockView;

/**
 * show和hide只是控制containImpl的显示与隐藏，不是真正的移除。
 */
public class FloatLockViewGoneImpl implements com.fennelin.ps.lockscreen.ui.theme.floatimpl.LockViewContainer {

	private WindowManager wm;
	private EmergencyUnlockView containImpl;
	
	public FloatLockViewGoneImpl(WindowManager wm, EmergencyUnlockView containImpl) {
		super();
		this.wm = wm;
		this.containImpl = containImpl;
	}

	public void show() {
		containImpl.setVisibility(View.VISIBLE);
	}

	public void hide() {
		containImpl.setVisibility(View.GONE);
	}

	public void onDestroy() {
		// The null check makes repeated onDestroy calls harmless. Calling any other method after
		// destroy dereferences the nulled field.
		if (containImpl != null) {
			wm.removeView(containImpl);
			containImpl = null;
		}
	}

	public void addView(View pluginView) {
		containImpl.removeAllViews();
		containImpl.addView(pluginView);
	}

	public boolean isShown() {
		return containImpl.isShown() && containImpl.getParent() != null;
	}

	@Override
	public void removeAll() {
		containImpl.removeAllViews();
	}

}
