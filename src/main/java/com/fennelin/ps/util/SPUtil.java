/*
 * Gives deprecated access to a separate SharedPreferences file named SPUtil, opened through
 * LockScreenContext's context; new code is pointed to SPHelper.
 */
package com.fennelin.ps.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.fennelin.LockScreenContext;

/**
 * SharedPreference工具类
 * 
 * @Deprecated 尽量使用SPHelper
 * 
 */
@Deprecated
public class SPUtil {

	public static final String SP_NAME = "SPUtil";

	private static Context getContext() {
		return LockScreenContext.getContext();
	}

	public static SharedPreferences getSP() {
		// Uses a file separate from SPHelper's mainSp, so values stored here are not visible
		// there.
		return getContext().getSharedPreferences(SP_NAME, Context.MODE_APPEND);
	}
}
