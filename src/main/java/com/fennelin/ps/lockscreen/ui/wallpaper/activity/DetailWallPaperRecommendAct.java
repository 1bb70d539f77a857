/*
 * Shows one wallpaper album as a zoomable list: a header entry built from the locally stored
 * album, then one grid entry per wallpaper, with the first wallpaper's image loaded into the zoom
 * cover. init first fills the list from local storage and then asks the server for the album. The
 * shared callBack rebuilds the whole list when a reply arrives. The fields isRefresh,
 * showLoadingBar and count are shared by the click handler, the request path and the callback.
 * isRefresh blocks a second request while one is pending, showLoadingBar sends progress and errors
 * to the full-screen loading bar instead of the list footer, and count sizes the next request.
 */
package com.fennelin.ps.lockscreen.ui.wallpaper.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.fennelin.ls.common.img.ImageFactory;
import com.fennelin.ls.common.img.ImageLoaderImpl;
import com.fennelin.ps.common.BaseActivity;
import com.fennelin.ps.lockscreen.library.R;
import com.fennelin.ps.lockscreen.service.data.base.VolleyCallBack;
import com.fennelin.ps.lockscreen.service.data.response.wallpaper.WallpaperOneClass;
import com.fennelin.ps.lockscreen.service.data.response.wallpaper.WallpaperOneClassResponse;
import com.fennelin.ps.lockscreen.service.data.response.wallpaper.WallpaperOneImage;
import com.fennelin.ps.lockscreen.service.data.wallpaper.WallpaperClient;
import com.fennelin.ps.lockscreen.service.data.wallpaper.entity.DetailWallPaperRecEntity;
import com.fennelin.ps.lockscreen.service.data.wallpaper.request.WallpaperOneClassRequest;
import com.fennelin.ps.lockscreen.ui.main.widget.StatusBar;
import com.fennelin.ps.lockscreen.ui.theme.helper.VolleryRequestQueue;
import com.fennelin.ps.lockscreen.ui.theme.widget.ThemeLoadingBar;
import com.fennelin.ps.lockscreen.ui.wallpaper.adapter.DetailWallPaperRecAdapter;
import com.fennelin.ps.widget.FooterView;
import com.fennelin.ps.zoom.widget.PullToZoomListViewEx;
import com.fennelin.util.os.NetworkUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

public class DetailWallPaperRecommendAct extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra key under which startAct passes the album id and init reads it back.
     */
    private static final String ONE_CLASS_ID = "one_class_id";

    private PullToZoomListViewEx pullToZoomListViewEx;

    private DetailWallPaperRecAdapter adapter;

    private ThemeLoadingBar themeLoadingBar;

    private ImageView imageViewCover;

    private StatusBar statusBar;

    private FooterView footerView;

    /**
     * Set once the cover image has been requested, so refreshData loads the cover only once;
     * onResume clears it, so the next refresh loads the cover again.
     */
    private boolean isLoading;

    /**
     * True while the list has nothing to show yet, so progress and errors go to themeLoadingBar
     * instead of the footer; cleared by the first ok server reply.
     */
    private boolean showLoadingBar;

    /**
     * True from loadStart until the callback's loadEnd; doGetServerOneClass does nothing while it
     * is set.
     */
    private boolean isRefresh;

    /**
     * Last request sent, kept so onDestroy can stop it.
     */
    private WallpaperOneClassRequest request;

    private int classId;

    /**
     * Header entry built from the locally stored album; null when no album is stored, and the list
     * then has no header row.
     */
    private DetailWallPaperRecEntity recEntity;

    /**
     * Total wallpapers in the album, taken from the stored album and then from each server reply;
     * used as the page size, so one request fetches the whole album, and to tell when the list is
     * complete.
     */
    private int count;

    /**
     * 输入壁纸专辑id，进入专辑推荐列表
     *
     * @param ctx
     * @param oneClassId 壁纸专辑id
     */
    public static void startAct(Context ctx, int oneClassId) {
        Intent intent = new Intent(ctx, DetailWallPaperRecommendAct.class);
        intent.putExtra(ONE_CLASS_ID, oneClassId);
        ctx.startActivity(intent);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (null != window) {
            // Hides the system status bar; the layout shows its own StatusBar view instead,
            // registered in onResume.
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    public int getLayoutId() {
        return R.layout.detail_wall_paper_recommend;
    }

    public void init(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // A missing id reads as 0.
        classId = intent.getExtras().getInt(ONE_CLASS_ID);
        pullToZoomListViewEx = (PullToZoomListViewEx) findViewById(R.id.ls_zoom_wall_paper);
        adapter = new DetailWallPaperRecAdapter(this, new ArrayList<DetailWallPaperRecEntity>(0));
        pullToZoomListViewEx.setAdapter(adapter);
        settingZoomListParams();
        statusBar = (StatusBar) findViewById(R.id.detail_statusBar);
        themeLoadingBar = (ThemeLoadingBar) findViewById(R.id.detail_wall_paper_loadingBar);
        themeLoadingBar.setOnClickListener(this);

        footerView = new FooterView(this);
        // The footer starts in status 0; loadStart, refreshData and the callback later move it to
        // statuses 2 to 6.
        footerView.setStatus(0);
        footerView.setOnClickListener(this);
        pullToZoomListViewEx.getRootView().addFooterView(footerView);

        // The stored album must be read before refreshData, because refreshData puts recEntity at
        // the top of the list.
        doGetLocalWallOneClass(classId);
        if (recEntity != null) {
            List<WallpaperOneImage> localWallPaperOneImgs = WallpaperClient.getLocalWallPaperOneImgs(classId);
            // If an album is stored but has no stored images, the full-screen loading bar is used
            // until the server answers. refreshData then changes nothing, because it ignores an
            // empty list while showLoadingBar is set.
            if (localWallPaperOneImgs == null || localWallPaperOneImgs.isEmpty()) {
                showLoadingBar = true;
                themeLoadingBar.setVisibility(View.VISIBLE);
            }
            refreshData(localWallPaperOneImgs);
            doGetServerOneClass(classId);
        } else {
            // With no stored album there is nothing to show locally, so only the loading bar and
            // the server request remain.
            showLoadingBar = true;
            themeLoadingBar.setVisibility(View.VISIBLE);
            doGetServerOneClass(classId);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isLoading = false;
        // The StatusBar view is registered only while the activity is in the foreground.
        statusBar.register();
    }

    @Override
    protected void onPause() {
        super.onPause();
        statusBar.unRegister();
    }

    @Override
    public void close() {
        finish();
        overridePendingTransition(R.anim.plugin_anim_left_in, R.anim.plugin_anim_right_out);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes the activity; close then applies the exit animation.
        super.onBackPressed();
        close();
    }

    public void onClick(View v) {
        // The back button closes. While the loading bar is in use, any other click retries unless
        // a load is running. Otherwise only a footer click retries, and only in the statuses set
        // after a failed reply (5) or with no network (3).
        if (v.getId() == R.id.detail_wall_paper_back) {
            close();
        } else if (showLoadingBar && themeLoadingBar.getStatus() != ThemeLoadingBar.LoadingStatus.LOADING) {
            doGetServerOneClass(classId);
        } else if (v == footerView) {
            int status = footerView.getStatus();
            if (status == 5 || status == 3) {
                doGetServerOneClass(classId);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the field is cleared; a request already sent still holds the callback it was given.
        callBack = null;
        if (statusBar != null) {
            statusBar.unRegister();
        }
        VolleryRequestQueue.stopRequest(request);
    }

    @SuppressWarnings("deprecation")
    private void settingZoomListParams() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int mScreenHeight = displayMetrics.heightPixels;
        int mScreenWidth = displayMetrics.widthPixels;
        // The zoom header spans the full screen width and takes the fixed cover height from
        // resources.
        AbsListView.LayoutParams headerParams = new AbsListView.LayoutParams(mScreenWidth, getResources().getDimensionPixelSize(R.dimen.d_wallpaper_coverH));
        pullToZoomListViewEx.setHeaderLayoutParams(headerParams);
        findViewById(R.id.detail_wall_paper_back).setOnClickListener(this);
        // The zoom view is the cover image that refreshData fills with the first wallpaper.
        imageViewCover = (ImageView) pullToZoomListViewEx.getZoomView();
        pullToZoomListViewEx.setParallax(true);
        pullToZoomListViewEx.setZoomEnabled(true);
    }


    /**
     * 获取之前保存的一个壁纸专辑的信息
     *
     * @param id
     */
    private void doGetLocalWallOneClass(int id) {
        WallpaperOneClass oneClass = WallpaperClient.getLocalWallPaperOneClass(id);
        if (oneClass != null) {
            recEntity = new DetailWallPaperRecEntity();
            recEntity.orders = oneClass.orders;
            // count is seeded from the stored album, so the first server request can ask for the
            // whole album as one page.
            recEntity.count = count = oneClass.count;
            recEntity.title = oneClass.name;
            recEntity.content = oneClass.description;
            recEntity.type = DetailWallPaperRecEntity.WALL_PAPER_DETAIL;
            // Index 0 marks the header; wallpapers get indices from 1 in refreshData.
            recEntity.index = 0;
        }
    }


    /**
     * 获取服务器端获取一个壁纸专辑信息
     */
    private void doGetServerOneClass(int classId) {
        // Does nothing while a request is pending. With no network, the loading bar shows the
        // network error if it is in use, and a non-empty list gets footer status 3 so a footer
        // click can retry.
        if (!isRefresh) {
            if (!NetworkUtil.isNetworkAvailable(this)) {
                if (showLoadingBar) {
                    themeLoadingBar.setStaus(ThemeLoadingBar.LoadingStatus.NETERROR);
                }
                if (adapter.getList() != null && !adapter.getList().isEmpty()) {
                    footerView.setStatus(3);
                }
            } else {
                loadStart();
                // Asks for page 1 sized to the whole album, so a count of 36 gives one page of 36;
                // with no known count it asks for 1000.
                request = WallpaperClient.doGetWallPaperOneClass(VolleryRequestQueue.getRequestQueue(), classId, 1, count > 0 ? count : 1000, callBack);
            }
        }
    }

    /**
     * 开始加载
     */
    private void loadStart() {
        isRefresh = true;
        // Progress goes to the loading bar while the list is empty, and to the footer otherwise.
        if (showLoadingBar) {
            themeLoadingBar.setStaus(ThemeLoadingBar.LoadingStatus.LOADING);
        } else {
            footerView.setStatus(2);
        }
    }

    /**
     * 获取一个分类的壁纸后刷新界面
     *
     * @param oneImages
     */
    private void refreshData(List<WallpaperOneImage> oneImages) {
        if (oneImages != null && !oneImages.isEmpty()) {
            if (!isLoading) {
                DisplayImageOptions options = new DisplayImageOptions.Builder()
                        .showImageForEmptyUri(R.drawable.detail_wall_paper_one_class_def)
                        .showImageOnFail(R.drawable.detail_wall_paper_one_class_def)
                        .showImageOnLoading(R.drawable.detail_wall_paper_one_class_def)
                        .cacheOnDisk(true)
                        .decodingOptions(ImageLoaderImpl.getBitmapOptions())
                        .bitmapConfig(Bitmap.Config.RGB_565)
                        .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                        .build();
                ImageFactory.getUniversalImpl().getImg(oneImages.get(0).imageUrl, imageViewCover, null, options);
                isLoading = true;
            }
            // The list is rebuilt from scratch, header first, so each call replaces the adapter's
            // contents instead of appending to them.
            List<DetailWallPaperRecEntity> recEntities = new ArrayList<DetailWallPaperRecEntity>(oneImages.size() + 1);
            if (recEntity != null) recEntities.add(recEntity);
            for (int i = 0; i < oneImages.size(); i++) {
                WallpaperOneImage oneImage = oneImages.get(i);
                DetailWallPaperRecEntity entity = new DetailWallPaperRecEntity();
                entity.classId = classId;
                entity.index = i + 1;
                entity.type = DetailWallPaperRecEntity.WALL_PAPER_GRID_IMG;
                entity.oneImage = oneImage;
                recEntities.add(entity);
            }
            // The size includes the header, so with count 12 and 11 images the size of 12 already
            // meets count and the footer goes to status 4.
            if (count > 0 && recEntities.size() >= count) {
                footerView.setStatus(4);
            }
            imageViewCover.setVisibility(View.VISIBLE);
            adapter.refreshData(recEntities);
        } else if (!showLoadingBar) {
            // An empty result when rows are already shown sets footer status 6; while the loading
            // bar is in use, an empty result leaves the screen unchanged.
            footerView.setStatus(6);
        }
    }

    VolleyCallBack callBack = new VolleyCallBack() {
        @Override
        public void success(Object data) {
            // loadEnd runs first on every path, so a retry can start even when the reply is
            // unusable.
            loadEnd();
            if (data == null) {
                loadFail();
            } else {
                WallpaperOneClassResponse response = (WallpaperOneClassResponse) data;
                if (response.isOk()) {
                    // An ok reply ends the loading-bar phase; from then on errors go to the
                    // footer.
                    showLoadingBar = false;
                    themeLoadingBar.setVisibility(View.GONE);
                    // The server count replaces the stored one and is copied into the header entry
                    // before the list is rebuilt.
                    count = response.count;
                    if (recEntity != null) {
                        recEntity.count = count;
                    }
                    refreshData(response.result);
                } else {
                    loadFail();
                }
            }
        }

        @Override
        public void fail(VolleyError error) {
            loadEnd();
            loadFail();
        }

        private void loadFail() {
            if (showLoadingBar) {
                themeLoadingBar.setStaus(ThemeLoadingBar.LoadingStatus.RELOAD);
            }
            // The footer gets status 5 only when rows are already shown; otherwise the loading
            // bar's reload state is the way to retry.
            if (adapter.getList() != null && !adapter.getList().isEmpty()) {
                footerView.setStatus(5);
            }
        }

        private void loadEnd() {
            isRefresh = false;
        }
    };
}
