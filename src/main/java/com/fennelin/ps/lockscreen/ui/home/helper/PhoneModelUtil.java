package com.fennelin.ps.lockscreen.ui.home.helper;

import android.os.Build;

import com.fennelin.util.log.LogUtil;

/**
 * 机型判断：品牌来自{@link PhoneCompat#getModel()}
 */
public final class PhoneModelUtil {

	/** 已适配的机型 */
	public enum PhoneModel {
		XIAOMI, VIVO, HUAWEI, OPPO, COOLPAD, MEIZU
	}

	/**
	 * @return 当前机型，未识别的机型返回null
	 */
	public static PhoneModel getModel() {
		PhoneCompat.PhoneType type = PhoneCompat.getModel();
		return type == PhoneCompat.PhoneType.OTHER ? null : PhoneModel.valueOf(type.name());
	}

	public static boolean isXiaoMi() {
		return getModel() == PhoneModel.XIAOMI;
	}

	public static boolean isMeizu() {
		return getModel() == PhoneModel.MEIZU;
	}

	public static boolean isMiuiV5() {
		return isXiaoMi() && "V5".equalsIgnoreCase(PhoneCompat.PhoneType.XIAOMI.version);
	}

	public static boolean isMiuiV6() {
		return isXiaoMi() && "V6".equalsIgnoreCase(PhoneCompat.PhoneType.XIAOMI.version);
	}

	public static void printMode() {
		LogUtil.d("PhoneModelUtil", "brand=" + Build.BRAND + ",model=" + Build.MODEL + ",incremental=" + Build.VERSION.INCREMENTAL);
	}
}
