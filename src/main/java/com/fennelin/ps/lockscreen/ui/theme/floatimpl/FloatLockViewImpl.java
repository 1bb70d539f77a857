/*
 * Shows and hides the emergency unlock view by attaching it to the WindowManager with the float
 * window params and removing it again. isAdd tracks whether it is attached, so addView and
 * removeView on the manager are never called twice in a row. show attaches only when the view has
 * children. addView replaces the content and attaches unconditionally. removeAll and onDestroy
 * both clear the content and detach the view, which leaves the object ready for reuse.
 */
package com.fennelin.ps.lockscreen.ui.theme.floatimpl;

import android.view.View;
import android.view.WindowManager;

import com.fennelin.ps.lockscreen.ui.theme.floatimpl.helper.FloatServiceHelper;
import com.fennelin.ps.lockscreen.ui.theme.widget.EmergencyUnlockView;
import com.fennelin.util.log.LogUtil;

public class FloatLockViewImpl implements com.fennelin.ps.lockscreen.ui.theme.floatimpl.LockViewContainer {

	private WindowManager wm;
	private WindowManager.LayoutParams windowParams;
	private EmergencyUnlockView containImpl;

	public FloatLockViewImpl(WindowManager wm, EmergencyUnlockView containImpl) {
		super();
		this.wm = wm;
		this.containImpl = containImpl;
		this.windowParams = FloatServiceHelper.getWindowParams();
	}

	private boolean isAdd;

	public void show() {
		// With no children, show does nothing. The caller must call addView first.
		if (!isAdd && containImpl.getChildCount() > 0) {
			LogUtil.d("FloatService", "show containImpl.getChildCount() " + containImpl.getChildCount());
			wm.addView(containImpl, windowParams);
			isAdd = true;
		}
	}

	public void hide() {
		if (isAdd) {
			LogUtil.d("FloatService", "hide");
			wm.removeView(containImpl);
			isAdd = false;
		}
	}

	public void onDestroy() {
		removeAll();
	}

	public void addView(View pluginView) {
		containImpl.removeAllViews();
		containImpl.addView(pluginView);
		if (!isAdd) {
			wm.addView(containImpl, windowParams);
			isAdd = true;
		}
	}

	public boolean isShown() {
		// Reports whether the view is attached, not its actual visibility.
		return isAdd;
	}

	@Override
	public void removeAll() {
		containImpl.removeAllViews();	
		hide();
	}

}
