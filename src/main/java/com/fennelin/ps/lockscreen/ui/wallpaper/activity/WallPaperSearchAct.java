/*
 * Wallpaper search screen: the user types a term or taps one of nine hot-word labels, and each of
 * these paths ends in startSearch, which opens the result screen with the term. Search history and
 * hot words are stored in WallpaperPreference as semicolon-terminated strings. init, and a handler
 * posted on each resume, parse these strings into historyNow and hot; refreshHot and
 * setHistoryAdapter then push them into the views. A Volley request started from init fetches
 * fresh hot words and only writes them to preferences, so they appear the next time getSearchHot
 * runs. onDestroy writes the history back, capped at ten entries.
 */
package com.fennelin.ps.lockscreen.ui.wallpaper.activity;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.fennelin.ls.common.module.common.wallpaper.WallpaperPreference;
import com.fennelin.ps.common.StatusBarAct;
import com.fennelin.ps.lockscreen.library.R;
import com.fennelin.ps.lockscreen.service.data.base.VolleyCallBack;
import com.fennelin.ps.lockscreen.service.data.response.wallpaper.WallPaperHotWordEntity;
import com.fennelin.ps.lockscreen.service.data.response.wallpaper.WallPaperHotWordResponse;
import com.fennelin.ps.lockscreen.service.data.wallpaper.WallpaperClient;
import com.fennelin.ps.lockscreen.service.data.wallpaper.request.WallPaperHotWordRequest;
import com.fennelin.ps.lockscreen.ui.theme.helper.VolleryRequestQueue;
import com.fennelin.ps.lockscreen.ui.wallpaper.adapter.WallPaperSearchHistoryAdapter;
import com.fennelin.util.log.LogUtil;
import com.fennelin.util.os.NetworkUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

public class WallPaperSearchAct extends StatusBarAct implements View.OnClickListener {
    private static final String TAG = "wallpaper";

    private TextView historyAllTv;
    private LinearLayout lineView;
    private ListView historyListView;
    private WallPaperSearchHistoryAdapter historyAdapter;
    private RelativeLayout searchRl;
    private EditText searchEditText;
    private ImageView searchImg, backImg, btnDelete;
    private TextView hotTv1, hotTv2, hotTv3, hotTv4, hotTv5, hotTv6, hotTv7, hotTv8, hotTv9;
    private InputMethodManager inputMethodManager;

    /**
     * Hot words currently offered. After refreshHot it holds at least nine entries, and the first
     * nine fill the labels.
     */
    private List<String> hot = new ArrayList<String>();
    /**
     * Search history entries in stored order. The list is passed to each new history adapter and
     * persisted by setSearchHistory.
     */
    private List<String> historyNow = new ArrayList<String>();

    @Override
    public int getLayoutId() {
        return R.layout.ls_wallpaper_search;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        searchRl = (RelativeLayout) findViewById(R.id.ls_search);
        searchEditText = (EditText) findViewById(R.id.edt_wallpaper_serarch);
        searchEditText.setOnClickListener(this);
        searchImg = (ImageView) findViewById(R.id.btn_wallpaper_search);
        searchImg.setOnClickListener(this);
        backImg = (ImageView) findViewById(R.id.btn_back);
        backImg.setOnClickListener(this);
        btnDelete = (ImageView) findViewById(R.id.btn_delete);
        btnDelete.setOnClickListener(this);
        searchEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The delete button is shown only while the field holds text. Typing one character
                // shows it, and erasing that character hides it again.
                if (TextUtils.isEmpty(s)) btnDelete.setVisibility(View.GONE);
                else btnDelete.setVisibility(View.VISIBLE);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        searchEditText.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only ACTION_DOWN is handled, so one Enter or Search press starts one search
                // rather than one per down and up event.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_SEARCH:
                        case KeyEvent.KEYCODE_ENTER:
                            String search = searchEditText.getText().toString().trim();
                            if (TextUtils.isEmpty(search)) {
                                showToastShort(R.string.wallpaper_search_hit);
                                break;
                            }
                            startSearch(search);
                            break;
                    }
                }
                // Returning false leaves the key event unconsumed, so the EditText still receives
                // it after the search has started.
                return false;
            }
        });
        historyListView = (ListView) findViewById(R.id.lv_wallpaper);
        // The clear label, the history area and all nine hot-word labels live in this footer. They
        // are therefore looked up on the footer view rather than the activity, and they scroll
        // below the history rows.
        View footer = getLayoutInflater().inflate(R.layout.ls_wallpaper_search_footerview, null);
        historyListView.addFooterView(footer);
        historyAllTv = (TextView) footer.findViewById(R.id.tv_showall_history);
        lineView = (LinearLayout) footer.findViewById(R.id.ll_history);
        historyAllTv.setOnClickListener(this);
        hotTv1 = (TextView) footer.findViewById(R.id.tv_wallpapaer_hot1);
        hotTv2 = (TextView) footer.findViewById(R.id.tv_wallpapaer_hot2);
        hotTv3 = (TextView) footer.findViewById(R.id.tv_wallpapaer_hot3);
        hotTv4 = (TextView) footer.findViewById(R.id.tv_wallpapaer_hot4);
        hotTv5 = (TextView) footer.findViewById(R.id.tv_wallpapaer_hot5);
        hotTv6 = (TextView) footer.findViewById(R.id.tv_wallpapaer_hot6);
        hotTv7 = (TextView) footer.findViewById(R.id.tv_wallpapaer_hot7);
        hotTv8 = (TextView) footer.findViewById(R.id.tv_wallpapaer_hot8);
        hotTv9 = (TextView) footer.findViewById(R.id.tv_wallpapaer_hot9);
        hotTv1.setOnClickListener(this);
        hotTv2.setOnClickListener(this);
        hotTv3.setOnClickListener(this);
        hotTv4.setOnClickListener(this);
        hotTv5.setOnClickListener(this);
        hotTv6.setOnClickListener(this);
        hotTv7.setOnClickListener(this);
        hotTv8.setOnClickListener(this);
        hotTv9.setOnClickListener(this);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Order matters here. History and hot words are read from preferences before the views are
        // filled, and refreshHot runs before loadServerHot, so the labels show stored or built-in
        // words while the request is pending.
        getSearchHistory();
        getSearchHot();
        refreshHot();
        loadServerHot();
        refreshListView();
    }

    @Override
    public void close() {
        closeWithSysAnim();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume reloads both lists from preferences after 350 ms. This picks up hot words
        // written by a completed server request.
        historyHandler.sendEmptyMessageDelayed(0, 350);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_back) {
            close();
        } else if (id == R.id.btn_wallpaper_search) {
            String search = searchEditText.getText().toString().trim();
            if (TextUtils.isEmpty(search)) {
                showToastShort(R.string.wallpaper_search_hit);
            } else {
                startSearch(search);
                searchEditText.setText("");
            }
        } else if (id == R.id.edt_wallpaper_serarch) {
            setHistoryAdapter(true);
        } else if (id == R.id.tv_showall_history) {
            // Clearing history empties the in-memory list and stores an empty string, so a later
            // getSearchHistory finds nothing to parse. The footer history area and the search bar
            // background are removed to match.
            historyNow.clear();
            WallpaperPreference.getInstance(this).setSearchHistory("");
            historyAdapter.notifyDataSetChanged();
            lineView.setVisibility(View.GONE);
            searchRLNull();
        } else if (id == R.id.tv_wallpapaer_hot1) {
            startSearch(hotTv1.getText().toString());
        } else if (id == R.id.tv_wallpapaer_hot2) {
            startSearch(hotTv2.getText().toString());
        } else if (id == R.id.tv_wallpapaer_hot3) {
            startSearch(hotTv3.getText().toString());
        } else if (id == R.id.tv_wallpapaer_hot4) {
            startSearch(hotTv4.getText().toString());
        } else if (id == R.id.tv_wallpapaer_hot5) {
            startSearch(hotTv5.getText().toString());
        } else if (id == R.id.tv_wallpapaer_hot6) {
            startSearch(hotTv6.getText().toString());
        } else if (id == R.id.tv_wallpapaer_hot7) {
            startSearch(hotTv7.getText().toString());
        } else if (id == R.id.tv_wallpapaer_hot8) {
            startSearch(hotTv8.getText().toString());
        } else if (id == R.id.tv_wallpapaer_hot9) {
            startSearch(hotTv9.getText().toString());
        } else if (id == R.id.btn_delete) {
            searchEditText.setText("");
        }
    }


    private void loadServerHot() {
        // isLoad blocks a second request while one is in flight; it is set in loadStart and reset
        // by the callback's loadEnd on both success and failure. Without a network, nothing is
        // requested and the stored or built-in words stay.
        if (!isLoad && NetworkUtil.isNetworkAvailable(this)) {
            loadStart();
            request = WallpaperClient.doGetHotWordWallPaper(VolleryRequestQueue.getRequestQueue(), callBack);
        }
    }

    private void loadStart() {
        LogUtil.d(TAG, "向服务端获取热词--开始");
        isLoad = true;
    }

    /**
     * True from loadStart until the callback reports back, which keeps loadServerHot from starting
     * overlapping requests.
     */
    private boolean isLoad;
    private WallPaperHotWordRequest request;
    /**
     * Time in ms of the last accepted startSearch. It starts at 0, so the first search always
     * passes the one-second check.
     */
    private long startTime;

    /**
     * Created without a Looper argument, so it posts to the looper of the thread that constructs
     * the activity. handleMessage ignores the message content and rebuilds hot words and history
     * from preferences.
     */
    private Handler historyHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            getSearchHot();
            refreshHot();
            getSearchHistory();
            refreshListView();
        }
    };

    /**
     * Handles the hot-word response. loadEnd runs first in every path, so isLoad is cleared even
     * when the data is unusable.
     */
    VolleyCallBack callBack = new VolleyCallBack() {

        @Override
        public void success(Object data) {
            loadEnd();
            if (data == null) loadFail();
            else {
                WallPaperHotWordResponse response = (WallPaperHotWordResponse) data;
                // Only status 0 counts as a valid result. The hotWord of each entity is collected
                // in server order, so three entities give a three-element list.
                if (response.status == 0) {

                    List<WallPaperHotWordEntity> hotList = response.results;
                    List<String> list = new ArrayList<>();
                    for (WallPaperHotWordEntity entity : hotList) {
                        list.add(entity.hotWord);
                    }
                    // The words are only persisted here, not shown. They reach the labels on the
                    // next getSearchHot and refreshHot pass.
                    setSearchHot(list);
                } else loadFail();
            }
        }

        @Override
        public void fail(VolleyError error) {
            loadEnd();
            loadFail();
        }

        private void loadFail() {
            LogUtil.d(TAG, "向服务端获取热词--出错");
        }

        private void loadEnd() {
            LogUtil.d(TAG, "向服务端获取热词--完成");
            isLoad = false;
        }
    };

    private void getSearchHistory() {
        String historyString = WallpaperPreference.getInstance(this).getSearchHistory();
        if (!TextUtils.isEmpty(historyString)) {
            // String.split drops trailing empty strings, so a stored value of a;b; yields the two
            // entries a and b. An empty stored value leaves historyNow unchanged.
            List<String> history = Arrays.asList(historyString.split(";"));
            historyNow = new ArrayList<String>(history);
        }
    }

    /**
     * Joins at most the first ten history entries, each followed by a semicolon; twelve entries
     * store only entries 0 to 9. With an empty list it stores an empty string and hides the
     * history area.
     */
    public void setSearchHistory() {
        StringBuffer historyBuffer = new StringBuffer();
        for (int i = 0; i < historyNow.size(); i++) {
            if (i < 10)
                historyBuffer.append(historyNow.get(i) + ";");
            else
                break;
        }
        WallpaperPreference.getInstance(this).setSearchHistory(historyBuffer.toString());
        if (historyNow.size() == 0) {
            searchRLNull();
            lineView.setVisibility(View.GONE);
        }
    }

    private void searchRLNull() {
        // setBackground exists from API 16 on, and older versions use setBackgroundDrawable. Both
        // remove the bar background that is shown while history exists.
        if (Build.VERSION.SDK_INT >= 16) {
            searchRl.setBackground(null);
        } else {
            searchRl.setBackgroundDrawable(null);
        }
    }

    /**
     * When nothing is stored, hot is left as it was, and after an earlier refreshHot it still
     * holds at least nine words.
     */
    private void getSearchHot() {
        String hotString = WallpaperPreference.getInstance(this).getSearchHot();
        if (!TextUtils.isEmpty(hotString)) {
            List<String> list = Arrays.asList(hotString.split(";"));
            int size = list.size();
            hot.clear();
            // With more than nine stored words, nine distinct indices are drawn. The loop ends
            // because a size above nine guarantees that nine different indices exist; 12 words
            // give 9 of the indices 0 to 11, in HashSet iteration order. Nine or fewer words are
            // copied as they are.
            if (size > 9) {
                // pick 9 distinct random hot words
                Random r = new Random();
                Set<Integer> set = new HashSet<Integer>();
                int i;
                while (set.size() < 9) {
                    i = r.nextInt(size);
                    set.add(i);
                }
                for (int j : set) {
                    hot.add(list.get(j));
                }
            } else hot = new ArrayList<String>(list);
        }

    }

    /**
     * Serialises the words in the same semicolon-terminated form that getSearchHot splits, so [a,
     * b] becomes a;b;.
     */
    private void setSearchHot(List<String> list) {
        StringBuffer hotBuffer = new StringBuffer();
        for (int i = 0; i < list.size(); i++) {
            hotBuffer.append(list.get(i) + ";");
        }
        // An empty server list produces an empty buffer and is not written, so the previously
        // stored hot words are kept.
        if (hotBuffer.length() > 0) {
            WallpaperPreference.getInstance(this).setSearchHot(hotBuffer.toString());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // History is written back as the activity goes away, capped at ten entries by
        // setSearchHistory. The callback reference is then dropped.
        setSearchHistory();
        callBack = null;
    }

    private void refreshListView() {
        setHistoryAdapter(true);
    }

    private void refreshHot() {
        // Any list shorter than nine gets all nine built-in words appended, so indices 0 to 8
        // below always exist. Four stored words become thirteen entries, and the labels show those
        // four followed by the first five built-in words.
        if (hot.size() < 9) {
            hot.add("tfboys");
            hot.add("阿狸");
            hot.add("文字");
            hot.add("李易峰");
            hot.add("清新");
            hot.add("午后");
            hot.add("EXO");
            hot.add("校花");
            hot.add("天空");
        }
        hotTv1.setText(hot.get(0));
        hotTv2.setText(hot.get(1));
        hotTv3.setText(hot.get(2));
        hotTv4.setText(hot.get(3));
        hotTv5.setText(hot.get(4));
        hotTv6.setText(hot.get(5));
        hotTv7.setText(hot.get(6));
        hotTv8.setText(hot.get(7));
        hotTv9.setText(hot.get(8));
    }


    /**
     * Recreates the adapter over historyNow on each call, and shows or hides the history area and
     * search bar background depending on whether any history exists. showAll selects the adapter
     * mode and which of two string resources the footer label shows; both callers pass true.
     */
    private void setHistoryAdapter(boolean showAll) {
        if (historyNow.size() > 0) {
            lineView.setVisibility(View.VISIBLE);
            searchRl.setBackgroundResource(R.drawable.theme_detail_publish_comment_top_bg);
        } else {
            lineView.setVisibility(View.GONE);
            searchRLNull();
        }
        if (showAll) historyAllTv.setText(R.string.wallpaper_search_histor_msg_clean);
        else historyAllTv.setText(R.string.wallpaper_search_histor_msg);
        historyAdapter = new WallPaperSearchHistoryAdapter(historyNow, this, showAll);
        historyListView.setAdapter(historyAdapter);
    }

    public void startSearch(String searchS) {
        // ignore repeated searches within one second
        if ((System.currentTimeMillis() - startTime) < 1000) return;
        // Only accepted searches reset the window, since ignored taps return before this line.
        // Taps at 0 ms and 600 ms open one result screen, while a further tap at 1200 ms opens
        // another.
        startTime = System.currentTimeMillis();
        searchEditText.setText("");
        Bundle bundle = new Bundle();
        // The result activity receives the term under the key search. The field is cleared first,
        // so the box is empty when the user returns.
        bundle.putString("search", searchS);
        startActWithSysAnim(WallPaperSearchReslutAct.class, bundle);
    }

}
