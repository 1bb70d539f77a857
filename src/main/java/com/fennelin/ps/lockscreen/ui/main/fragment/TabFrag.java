/*
 * Hosts a pager of tabs for either wallpapers or lock-screen themes, chosen from the TYPE
 * argument, with matching labels on a TabIndicator and a zoom-out page transition. The current
 * page is saved in onPause and restored in onResume. Until a preference flag is set, a background
 * thread renames files in the wallpaper directory to an underscore plus the last
 * underscore-separated part of their name. Selecting the fine or local theme tab sends a click
 * event.
 */
package com.fennelin.ps.lockscreen.ui.main.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.fennelin.ps.common.BaseFragment;
import com.fennelin.ps.lockscreen.library.R;
import com.fennelin.ps.lockscreen.ui.base.adapter.TabPaperAdapter;
import com.fennelin.ps.lockscreen.ui.theme.fragment.ThemeAlbumListFrag;
import com.fennelin.ps.lockscreen.ui.theme.fragment.ThemeFineFrag;
import com.fennelin.ps.lockscreen.ui.theme.fragment.ThemeLocalFrag;
import com.fennelin.ps.lockscreen.ui.theme.widget.TabIndicator;
import com.fennelin.ps.lockscreen.ui.theme.widget.TransformerViewPager;
import com.fennelin.ps.lockscreen.ui.theme.widget.ZoomOutPageTransformer;
import com.fennelin.ps.lockscreen.ui.wallpaper.fragment.WallpaperBeautyDayFrag;
import com.fennelin.ps.lockscreen.ui.wallpaper.fragment.WallpaperClassifyFrag;
import com.fennelin.ps.lockscreen.ui.wallpaper.fragment.WallpaperLocalFrag;
import com.fennelin.ps.lockscreen.ui.wallpaper.fragment.WallpaperSuggestionFrag;
import com.fennelin.ps.lockscreen.util.FileUtils;
import com.fennelin.ps.util.FennelinClickAgent;
import com.fennelin.ps.util.ProcessSPUtil;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/**
 * 主页 锁屏主题和壁纸
 */
public class TabFrag extends BaseFragment implements ViewPager.OnPageChangeListener {
    public static final String TYPE = "type";
    public static final int TYPE_THEME = 0;
    public static final int TYPE_WALLPAPER = 1;

    public static final String WALLPAPER_SAVE_COMPATIBLE = "wallpaper_save_compatible";

    /**
     * Each fragment class array lines up index by index with its label list, so both must keep the
     * same length and order.
     */
    private static final Class<?>[] WALLPAPER_FRAGMENTS = new Class<?>[] {
            WallpaperBeautyDayFrag.class, WallpaperSuggestionFrag.class, WallpaperClassifyFrag.class,
            WallpaperLocalFrag.class
    };
    static final List<String> WALLPAPER__TABS = Arrays.asList("美一天", "推荐", "分类", "本地");

    static final Class<?>[] THEME_FRAGMENTS = new Class<?>[] {
            ThemeFineFrag.class, ThemeAlbumListFrag.class, ThemeLocalFrag.class
    };
    static final List<String> THEME_TABS = Arrays.asList("精品", "分类", "本地");

    private TransformerViewPager mViewPager;
    private TabIndicator tabIndicator;
    private TabPaperAdapter mPagerAdapter;
    private int type;
    private Class<?>[] fragments;

    /**
     * Set in onPause so onResume restores curPage exactly once and then clears it.
     */
    private boolean reSelect;
    private int curPage;

    @Override
    public int getLayoutId() {
        return R.layout.ls_main_tab;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (reSelect) {
            reSelect = false;
            mViewPager.setCurrentItem(curPage);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        reSelect = true;
        curPage = mViewPager.getCurrentItem();
    }

    @Override
    public void init() {
        // With no arguments, or no TYPE key, type stays TYPE_THEME (0).
        Bundle d = getArguments();
        if (d != null) {
            type = d.getInt(TYPE, TYPE_THEME);
        }
        boolean isWallpaper = type == TYPE_WALLPAPER;

        List<String> labels;
        if (isWallpaper) {
            fragments = WALLPAPER_FRAGMENTS;
            labels = WALLPAPER__TABS;
        } else {
            fragments = THEME_FRAGMENTS;
            labels = THEME_TABS;
        }

        mViewPager = (TransformerViewPager) findViewById(R.id.viewpager);
        mViewPager.setPageTransformer(true, new ZoomOutPageTransformer());
        mViewPager.setScrollDurationFactor(1.5);

        // The child fragment manager ties the tab fragments to this fragment's lifecycle.
        mPagerAdapter = new TabPaperAdapter(getActivity(), getChildFragmentManager(), fragments);
        mViewPager.setAdapter(mPagerAdapter);
        tabIndicator = (TabIndicator) findViewById(R.id.tab_indicator);
        // onPageSelected is registered on the indicator rather than on the pager directly.
        tabIndicator.setOnPageChangeListener(this);
        tabIndicator.setViewPager(mViewPager);
        tabIndicator.setTabLabel(labels);
        if (isWallpaper) {
            tabIndicator.setLabelColor(getResources().getColorStateList(R.color.wallpaper_label_color_selector));
        }
        // Once set, the wallpaper file renaming below is skipped on later inits.
        boolean compatible = ProcessSPUtil.getBoolean(WALLPAPER_SAVE_COMPATIBLE, false);
        if (!compatible) { //兼容壁纸下载
            // File work runs off the main thread. The flag is written only after a rename, so a
            // missing directory, or one holding no underscored names, leaves it false and the scan
            // runs again next time.
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    File wallPaperDir = FileUtils.getwallPaperDirFile();
                    //判断是否存在此目录
                    if (wallPaperDir != null && wallPaperDir.exists()) {
                        File[] wallPaperImgFiles = wallPaperDir.listFiles();
                        if (wallPaperImgFiles != null) {
                            for (File file : wallPaperImgFiles) {
                                // Example: /sdcard/wp/abc_123.jpg splits into "", sdcard, wp and
                                // abc_123.jpg; the name then splits on _ into abc and 123.jpg,
                                // giving imgName _123.jpg.
                                String[] localPath = file.getAbsolutePath().split("/");
                                //取得图片名称
                                String[] imgNameStrings = localPath[localPath.length - 1].split("_");
                                // Names without an underscore give one segment and are left
                                // untouched.
                                if (imgNameStrings.length > 1) {
                                    String imgName = "_" + imgNameStrings[imgNameStrings.length -1];
                                    StringBuffer newPath = new StringBuffer();
                                    // Starts at 1 because index 0 is the empty string before the
                                    // leading slash; the loop rebuilds /sdcard/wp and then
                                    // /_123.jpg is appended, so the file stays in its directory.
                                    for (int i = 1; i < localPath.length - 1; i++) {
                                        newPath.append("/").append(localPath[i]);
                                    }
                                    newPath.append("/"+imgName);
                                    File newFile = new File(newPath.toString());
                                    file.renameTo(newFile);
                                    //下次不需再执行此步
                                    ProcessSPUtil.setBoolean(WALLPAPER_SAVE_COMPATIBLE, true);
                                }
                            }
                        }
                    }
                }
            });
            thread.start();
        }
    }


    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int position) {
        if(fragments != null){
            // Reads the pager's current item rather than position. Only the fine and local theme
            // tabs send an event; wallpaper tabs and the theme album tab send nothing.
            Class<?> f = fragments[mViewPager.getCurrentItem()];
            if(f == ThemeFineFrag.class){
                FennelinClickAgent.onEvent(context,"tab_fine_theme");
            }else if(f == ThemeLocalFrag.class){
                FennelinClickAgent.onEvent(context,"tab_local_theme");
            }
        }
    }
}
