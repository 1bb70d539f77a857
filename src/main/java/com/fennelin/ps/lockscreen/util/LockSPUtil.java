package com.fennelin.ps.lockscreen.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.fennelin.LockScreenContext;
import com.fennelin.ps.lockscreen.service.data.config.ProcessSPWriteUtil;
import com.fennelin.ps.lockscreen.ui.setting.password.helper.LockPassHelper;
import com.fennelin.ps.util.ProcessSPUtil;
import com.fennelin.ps.util.SPUtil;

import java.util.Map;

/**
 * 锁屏设置项的读取
 */
public class LockSPUtil {

	private static final String KEY_FLOAT_MODE = "float_mode";
	private static final String KEY_EMERGENCY_UNLOCK = "EMERGENCY_UNLOCK";
	private static final String KEY_PASSWORD_UNLOCK = "setting_password_unlock";
	private static final String KEY_PASSWORD_IMG_MANAGER = "setting_password_open_img_manager";
	private static final String KEY_UI_PID = "UI_PID";
	private static final String KEY_HAS_COPY_TO_PROCESS_SP = "hasCopy2ProcessSP";

	/**
	 * 是否为浮窗模式
	 */
	public static boolean isFloatMode() {
		return ProcessSPUtil.getBoolean(KEY_FLOAT_MODE, false);
	}

	/**
	 * 是否打开了应急解锁
	 */
	public static boolean isOpenEmergencyUnlock() {
		return ProcessSPUtil.getBoolean(KEY_EMERGENCY_UNLOCK, true);
	}

	/**
	 * 解锁时是否需要输入密码：设置了密码并打开了解锁密码
	 */
	public static boolean isUnlockInputPassWord() {
		return hasPassword() && ProcessSPUtil.getBoolean(KEY_PASSWORD_UNLOCK, true);
	}

	/**
	 * 打开图片管理时是否需要输入密码：设置了密码并打开了图片管理密码
	 */
	public static boolean isOpenImgMamagerInputPassWord() {
		return hasPassword() && ProcessSPUtil.getBoolean(KEY_PASSWORD_IMG_MANAGER, true);
	}

	private static boolean hasPassword() {
		return !TextUtils.isEmpty(LockPassHelper.getPassword());
	}

	/**
	 * 记录锁屏界面进程的pid
	 */
	public static void setUIPid(int pid) {
		ProcessSPUtil.setInt(KEY_UI_PID, pid);
	}

	/**
	 * 将旧版本保存在sp({@link SPUtil})中的数据拷贝到进程sp({@link ProcessSPWriteUtil})中，只执行一次，已有的值不覆盖
	 */
	public static synchronized void copy2ProcessSP() {
		Context ctx = LockScreenContext.getContext();
		SharedPreferences oldSp = SPUtil.getSP();
		if (oldSp.getBoolean(KEY_HAS_COPY_TO_PROCESS_SP, false)) {
			return;
		}
		SharedPreferences processSp = ProcessSPWriteUtil.getSP(ctx);
		for (Map.Entry<String, ?> entry : oldSp.getAll().entrySet()) {
			String key = entry.getKey();
			Object val = entry.getValue();
			if (val == null || processSp.contains(key)) {
				continue;
			}
			if (val instanceof Boolean) {
				ProcessSPWriteUtil.setBoolean(key, (Boolean) val, ctx);
			} else if (val instanceof Integer) {
				ProcessSPWriteUtil.setInt(key, (Integer) val, ctx);
			} else if (val instanceof Long) {
				ProcessSPWriteUtil.setLong(key, (Long) val, ctx);
			} else if (val instanceof Float) {
				ProcessSPWriteUtil.setFloat(key, (Float) val, ctx);
			} else if (val instanceof String) {
				ProcessSPWriteUtil.setString(key, (String) val, ctx);
			}
		}
		oldSp.edit().putBoolean(KEY_HAS_COPY_TO_PROCESS_SP, true).commit();
	}

	/**
	 * 兼容V1.2.0及以前的版本：其设置保存在旧的sp中，拷贝到进程sp
	 */
	public static void compateBeforeV120() {
		copy2ProcessSP();
	}
}
