/*
 * Gives BaseActivity a full-screen window and a custom status bar view that is registered while
 * resumed and unregistered on pause.
 */
package com.fennelin.ps.common;

import android.os.Bundle;
import android.view.WindowManager;

import com.fennelin.ps.lockscreen.library.R;
import com.fennelin.ps.lockscreen.ui.main.widget.StatusBar;

/**
 * 带自定义状态栏的Activity
 * 
 * 
 */
public abstract class StatusBarAct extends BaseActivity {

	protected StatusBar statusBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The flag is set before super.onCreate inflates the layout. The layout must contain
		// R.id.statusBar, and the bar turns white if it has no background.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		statusBar = (StatusBar) findViewById(R.id.statusBar);
		if(statusBar.getBackground() == null){
			statusBar.setBackgroundColor(0xFFFFFFFF);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		statusBar.register();
	}

	@Override
	protected void onPause() {
		super.onPause();
		statusBar.unRegister();
	}

}
