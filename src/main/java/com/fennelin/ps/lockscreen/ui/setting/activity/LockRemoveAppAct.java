/*
 * Lists the apps from LockAppListUtil.getLockApps and tries to uninstall one when its row is
 * tapped. A PackageReceiver registered in init and unregistered in onDestroy reloads the list on
 * each package add or remove. An uninstalled app therefore drops out, and the screen closes once
 * the list is empty. If uninstallAct returns false, a toast points the user to the system app
 * list.
 */
package com.fennelin.ps.lockscreen.ui.setting.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fennelin.ps.common.StatusBarAct;
import com.fennelin.ps.common.ui.widget.TitleBarView;
import com.fennelin.ps.lockscreen.library.R;
import com.fennelin.ps.lockscreen.ui.notify.data.AppInfo;
import com.fennelin.ps.lockscreen.ui.setting.adapter.LockAppListAdapter;
import com.fennelin.ps.lockscreen.ui.setting.helper.LockAppListUtil;
import com.fennelin.ps.lockscreen.ui.theme.widget.ThemeLoadingBar;

import java.util.List;

public class LockRemoveAppAct extends StatusBarAct implements AdapterView.OnItemClickListener {
    private ListView mAppListView;
    private ThemeLoadingBar loadingBar;
    private LockAppListAdapter adapter;
    private PackageReceiver packageReceiver;

    @Override
    public int getLayoutId() {
        return R.layout.ls_setting_removeapp;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        TitleBarView titleBarView = (TitleBarView) findViewById(R.id.titlebar);
        titleBarView.setLeftBtnDrawable(R.drawable.btn_back_selector);
        titleBarView.setTitleText("去除双重锁屏");
        titleBarView.setRightBtnVisibility(View.GONE);
        loadingBar = (ThemeLoadingBar) findViewById(R.id.loadingbar);
        // The list loads synchronously in setData, so the loading state is set and then hidden
        // within the same init call.
        loadingBar.setStaus(ThemeLoadingBar.LoadingStatus.LOADING);
        mAppListView = (ListView) findViewById(R.id.applist);
        mAppListView.setOnItemClickListener(this);
        packageReceiver = new PackageReceiver();
        // Registered before the first load so that package changes from here on trigger setData.
        packageReceiver.regist();
        loadingBar.setVisibility(View.GONE);
        setData();
    }

    @Override
    public void close() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unregist catches and prints any exception from unregisterReceiver, so teardown
        // continues.
        packageReceiver.unregist();
    }

    private void setData() {
        List<AppInfo> lockAppInfos = LockAppListUtil.getLockApps(getApplicationContext());
        // Also runs from the receiver, so removing the last app closes this screen.
        if (lockAppInfos.isEmpty()) {
            finish();
        } else {
            // Replacing the adapter together with the data keeps row positions aligned with
            // getAppInfos, which onItemClick indexes into.
            adapter = new LockAppListAdapter(this, lockAppInfos);
            mAppListView.setAdapter(adapter);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position is the index into the adapter's list; for example, tapping the third row
        // uninstalls the entry at index 2.
        boolean rc = LockAppListUtil.uninstallAct(this, adapter.getAppInfos().get(position).pkgName);
        if (!rc) {
            showToastShort("请从系统设置->应用列表中卸载该软件");
        }
    }

    /**
     * A non-static inner class, so it can call the activity's registerReceiver and setData
     * directly. Registered without a handler, so onReceive runs on the main thread.
     */
    private class PackageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            setData();
        }


        public void regist() {
            IntentFilter itemPackage = new IntentFilter(
                    "android.intent.action.PACKAGE_ADDED");
            itemPackage.addAction("android.intent.action.PACKAGE_REMOVED");
            // Package broadcasts carry a package: data URI, so without this scheme the filter
            // would match none of them.
            itemPackage.addDataScheme("package");
            registerReceiver(this,itemPackage);
        }

        public void unregist() {
            try {
                unregisterReceiver(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
