/*
 * Callback interface with five no-argument methods that an implementer supplies for wallpaper
 * operations, among them the slide and scale guide checks.
 */
package com.fennelin.ps.lockscreen.ui.wallpaper.helper;

/**
 * Class: WallpaperOperateListener</br> 壁纸针对操作的接口
 */
public interface WallpaperOperateListener {

    public void doSupport();
    public void showCommentList();

    public void showFloatingBar();

    public void checkShowSlideGuide();

    public void checkShowScaleGuide();
}
