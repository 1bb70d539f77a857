/*
 * Scales wallpaper bitmaps to the current display's height or width while keeping the aspect
 * ratio, using display metrics from LockScreenContext. The static mFlingEnabled is a shared flag
 * that other code reads and sets.
 */
package com.fennelin.ps.lockscreen.ui.wallpaper.helper;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;

import com.fennelin.LockScreenContext;

/**
 * Class: WallpaperUtil</br>
 * 
 */
public class WallpaperUtil {

    public static final String TAG = "wallpaper";

    /** 标识是否支持惯性滑动 **/
    public static boolean mFlingEnabled = true;

    /**
     * 根据屏幕的高度进行拉伸
     * 
     * @param bmp
     * @return
     */
    public static Bitmap scaleBitmapBySH(Bitmap bmp) {
        Bitmap result = null;
        // A null or already recycled input returns null.
        if (bmp != null && !bmp.isRecycled()) {
            try {
                Resources res = LockScreenContext.getContext().getResources();
                DisplayMetrics dm = res.getDisplayMetrics();

                if (bmp.getHeight() != dm.heightPixels) {
                    // Example: a 1080x1920 bitmap on a 2400-pixel-tall screen gets width 1080 *
                    // 2400 / 1920 = 1350.
                    float scaleWidth = bmp.getWidth() * dm.heightPixels * 1.0f / bmp.getHeight();

                    result = Bitmap.createScaledBitmap(bmp, (int) Math.round(scaleWidth), dm.heightPixels, true);

                    // Once a new bitmap replaces it, the input is recycled, so callers must not
                    // use the passed bitmap after a scaled copy comes back.
                    if (result != bmp) {
                        if (bmp != null && !bmp.isRecycled()) {
                            bmp.recycle();
                            System.gc();
                        }
                    }
                } else {
                    result = bmp;
                }

            } catch (Throwable e) {
                e.printStackTrace();
                // On any failure, the input is returned as it is.
                result = bmp;
            }
        }
        return result;
    }

    /**
     * 根据屏幕的宽度进行拉伸
     * 
     * @param bmp
     * @return
     */
    public static Bitmap scaleBitmapBySW(Bitmap bmp) {
        Bitmap result = null;
        Resources res = LockScreenContext.getContext().getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        // There is no null check here, and the original is not recycled, so the caller still owns
        // both bitmaps. Example: a 1440x2560 bitmap on a 1080-pixel-wide screen gets height 2560 *
        // 1080 / 1440 = 1920.
        if (bmp.getWidth() != dm.widthPixels) {
            float scaleHeight = bmp.getHeight() * dm.widthPixels * 1.0f / bmp.getWidth();

            result = Bitmap.createScaledBitmap(bmp, dm.widthPixels, (int) Math.round(scaleHeight), true);
        } else {
            result = bmp;
        }
        return result;
    }

}
