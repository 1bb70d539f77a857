/*
 * Shows the FINE theme type as a category banner in the list header and a list of themes below it.
 * Both are read from ThemeClient's stored ThemeType, not from the server response. init, onResume
 * and event 30 reload that stored data through refreshData. getServerThemeList runs from init,
 * from a pull or from a loading-bar tap, and asks ThemeClient to fetch FINE data. On success it
 * rereads the store and broadcasts event 31 carrying the response. isRefresh allows one request in
 * flight, and showLoadingBar decides whether the full-screen bar shows progress.
 */
package com.fennelin.ps.lockscreen.ui.theme.fragment;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.fennelin.ps.common.BaseFragment;
import com.fennelin.ps.lockscreen.library.R;
import com.fennelin.ps.lockscreen.service.data.advertisement.AdClient;
import com.fennelin.ps.lockscreen.service.data.base.VolleyCallBack;
import com.fennelin.ps.lockscreen.service.data.theme.ThemeClient;
import com.fennelin.ps.lockscreen.service.data.theme.entity.ThemeType;
import com.fennelin.ps.lockscreen.service.data.theme.entity.ThemeTypeEnum;
import com.fennelin.ps.lockscreen.service.data.theme.request.ThemeTypeRequest;
import com.fennelin.ps.lockscreen.service.data.theme.response.ThemeTypeResponse;
import com.fennelin.ps.lockscreen.ui.theme.adapter.ThemeFineListAdapter;
import com.fennelin.ps.lockscreen.ui.theme.helper.VolleryRequestQueue;
import com.fennelin.ps.lockscreen.ui.theme.widget.FineBanner;
import com.fennelin.ps.lockscreen.ui.theme.widget.ThemeLoadingBar;
import com.fennelin.ps.widget.FennelinPullToRefreshListView;
import com.fennelin.util.event.Event;
import com.fennelin.util.event.EventManager;
import com.fennelin.util.event.OnEventListener;
import com.fennelin.util.os.NetworkUtil;
import com.haarman.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

public class ThemeFineFrag extends BaseFragment implements PullToRefreshBase.OnRefreshListener<ListView>, OnEventListener, View.OnClickListener {

    private ListView mListView;
    private FennelinPullToRefreshListView pullToRefreshListView;

    private ThemeTypeRequest themeListRequest;
    private ThemeFineListAdapter adapter;
    private ThemeLoadingBar loadingBar;
    private FineBanner themeFineBanner;

    /**
     * Set while a ThemeClient request is in flight and cleared by the callback's refreshEnd.
     * Offline attempts never set it.
     */
    private boolean isRefresh;
    /**
     * Unlike the album list, this is not recomputed on each fetch. It becomes true only in
     * refreshData, when categories and entities are both empty, and false only after a successful
     * response.
     */
    private boolean showLoadingBar;

    @Override
    protected int getLayoutId() {
        return R.layout.ls_theme_fine;
    }

    @Override
    protected void init() {
        // Listens for event 30 from here until onDestroy unregisters it.
        registEvent();

        pullToRefreshListView = (FennelinPullToRefreshListView) findViewById(R.id.fine_list);
        pullToRefreshListView.setOnRefreshListener(this);
        mListView = pullToRefreshListView.getRefreshableView();

        themeFineBanner = new FineBanner(getActivity());
        // The banner is added as a header before setAdapter, which older ListView versions require
        // for header views.
        mListView.addHeaderView(themeFineBanner);

        loadingBar = (ThemeLoadingBar) findViewById(R.id.loadingbar);
        loadingBar.setOnClickListener(this);

        // Starts from an empty ThemeType; the refreshData call below replaces its content with
        // what the store holds.
        adapter = new ThemeFineListAdapter(getActivity(), new ThemeType(), AdClient.AdType.THEME_AD);
        SwingBottomInAnimationAdapter bottomInAnimationAdapter = new SwingBottomInAnimationAdapter(adapter, 100, 500);
        bottomInAnimationAdapter.setAbsListView(mListView);
        mListView.setAdapter(bottomInAnimationAdapter);

        // Stored data is shown first, then the server is asked. If the store is empty, refreshData
        // sets showLoadingBar, so the request below shows LOADING.
        refreshData();
        getServerThemeList();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Rereads the store on every resume, so data changed while the fragment was hidden appears
        // without a request.
        refreshData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregistEvent();
        // Cancels the request from the latest fetch. themeListRequest is still null if no request
        // was ever sent.
        VolleryRequestQueue.stopRequest(themeListRequest);
        loadingBar.release();
        System.gc();
    }

    private void refreshData() {
        // Reads FINE data from ThemeClient's store. The code uses themeCategoys and themeEntities
        // as non-null lists, feeding one to the banner and the whole ThemeType to the adapter.
        ThemeType themeType = ThemeClient.getThemeType(ThemeTypeEnum.FINE);
        adapter.refreshData(themeType);
        themeFineBanner.setCategorys(themeType.themeCategoys);
        // Example: with nothing stored, both lists are empty and the bar is used. If either list
        // has items, showLoadingBar keeps its previous value.
        if (themeType.themeCategoys.isEmpty() && themeType.themeEntities.isEmpty()) {
            showLoadingBar = true;
        }
    }

    private void registEvent() {
        EventManager.getInstance().registEvent(30, this);
    }

    private void unregistEvent() {
        EventManager.getInstance().unregistEvent(30, this);
    }

    @Override
    public void onEvent(Event event) {
        // Only action 30 is handled; any other action falls through to the empty default.
        switch (event.getAction()) {
            case 30: {
                refreshData();
            }
                break;
            default:
        }
    }

    @Override
    public void onClick(View v) {
        // Taps while the bar shows LOADING are ignored; other states retry the fetch.
        if (loadingBar.getStatus() != ThemeLoadingBar.LoadingStatus.LOADING) {
            getServerThemeList();
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        getServerThemeList();
    }

    /**
     * Shared by the null, failed-status and Volley-error paths. It shows a short toast, sets
     * RELOAD only while the bar is in use, and stops the pull animation.
     */
    private void refreshError() {
        showToastShort("\u52a0\u8f7d\u5931\u8d25");
        if (showLoadingBar) {
            loadingBar.setStaus(ThemeLoadingBar.LoadingStatus.RELOAD);
        }
        pullToRefreshListView.onRefreshComplete();
    }

    @SuppressLint("HandlerLeak")
    private void getServerThemeList() {
        if (isRefresh) {

            return;
        }

        // The offline path leaves isRefresh false, so the next pull or tap tries again. The pull
        // animation is stopped by a Handler message 50 ms later rather than inline.
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            showToastShort(R.string.network_not_available);
            if (showLoadingBar) {
                loadingBar.setStaus(ThemeLoadingBar.LoadingStatus.NETERROR);
            }
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    pullToRefreshListView.onRefreshComplete();
                };
            }.sendEmptyMessageDelayed(0, 50);
            return;
        }

        isRefresh = true;

        if (showLoadingBar) {
            loadingBar.setStaus(ThemeLoadingBar.LoadingStatus.LOADING);
        }

        // ThemeClient builds and sends the request and returns it, so onDestroy can cancel it.
        themeListRequest = ThemeClient.doThemeType(VolleryRequestQueue.getRequestQueue(), ThemeTypeEnum.FINE, 1, new VolleyCallBack() {

            @Override
            public void success(Object data) {
                // refreshEnd runs before the result is checked, so isRefresh and the pull
                // animation are reset on every outcome.
                refreshEnd();
                if (data == null) {
                    refreshError();
                } else {
                    ThemeTypeResponse response = (ThemeTypeResponse) data;
                    // Only status is read from the response. The list is reloaded from
                    // ThemeClient's store, and the response object becomes the payload of event
                    // 31, the action ThemeLocalFrag reloads on.
                    if (response.status) {
                        showLoadingBar = false;
                        loadingBar.setVisibility(View.GONE);
                        refreshData();
                        EventManager.getInstance().sendEvent(new Event(31, data));
                    } else {
                        refreshError();
                    }
                }
            }

            @Override
            public void fail(VolleyError error) {
                refreshEnd();
                refreshError();
            }

            private void refreshEnd() {
                isRefresh = false;
                pullToRefreshListView.onRefreshComplete();
            }

        });
    }

}
