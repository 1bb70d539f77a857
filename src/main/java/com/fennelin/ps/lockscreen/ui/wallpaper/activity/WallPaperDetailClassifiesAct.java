/*
 * Lists the wallpapers of one category with pull-down refresh and pull-up paging. init shows the
 * category title and any locally stored wallpapers, then requests the current page from the
 * server. A pull-up requests page + 1 and appends the reply; a reply to any other request replaces
 * the list with the locally stored wallpapers. The flags isRefresh, isPullDown, isPullUp and
 * showLoadingBar are shared by the request methods and callBack. isRefresh blocks overlapping
 * requests, the pull flags tell the callback which kind of request it is answering, and
 * showLoadingBar routes progress and errors to the full-screen loading bar while no list is shown.
 */
package com.fennelin.ps.lockscreen.ui.wallpaper.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.fennelin.ls.common.img.ImageFactory;
import com.fennelin.ps.common.BaseActivity;
import com.fennelin.ps.common.ui.widget.TitleBarView;
import com.fennelin.ps.lockscreen.library.R;
import com.fennelin.ps.lockscreen.service.data.advertisement.AdClient;
import com.fennelin.ps.lockscreen.service.data.base.VolleyCallBack;
import com.fennelin.ps.lockscreen.service.data.response.wallpaper.WallpaperOneClass;
import com.fennelin.ps.lockscreen.service.data.response.wallpaper.WallpaperOneClassResponse;
import com.fennelin.ps.lockscreen.service.data.response.wallpaper.WallpaperOneImage;
import com.fennelin.ps.lockscreen.service.data.wallpaper.WallpaperClient;
import com.fennelin.ps.lockscreen.service.data.wallpaper.request.WallpaperOneClassRequest;
import com.fennelin.ps.lockscreen.ui.main.widget.StatusBar;
import com.fennelin.ps.lockscreen.ui.theme.helper.VolleryRequestQueue;
import com.fennelin.ps.lockscreen.ui.theme.widget.ThemeLoadingBar;
import com.fennelin.ps.lockscreen.ui.wallpaper.adapter.WallPaperDetailClassifiesAdapter;
import com.fennelin.ps.widget.FennelinPullToRefreshListView;
import com.fennelin.util.os.NetworkUtil;
import com.haarman.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter;

import java.util.ArrayList;
import java.util.List;

public class WallPaperDetailClassifiesAct extends BaseActivity implements FennelinPullToRefreshListView.OnRefreshListener,
        View.OnClickListener {

    public static final String CLASS_ID = "class_id";
    /**
     * Wallpapers asked for per page; together with page, it also tells when the last page has
     * arrived.
     */
    private static final int PAGE_SIZE = 20;
    private FennelinPullToRefreshListView pullToRefreshListView;
    private TitleBarView titleBarView;
    private ThemeLoadingBar loadingBar;
    private WallPaperDetailClassifiesAdapter adapter;
    private StatusBar statusBar;

    private boolean showLoadingBar;     //是否需要显示重新加载LoadingBar
    private boolean isRefresh;          //是否正在请求
    private boolean isPullDown;         //是否是下拉刷新
    private boolean isPullUp;           //是否是上拉刷新
    /**
     * Number of the last page loaded; a pull-up requests page + 1, and the callback raises page
     * when that reply arrives.
     */
    private int page = 1;
    private WallpaperOneClassRequest request;
    /**
     * -1 until init reads the extra, and also when the extra is missing.
     */
    private int classId = -1;
    /**
     * Backing list shared with the adapter; callBack clears it or appends to it, then passes it
     * back through refreshData.
     */
    private List<WallpaperOneImage> oneImages = new ArrayList<WallpaperOneImage>();

    public static void startAct(Context ctx, int classId) {
        Intent intent = new Intent(ctx, WallPaperDetailClassifiesAct.class);
        intent.putExtra(CLASS_ID, classId);
        ctx.startActivity(intent);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (null != window) {
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.ls_wall_paper_detail_class;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        classId = getIntent().getExtras().getInt(CLASS_ID, -1);
        initRefreshListView();
        initWidget();
        // Local data is read first so the title and stored rows appear before the server answers;
        // this step also sets showLoadingBar when nothing is stored.
        doGetLocalOneImgDatas();
        doGetServerWallPaperOneImgs(page);
    }

    @Override
    protected void onResume() {
        super.onResume();
        statusBar.register();
    }

    @Override
    protected void onPause() {
        super.onPause();
        statusBar.unRegister();
    }

    @Override
    public void finish() {
        super.finish();
        // Image loading stops whenever the activity finishes, including through close and back.
        ImageFactory.getUniversalImpl().stop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        callBack = null;
        loadingBar.release();
        statusBar.unRegister();
        VolleryRequestQueue.stopRequest(request);
    }

    @Override
    public void onPullDownToRefresh() {
        // A pull-down is ignored while the full-screen loading bar is in use; otherwise it reloads
        // page 1 through the same path as the first load.
        if (!showLoadingBar) {
            doGetServerWallPaperOneImgs(1);
        }
    }

    @Override
    public void onPullUpToRefresh() {
        // A pull-up sets isRefresh and isPullUp itself instead of going through loadStart, so the
        // callback treats the reply as a page to append, not as a reload.
        if (!isRefresh && !showLoadingBar) {
            isRefresh = true;
            isPullUp = true;
            request = WallpaperClient.doGetWallPaperOneClass(VolleryRequestQueue.getRequestQueue(), classId, page + 1, PAGE_SIZE, callBack);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.wall_paper_classifies_loadingBar == id) {
            // A loading-bar click retries the current page unless a load is already running.
            if (loadingBar.getStatus() != ThemeLoadingBar.LoadingStatus.LOADING) {
                doGetServerWallPaperOneImgs(page);
            }
        } else if (id == R.id.setting_feedback) {
            close();
        }
    }

    @Override
    public void close() {
        finish();
        overridePendingTransition(R.anim.plugin_anim_left_in, R.anim.plugin_anim_right_out);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        close();
    }

    /**
     * 刷新使用的ListView初始化
     */
    private void initRefreshListView() {
        pullToRefreshListView = (FennelinPullToRefreshListView) findViewById(R.id.ls_wall_paper_classifies);
        pullToRefreshListView.setOnRefreshListener(this);
        ListView mListView = pullToRefreshListView.getRefreshableView();
        // The adapter wraps oneImages together with the wallpaper category ad type, and the
        // swing-in wrapper animates rows from the bottom; the wrapper is what the list view shows,
        // so it must be given the list through setAbsListView.
        adapter = new WallPaperDetailClassifiesAdapter(this, oneImages, AdClient.AdType.WALLPAPER_CATE_AD);
        SwingBottomInAnimationAdapter bottomInAnimationAdapter = new SwingBottomInAnimationAdapter(adapter, 100, 500);
        bottomInAnimationAdapter.setAbsListView(mListView);
        mListView.setAdapter(bottomInAnimationAdapter);
    }

    private void initWidget() {
        loadingBar = (ThemeLoadingBar) findViewById(R.id.wall_paper_classifies_loadingBar);
        loadingBar.setOnClickListener(this);
        titleBarView = (TitleBarView) findViewById(R.id.wall_paper_classifies_titlebar);
        titleBarView.setLeftBtnDrawable(R.drawable.setting_btn_back_selector);

        statusBar = (StatusBar) findViewById(R.id.wall_paper_classifies_statusBar);
    }

    /*
     * 获取数据库Local中的WallPaperOneImage 进行缓存刷新
     */
    private void doGetLocalOneImgDatas() {
        WallpaperOneClass oneClass = WallpaperClient.getLocalWallPaperOneClass(classId);
        if (oneClass == null) {
            showLoadingBar = true;
        } else {
            // The title is set only from a stored category; with none stored, it stays as the
            // layout left it.
            titleBarView.getTitleText().setText(oneClass.name);
            List<WallpaperOneImage> localOneImages = oneClass.wallpapers;
            if (localOneImages == null || localOneImages.isEmpty()) {
                showLoadingBar = true;
            } else {
                // Stored wallpapers go straight into the shared list, so the screen is filled
                // before any request.
                oneImages.addAll(localOneImages);
                adapter.refreshData(oneImages);
            }
        }
    }

    /**
     * 从服务器获取WallPaperOneImage 进行刷新
     */
    private void doGetServerWallPaperOneImgs(int iPage) {
        // Skipped while a request is pending. With no network, the loading bar shows the network
        // error if it is in use, and onRefreshComplete ends any pull gesture in progress.
        if (!isRefresh) {
            if (!NetworkUtil.isNetworkAvailable(this)) {
                if (showLoadingBar) {
                    loadingBar.setStaus(ThemeLoadingBar.LoadingStatus.NETERROR);
                }
                pullToRefreshListView.onRefreshComplete();
            } else {
                loadStart();
                request = WallpaperClient.doGetWallPaperOneClass(VolleryRequestQueue.getRequestQueue(), classId, iPage, PAGE_SIZE, callBack);
            }
        }
    }

    /**
     * 加载准备
     */
    private void loadStart() {
        // Every request started here counts as a pull-down, so its reply replaces the list; this
        // covers the first load and loading-bar retries too.
        isPullDown = true;
        isRefresh = true;
        pullToRefreshListView.setFooterAutoLoading(true);
        if (showLoadingBar) {
            loadingBar.setStaus(ThemeLoadingBar.LoadingStatus.LOADING);
        }
    }

    VolleyCallBack callBack = new VolleyCallBack() {
        @Override
        public void success(Object data) {
            loadEnd();
            if (data == null) {
                loadFail();
                // Footer statuses passed to onPullToRefreshReset take effect only for pull-up
                // requests: 6 for an empty reply, 5 for a reply that is not ok, and 3 for a failed
                // request.
                onPullToRefreshReset(6);
            } else {
                WallpaperOneClassResponse response = (WallpaperOneClassResponse) data;
                if (response.isOk()) {
                    // Only one of these acts, chosen by the pull flag set when the request was
                    // sent; whichever acts clears both flags through onPullToRefreshReset.
                    refreshOnPullDownData(response);
                    refreshOnPullUpData(response);
                } else {
                    loadFail();
                    onPullToRefreshReset(5);
                }
            }
        }

        @Override
        public void fail(VolleyError error) {
            loadEnd();
            loadFail();
            onPullToRefreshReset(3);
        }

        private void loadFail() {
            if (showLoadingBar) {
                loadingBar.setStaus(ThemeLoadingBar.LoadingStatus.RELOAD);
            }
        }

        private void loadEnd() {
            // Runs before any other handling, so a new request can start even when the reply is
            // rejected.
            isRefresh = false;
            pullToRefreshListView.onRefreshComplete();
        }

        private void refreshOnPullDownData(WallpaperOneClassResponse response) {
            if (isPullDown) {
                showLoadingBar = false;
                loadingBar.setVisibility(View.GONE);
                page = page == 1 ? page++ : 1;
                // The list is rebuilt from the locally stored wallpapers of the category, not from
                // response.result; if none are stored, the rows already shown stay.
                List<WallpaperOneImage> results = WallpaperClient.getLocalWallPaperOneImgs(classId);
                if (results != null && !results.isEmpty()) {
                    oneImages.clear();
                    oneImages.addAll(results);
                    adapter.refreshData(oneImages);
                }
                onPullToRefreshReset(0);
            }
        }

        private void refreshOnPullUpData(WallpaperOneClassResponse response) {
            if (isPullUp) {
                // page advances as soon as a pull-up reply is ok, even if the reply has no rows.
                page = page + 1;
                List<WallpaperOneImage> results = response.result;
                if (results != null && !results.isEmpty()) {
                    oneImages.addAll(results);
                    adapter.refreshData(oneImages);
                    // Paging ends once the fetched pages cover the total: with 20 per page and a
                    // count of 45, page 3 gives 60 ≥ 45, and the footer gets status 4.
                    if (page * PAGE_SIZE >= response.count) {
                        onPullToRefreshReset(4);
                    } else {
                        onPullToRefreshReset(0);
                    }
                } else {
                    if (page * PAGE_SIZE >= response.count) {
                        onPullToRefreshReset(4);
                    } else {
                        // An empty page before the total is reached gets status 6 and leaves
                        // auto-loading on.
                        onPullToRefreshReset(6);
                    }
                }
            }
        }

        private void onPullToRefreshReset(int status) {
            if (isPullUp) {
                pullToRefreshListView.mFooterLoadingView.setStatus(status);
                // Only pull-up requests drive the footer, and status 4 is the only one that turns
                // auto-loading off.
                pullToRefreshListView.setFooterAutoLoading(4 != status);
            }
            // Clearing both flags here readies the next request; each callback path ends with this
            // call.
            isPullDown = isPullUp = false;
        }
    };
}
