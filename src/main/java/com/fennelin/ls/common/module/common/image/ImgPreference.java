package com.fennelin.ls.common.module.common.image;

import android.content.Context;
import android.content.SharedPreferences;

import com.fennelin.LockScreenContext;

/**
 * 锁屏图片所需存储：当前展示的锁屏图片
 */
public class ImgPreference {
	private static final String SP_NAME = "ImgPreference";
	// 当前锁屏图片的id
	private static final String CUR_IMG_ID = "curImgId";

	private SharedPreferences getSP() {
		return LockScreenContext.getContext().getSharedPreferences(SP_NAME, Context.MODE_APPEND);
	}

	public void saveCurImgId(int id) {
		getSP().edit().putInt(CUR_IMG_ID, id).commit();
	}

	public int getCurImgId() {
		return getSP().getInt(CUR_IMG_ID, ImgDB.NOT_SET_POS);
	}
}
