/*
 * Pages a ViewPager through full-screen wallpapers; each page is inflated by reflection from a
 * layout named after the entity's layout id, then filled with date text, the image, a support
 * button, content text and per-model decoration. Live pages are kept in childViews by position,
 * and every current-page operation (share shot, support icon, pause, resume, sensor scrolling)
 * resolves the page through viewPager.getCurrentItem(). Page scroll-state changes switch fling,
 * the sensor and the current page's scroller on or off. Clicks are forwarded to the operate
 * listener. setImageLoader must be called before pages are created, and release unregisters the
 * sensor.
 */
package com.fennelin.ps.lockscreen.ui.wallpaper.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.WallpaperDirectionalViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fennelin.ps.lockscreen.LockScreenConfig;
import com.fennelin.ps.lockscreen.library.R;
import com.fennelin.ps.lockscreen.service.data.wallpaper.entity.WallpaperEntity;
import com.fennelin.ps.lockscreen.ui.wallpaper.helper.SensorDetector;
import com.fennelin.ps.lockscreen.ui.wallpaper.helper.WallpaperImageLoader;
import com.fennelin.ps.lockscreen.ui.wallpaper.helper.WallpaperLoaderListener;
import com.fennelin.ps.lockscreen.ui.wallpaper.helper.WallpaperOperateListener;
import com.fennelin.ps.lockscreen.ui.wallpaper.helper.WallpaperScrollerListener;
import com.fennelin.ps.lockscreen.ui.wallpaper.helper.WallpaperUtil;
import com.fennelin.ps.lockscreen.ui.wallpaper.widget.TextViewVertical;
import com.fennelin.ps.lockscreen.ui.wallpaper.widget.WallpaperImageView;
import com.fennelin.ps.lockscreen.ui.wallpaper.widget.WallpaperScroller;
import com.fennelin.ps.lockscreen200.helper.SharePic;
import com.fennelin.ps.util.FennelinClickAgent;
import com.fennelin.util.os.NetworkUtil;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class WallpaperAdapter extends PagerAdapter implements View.OnClickListener, ViewPager.OnPageChangeListener, SensorDetector.WallPaperSensorEventListener {
    private WallpaperImageLoader mImageLoader;
    private LayoutInflater mLayoutInflater;
    @SuppressLint("UseSparseArrays")
    private Map<Integer, View> childViews = new HashMap<Integer, View>();
    private List<WallpaperEntity> wallpapers;
    private WallpaperDirectionalViewPager viewPager;
    private SensorDetector sensorDetector;
    /**
     * Set by pauseScroll and cleared by resumeScroll; while set, sensor movement is ignored.
     */
    private boolean reqPauseScroll;
    private boolean isFirstPageStared = true;
    /**
     * Page whose scroller updateScrollStatus last started; it starts at 0 and is compared on every
     * idle state.
     */
    private int lastScrollPage;
    private WallpaperOperateListener operateListener;
    /**
     * Date margin used only by layout 7.
     */
    private int w7_date_marginB;

    public WallpaperAdapter(Context context, List<WallpaperEntity> wallpapers, WallpaperDirectionalViewPager viewPager) {
        mLayoutInflater = LayoutInflater.from(context);
        this.wallpapers = wallpapers;
        this.viewPager = viewPager;
        // The adapter registers itself as the pager's page-change listener.
        this.viewPager.setOnPageChangeListener(this);

        sensorDetector = new SensorDetector(context);
        sensorDetector.setSensorEventListener(this);

        Resources res = context.getResources();
        w7_date_marginB = res.getDimensionPixelSize(R.dimen.wallpaper_n7_date_marginB);
        float density = res.getDisplayMetrics().density;
        // Halved on densities up to 1.5 by integer division: 31px becomes 15px.
        if (density <= 1.5) {
            w7_date_marginB /= 2;
        }
    }

    public List<WallpaperEntity> getWallpapers() {
        return wallpapers;
    }

    public void setOperateListener(WallpaperOperateListener operateListener) {
        this.operateListener = operateListener;
    }

    public void refreshData(List<WallpaperEntity> list) {
        // Keeps the caller's list reference and redraws from it.
        wallpapers = list;
        this.notifyDataSetChanged();
    }

    public void setAutoScrollPage(int autoScrollPage) {
        // Index of the page that auto-scrolls as soon as it is created.
        this.autoScrollPage = autoScrollPage;
    }

    public void setImageLoader(WallpaperImageLoader imageLoader) {
        mImageLoader = imageLoader;
    }

    public WallpaperEntity getCurWallpaper() {
        // The list must be non-empty and the pager index in range.
        return wallpapers.get(viewPager.getCurrentItem());
    }

    public Bitmap getShareBitmap() {
        // The current page must be instantiated. The tool and support buttons are hidden only
        // while the shot is taken, so the shared image shows the wallpaper without controls.
        View shotView = childViews.get(viewPager.getCurrentItem());

        View toolView = shotView.findViewById(R.id.tool);
        toolView.setVisibility(View.INVISIBLE);

        View supportView = shotView.findViewById(R.id.support);
        supportView.setVisibility(View.INVISIBLE);

        Bitmap bitmap = SharePic.shotView(shotView);

        toolView.setVisibility(View.VISIBLE);
        supportView.setVisibility(View.VISIBLE);

        return bitmap;
    }

    public String getShareContent(int source) {
        String shareContent = "";
        // Only sources 1001 and 1002 produce text; any other value returns an empty string.
        if (source == 1001 || source == 1002) {
            WallpaperEntity enty = wallpapers.get(viewPager.getCurrentItem());
            // The current wallpaper's content, followed by a source-specific suffix and the
            // configured download link.
            StringBuffer buffer = new StringBuffer(enty.content);

            if (source == 1001) {
                buffer.append(" #美图壁纸#");
                buffer.append("尽在@无敌壁纸 下载链接:");
            } else if (source == 1002) {
                buffer.append(" 更多美图尽在【无敌壁纸】下载链接:");
            }
            buffer.append(LockScreenConfig.downloadLink);
            shareContent = buffer.toString();
        }
        return shareContent;
    }

    /**
     * Redraws the support icon after the entity's isSupported flag changes; nothing happens if the
     * current page is not live.
     */
    public void updateSupportView() {
        int curPage = viewPager.getCurrentItem();
        WallpaperEntity enty = wallpapers.get(curPage);
        boolean isSupported = enty.isSupported;
        View childPage = childViews.get(curPage);
        if (childPage != null) {
            ImageView supportView = (ImageView) childPage.findViewById(R.id.support);
            supportView.setImageResource(isSupported ? R.drawable.ls_wallpaper_support_pre : R.drawable.ls_wallpaper_support_nor);
        }
    }

    public void updateConentView() {
        int curPage = viewPager.getCurrentItem();
        WallpaperEntity enty = wallpapers.get(curPage);
        View childPage = childViews.get(curPage);
        if (childPage != null) {
            // Re-applies the content text with the entity's own layout id, so a vertical layout
            // keeps its vertical view.
            setContent(enty.getLagoutId(), enty, childPage);
        }
    }

    public boolean isCurWallpaperScrolling() {
        boolean isScrolling = false;
        WallpaperScroller mScroller = getCurScroller();
        if (mScroller != null) {
            isScrolling = mScroller.isScrolling();
        }
        return isScrolling;
    }

    /**
     * The pause request is recorded even when no scroller exists; the return value reflects only
     * the scroller's own pause result.
     */
    public boolean pauseScroll() {
        reqPauseScroll = true;
        boolean success = false;
        WallpaperScroller mScroller = getCurScroller();
        if (mScroller != null) {
            success = mScroller.pauseScroll();
        }
        return success;
    }

    public boolean isReqPauseScroll() {
        return reqPauseScroll;
    }

    public void resumeScroll() {
        reqPauseScroll = false;
        WallpaperScroller mScroller = getCurScroller();
        if (mScroller != null) {
            mScroller.resumeScroll();
        }
    }

    /**
     * Returns null when the current page has not been instantiated.
     */
    public WallpaperScroller getCurScroller() {
        WallpaperScroller mScroller = null;
        View childPage = childViews.get(viewPager.getCurrentItem());
        if (childPage != null) {
            mScroller = (WallpaperScroller) childPage.findViewById(R.id.scroller);
        }
        return mScroller;
    }

    @Override
    public void sensorScrollBy(float xValues) {
        // A pending pause request blocks sensor tilt scrolling until resumeScroll.
        if (!reqPauseScroll) {
            WallpaperScroller mScroller = getCurScroller();
            if (mScroller != null) {
                mScroller.scrollBySensor(xValues);
            }
        }
    }

    public void release() {
        sensorDetector.unregisterSensor();
    }

    @Override
    public int getCount() {
        return wallpapers.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object arg) {
        // instantiateItem returns the page view itself as the key object.
        return view == arg;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        // The map entry is dropped first so that current-page lookups no longer reach the
        // destroyed page.
        childViews.remove(position);
        ((ViewPager) container).removeView((View) object);
        System.gc();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Returns null if the page fails to build or attach; the exception is only printed.
        View view = null;
        try {
            view = createPage(position);
            ((ViewPager) container).addView(view);
            childViews.put(position, view);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    private View createPage(int pos) {
        WallpaperEntity wallpaper = wallpapers.get(pos);
        View view = null;
        try {
            Class<?> clz = R.layout.class;
            int layoutId = wallpaper.getLagoutId();
            // Layout id 7 resolves the field R.layout.ls_wallpaper7; a missing field throws, which
            // is caught below and yields a null page.
            Field field = clz.getField("ls_wallpaper" + layoutId);
            int resId = (Integer) field.get(null);
            view = mLayoutInflater.inflate(resId, null);
            view = createModel(pos, layoutId, wallpaper, view);
        } catch (Exception e) {
            e.printStackTrace();
            view = null;
        }
        return view;
    }

    private SimpleDateFormat monthFormat = new SimpleDateFormat("MMMM", Locale.ENGLISH);
    private SimpleDateFormat weekFormat = new SimpleDateFormat("EEEE", Locale.ENGLISH);

    private String date;
    private String monthNum;
    private String year;
    private String month;
    private String week;

    /**
     * Writes the shared date, monthNum, year, month and week fields that createModel reads
     * straight afterwards, so the two calls must stay in this order. Day 5 becomes "05", and
     * Calendar month index 2 becomes "3".
     */
    private void getDate(long times) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(times);

        int dateV = c.get(Calendar.DAY_OF_MONTH);
        if (dateV < 10) {
            date = "0" + dateV;
        } else {
            date = String.valueOf(dateV);
        }

        monthNum = String.valueOf(c.get(Calendar.MONTH) + 1);
        year = String.valueOf(c.get(Calendar.YEAR));

        // Month and weekday names are always formatted in English, then upper-cased with the
        // device locale.
        month = monthFormat.format(c.getTime()).toUpperCase(Locale.getDefault());
        week = weekFormat.format(c.getTime()).toUpperCase(Locale.getDefault());
    }

    private int autoScrollPage;

    private View createModel(int pagePos, int layout, WallpaperEntity wallpaper, View container) {
        getDate(wallpaper.time);

        final View conentBar = container.findViewById(R.id.contentBar);
        final View toolView = container.findViewById(R.id.tool);
        // The tool button stays hidden until the image shows or the scroller reports the content
        // bar.
        toolView.setVisibility(View.GONE);
        toolView.setOnClickListener(this);
        toolView.setTag(wallpaper);
        final ImageView loadingView = (ImageView) container.findViewById(R.id.loading);
        loadingView.setVisibility(View.VISIBLE);
        // Assumes the loading view's background is an AnimationDrawable.
        final AnimationDrawable animationDrawable = (AnimationDrawable) loadingView.getBackground();

        final WallpaperScroller mScroller = (WallpaperScroller) container.findViewById(R.id.scroller);
        // updateFlingStatus lets the scroller lock or unlock pager swiping. showContentBar toggles
        // the bar and the global fling flag, and asks for the scale guide when the bar is hidden.
        mScroller.setTempListener(new WallpaperScrollerListener() {

            @Override
            public void updateFlingStatus(boolean status) {
                viewPager.enableScroll(status);
            }

            @Override
            public void showContentBar(boolean status) {
                conentBar.setVisibility(status ? View.VISIBLE : View.GONE);
                toolView.setVisibility(View.VISIBLE);
                WallpaperUtil.mFlingEnabled = status;
                if (!status && operateListener != null) {
                    operateListener.checkShowScaleGuide();
                }
            }
        });
        // Only the page matching autoScrollPage starts auto-scrolling and its loading animation
        // here; other pages are started by updateScrollStatus once the pager settles on them.
        if (autoScrollPage == pagePos) {
            isFirstPageStared = false;
            mScroller.autoScrollToRight();
            animationDrawable.start();
        }

        WallpaperImageView imageView = (WallpaperImageView) container.findViewById(R.id.wallpaper_img);
        // On a cache hit the image shows at once with no loading indicator; on a miss it is
        // fetched through the view's URL loader.
        Bitmap cacheBitmap = mImageLoader.getCacheBitmap(wallpaper.imageUrl);
        if (cacheBitmap != null) {
            Bitmap bitmap = WallpaperUtil.scaleBitmapBySH(cacheBitmap);
            // A reference comparison: if scaling produced a new bitmap, it replaces the cached
            // entry so later pages skip rescaling.
            if (bitmap != cacheBitmap) {
                mImageLoader.putCatchBitmap(wallpaper.imageUrl, bitmap);
            }
            imageView.setImageBitmap(bitmap);
            mScroller.loadBitmapSuccess(bitmap.getWidth());
            animationDrawable.stop();
            loadingView.setVisibility(View.GONE);
            toolView.setVisibility(View.VISIBLE);
        } else {
            // The loading animation stops whether or not the load succeeds; the content bar, tool
            // and slide guide appear only on success.
            imageView.setOnLoadListener(new WallpaperLoaderListener() {
                @Override
                public void loadBitmap(boolean isSuccess, int bitmapW) {
                    animationDrawable.stop();
                    loadingView.setVisibility(View.GONE);
                    if (isSuccess) {
                        mScroller.loadBitmapSuccess(bitmapW);
                        conentBar.setVisibility(View.VISIBLE);
                        toolView.setVisibility(View.VISIBLE);
                        WallpaperUtil.mFlingEnabled = true;
                        if (operateListener != null) {
                            operateListener.checkShowSlideGuide();
                        }
                    }
                }
            });
            imageView.setImageUrl(wallpaper.imageUrl, mImageLoader);
        }

        TextView dateView = (TextView) container.findViewById(R.id.date);
        // Layout 7 moves the date to the bottom-left corner using the density-adjusted margin.
        if (layout == 7) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.leftMargin = w7_date_marginB;
            layoutParams.bottomMargin = w7_date_marginB;
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

            dateView.setLayoutParams(layoutParams);
        }
        dateView.setText(date);
        TextView monthView = (TextView) container.findViewById(R.id.month);
        // Layout 5 shows the month as a number, for example "3"; every other layout shows the
        // upper-case name.
        if (layout == 5) {
            monthView.setText(monthNum);
        } else {
            monthView.setText(month);
        }

        // Layout 1 joins year and weekday with a dot. Layouts 2, 3 and 5 join them with a space in
        // one view. All other layouts fill separate year and week views.
        if (layout == 1) {
            TextView yearWeekView = (TextView) container.findViewById(R.id.year_week);
            yearWeekView.setText(year + "." + week);
        } else if (layout != 2 && layout != 3 && layout != 5) {
            TextView yearView = (TextView) container.findViewById(R.id.year);
            yearView.setText(year);
            TextView weekView = (TextView) container.findViewById(R.id.week);
            weekView.setText(week);
        } else {
            TextView yearWeekView = (TextView) container.findViewById(R.id.year_week);
            yearWeekView.setText(year + " " + week);
        }
        ImageView supportView = (ImageView) container.findViewById(R.id.support);
        supportView.setImageResource(wallpaper.isSupported ? R.drawable.ls_wallpaper_support_pre : R.drawable.ls_wallpaper_support_nor);
        supportView.setOnClickListener(this);
        supportView.setTag(wallpaper);
        setContent(layout, wallpaper, container);

        // Decoration depends on the entity's model, not its layout id; models without a case keep
        // the layout's defaults, and each case needs the matching view ids in the inflated layout.
        switch (wallpaper.model) {
            case 8: {
                ImageView decorView = (ImageView) container.findViewById(R.id.decor);
                decorView.setImageResource(R.drawable.ls_wallpaper8_decor);
                container.findViewById(R.id.content).setBackgroundResource(R.drawable.ls_wallpaper8_bottom);
                break;
            }
            case 9: {
                ImageView decorView = (ImageView) container.findViewById(R.id.decor);
                decorView.setImageResource(R.drawable.ls_wallpaper9_decor);
                container.findViewById(R.id.content).setBackgroundResource(R.drawable.ls_wallpaper9_bottom);
                break;
            }
            case 10: {
                ImageView decorView = (ImageView) container.findViewById(R.id.decor);
                decorView.setImageResource(R.drawable.ls_wallpaper10_decor);
                container.findViewById(R.id.content).setBackgroundResource(R.drawable.ls_wallpaper10_bottom);
                break;
            }
            case 11:
                container.findViewById(R.id.bottombar).setBackgroundResource(R.drawable.ls_wallpaper11_decor);
                break;
            case 12:
                container.findViewById(R.id.bottombar).setBackgroundResource(R.drawable.ls_wallpaper12_decor);
                break;
            case 13:
                container.findViewById(R.id.bottombar).setBackgroundResource(R.drawable.ls_wallpaper13_decor);
                break;
            case 14:
                container.findViewById(R.id.date).setBackgroundResource(R.drawable.ls_wallpaper14_decor);
                break;
            case 15:
                container.findViewById(R.id.date).setBackgroundResource(R.drawable.ls_wallpaper15_decor);
                break;
            case 16: {
                ImageView decorView = (ImageView) container.findViewById(R.id.decor);
                decorView.setImageResource(R.drawable.ls_wallpaper16_decor);
                TextView contentView = (TextView) container.findViewById(R.id.content);
                contentView.setTextColor(Color.WHITE);
                break;
            }
            case 17: {
                ImageView decorView = (ImageView) container.findViewById(R.id.decor);
                decorView.setImageResource(R.drawable.ls_wallpaper17_decor);
                TextView contentView = (TextView) container.findViewById(R.id.content);
                contentView.setTextColor(Color.WHITE);
                break;
            }
            case 18:
                container.findViewById(R.id.topbar).setBackgroundResource(R.drawable.ls_wallpaper18_decor);
                break;
            case 19:
                container.findViewById(R.id.topbar).setBackgroundResource(R.drawable.ls_wallpaper19_decor);
                break;
            case 20: {
                ImageView decorView = (ImageView) container.findViewById(R.id.line);
                decorView.setImageResource(R.drawable.ls_wallpaper20_line);
                container.findViewById(R.id.content).setBackgroundResource(R.drawable.ls_wallpaper20_bottom);
                break;
            }
            case 21: {
                ImageView decorView = (ImageView) container.findViewById(R.id.line);
                decorView.setImageResource(R.drawable.ls_wallpaper21_line);
                container.findViewById(R.id.content).setBackgroundResource(R.drawable.ls_wallpaper21_bottom);
                break;
            }
            case 22: {
                TextView dateTextView = (TextView) container.findViewById(R.id.date);
                dateTextView.setBackgroundResource(R.drawable.ls_wallpaper22_circle);
                // Text colour for the date on model 22.
                dateTextView.setTextColor(Color.parseColor("#7963ff"));
                ImageView bottombgView = (ImageView) container.findViewById(R.id.bottombg);
                bottombgView.setImageResource(R.drawable.ls_wallpaper22_bottom);
                TextView contentView = (TextView) container.findViewById(R.id.content);
                contentView.setTextColor(Color.WHITE);
                break;
            }
            case 23: {
                TextView dateTextView = (TextView) container.findViewById(R.id.date);
                dateTextView.setBackgroundResource(R.drawable.ls_wallpaper23_circle);
                break;
            }
        }
        return container;
    }

    private void setContent(int layout, WallpaperEntity wallpaper, View container) {
        // Layout 3 uses a vertical text view under the same id. Both branches register this
        // adapter, so tapping the content opens the comment list.
        if (layout == 3) {
            TextViewVertical contentView = (TextViewVertical) container.findViewById(R.id.content);
            contentView.setText(wallpaper.getShowContent());
            contentView.setOnClickListener(this);
        } else {
            TextView contentView = (TextView) container.findViewById(R.id.content);
            contentView.setText(wallpaper.getShowContent());
            contentView.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // A support click is forwarded only if the button carries its wallpaper tag, which
        // createModel sets.
        if (id == R.id.support) {
            WallpaperEntity wallpaper = (WallpaperEntity) v.getTag();
            if (wallpaper != null && operateListener != null) {
                operateListener.doSupport();
            }
        } else if (id == R.id.tool) {
            if (operateListener != null) {
                operateListener.showFloatingBar();
            }
        } else if (id == R.id.content) {
            if (operateListener != null) {
                operateListener.showCommentList();
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        WallpaperScroller mScroller = getCurScroller();
        if (mScroller != null) {
            // State 0 is ViewPager's idle state. When settled, fling, the sensor and the scroller
            // are re-enabled, and scrolling moves to the newly selected page. Any other state
            // pauses the current page.
            if (state == 0) {
                WallpaperUtil.mFlingEnabled = true;
                updateScrollStatus(viewPager.getCurrentItem());
                sensorDetector.setEnabled(true);

                mScroller.setScrollable(true);
                mScroller.resumeScroll();
            } else {
                // On the last page, a drag does not pause scrolling or disable the sensor.
                if (viewPager.getCurrentItem() != wallpapers.size() - 1) {
                    WallpaperUtil.mFlingEnabled = false;
                    sensorDetector.setEnabled(false);

                    mScroller.setScrollable(false);
                    mScroller.pauseScroll();
                }
            }
        }
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int pos) {
        // Shows a short toast when the last wallpaper is selected.
        if (pos == getCount() - 1) {
            Toast.makeText(viewPager.getContext(), "已是最后一张啦!", Toast.LENGTH_SHORT).show();
        }
    }

    private void updateScrollStatus(int pos) {
        // Runs only when the settled page differs from the last started one. The previous page's
        // scroller is reset and its loading animation stopped, then the new page is started.
        if (lastScrollPage != pos) {
            View page = childViews.get(lastScrollPage);
            if (page != null) {
                WallpaperScroller scroller = (WallpaperScroller) page.findViewById(R.id.scroller);
                scroller.reset();
                ImageView loadingView = (ImageView) page.findViewById(R.id.loading);
                Drawable background = loadingView.getBackground();
                if (background != null && background instanceof AnimationDrawable) {
                    AnimationDrawable animationDrawable = (AnimationDrawable) background;
                    animationDrawable.stop();
                }
                loadingView.setVisibility(View.GONE);
            }
            View curPage = childViews.get(pos);
            if (curPage != null) {
                WallpaperImageView imageView = (WallpaperImageView) curPage.findViewById(R.id.wallpaper_img);
                // The loading animation is shown again only if the image is still missing and the
                // network is available.
                if (imageView.getDrawable() == null && NetworkUtil.isNetworkAvailable(imageView.getContext())) {
                    ImageView loadingView = (ImageView) curPage.findViewById(R.id.loading);
                    loadingView.setVisibility(View.VISIBLE);
                    Drawable background = loadingView.getBackground();
                    if (background != null && background instanceof AnimationDrawable) {
                        AnimationDrawable animationDrawable = (AnimationDrawable) background;
                        animationDrawable.start();
                    }
                }
                WallpaperScroller scroller = (WallpaperScroller) curPage.findViewById(R.id.scroller);
                scroller.autoScrollToRight();
                // Updated only when the new page is live, so the next idle state retries
                // otherwise.
                lastScrollPage = pos;
            }
            // Logs a "wp_switch" event for each page change.
            FennelinClickAgent.onEvent(curPage.getContext(), "wp_switch");
        }
    }
}
