/*
 * Builds the initial-settings list and reacts to its taps. setData runs on every onResume, so
 * changes made in the screens it opens show up on return. The first group always holds the
 * cancel-system-lock and HOME-key items, plus the model-adaptation item only when
 * PhoneModelUtil.getModel returns non-null. The second group appears only when
 * LockAppListUtil.getLockApps returns a non-empty list. LockSettingAdapter receives this activity
 * as its click listener, and onClick dispatches on view id to system settings, LockHomeKeyAct or
 * LockRemoveAppAct.
 */
package com.fennelin.ps.lockscreen.ui.setting.activity;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;

import com.fennelin.ps.common.StatusBarAct;
import com.fennelin.ps.common.ui.widget.TitleBarView;
import com.fennelin.ps.lockscreen.library.R;
import com.fennelin.ps.lockscreen.ui.home.activity.LockHomeKeyAct;
import com.fennelin.ps.lockscreen.ui.home.helper.PhoneModelUtil;
import com.fennelin.ps.lockscreen.ui.notify.data.AppInfo;
import com.fennelin.ps.lockscreen.ui.setting.adapter.LockSettingAdapter;
import com.fennelin.ps.lockscreen.ui.setting.helper.LockAppListUtil;
import com.fennelin.ps.lockscreen.ui.setting.helper.SettingGroup;
import com.fennelin.ps.lockscreen.ui.setting.helper.SettingItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 初始设置
 */
public class LockInitAct extends StatusBarAct implements View.OnClickListener {
    private ListView listView;
    private LockSettingAdapter adapter;
    /**
     * Reassigned on each setData call; null means the model was not recognised, which leaves out
     * the adaptation item.
     */
    private PhoneModelUtil.PhoneModel phoneModel;  //当前机型

    @Override
    public int getLayoutId() {
        return R.layout.ls_setting_init;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        TitleBarView titleBarView = (TitleBarView) findViewById(R.id.titlebar);
        titleBarView.setTitleText("初始设置");
        titleBarView.setLeftBtnDrawable(R.drawable.btn_back_selector);
        listView = (ListView) findViewById(R.id.listView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The list is rebuilt here rather than in init, so after every lock app is removed in
        // LockRemoveAppAct the remove group is gone on return.
        setData();
    }

    @Override
    public void close() {
        finish();
    }

    private void setData() {   //设置数据
        List<SettingGroup> data = new ArrayList<>();
        /**
         * 初始信息*****************************
         */
        SettingGroup groupT1 = new SettingGroup();

        SettingItem cancelSysLockItem = new SettingItem(R.id.setting_cancle_sys_lockscreen, "取消系统锁屏");
        // Only the Xiaomi subtitle tells the user to turn on the direct-entry switch; other phones
        // get the shorter hint.
        cancelSysLockItem.subTxt = PhoneModelUtil.isXiaoMi() ? "打开\"直接进入系统\"开关,防止出现双锁屏" : "防止出现双锁屏";
        groupT1.addItem(cancelSysLockItem);

        SettingItem lockHomeItem = new SettingItem(R.id.setting_lock_home, "HOME键锁定");
        lockHomeItem.subTxt = "防止点击Home键直接解锁";
        groupT1.addItem(lockHomeItem);
        phoneModel = PhoneModelUtil.getModel();
        if (phoneModel != null) { //已识别的机型
            SettingItem helpItem = new SettingItem(R.id.setting_help, "机型适配");
            helpItem.subTxt = "防止无敌锁屏被系统误清理";
            groupT1.addItem(helpItem);
        }
        data.add(groupT1);

        /**
         * 去除双重锁屏*****************************
         */
        List<AppInfo> lockAppInfos = LockAppListUtil.getLockApps(getApplicationContext());
        // For example, if getLockApps returns two apps the group with one remove item is added; if
        // it returns zero, the list has only the first group.
        if (lockAppInfos.isEmpty() == false) {
            SettingGroup groupT3 = new SettingGroup();
            groupT3.addItem(new SettingItem(R.id.setting_removelocker, "去除双重锁屏"));
            data.add(groupT3);
        }
        // A new adapter is created on each call and replaces the previous one on the list view.
        adapter = new LockSettingAdapter(this, data, this);
        listView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        // Ids match those given to each SettingItem in setData; the model-adaptation id is matched
        // but triggers nothing.
        int id = v.getId();
        if (id == R.id.setting_cancle_sys_lockscreen) {//取消系统锁屏
            unbindSystemLockAction();
        } else if (id == R.id.setting_lock_home) {//HOME键锁定
            lockHomeKeyAction();
        } else if (id == R.id.setting_help) {//机型适配：无操作
        } else if (id == R.id.setting_removelocker) {//去除双锁
            startAct(LockRemoveAppAct.class);
        }

    }

    private void lockHomeKeyAction() {
        startAct(LockHomeKeyAct.class);
    }

    private void unbindSystemLockAction() {
        // On Xiaomi, tries the development-settings action first. If that throws, it tries the
        // explicit settings component, and if that also throws it opens the new-password screen.
        // Other phones go straight to the new-password screen.
        if (PhoneModelUtil.isXiaoMi()) {
            try {
                startActivity(new Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS));
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    ComponentName cn = new ComponentName("com.android.settings", "com.android.settings.DevelopmentSettings");
                    Intent intent = new Intent();
                    intent.setComponent(cn);
                    intent.setAction(Intent.ACTION_VIEW);
                    startActivity(intent);
                } catch (Exception e1) {
                    e1.printStackTrace();
                    startActivity(new Intent(DevicePolicyManager.ACTION_SET_NEW_PASSWORD));
                }
            }
        } else {
            startActivity(new Intent(DevicePolicyManager.ACTION_SET_NEW_PASSWORD));
        }
    }

}
