/*
 * Shows paged wallpaper search results for the term passed in the launching intent, lets the user
 * search again from the same screen, and keeps a short search history in WallpaperPreference. init
 * wires the views, requests the first page and loads the history. doGetServerSearchImg sends each
 * page request through WallpaperClient, and the shared callBack either replaces the list
 * (pull-down or new search) or appends to it (pull-up). The flags isRefresh, isPullDown, isPullUp
 * and showLoadingBar are shared between the pull listeners and the callback and decide which
 * branch runs. searchEntity carries the paging cursor taken from the last image of each page. The
 * history is edited in memory and written back only in onDestroy.
 */
package com.fennelin.ps.lockscreen.ui.wallpaper.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.fennelin.ls.common.module.common.wallpaper.WallpaperPreference;
import com.fennelin.ps.common.StatusBarAct;
import com.fennelin.ps.lockscreen.library.R;
import com.fennelin.ps.lockscreen.service.data.base.VolleyCallBack;
import com.fennelin.ps.lockscreen.service.data.response.wallpaper.WallPaperSearchEntity;
import com.fennelin.ps.lockscreen.service.data.response.wallpaper.WallpaperOneClassResponse;
import com.fennelin.ps.lockscreen.service.data.response.wallpaper.WallpaperOneImage;
import com.fennelin.ps.lockscreen.service.data.wallpaper.WallpaperClient;
import com.fennelin.ps.lockscreen.service.data.wallpaper.request.WallPaperSearchRequest;
import com.fennelin.ps.lockscreen.ui.theme.helper.VolleryRequestQueue;
import com.fennelin.ps.lockscreen.ui.theme.widget.ThemeLoadingBar;
import com.fennelin.ps.lockscreen.ui.wallpaper.adapter.WallPaperSearchResultAdapter;
import com.fennelin.ps.widget.FennelinPullToRefreshListView;
import com.fennelin.util.os.NetworkUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class WallPaperSearchReslutAct extends StatusBarAct implements View.OnClickListener, FennelinPullToRefreshListView.OnRefreshListener {
    /**
     * 每次请求的图片数量
     */
    private final int IMAGES_SIZE = 20;
    private EditText searchEditText;
    private ImageView btnDelete;
    private ImageView backImg;
    private ImageView searchImg;
    /**
     * True from loadStart until the callback's loadEnd, that is, while a page request is in
     * flight; the pull listeners ignore new pulls while it is set.
     */
    private boolean isRefresh;
    /**
     * Set only when a pull-up actually started a request; it makes the callback append the page
     * and update the footer status.
     */
    private boolean isPullUp;
    /**
     * Marks a request whose result should replace the list; it is also passed to WallpaperClient
     * with each request.
     */
    private boolean isPullDown;
    /**
     * True while the full-screen loading bar stands in for the list (first load or a new search);
     * cleared once the first page is shown, which lets pull gestures through.
     */
    private boolean showLoadingBar;
    private ThemeLoadingBar loadingBar;
    private FennelinPullToRefreshListView pullToRefreshListView;
    private WallPaperSearchResultAdapter adapter;
    private WallPaperSearchEntity searchEntity;
    /**
     * Backing list shared with the adapter: replaced on pull-down or a new search, appended on
     * pull-up.
     */
    private List<WallpaperOneImage> oneImages = new ArrayList<WallpaperOneImage>();
    /**
     * Search terms, newest first; only the first 10 are persisted.
     */
    private List<String> historyNow = new ArrayList<String>();
    private String search;
    /**
     * Last request sent, kept so it can be stopped before a new one starts or when the activity is
     * destroyed.
     */
    private WallPaperSearchRequest request;
    private InputMethodManager inputMethodManager;

    @Override
    public int getLayoutId() {
        return R.layout.ls_wallpapaer_search_result;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        // Requires a non-null "search" string extra, because its length sets the cursor position
        // below.
        search = getIntent().getExtras().getString("search");
        searchEntity = new WallPaperSearchEntity();
        searchEntity.word = search;

        searchEditText = (EditText) findViewById(R.id.edt_wallpaper_serarch);
        searchEditText.setOnClickListener(this);
        searchEditText.setText(search);
        searchEditText.setSelection(search.length());
        searchImg = (ImageView) findViewById(R.id.btn_wallpaper_search);
        searchImg.setOnClickListener(this);
        backImg = (ImageView) findViewById(R.id.btn_back);
        backImg.setOnClickListener(this);
        btnDelete = (ImageView) findViewById(R.id.btn_delete);
        btnDelete.setOnClickListener(this);
        loadingBar = (ThemeLoadingBar) findViewById(R.id.wall_paper_classifies_loadingBar);
        loadingBar.setOnClickListener(this);
        pullToRefreshListView = (FennelinPullToRefreshListView) findViewById(R.id.ls_wall_paper_classifies);
        pullToRefreshListView.setOnRefreshListener(this);
        adapter = new WallPaperSearchResultAdapter(this, oneImages);
        pullToRefreshListView.setAdapter(adapter);
        showLoadingBar = true;
        isPullDown = true;
        // Shows the clear button only while the field holds text.
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s)) {
                    btnDelete.setVisibility(View.GONE);
                } else {
                    btnDelete.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // A key-down of Search or Enter starts a new search; returning false leaves the event
        // unconsumed.
        searchEditText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                switch (event.getAction()) {
                    case KeyEvent.ACTION_DOWN:
                        switch (keyCode) {
                            case KeyEvent.KEYCODE_SEARCH: // 搜索
                            case KeyEvent.KEYCODE_ENTER: // 回车
                                search();
                                break;
                            default:
                                break;
                        }
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The first page is requested with showLoadingBar and isPullDown set, so it replaces the
        // empty list and the loading bar shows progress or errors.
        doGetServerSearchImg();

        // The history is loaded here and the launch term moved to the front; for example, stored
        // "a;b;c;" with the term "b" gives [b, a, c].
        getSearchHistory();
        if (!TextUtils.isEmpty(search)) {
            if (historyNow.contains(search)) {
                historyNow.remove(search);
            }
            historyNow.add(0, search);
        }
    }

    @Override
    public void close() {
        closeWithSysAnim();
    }

    @Override
    protected void onDestroy() {
        // request is still null if no request was ever sent, for example when the network was
        // down.
        if (request != null) {
            request.stop(VolleryRequestQueue.getRequestQueue());
        }
        setSearchHistory();
        super.onDestroy();
    }

    private void doGetServerSearchImg() {
        // Stops the page still in flight so its callback cannot mix with the new request.
        if (isRefresh) {
            request.stop(VolleryRequestQueue.getRequestQueue());
        }
        // Without network, the loading bar shows the error only in full-screen mode; in list mode
        // the pull indicator is just closed after 200 ms.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            if (showLoadingBar) {
                loadingBar.setStaus(ThemeLoadingBar.LoadingStatus.NETERROR);
            }
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    pullToRefreshListView.onRefreshComplete();
                }
            }, 200);
        } else {
            // Each request asks for IMAGES_SIZE (20) images; the cursor fields id, docNo and score
            // already in searchEntity pick the page.
            searchEntity.num = IMAGES_SIZE;
            loadStart();
            request = WallpaperClient.doGetSearchWallPaper(VolleryRequestQueue.getRequestQueue(), callBack, searchEntity, isPullDown);
        }
    }

    private void loadStart() {
        // Footer auto-loading is switched back on for each request; a short last page turns it off
        // again in onPullToRefreshReset.
        isRefresh = true;
        pullToRefreshListView.setFooterAutoLoading(true);
        if (showLoadingBar) {
            loadingBar.setStaus(ThemeLoadingBar.LoadingStatus.LOADING);
        }
    }

    @Override
    public void onClick(View v) {
        int resId = v.getId();
        if (R.id.wall_paper_classifies_loadingBar == resId) {
            // A tap on the bar retries only from an error state; while loading or after an empty
            // result it does nothing.
            if (loadingBar.getStatus() != ThemeLoadingBar.LoadingStatus.LOADING && loadingBar.getStatus() != ThemeLoadingBar.LoadingStatus.SEARCH_NULL) {
                isPullDown = true;
                doGetServerSearchImg();
            }
        } else if (resId == R.id.btn_back) {
            close();
        } else if (resId == R.id.btn_wallpaper_search) {
            search();
        } else if (resId == R.id.btn_delete) {
            searchEditText.setText("");
        }
    }

    @Override
    public void onPullDownToRefresh() {
        // Pull-down acts only in list mode with no request running, and zeroes the cursor so the
        // first page is fetched again and replaces the list. In full-screen loading mode the
        // gesture is just closed.
        if (!showLoadingBar && !isRefresh) {
            isPullDown = true;
            searchEntity.id = 0;
            searchEntity.docNo = 0;
            searchEntity.score = 0;
            doGetServerSearchImg();
        } else if (showLoadingBar) {
            pullToRefreshListView.onRefreshComplete();
        }
    }

    @Override
    public void onPullUpToRefresh() {
        // isPullUp is read from isRefresh after the call, so it becomes true only if loadStart
        // ran; a pull without network leaves it false.
        if (!showLoadingBar && !isRefresh) {
            doGetServerSearchImg();
            isPullUp = isRefresh;
        } else if (showLoadingBar) {
            pullToRefreshListView.onRefreshComplete();
        }
    }

    private void setSearchHistory() {
        // Saves at most the first 10 terms, each followed by ';', so [b, a, c] becomes "b;a;c;".
        // An empty list writes nothing and leaves the old stored value.
        StringBuffer historyBuffer = new StringBuffer();
        for (int i = 0; i < historyNow.size(); i++) {
            // 保存历史记录个数上限
            if (i >= 10) {
                break;
            }
            historyBuffer.append(historyNow.get(i)).append(";");
        }
        if (historyBuffer.length() > 0) {
            WallpaperPreference.getInstance(this).setSearchHistory(historyBuffer.toString());
        }
    }

    private void getSearchHistory() {
        String historyString = WallpaperPreference.getInstance(this).getSearchHistory();
        if (!TextUtils.isEmpty(historyString)) {
            // Arrays.asList returns a fixed-size list, so it is copied into an ArrayList to allow
            // the later remove and add(0, ...). split drops the trailing empty piece after the
            // final ';'.
            List<String> history = Arrays.asList(historyString.split(";"));
            historyNow = new ArrayList<String>(history);
        }
    }

    private void search() {
        // Whitespace-only input counts as empty and only shows a hint toast.
        search = searchEditText.getText().toString().trim();
        if (TextUtils.isEmpty(search)) {
            showToastShort(R.string.wallpaper_search_hit);
        } else {
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            // A new entity drops the paging cursor of the previous term.
            searchEntity = new WallPaperSearchEntity();
            searchEntity.word = search;
            // Moves the term to the front of the history without duplicating it.
            if (historyNow.contains(search)) {
                historyNow.remove(search);
            }
            historyNow.add(0, search);
            oneImages.clear();

            // Returns to full-screen loading mode: list hidden, loading bar shown, and the result
            // will replace the list.
            showLoadingBar = true;
            isPullDown = true;
            isPullUp = false;
            loadingBar.setVisibility(View.VISIBLE);
            pullToRefreshListView.setVisibility(View.GONE);
            doGetServerSearchImg();
        }
    }


    /**
     * Shared callback for every page request; its branches depend on the flags set by whichever
     * action started the request.
     */
    VolleyCallBack callBack = new VolleyCallBack() {
        @Override
        public void success(Object object) {
            // loadEnd runs first on every outcome, clearing isRefresh so the next pull is
            // accepted.
            loadEnd();
            if (object == null) {
                // A null response counts as a failure: the reload state in full-screen mode, and
                // footer status 6 for a pull-up.
                loadFail();
                onPullToRefreshReset(6);
            } else {
                WallpaperOneClassResponse response = (WallpaperOneClassResponse) object;
                if (response.isOk()) {
                    if (response.result.size() > 0) {
                        List<WallpaperOneImage> result = response.result;
                        loadingBar.setVisibility(View.GONE);
                        pullToRefreshListView.setVisibility(View.VISIBLE);
                        // At most one of these takes effect. The pull-down branch needs isPullUp
                        // false and clears both flags when done; the pull-up branch needs isPullUp
                        // true.
                        refreshOnPullDownData(response);
                        refreshOnPullUpData(response);
                    } else if (oneImages.size() == 0) {
                        pullToRefreshListView.setVisibility(View.GONE);
                        if (showLoadingBar) {
                            loadingBar.setStaus(ThemeLoadingBar.LoadingStatus.SEARCH_NULL);
                        }
                    } else {
                        pullToRefreshListView.setVisibility(View.VISIBLE);
                        onPullToRefreshReset(4);
                    }
                } else {
                    // A response that is not ok gives the reload state and footer status 5.
                    loadFail();
                    onPullToRefreshReset(5);
                }
                // Clears the direction flags for every non-null response, including branches that
                // did not reset them.
                isPullDown = isPullUp = false;
            }
        }

        @Override
        public void fail(VolleyError error) {
            loadEnd();
            // Request errors give the retryable reload state and footer status 3.
            loadFail();
            onPullToRefreshReset(3);
        }

        private void loadFail() {
            if (showLoadingBar) {
                loadingBar.setStaus(ThemeLoadingBar.LoadingStatus.RELOAD);
            }
        }

        private void loadEnd() {
            isRefresh = false;
            // Closing the pull indicator is delayed by 200 ms, as on the offline path.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    pullToRefreshListView.onRefreshComplete();
                }
            }, 200);
        }

        private void refreshOnPullDownData(WallpaperOneClassResponse response) {
            if (isPullDown && !isPullUp) {
                // After the first page arrives the activity leaves full-screen loading mode, which
                // lets later pulls through.
                showLoadingBar = false;
                loadingBar.setVisibility(View.GONE);
                List<WallpaperOneImage> results = response.result;
                if (results != null && !results.isEmpty()) {
                    oneImages.clear();
                    // The last image's id, docNo and score become the cursor for the next page.
                    searchEntity.id = results.get(results.size() - 1).id;
                    searchEntity.docNo = results.get(results.size() - 1).docNo;
                    searchEntity.score = results.get(results.size() - 1).score;
                    oneImages.addAll(results);
                    adapter.refreshData(oneImages);
                }
                onPullToRefreshReset(0);
            }
        }

        private void refreshOnPullUpData(WallpaperOneClassResponse response) {
            if (isPullUp) {
                List<WallpaperOneImage> results = response.result;
                if (results != null && !results.isEmpty()) {
                    searchEntity.id = results.get(results.size() - 1).id;
                    searchEntity.docNo = results.get(results.size() - 1).docNo;
                    searchEntity.score = results.get(results.size() - 1).score;
                    oneImages.addAll(results);
                    adapter.refreshData(oneImages);
                    // A full page (20 or more) means more may follow, so status 0 keeps
                    // auto-loading; 13 images, for example, gives status 4, and auto-loading
                    // stops.
                    if (results.size() >= IMAGES_SIZE) {
                        onPullToRefreshReset(0);
                    } else {
                        onPullToRefreshReset(4);
                    }
                } else {
                    onPullToRefreshReset(6);
                }
            }
        }

        // 状态为4时不再自动加载更多
        private void onPullToRefreshReset(int status) {
            // The footer is changed only for pull-up requests; other requests just clear the
            // direction flags.
            if (isPullUp) {
                pullToRefreshListView.mFooterLoadingView.setStatus(status);
                pullToRefreshListView.setFooterAutoLoading(4 != status);
            }
            isPullDown = isPullUp = false;
        }
    };
}
