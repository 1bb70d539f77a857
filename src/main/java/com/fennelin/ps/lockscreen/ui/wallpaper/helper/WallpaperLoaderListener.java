package com.fennelin.ps.lockscreen.ui.wallpaper.helper;

/**
 * Called when a wallpaper bitmap is ready; the parameters identify which one.
 */
public interface WallpaperLoaderListener {

    /**
     * 获取到壁纸的bitmap
     * @param isLockBitmap
     * @param bitmapIndex
     */
    public void loadBitmap(boolean isLockBitmap, int bitmapIndex);
}
