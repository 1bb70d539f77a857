package com.fennelin.ls.common.module.common.image.blur;

import android.graphics.Bitmap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

/** ImageBlur's native library (libJNI_ImageBlur) is not in the project: the JVM can't load it, so tests note the calls. */
@Implements(ImageBlur.class)
public class ShadowImageBlur {
    public static final List<Bitmap> blurred = new ArrayList<Bitmap>();

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected static void blurBitMap(Bitmap bitmap, int blurRadius) {
        blurred.add(bitmap);
    }
}
