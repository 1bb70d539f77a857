/*
 * Shared constants: the intent action strings, the extra keys and values passed with those
 * actions, and one mutable static string.
 */
package com.fennelin.image;

public final class ImageConstant {

	public static final class IntentFilter {
		public static final String CROP_IMG_ACTION = "com.fennelin.ps.action.image.crop";
		public static final String EDIT_IMG_ACTION = "com.fennelin.ps.action.image.effect";
	}

	public static final class IntentParams {
		public static final String CROP_IMAGE = "CROP_IMAGE";
		/**
		 * The crop screen reads this key and CROP_Y as literal strings in setCropParameters, so a
		 * changed value here would no longer match there.
		 */
		public static final String CROP_X = "CROP_X";
		public static final String CROP_Y = "CROP_Y";
		public static final String EDIT_TEXT = "EDIT_TEXT";
		/**
		 * 智能裁剪
		 */
		public static final String CROP_ADJUST = "aspect_adjust";
		public static final String ACTION_AFTER_SAVE = "action_after_save";
		public static final int ACTION_AFTER_SAVE_ADD_IMG = 1;
	}

	public static String CITY;
}
