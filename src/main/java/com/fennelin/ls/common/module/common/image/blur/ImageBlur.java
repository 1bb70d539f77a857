/*
 * Binds two native blur routines from a library loaded at class initialization; both return
 * nothing, so results come back only through the passed bitmap or array.
 */
package com.fennelin.ls.common.module.common.image.blur;

import android.graphics.Bitmap;

public class ImageBlur {
    static {
        System.loadLibrary("JNI_ImageBlur");
    }

    public static native void blurBitMap(Bitmap bitmap, int blurRadius);

    public static native void blurIntArray(int[] colors, int width, int height,
                                           int radius);
}
