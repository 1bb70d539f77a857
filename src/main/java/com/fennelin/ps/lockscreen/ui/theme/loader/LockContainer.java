/*
 * Contract a lock-screen page offers to theme plugins: its context and activity, resource loading
 * for a plugin APK with a given class loader, and whether it runs in float mode.
 */
package com.fennelin.ps.lockscreen.ui.theme.loader;

import android.app.Activity;
import android.content.Context;

public interface LockContainer{
	
	Context getContext();
	
	Activity getActivity();
	
	Context loadPluginResources(String apkUrl, ClassLoader classLoader) throws Exception;
	
	public interface LockContainerDetail extends LockContainer{

		void onUnlock();

		void onPause();

		void showSms();

		void showPassword();

		void onResumeAnim();
	}
	
	boolean isFloatMode();
}
