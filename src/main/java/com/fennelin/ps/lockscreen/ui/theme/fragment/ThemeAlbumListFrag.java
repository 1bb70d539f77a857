/*
 * Shows a pull-to-refresh list of theme albums. init first fills the adapter from
 * ThemeAlbumListRequest's cached list, then asks the server for a fresh one. init, a pull and a
 * tap on the loading bar all go through getServerThemeList, and the isRefresh flag keeps that to
 * one request at a time. The Volley callback replaces the adapter contents on success and sends
 * null, non-ok and failed responses to refreshError. The loading bar reports progress only if the
 * list was empty when the fetch began, and it is hidden once server data arrives.
 */
package com.fennelin.ps.lockscreen.ui.theme.fragment;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.fennelin.ps.common.BaseFragment;
import com.fennelin.ps.lockscreen.library.R;
import com.fennelin.ps.lockscreen.service.data.base.VolleyCallBack;
import com.fennelin.ps.lockscreen.service.data.response.theme.ThemeAlbumListResponse;
import com.fennelin.ps.lockscreen.service.data.theme.request.ThemeAlbumListRequest;
import com.fennelin.ps.lockscreen.ui.theme.adapter.ThemeAlbumListAdapter;
import com.fennelin.ps.lockscreen.ui.theme.helper.VolleryRequestQueue;
import com.fennelin.ps.lockscreen.ui.theme.widget.DownloadLock;
import com.fennelin.ps.lockscreen.ui.theme.widget.ThemeLoadingBar;
import com.fennelin.ps.widget.FennelinPullToRefreshListView;
import com.fennelin.util.os.NetworkUtil;
import com.haarman.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;

public class ThemeAlbumListFrag extends BaseFragment implements PullToRefreshBase.OnRefreshListener<ListView>, View.OnClickListener, AdapterView.OnItemClickListener {

    private FennelinPullToRefreshListView pullToRefreshListView;
    private ListView mListView;

    private ThemeAlbumListRequest themeListRequest;
    private ThemeAlbumListAdapter adapter;
    private ThemeLoadingBar loadingBar;

    /**
     * True from the moment a request is sent until its callback runs. getServerThemeList returns
     * at once while it is set, so repeated pulls or taps do not stack requests.
     */
    private boolean isRefresh;
    /**
     * Taken from adapter.isEmpty() at the start of each fetch. While it is false, loading-bar
     * status changes are skipped, so a list that already shows cached or earlier rows is not
     * covered.
     */
    private boolean showLoadingBar;

    @Override
    protected int getLayoutId() {
        return R.layout.ls_theme_album;
    }

    @Override
    protected void init() {
        pullToRefreshListView = (FennelinPullToRefreshListView) findViewById(R.id.fine_list);
        pullToRefreshListView.setOnRefreshListener(this);
        mListView = pullToRefreshListView.getRefreshableView();

        loadingBar = (ThemeLoadingBar) findViewById(R.id.loadingbar);
        loadingBar.setOnClickListener(this);

        // The adapter keeps this list, and refreshData edits it in place rather than swapping it,
        // so the wrapping animation adapter keeps the same backing data.
        adapter = new ThemeAlbumListAdapter(getActivity(), new ArrayList<ThemeAlbumListResponse.OneAlbum>());
        SwingBottomInAnimationAdapter bottomInAnimationAdapter = new SwingBottomInAnimationAdapter(adapter, 100, 500);
        // The animation adapter is handed the list view it animates before it becomes that list's
        // adapter.
        bottomInAnimationAdapter.setAbsListView(mListView);
        mListView.setAdapter(bottomInAnimationAdapter);
        mListView.setOnItemClickListener(this);

        // The cached list gives the screen content before the network answers. If the cache has
        // rows, showLoadingBar comes out false in the fetch below.
        List<ThemeAlbumListResponse.OneAlbum> cacheResults = ThemeAlbumListRequest.getCacheList();
        refreshData(cacheResults);
        getServerThemeList();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the request from the latest fetch. themeListRequest may still be null here if no
        // request was ever sent, for example when every attempt was offline.
        VolleryRequestQueue.stopRequest(themeListRequest);
        loadingBar.release();
        System.gc();
    }

    @Override
    public void onClick(View v) {
        // Taps during a load are ignored. In the RELOAD or NETERROR state, a tap retries the
        // fetch.
        if (loadingBar.getStatus() != ThemeLoadingBar.LoadingStatus.LOADING) {
            getServerThemeList();
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        getServerThemeList();
    }

    /**
     * Shared by every failure path. It shows a short toast, sets the bar to RELOAD only when the
     * bar is in use, and ends the pull animation.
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

        // Example: with an empty adapter (first launch, no cache) this is true, so the bar shows
        // LOADING, then NETERROR or RELOAD on failure. With cached rows it is false, and only
        // toasts report errors.
        showLoadingBar = adapter.isEmpty();

        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            showToastShort(R.string.network_not_available);
            if (showLoadingBar) {
                loadingBar.setStaus(ThemeLoadingBar.LoadingStatus.NETERROR);
            }
            // onRefreshComplete is deferred by 50 ms through a Handler message instead of being
            // called inline. isRefresh is never set on this path, so a later pull can try again.
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    pullToRefreshListView.onRefreshComplete();
                };
            }.sendEmptyMessageDelayed(0, 50);
            return;
        }

        // Set only after the network check, so an offline attempt never leaves the flag stuck.
        isRefresh = true;

        if (showLoadingBar) {
            loadingBar.setStaus(ThemeLoadingBar.LoadingStatus.LOADING);
        }

        themeListRequest = new ThemeAlbumListRequest();
        themeListRequest.doTask(VolleryRequestQueue.getRequestQueue(), new VolleyCallBack() {

            @Override
            public void success(Object data) {
                // refreshEnd runs first on every outcome, clearing isRefresh and stopping the pull
                // animation before the result is examined.
                refreshEnd();
                if (data == null) {
                    refreshError();
                } else {
                    // The payload is cast to ThemeAlbumListResponse, and isOk chooses between
                    // showing the results and the error path.
                    ThemeAlbumListResponse response = (ThemeAlbumListResponse) data;
                    if (!response.isOk()) {
                        refreshError();
                    } else {
                        // Cleared together with hiding the bar, so nothing later in this fetch
                        // changes the bar's status.
                        showLoadingBar = false;
                        loadingBar.setVisibility(View.GONE);
                        refreshData(response.results);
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

    /**
     * Replaces rather than appends: the adapter's list is cleared and refilled, so an empty
     * results list empties the screen.
     */
    private void refreshData(List<ThemeAlbumListResponse.OneAlbum> results) {
        List<ThemeAlbumListResponse.OneAlbum> list = adapter.getList();
        list.clear();
        list.addAll(results);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Every row tap opens the same DownloadLock dialog; position and id are not used.
        DownloadLock downloadLock = new DownloadLock(getActivity());
        downloadLock.show();
    }

}
