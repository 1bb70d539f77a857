package com.fennelin.ps.lockscreen.ui.setting.password.helper;

import com.fennelin.ps.util.ProcessSPUtil;

/**
 * 锁屏密码：类型、密码、输错后的等待时间
 */
public final class LockPassHelper {

	/** 最多可连续输错的次数 */
	public static final int MAX_WRONGTIME = 5;
	/** 输错MAX_WRONGTIME次后需等待的时间 */
	public static final long DISSTIME = 30 * 1000;

	private static final String KEY_PASS_TYPE = "lock_pass_type";
	private static final String KEY_PASSWORD = "lock_password";
	private static final String KEY_NEXT_TIME = "lock_pass_next_time";

	public enum PassType {
		NONE("无密码"), NUMBER("数字密码"), PATTERN("图形密码");

		public final String des;

		PassType(String des) {
			this.des = des;
		}
	}

	public static PassType getPassType() {
		return PassType.valueOf(ProcessSPUtil.getString(KEY_PASS_TYPE, PassType.NONE.name()));
	}

	public static String getPassword() {
		return ProcessSPUtil.getString(KEY_PASSWORD, null);
	}

	public static void setPassword(PassType type, String password) {
		ProcessSPUtil.setString(KEY_PASS_TYPE, type.name());
		if (password == null) {
			ProcessSPUtil.remove(KEY_PASSWORD);
		} else {
			ProcessSPUtil.setString(KEY_PASSWORD, password);
		}
	}

	public static long getNextTime() {
		return ProcessSPUtil.getLong(KEY_NEXT_TIME, -1L);
	}

	public static void setNextTime(long time) {
		ProcessSPUtil.setLong(KEY_NEXT_TIME, time);
	}
}
