/*
 * Cuts icons out of one sprite sheet, assets/icon.png on the class path, and loads other images
 * from class-path resources. The sheet is decoded once, when the class loads. Each SPRITE_ array
 * gives x, y, width and height in pixels, which getSpriteDrawable passes to Bitmap.createBitmap.
 */
package com.fennelin.ecom.mads.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class ImageResources {

	/**
	 * Mostly a grid of 70-pixel cells whose name gives the left and top offsets; for example,
	 * SPRITE_70_140 starts at x 70, y 140.
	 */
	public static final int[] SPRITE_0_0 = new int[] { 0, 0, 70, 70 };
	public static final int[] SPRITE_0_70 = new int[] { 0, 70, 70, 70 };
	public static final int[] SPRITE_0_140 = new int[] { 0, 140, 70, 70 };
	public static final int[] SPRITE_70_0 = new int[] { 70, 0, 70, 70 };
	public static final int[] SPRITE_70_70 = new int[] { 70, 70, 70, 70 };
	public static final int[] SPRITE_70_140 = new int[] { 70, 140, 70, 70 };
	public static final int[] SPRITE_140_0 = new int[] { 140, 0, 70, 70 };
	public static final int[] SPRITE_140_70 = new int[] { 140, 70, 70, 70 };
	/**
	 * Three cells in the 140 row are smaller squares: 20 pixels here, then 32 and 34.
	 */
	public static final int[] SPRITE_140_140 = new int[] { 140, 140, 20, 20 };
	public static final int[] SPRITE_210_0 = new int[] { 210, 0, 70, 70 };
	public static final int[] SPRITE_210_70 = new int[] { 210, 70, 70, 70 };
	public static final int[] SPRITE_210_140 = new int[] { 210, 140, 32, 32 };
	public static final int[] SPRITE_280_0 = new int[] { 280, 0, 70, 70 };
	public static final int[] SPRITE_280_70 = new int[] { 280, 70, 70, 70 };
	public static final int[] SPRITE_280_140 = new int[] { 280, 140, 34, 34 };
	public static final int[] SPRITE_350_0 = new int[] { 350, 0, 70, 70 };
	public static final int[] SPRITE_350_70 = new int[] { 350, 70, 70, 70 };

	/**
	 * Decoded once in the static initializer; getSpriteDrawable needs this to be non-null, so the
	 * resource must be packaged at that path.
	 */
	private static Bitmap iconBitmap = BitmapFactory
			.decodeStream(ImageResources.class.getClassLoader()
					.getResourceAsStream("assets/icon.png"));

	/**
	 * The rectangle must lie inside the sheet, or Bitmap.createBitmap throws
	 * IllegalArgumentException. Each call creates a new bitmap.
	 */
	public static BitmapDrawable getSpriteDrawable(int[] spriteReference) {
		return new BitmapDrawable(Bitmap.createBitmap(iconBitmap,
				spriteReference[0], spriteReference[1], spriteReference[2],
				spriteReference[3]));
	}

	/**
	 * resName is a class-path path in the same form as "assets/icon.png".
	 */
	public static Drawable loadDrawable(String resName) {
		return Drawable.createFromStream(ImageResources.class.getClassLoader()
				.getResourceAsStream(resName), null);
	}

	public static Bitmap loadBitmap(String resName) {
		return BitmapFactory.decodeStream(ImageResources.class.getClassLoader()
				.getResourceAsStream(resName));
	}
}
