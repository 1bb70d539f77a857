/*
 * Shows the themes of one category, passed in the Intent, under a zoomable parallax header that
 * displays the category cover. The list is filled first from locally held themes via
 * ThemeClient.getThemeByCategory, and then a server request is sent. On a successful response the
 * list is read again through that same local query rather than from the response object. isRefresh
 * keeps requests from overlapping. A loading bar shows LOADING, NETERROR or RELOAD, and tapping it
 * retries unless a load is already in progress. Event action 30 also re-reads the local list; it
 * is registered in initInstance and unregistered in onDestroy.
 */
package com.fennelin.ps.lockscreen.ui.theme.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.fennelin.ls.common.img.ImageFactory;
import com.fennelin.ls.common.img.ImageLoaderImpl;
import com.fennelin.ps.common.BaseActivity;
import com.fennelin.ps.lockscreen.library.R;
import com.fennelin.ps.lockscreen.service.data.base.VolleyCallBack;
import com.fennelin.ps.lockscreen.service.data.response.theme.ThemeEntity;
import com.fennelin.ps.lockscreen.service.data.theme.ThemeClient;
import com.fennelin.ps.lockscreen.service.data.theme.entity.ThemeCategoy;
import com.fennelin.ps.lockscreen.service.data.theme.request.ThemeListRequest;
import com.fennelin.ps.lockscreen.service.data.theme.response.ThemeListResponse;
import com.fennelin.ps.lockscreen.ui.main.widget.StatusBar;
import com.fennelin.ps.lockscreen.ui.theme.adapter.ThemeSubListAdapter;
import com.fennelin.ps.lockscreen.ui.theme.helper.VolleryRequestQueue;
import com.fennelin.ps.lockscreen.ui.theme.widget.ThemeLoadingBar;
import com.fennelin.ps.zoom.widget.PullToZoomListViewEx;
import com.fennelin.util.event.Event;
import com.fennelin.util.event.EventManager;
import com.fennelin.util.event.OnEventListener;
import com.fennelin.util.log.LogUtil;
import com.fennelin.util.os.NetworkUtil;
import com.haarman.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

public class ThemeListAct extends BaseActivity implements View.OnClickListener, OnEventListener {
    private ThemeCategoy themeCategoy;
    private ImageView headerImageView;
    private PullToZoomListViewEx zoomListView;
    private FrameLayout mLoadingBar;
    private StatusBar statusBar;
    /**
     * True from loadStart until the callback's loadEnd, so this flag blocks a second request while
     * one is in flight.
     */
    private boolean isRefresh;
    private ThemeSubListAdapter themeAdapter;
    private ThemeListRequest request;

    @Override
    public int getLayoutId() {
        return R.layout.ls_theme_list_act;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        initInstance();
        initWidget();
    }

    /**
     * themeCategoy must be non-null, because initWidget and every request read its fields.
     */
    private void initInstance() {
        registEvent();
        themeCategoy = (ThemeCategoy) getIntent().getSerializableExtra("KEY_LIST");
        themeAdapter = new ThemeSubListAdapter(this, new ArrayList<ThemeEntity>(), themeCategoy);
        LogUtil.e("JRSEN", LOG_TAG + themeCategoy);
    }

    private void initWidget() {
        findViewById(R.id.btn_back).setOnClickListener(this);

        statusBar = (StatusBar) findViewById(R.id.statusBar);

        mLoadingBar = (FrameLayout) findViewById(R.id.theme_sublist_loadingBar);
        mLoadingBar.setOnClickListener(this);

        zoomListView = (PullToZoomListViewEx) findViewById(R.id.theme_sublist_listview);
        zoomListView.setParallax(true);
        zoomListView.setZoomEnabled(true);

        // headerview 的大小
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // The header spans the full screen width and takes its height from the d_wallpaper_coverH
        // dimension.
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(dm.widthPixels, getResources()
                .getDimensionPixelSize(R.dimen.d_wallpaper_coverH));
        zoomListView.setHeaderLayoutParams(layoutParams);

        // Wraps the theme adapter so that rows animate in from the bottom as they appear.
        SwingBottomInAnimationAdapter swingBottomInAnimationAdapter = new SwingBottomInAnimationAdapter(themeAdapter,
                100, 500);
        swingBottomInAnimationAdapter.setAbsListView(zoomListView.getRootView());
        zoomListView.setAdapter(swingBottomInAnimationAdapter);

        headerImageView = (ImageView) zoomListView.getZoomView(); // 头部图片

        // 加载大图
        DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder().cacheOnDisk(true)
                .showImageForEmptyUri(R.drawable.view_large_wall_paper_def)
                .showImageOnFail(R.drawable.view_large_wall_paper_def)
                .showImageOnLoading(R.drawable.view_large_wall_paper_def)
                .decodingOptions(ImageLoaderImpl.getBitmapOptions()).bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();

        ImageFactory.getUniversalImpl().getImg(themeCategoy.coverUrl, headerImageView, null, displayImageOptions);

        ((ThemeLoadingBar) mLoadingBar.getChildAt(0)).setStaus(ThemeLoadingBar.LoadingStatus.LOADING);
        // Local data is shown first. The loading bar is hidden only if that cached list is
        // non-empty, and the server request is sent either way.
        refreshData();
        mLoadingBar.setVisibility(View.VISIBLE);
        if (themeAdapter.getList().size() > 0)
            mLoadingBar.setVisibility(View.GONE);
        getServerThemeList();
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
    public void onDestroy() {
        super.onDestroy();
        unregistEvent();
        // Clears the callback field and stops the last request so that a late response is not
        // handled after destruction. request is still null here if no request was ever sent.
        callBack = null;
        VolleryRequestQueue.stopRequest(request);
    }

    @Override
    public void close() {
        finish();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_back) {
            close();

        } else if (id == R.id.theme_sublist_loadingBar) {
            // Retrying is allowed only in the NETERROR or RELOAD states, which keeps taps during
            // LOADING from sending duplicate requests.
            if (((ThemeLoadingBar) mLoadingBar.getChildAt(0)).getStatus() != ThemeLoadingBar.LoadingStatus.LOADING)
                getServerThemeList();
        }
    }

    /**
     * Returns early while a request is in flight. Without a network it shows NETERROR and leaves
     * isRefresh untouched, so a later tap can retry.
     */
    private void getServerThemeList() {
        if (isRefresh)
            return;
        if (!NetworkUtil.isNetworkAvailable(this)) {
            showToastShort(R.string.network_not_available);
            ((ThemeLoadingBar) mLoadingBar.getChildAt(0)).setStaus(ThemeLoadingBar.LoadingStatus.NETERROR);
        } else {
            loadStart();
            request = ThemeClient.doThemeList(VolleryRequestQueue.getRequestQueue(), themeCategoy.themeId,
                    themeCategoy.type, 1, 100, callBack);
        }
    }

    private void refreshData() {
        // Reads the category's themes from ThemeClient's local store, keyed by type and themeId,
        // and replaces the adapter's contents with them.
        List<ThemeEntity> themeList = ThemeClient.getThemeByCategory(themeCategoy.type, themeCategoy.themeId);
        themeAdapter.refreshData(themeList);
    }

    VolleyCallBack callBack = new VolleyCallBack() {

        @Override
        public void success(Object obj) {
            // loadEnd runs before any outcome is handled, so both success and failure re-enable
            // retries.
            loadEnd();
            if (obj == null)
                loadFail();
            else {
                ThemeListResponse resp = (ThemeListResponse) obj;
                // Only a true status counts as success. A null or false response leaves the bar in
                // RELOAD so that the user can tap it to retry.
                if (resp.status) {
                    mLoadingBar.setVisibility(View.GONE);
                    zoomListView.setVisibility(View.VISIBLE);
                    refreshData();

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
            ((ThemeLoadingBar) mLoadingBar.getChildAt(0)).setStaus(ThemeLoadingBar.LoadingStatus.RELOAD);
        }

        private void loadEnd() {
            isRefresh = false;
        }
    };

    private void loadStart() {
        isRefresh = true;
    }

    /**
     * 注册事件
     */
    private void registEvent() {
        // Uses the same action code that onEvent handles. It must be paired with unregistEvent, or
        // the manager would keep a reference to this activity.
        EventManager.getInstance().registEvent(30, this);
    }

    /**
     * 注销event
     */
    private void unregistEvent() {
        EventManager.getInstance().unregistEvent(30, this);
    }

    @Override
    public void onEvent(Event event) {
        switch (event.getAction()) {
            case 30:
                refreshData();
                break;
            default:
                break;
        }
    }

}
