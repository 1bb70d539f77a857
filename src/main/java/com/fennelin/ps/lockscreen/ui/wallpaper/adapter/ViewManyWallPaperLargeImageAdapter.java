/*
 * Backs a pager of full-screen wallpapers, one page per image, each inside a WallpaperScroller
 * that pans the picture: type 1003 images load from a local path, type 1004 images from their
 * midImageUrl. A sensor detector calls sensorScrollBy, which pans the current page unless a pause
 * was requested. For adapter type 1004 a page counter and an id map track which images finished
 * loading and filter duplicates out of later batches; building a page near the end asks the
 * preloading listener for a page, whose results arrive through refreshData. The current page is
 * found by view id, since each page view takes its position as id.
 */
package com.fennelin.ps.lockscreen.ui.wallpaper.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.WallpaperDirectionalViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fennelin.ls.common.img.ImageFactory;
import com.fennelin.ls.common.img.ImageLoaderImpl;
import com.fennelin.ps.lockscreen.LockScreenConfig;
import com.fennelin.ps.lockscreen.library.R;
import com.fennelin.ps.lockscreen.service.data.response.wallpaper.WallpaperOneImage;
import com.fennelin.ps.lockscreen.ui.wallpaper.activity.ViewManyLargeImageAct;
import com.fennelin.ps.lockscreen.ui.wallpaper.helper.SensorDetector;
import com.fennelin.ps.lockscreen.ui.wallpaper.helper.WallpaperOperateListener;
import com.fennelin.ps.lockscreen.ui.wallpaper.helper.WallpaperScrollerListener;
import com.fennelin.ps.lockscreen.ui.wallpaper.helper.WallpaperUtil;
import com.fennelin.ps.lockscreen.ui.wallpaper.widget.WallpaperScroller;
import com.fennelin.ps.lockscreen200.helper.SharePic;
import com.fennelin.ps.util.FennelinClickAgent;
import com.fennelin.util.log.LogUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class ViewManyWallPaperLargeImageAdapter extends PagerAdapter implements SensorDetector.WallPaperSensorEventListener {
    
    private static final String TAG = "wallpaper";
    private List<WallpaperOneImage> oneImages;
    private ViewManyLargeImageAct ctx;
    private LayoutInflater mLayoutInflater;
    private WallpaperDirectionalViewPager viewPager;
    private WallpaperOperateListener operateListener;
    private SensorDetector sensorDetector;
    /**
     * 是否请求暂停滚动
     */
    private boolean reqPauseScroll;
    /**
     * 自动滚动到第几页
     */
    private int autoScrollPage;
    
    /**
     * Adapter-wide type; only 1004 creates the page counter and id map and enables preloading.
     */
    private int type;
    
    private DisplayImageOptions options;
    
    /**
     * Reset as each server load starts; load events report the milliseconds since that moment.
     */
    private long startTime = System.currentTimeMillis();
    
    /**
     * Keys are "id_" plus the image id; a value turns true once that image's server load delivered
     * a usable bitmap. Created only for adapter type 1004.
     */
    private Map<String, Boolean> idMap;
    
    private int pageCount;
    private int pageSize;
    /**
     * Page number handed to the preloading listener; created only for adapter type 1004.
     */
    private AtomicInteger atomicPage;
    /**
     * 预加载
     */
    private IPreLoadingWallPaperOneImgListener iPreLoadingListener;
    
    public ViewManyWallPaperLargeImageAdapter(ViewManyLargeImageAct ctx, List<WallpaperOneImage> oneImages, int type, WallpaperDirectionalViewPager viewPager) {
        this.ctx = ctx;
        mLayoutInflater = LayoutInflater.from(ctx);
        this.viewPager = viewPager;
        this.type = type;
        // 分页
        this.pageCount = ctx.pageCount;
        // Used only in initOneImgs to derive the starting page from the initial list size.
        this.pageSize = 20;
        
        sensorDetector = new SensorDetector(ctx);
        // The adapter receives sensor callbacks from here on; release unregisters the sensor.
        sensorDetector.setSensorEventListener(this);
        
        initOneImgs(oneImages);
        
        // Shows the default wallpaper drawable while loading, on failure and for an empty URI,
        // caches on disk, decodes as RGB_565, and scales each decoded bitmap through
        // WallpaperUtil.scaleBitmapBySH; a null or recycled bitmap passes through as is.
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.view_large_wall_paper_def).showImageOnFail(R.drawable.view_large_wall_paper_def)
                .showImageOnLoading(R.drawable.view_large_wall_paper_def).cacheOnDisk(true).decodingOptions(ImageLoaderImpl.getBitmapOptions())
                .preProcessor(new BitmapProcessor() {
                    @Override
                    public Bitmap process(Bitmap bitmap) {
                        if (bitmap != null && !bitmap.isRecycled()) {
                            return WallpaperUtil.scaleBitmapBySH(bitmap);
                        }
                        return bitmap;
                    }
                }).bitmapConfig(Bitmap.Config.RGB_565);
        
        if (type == 1003) {
            options = builder.build();
        } else {
            options = builder.build();
        }
    }
    
    private void initOneImgs(List<WallpaperOneImage> oneImages) {
        this.oneImages = oneImages;
        // The starting page depends on the list size: fewer than pageCount images give 1 + (size -
        // 1) / 20, so 25 images give page 2 and 20 give page 1, while an empty list or one of at
        // least pageCount images keeps page 1. Every id starts as not loaded.
        if (type == 1004) {
            int page = 1;
            atomicPage = new AtomicInteger(page);
            if (oneImages == null || oneImages.isEmpty()) {
                idMap = new HashMap<String, Boolean>();
            } else {
                if (oneImages != null && oneImages.size() < pageCount) {
                    page = 1 + (oneImages.size() - 1) / pageSize;
                }
                atomicPage.set(page);
                
                idMap = new HashMap<String, Boolean>(oneImages.size());
                for (WallpaperOneImage wallpaperOneImage : oneImages) {
                    idMap.put("id_" + wallpaperOneImage.id, false);
                }
            }
        }
    }
    
    public void setOnPreLoadingListener(IPreLoadingWallPaperOneImgListener listener) {
        this.iPreLoadingListener = listener;
    }
    
    public void setAutoScrollPage(int page) {
        this.autoScrollPage = page;
    }
    
    @Override
    public int getCount() {
        return oneImages.size();
    }
    
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
    
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (position >= 0 && position <= oneImages.size() - 1) {
            WallpaperOneImage oneImg = oneImages.get(position);
            // A destroyed 1004 page is marked not loaded again, since a rebuilt page starts its
            // load anew.
            if (oneImg != null && oneImg.type == 1004) {
                idMap.put("id_" + oneImg.id, false);
            }
        }
        ((ViewPager) container).removeView((View) object);
    }
    
    @Override
    public Object instantiateItem(View container, final int position) {
        View view = mLayoutInflater.inflate(R.layout.ls_support_view_large_wall_paper, null);
        ViewWallPaperLargeHolder holder = new ViewWallPaperLargeHolder();
        // The loading view and scroller go on the holder before isStartAnim, which uses both.
        initLoadingImageView(view, holder);
        initWallPaperScroller(view, holder);
        isStartAnim(position, holder);
        holder.imageView = (ImageView) view.findViewById(R.id.wall_paper_img);
        displayImage(position, holder);
        // This id lets getCurScroller and getShareBitmap find the current page through
        // viewPager.findViewById.
        view.setId(position);
        ((ViewPager) container).addView(view);
        return view;
    }
    
    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes each notifyDataSetChanged destroy and rebuild the pages, which is
        // how removals and appended batches appear; destroyItem clears their loaded flags on the
        // way.
        return POSITION_NONE;
    }
    
    /**
     * Decodes the current image's cached file; when the file does not exist it captures the
     * current page view instead.
     */
    public Bitmap getShareBitmap() {
        File cacheFile = getCurrentBitmapCacheDiskFile();
        Bitmap target = null;
        try {
            FileInputStream fis = new FileInputStream(cacheFile);
            target = BitmapFactory.decodeStream(fis);
        } catch (FileNotFoundException e) {
            // 缓存文件不存在时截取当前页面
            e.printStackTrace();
            int pos = viewPager.getCurrentItem();
            View target_view = viewPager.findViewById(pos);
            target = SharePic.shotView(target_view);
        }
        return target;
    }
    
    public String getShareContent(int type) {
        StringBuffer buffer = new StringBuffer();
        // Only types 1001 and 1002 get share text, each followed by the configured download link;
        // any other type yields an empty string.
        if (type == 1001) {
            buffer.append("与#美图壁纸#优雅邂逅，更多精彩尽在@样例应用 下载链接:");
        } else if (type == 1002) {
            buffer.append("我在【样例应用】与美丽壁纸优雅邂逅。下载链接:");
        } else {
            return "";
        }
        buffer.append(LockScreenConfig.downloadLink);
        return buffer.toString();
    }
    
    public void setOperateListener(WallpaperOperateListener operateListener) {
        this.operateListener = operateListener;
    }
    
    public boolean isCurWallpaperScrolling() {
        WallpaperScroller scroller = getCurScroller();
        if (null != scroller) {
            return scroller.isScrolling();
        }
        return false;
    }
    
    public boolean pauseScroll() {
        // The request flag is set even when no current scroller is found, so sensor panning stays
        // off until resumeScroll; the result is the scroller's own answer, or false.
        reqPauseScroll = true;
        WallpaperScroller scroller = getCurScroller();
        if (null != scroller) {
            return scroller.pauseScroll();
        }
        return false;
    }
    
    public boolean isReqPauseScroll() {
        return reqPauseScroll;
    }
    
    /**
     * 获取传感器检测对象
     * @return
     */
    public SensorDetector getSensorDetector() {
        return sensorDetector;
    }
    
    public boolean isBitmapOnLoaded() {
        int position = viewPager.getCurrentItem();
        boolean isLoaded = false;
        // True for a non-1004 image at the current position, the id map's flag for a 1004 image,
        // and false when the position lies outside the list.
        if (position >= 0 && position <= oneImages.size() - 1) {
            WallpaperOneImage oneImg = oneImages.get(position);
            if (1004 == oneImg.type) {
                Boolean bol = idMap.get("id_" + oneImg.id);
                isLoaded = bol.booleanValue();
            } else {
                isLoaded = true;
            }
        }
        return isLoaded;
    }
    
    public void resumeScroll() {
        reqPauseScroll = false;
        WallpaperScroller scroller = getCurScroller();
        if (null != scroller) {
            scroller.resumeScroll();
        }
    }
    
    public WallpaperOneImage getCurOneImg() {
        return oneImages.get(viewPager.getCurrentItem());
    }
    
    public WallpaperScroller getCurScroller() {
        WallpaperScroller scroller = null;
        int pos = viewPager.getCurrentItem();
        View target_view = viewPager.findViewById(pos);
        // Null when no view with the current position as id is found.
        if (null != target_view) {
            scroller = (WallpaperScroller) target_view.findViewById(R.id.wall_paper_scroller);
        }
        return scroller;
    }
    
    public File getCurrentBitmapCacheDiskFile() {
        int position = viewPager.getCurrentItem();
        File cacheFile = null;
        // A local file for 1003 images, the image loader's disk cache file for the mid-size URL
        // otherwise; null when the position lies outside the list.
        if (position >= 0 && position <= oneImages.size() - 1) {
            WallpaperOneImage oneImage = oneImages.get(position);
            if (oneImage.type == 1003) {
                cacheFile = new File(oneImage.localPath);
            } else {
                cacheFile = ImageFactory.getUniversalImpl().getDiskCacheFile(oneImages.get(position).midImageUrl);
            }
        }
        return cacheFile;
    }
    
    @Override
    public void sensorScrollBy(float speed_x) {
        if (!reqPauseScroll) {
            WallpaperScroller curScroller = getCurScroller();
            if (null != curScroller) {
                curScroller.scrollBySensor(speed_x);
            }
        }
    }
    
    /**
     * 注销传感器
     */
    public void release() {
        sensorDetector.unregisterSensor();
    }
    
    public void removeData(WallpaperOneImage oneImage) {
        if (oneImages != null && !oneImages.isEmpty()) {
            // 删除
            oneImages.remove(oneImage);
            // The removal shows because getItemPosition returns POSITION_NONE.
            notifyDataSetChanged();
        }
    }
    
    public void refreshData(List<WallpaperOneImage> oneImages) {
        if (oneImages != null && !oneImages.isEmpty()) {
            // The page counter advances only while the activity reports more data; ids already in
            // the map are skipped, so a repeated batch adds nothing.
            if (ctx.hasMore) {
                atomicPage.incrementAndGet();
            }
            for (WallpaperOneImage wallpaperOneImage : oneImages) {
                String key = "id_" + wallpaperOneImage.id;
                if (!idMap.containsKey(key)) {
                    idMap.put(key, false);
                    this.oneImages.add(wallpaperOneImage);
                }
            }
            // This clears the passed list, not the adapter's own, so the caller's list is empty
            // afterwards.
            oneImages.clear();
            notifyDataSetChanged();
        }
    }
    
    private void displayImage(int postion, ViewWallPaperLargeHolder holder) {
        if (oneImages != null && !oneImages.isEmpty()) {
            WallpaperOneImage wallpaperOneImage = oneImages.get(postion);
            // Both loaders are called; each acts only on its own image type.
            onLoadingImageUrl(wallpaperOneImage, holder);
            
            if (ctx.hasMore && type == 1004) {
                // 滑到倒数第6个图片时开始预加载
                int temp = Math.abs(oneImages.size() - 6);
                if (postion >= temp && atomicPage.get() != 1) {
                    doPreloadingOneImg(atomicPage.get());
                }
            }
        }
    }
    
    private void doPreloadingOneImg(int page) {
        if (iPreLoadingListener != null) {
            iPreLoadingListener.preloading(page);
        }
    }
    
    public void loadingPage() {
        if (iPreLoadingListener != null) {
            iPreLoadingListener.preloading(atomicPage.get());
        }
    }
    
    private void onLoadingImageUrl(WallpaperOneImage wallpaperOneImage, ViewWallPaperLargeHolder holder) {
        onLoadingLocalImage(wallpaperOneImage, holder);
        onLoadingImageFromServer(wallpaperOneImage, holder);
    }
    
    private void onLoadingImageFromServer(final WallpaperOneImage wallpaperOneImage, final ViewWallPaperLargeHolder holder) {
        if (wallpaperOneImage.type == 1004) {
            startTime = System.currentTimeMillis();
            ImageFactory.getUniversalImpl().getImg(wallpaperOneImage.midImageUrl, holder.imageView, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    // The spinner is stopped and hidden for any result, but passing the width to
                    // the scroller, enabling fling, marking the id loaded and checking the slide
                    // guide need a bitmap that is present and not recycled.
                    holder.animationDrawable.stop();
                    holder.loadingView.setVisibility(View.GONE);
                    
                    if (loadedImage != null && !loadedImage.isRecycled()) {
                        holder.mScroller.loadBitmapSuccess(loadedImage.getWidth());
                        WallpaperUtil.mFlingEnabled = true;
                        idMap.put("id_" + wallpaperOneImage.id, true);
                        if (operateListener != null) {
                            operateListener.checkShowSlideGuide();
                        }
                    }
                    
                    LogUtil.d(TAG, "获取壁纸详情图片成功  Uri:" + imageUri);
                    // Milliseconds since the latest server load started, cast to int; only a
                    // positive value is reported, with success true here and false in
                    // onLoadingFailed.
                    int result = (int) (System.currentTimeMillis() - startTime);
                    if (result > 0) {
                        FennelinClickAgent.onEventWpLoad(ctx, false, true, result);
                    }
                }
                
                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    super.onLoadingFailed(imageUri, view, failReason);
                    int result = (int) (System.currentTimeMillis() - startTime);
                    if (result > 0) {
                        FennelinClickAgent.onEventWpLoad(ctx, false, false, result);
                    }
                    LogUtil.d(TAG, "获取壁纸详情图片失败  Uri:" + imageUri);
                }
                
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    super.onLoadingStarted(imageUri, view);
                    LogUtil.d(TAG, "开始获取壁纸详情图片  Uri:" + imageUri);
                }
            }, options);
        }
    }
    
    private void onLoadingLocalImage(WallpaperOneImage wallpaperOneImage, final ViewWallPaperLargeHolder holder) {
        if (wallpaperOneImage.type == 1003) {
            ImageFactory.getUniversalImpl().displayLocalImage(wallpaperOneImage.localPath, holder.imageView, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    // A local load only hands the decoded width to the scroller; the loading view
                    // is left as is.
                    holder.mScroller.loadBitmapSuccess(loadedImage.getWidth());
                }
            }, options);
        }
    }
    
    private void initLoadingImageView(View container, ViewWallPaperLargeHolder holder) {
        ImageView loadingView = (ImageView) container.findViewById(R.id.wall_paper_loading);
        loadingView.setVisibility(View.VISIBLE);
        AnimationDrawable animationDrawable = (AnimationDrawable) loadingView.getBackground();
        holder.animationDrawable = animationDrawable;
        holder.loadingView = loadingView;
    }
    
    private void initWallPaperScroller(View container, ViewWallPaperLargeHolder holder) {
        WallpaperScroller mScroller = (WallpaperScroller) container.findViewById(R.id.wall_paper_scroller);
        mScroller.setTempListener(new WallpaperScrollerListener() {
            @Override
            public void showContentBar(boolean isShow) {
                // Hiding the content bar turns fling off through the shared WallpaperUtil flag and
                // checks the scale guide, showing it turns fling on, and both cases show the
                // floating bar.
                WallpaperUtil.mFlingEnabled = isShow;
                if (!isShow && operateListener != null) {
                    operateListener.checkShowScaleGuide();
                }
                
                if (operateListener != null) {
                    operateListener.showFloatingBar();
                }
            }
            
            @Override
            public void updateFlingStatus(boolean canFling) {
            }
        });
        holder.mScroller = mScroller;
    }
    
    private void isStartAnim(int pos, ViewWallPaperLargeHolder holder) {
        // Only the page at autoScrollPage auto-scrolls right and starts the loading animation
        // here.
        if (autoScrollPage == pos) {
            holder.mScroller.autoScrollToRight();
            holder.animationDrawable.start();
        }
    }
    
    /**
     * 单页视图组件
     * 
     */
    public class ViewWallPaperLargeHolder {
        public WallpaperScroller mScroller;
        public ImageView imageView;
        public ImageView loadingView;
        public AnimationDrawable animationDrawable;
    }
    
    /**
     * 预加载图片
     * 
     * 
     */
    public interface IPreLoadingWallPaperOneImgListener {
        
        /**
         * Receives the page number from atomicPage, sent by displayImage near the end of the list
         * or by loadingPage.
         */
        public void preloading(int page);
    }
}
