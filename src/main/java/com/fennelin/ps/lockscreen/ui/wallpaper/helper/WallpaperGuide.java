/*
 * Keeps persisted one-time flags for the wallpaper hints, stored through ProcessSPUtil under the
 * fixed string keys below. Each hint has a show… getter that returns whether the flag has been
 * set, and an update… setter that marks it true. Entering the lock-screen wallpaper settings also
 * records a first-entry timestamp, which isDaysTip compares against a three-day span.
 */
package com.fennelin.ps.lockscreen.ui.wallpaper.helper;

import com.fennelin.ps.util.ProcessSPUtil;

/**
 * Class: WallpaperGuide</br>
 */
public final class WallpaperGuide {

    public static String LS_WP_GUIDE = "WallpaperGuide_LS_WP_GUIDE";
    public static String LS_WP_GUIDE_TIME = "WallpaperGuide_LS_WP_GUIDE_TIME";
    public static String SLIDE_VERTICAL = "WallpaperGuide_SLIDE_VERTICAL";
    public static String SCALE_GUIDE = "WallpaperGuide_SCALE_GUIDE";
    public static String TOOL_GUIDE = "WallpaperGuide_TOOL_GUIDE";

    public static String VIEW_LARGE_SCALE_GUIDE = "VIEW_LARGE_WallpaperGuide_SCALE_GUIDE";
    public static String VIEW_LARGE_SLIDE_VERTICAL = "VIEW_LARGE_WallpaperGuide_SLIDE_VERTICAL";
    public static String VIEW_LARGE_TOOL_GUIDE = "VIEW_LARGE_WallpaperGuide_TOOL_GUIDE";

    public final static String WALLPAPER_GUIDE_ACTION = "com.fennelin.ps.lockscreen.action.WALLPAPER_GUIDE";

    /**
     * Three days in milliseconds: 3 * 24 * 60 * 60 * 1000 = 259,200,000.
     */
    private final static long days = 3 * 24 * 60 * 60 * 1000l;

    /**
     * 用户是否进过锁屏壁纸设置
     * 
     * @return
     */
    public static boolean showLockScreenGuide() {
        // Returns the stored flag, which is false until updateLockScreenGuide has run, despite the
        // getter's name.
        return ProcessSPUtil.getBoolean(LS_WP_GUIDE, false);
    }

    /**
     * 保存进入锁屏壁纸设置的时间
     */
    public static void updateLockScreenGuideTime() {
        ProcessSPUtil.setLong(LS_WP_GUIDE_TIME, System.currentTimeMillis());
    }

    /**
     * Returns true only once more than three days have passed since the recorded time. If no time
     * is stored, the first call records it and returns false, so the count starts on that call.
     */
    public static boolean isDaysTip() {
        boolean result = false;

        long time = ProcessSPUtil.getLong(LS_WP_GUIDE_TIME);
        // A non-positive stored value counts as "no time recorded yet".
        if (time <= 0) {
            updateLockScreenGuideTime();
        } else {
            // Example: a time stored at T, checked at T + 259,200,001 ms, gives true; checked at T
            // + 259,200,000 ms, it gives false, because the test is strictly greater.
            if (System.currentTimeMillis() - time > days) {
                result = true;
            }
        }

        return result;
    }

    /**
     * 保存已经进入锁屏壁纸设置
     */
    public static void updateLockScreenGuide() {
        ProcessSPUtil.setBoolean(LS_WP_GUIDE, true);
        // The timestamp is written only if none exists, so later entries keep the first-entry time
        // instead of resetting the three-day count.
        long time = ProcessSPUtil.getLong(LS_WP_GUIDE_TIME);
        if (time <= 0) {
            updateLockScreenGuideTime();
        }
    }

    /**
     * 用户是否已经做过上下滑动壁纸的动作
     * 
     * @return
     */
    public static boolean showSlideVertical() {
        return ProcessSPUtil.getBoolean(SLIDE_VERTICAL);
    }

    /**
     * 保存已做过上下滑动壁纸的动作
     */
    public static void updateSlideVerticalGuide() {
        ProcessSPUtil.setBoolean(SLIDE_VERTICAL, true);
    }

    /**
     * 是否已经查看过临摹操作提示
     * 
     * @return
     */
    public static boolean showScaleGuide() {
        return ProcessSPUtil.getBoolean(SCALE_GUIDE);
    }

    /**
     * 保存已经查看过临摹提示
     */
    public static void updateScaleGuide() {
        ProcessSPUtil.setBoolean(SCALE_GUIDE, true);
    }

    /**
     * 是否查看过到工具使用提示
     * 
     * @return
     */
    public static boolean showToolGuide() {
        return ProcessSPUtil.getBoolean(TOOL_GUIDE);
    }

    /**
     * 保存已经查看过工具使用提示
     */
    public static void updateToolGuide() {
        ProcessSPUtil.setBoolean(TOOL_GUIDE, true);
    }

    public static boolean showViewLargeSlideVertical() {
        return ProcessSPUtil.getBoolean(VIEW_LARGE_SLIDE_VERTICAL);
    }
    
    public static void updateViewLargeSlideVerticalGuide() {
        ProcessSPUtil.setBoolean(VIEW_LARGE_SLIDE_VERTICAL, true);
    }
    
    public static boolean showViewLargeScaleGuide(){
    	return ProcessSPUtil.getBoolean(VIEW_LARGE_SCALE_GUIDE);
    }
    public static void updateViewLargeScaleGuide(){
    	ProcessSPUtil.setBoolean(VIEW_LARGE_SCALE_GUIDE, true);
    }
    
    public static boolean showViewLargeToolGuide(){
    	return ProcessSPUtil.getBoolean(VIEW_LARGE_TOOL_GUIDE);
    }
    public static void updateViewLargeToolGuide(){
    	ProcessSPUtil.setBoolean(VIEW_LARGE_TOOL_GUIDE, true);
    }
}
