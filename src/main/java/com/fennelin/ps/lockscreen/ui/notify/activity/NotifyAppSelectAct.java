/*
 * Lets the user pick which installed apps' notifications are detected. Installed apps load off the
 * main thread into a checkable list, and row taps and the check bar flip the AppInfo.checked flags
 * held in the adapter's list. A header line shows how many apps are checked. That list is the
 * state every handler reads, and it exists only after the load task finishes. On close, the
 * package names of checked apps are passed to NotifyCenter to be saved.
 */
package com.fennelin.ps.lockscreen.ui.notify.activity;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fennelin.ps.common.StatusBarAct;
import com.fennelin.ps.common.ui.widget.TitleBarView;
import com.fennelin.ps.lockscreen.library.R;
import com.fennelin.ps.lockscreen.ui.notify.adapter.SelectAppListAdapter;
import com.fennelin.ps.lockscreen.ui.notify.data.AppInfo;
import com.fennelin.ps.lockscreen.ui.notify.data.NotifyCenter;
import com.fennelin.ps.lockscreen.ui.notify.helper.AppInfoLoader;
import com.fennelin.ps.lockscreen.ui.theme.widget.ThemeLoadingBar;

import java.util.ArrayList;
import java.util.List;

public class NotifyAppSelectAct extends StatusBarAct implements
        View.OnClickListener, AdapterView.OnItemClickListener {
    private ListView mAppListView;

    private AppInfoLoadTask appInfoLoadTask;

    private SelectAppListAdapter adapter;

    private TextView mSelectAppTxt;

    private TextView mCheckTxt;

    private ImageView mTagView;

    /**
     * Whether every listed app is checked; the check bar flips it, then setSelectAppNums
     * recomputes it from the checked count.
     */
    private boolean isCheckedAll;

    private ThemeLoadingBar loadingBar;

    @Override
    public int getLayoutId() {
        return R.layout.notify_select;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        TitleBarView titleBarView = (TitleBarView) findViewById(R.id.titlebar);
        titleBarView.setLeftBtnDrawable(R.drawable.btn_back_selector);
        titleBarView.setTitleText("\u5e94\u7528\u6d88\u606f\u63d0\u793a");
        titleBarView.setRightBtnVisibility(View.GONE);

        mSelectAppTxt = (TextView) findViewById(R.id.select_apps);
        mCheckTxt = (TextView) findViewById(R.id.check);
        mTagView = (ImageView) findViewById(R.id.tag);

        findViewById(R.id.checkBar).setOnClickListener(this);

        // 启动框
        loadingBar = (ThemeLoadingBar) findViewById(R.id.loadingbar);
        // The bar stays in LOADING until onPostExecute hides it once the list arrives.
        loadingBar.setStaus(ThemeLoadingBar.LoadingStatus.LOADING);
        mAppListView = (ListView) findViewById(R.id.applist);
        mAppListView.setOnItemClickListener(this);

        // The task's result creates the adapter, so handlers that read adapter depend on this load
        // having finished.
        appInfoLoadTask = new AppInfoLoadTask();
        appInfoLoadTask.execute();
    }

    @Override
    public void close() {
        finish();
        // cancel(true) may interrupt a running load; any exception from cancelling is swallowed so
        // the saving below still runs.
        try {
            if (appInfoLoadTask != null) {
                appInfoLoadTask.cancel(true);
            }
        } catch (Exception e) {
        }
        // adapter is still null if the screen closes before loading finishes, and then nothing is
        // saved.
        if (adapter != null) {
            List<AppInfo> appInfos = adapter.getAppInfos();
            List<String> detectApps = new ArrayList<String>();
            for (AppInfo appInfo : appInfos) {
                if (appInfo.checked) {
                    detectApps.add(appInfo.pkgName);
                }
            }
            NotifyCenter.getInstance().saveDetectAppPkgs2DB(detectApps);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.checkBar) {
            // The toggled value is only a request: setSelectAppNums resets it and sets it true
            // again only when the count equals the list size, so with an empty list it ends false.
            isCheckedAll = !isCheckedAll;
            List<AppInfo> appInfos = adapter.getAppInfos();
            for (AppInfo appInfo : appInfos) {
                appInfo.checked = isCheckedAll;
            }
            adapter.notifyDataSetChanged();
            if (isCheckedAll) {
                setSelectAppNums(appInfos.size());
            } else {
                setSelectAppNums(0);
            }
        }
    }

    private void setSelectAppNums(int num) {
        // Starts from the unchecked flag and marker image; only a full count further down switches
        // both back.
        isCheckedAll = false;
        mTagView.setImageResource(R.drawable.notify_sel_btn_nor);
        if (num == 0) {
            mSelectAppTxt.setText(getString(R.string.select_apps_tip));
        } else {
            // The formatted count is appended after the tip so that only this suffix is tinted; a
            // 4-character tip and a 5-character suffix give a span from 4 to 9.
            String selNum = String.format(getString(R.string.select_apps), num);
            String start = getString(R.string.select_apps_tip);
            String text = start + selNum;
            SpannableString spannableString = new SpannableString(text);
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(
                    Color.parseColor("#b7b7b7"));
            // Exclusive-exclusive keeps text inserted at either edge out of the grey span.
            spannableString.setSpan(foregroundColorSpan, start.length(),
                    text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mSelectAppTxt.setText(spannableString);

            // With 3 of 3 apps checked this holds, so the marker and label switch to the
            // all-checked state.
            if (num == adapter.getAppInfos().size()) {
                isCheckedAll = true;
                mTagView.setImageResource(R.drawable.notify_sel_btn_sel);
            }
        }
        // The label follows the final isCheckedAll, whichever branch above set it.
        mCheckTxt.setText(isCheckedAll ? "\u53cd\u9009"
                : "\u5168\u9009");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // Uses position as an index into the adapter's list, then recounts every checked item
        // rather than keeping a running total.
        AppInfo appInfo = adapter.getAppInfos().get(position);
        appInfo.checked = !appInfo.checked;
        adapter.notifyDataSetChanged();
        setSelectAppNums(getSelectNum());
    }

    /**
     * Counts checked apps with a full pass over the adapter's list on every call.
     */
    private int getSelectNum() {
        int i = 0;
        for (AppInfo app : adapter.getAppInfos()) {
            if (app.checked) {
                i++;
            }
        }
        return i;
    }

    /** 获取安装应用的异步加载类 */
    private class AppInfoLoadTask extends AsyncTask<Void, Void, List<AppInfo>> {
        @Override
        protected List<AppInfo> doInBackground(Void... params) {
            // Runs on a worker thread; the result goes to onPostExecute on the main thread.
            return AppInfoLoader.getAppInfos(getApplicationContext());
        }

        protected void onPostExecute(List<AppInfo> appInfos) {
            // On the main thread: hides the spinner, builds the adapter from the loaded list,
            // shows the initial count, then reveals the top bar.
            loadingBar.setVisibility(View.GONE);
            adapter = new SelectAppListAdapter(NotifyAppSelectAct.this,
                    appInfos);
            mAppListView.setAdapter(adapter);
            setSelectAppNums(getSelectNum());
            findViewById(R.id.topBar).setVisibility(View.VISIBLE);
        };
    }
}
