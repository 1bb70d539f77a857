/*
 * Pages through a list of themes passed in the launching Intent, starting at a given position,
 * using a ViewPager backed by an adapter over the whole list. Each selected page number is
 * broadcast through ThemeDetailComment.sendPageBrocast. A drag that starts and settles on the last
 * page shows a short toast. A guide overlay stays visible until it is tapped, and that tap is
 * persisted through ProcessSPUtil. Large-cover image options are built lazily in static fields
 * shared by every instance, and they are released when any instance is destroyed.
 */
package com.fennelin.ps.lockscreen.ui.theme.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.fennelin.LockScreenContext;
import com.fennelin.ls.common.img.ImageLoaderImpl;
import com.fennelin.ps.common.BaseActivity;
import com.fennelin.ps.lockscreen.library.R;
import com.fennelin.ps.lockscreen.service.data.response.theme.ThemeEntity;
import com.fennelin.ps.lockscreen.ui.theme.adapter.ThemeDetailWrapperAdapter;
import com.fennelin.ps.lockscreen.ui.theme.helper.ThemeDetailComment;
import com.fennelin.ps.util.ProcessSPUtil;
import com.fennelin.util.log.LogUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

public class ThemeDetailWrapper extends BaseActivity implements View.OnClickListener {
    public static final String KEY_DELAY = "KEY_DELAY";
    private static final String GUIDE_KEY = "THEME_DETAIL_GUIDE";
    private static final String DETAIL_TAG = "themedetail";

    private static Drawable defDrawable;
    private static DisplayImageOptions bigCoverOptions;

    private ThemeDetailWrapperAdapter themeDetailWrapperAdapter;
    private ViewPager viewPager;
    private int index;
    private int nextIndex; // 下一个元素的位置
    private int lastIndex; // 上一个页面的位置
    private boolean needDelay;
    private boolean closePage;
    private final int mDelayShowTime = 300;

    private ArrayList<ThemeEntity> themeEntities;
    private View guideView;

    public ThemeDetailWrapper() {
    }

    /**
     * Builds the options only when the cached value is null, so every caller shares one instance
     * until releaseBigCoverOptions clears it. If decoding the default drawable runs out of memory,
     * the error is printed and the options are still built with whatever defDrawable holds, which
     * is null on a first build. RGB_565 uses 2 bytes per pixel with no alpha channel.
     */
    public static DisplayImageOptions getBigCoverOptions() {
        if (bigCoverOptions == null) {
            try {
                defDrawable = LockScreenContext.getContext().getResources().getDrawable(R.drawable.theme_cover_def_bg);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }

            bigCoverOptions = new DisplayImageOptions.Builder()
                    .showImageForEmptyUri(defDrawable)
                    .showImageOnFail(defDrawable)
                    .showImageOnLoading(defDrawable)
                    .cacheOnDisk(true)
                    .cacheInMemory(true)
                    .decodingOptions(ImageLoaderImpl.getBitmapOptions())
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();
        }

        return bigCoverOptions;
    }

    /**
     * Detaches the drawable's callback so it no longer points at a view. The next
     * getBigCoverOptions call then rebuilds both fields from scratch.
     */
    private static void releaseBigCoverOptions() {

        if (defDrawable != null) {
            defDrawable.setCallback(null);
            defDrawable = null;
        }

        bigCoverOptions = null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.theme_detail_wrapper_layout;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        initInstance();
        initWidget();
    }

    /**
     * The Intent must carry a non-null theme list and a position inside it; otherwise size() or
     * get(index) throws.
     */
    private void initInstance() {
        Intent intent = this.getIntent();
        index = intent.getIntExtra("KEY_THEME_POSITON", 0);
        themeEntities = (ArrayList<ThemeEntity>) intent.getSerializableExtra("KEY_THEMES");
        int size = themeEntities.size();
        LogUtil.d("JRSEN", "index = " + index + " themes size = " + size);
        List<ThemeEntity> dataList = new ArrayList<ThemeEntity>();
        dataList.add(themeEntities.get(index));
        themeDetailWrapperAdapter = new ThemeDetailWrapperAdapter(this, getSupportFragmentManager(), themeEntities);
        // Wraps around at both ends. With size 5 and index 4, nextIndex is 0 and lastIndex is 3;
        // with index 0, lastIndex is 4.
        nextIndex = index + 1;
        nextIndex = nextIndex >= size ? 0 : nextIndex;
        lastIndex = index - 1;
        lastIndex = lastIndex < 0 ? size - 1 : lastIndex;
    }

    private void initWidget() {
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Remembers whether the current drag began on the final page.
            private boolean downIsLast;

            @Override
            public void onPageSelected(int page) {
                LogUtil.d(DETAIL_TAG, "onPageSelected " + page);
                ThemeDetailComment.sendPageBrocast(ThemeDetailWrapper.this, page);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                LogUtil.d(DETAIL_TAG, "position " + position + " positionOffset " + positionOffset
                        + " positionOffsetPixels " + positionOffsetPixels);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                int lastIdx = themeEntities.size() - 1;
                LogUtil.d(DETAIL_TAG, "state " + state + " viewPager.getCurrentItem() " + viewPager.getCurrentItem()
                        + " lastIdx " + lastIdx);
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    downIsLast = (viewPager.getCurrentItem() == lastIdx);
                } else if (state == ViewPager.SCROLL_STATE_IDLE) {

                    // The toast appears only when a drag both started and settled on the last
                    // page, that is, an attempt to swipe past the end. Swiping onto the last page
                    // from an earlier one shows nothing.
                    if (downIsLast && viewPager.getCurrentItem() == lastIdx) {
                        showToastShort("到底啦");
                    }
                }
            }
        });
        // 显示引导
        if (!ProcessSPUtil.getBoolean(GUIDE_KEY, false)) {
            guideView = findViewById(R.id.theme_detail_guide);
            guideView.setOnClickListener(this);
            guideView.setVisibility(View.VISIBLE);
        }
        showViewPager();
    }

    /**
     * The adapter must be set before setCurrentItem so that the index exists. Any exception from
     * either call is printed and swallowed.
     */
    private void showViewPager() {
        try {
            viewPager.setAdapter(themeDetailWrapperAdapter);
            viewPager.setCurrentItem(index);
            if (needDelay) {
                viewPager.post(delayHideRunnable);
            } else {
                delayShow();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void delayShow() {
    }

    /**
     * 延迟显示面板
     */
    Runnable delayShowRunnable = new Runnable() {

        @Override
        public void run() {
            if (!closePage) {
                showViewPager();
            }
        }
    };

    /**
     * Both runnables check closePage, so work posted before close() does nothing afterwards.
     */
    Runnable delayHideRunnable = new Runnable() {
        @Override
        public void run() {
            if (!closePage) {
                delayShow();
            }
        }
    };

    @Override
    public void close() {
        // The flag is set first so that a runnable already running sees it even if removeCallbacks
        // comes too late.
        closePage = true;

        try {
            viewPager.removeCallbacks(delayHideRunnable);
        } catch (Exception e) {
        }

        finish();
        // Applies the exit animation to the finish that was just requested.
        overridePendingTransition(R.anim.plugin_anim_none, R.anim.large_img_zoom_in);
    }

    @Override
    public void onClick(View v) {
        // Persisting the flag keeps the guide hidden on later launches.
        ProcessSPUtil.setBoolean(GUIDE_KEY, true);
        guideView.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        // The options are static, so releasing them here also drops them for any other live
        // instance; they are rebuilt on their next request.
        releaseBigCoverOptions();
        super.onDestroy();
    }
}
