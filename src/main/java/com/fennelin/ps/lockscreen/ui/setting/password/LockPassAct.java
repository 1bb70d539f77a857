/*
 * Settings screen for choosing no password, a number password or a pattern password, and for
 * turning on or off where a set password applies. The first group holds the three exclusive
 * choices; a second group of switches stored in ProcessSPUtil exists only while a password is set.
 * Clicking a choice records selectPassType and opens LockPassOperateAct in mode 1 when a password
 * exists, otherwise in mode 2. Events 27 and 28 sent back update the marks and add or remove the
 * second group. Listeners are registered in init and removed in onDestroy.
 */
package com.fennelin.ps.lockscreen.ui.setting.password;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.fennelin.ps.common.StatusBarAct;
import com.fennelin.ps.common.ui.widget.TitleBarView;
import com.fennelin.ps.lockscreen.LockScreenConfig;
import com.fennelin.ps.lockscreen.library.R;
import com.fennelin.ps.lockscreen.ui.setting.adapter.LockSettingAdapter;
import com.fennelin.ps.lockscreen.ui.setting.helper.SettingGroup;
import com.fennelin.ps.lockscreen.ui.setting.helper.SettingItem;
import com.fennelin.ps.lockscreen.ui.setting.password.helper.LockPassHelper;
import com.fennelin.ps.lockscreen.ui.setting.password.helper.LockPassHelper.PassType;
import com.fennelin.ps.util.ProcessSPUtil;
import com.fennelin.util.event.Event;
import com.fennelin.util.event.EventManager;
import com.fennelin.util.event.OnEventListener;

import java.util.ArrayList;
import java.util.List;

public class LockPassAct extends StatusBarAct {
    private ListView listView;
    private LockSettingAdapter adapter;
    private List<SettingGroup> groups = new ArrayList<SettingGroup>();
    /**
     * The choice last clicked; the event handler reads it to decide what to apply once
     * LockPassOperateAct reports back.
     */
    PassType selectPassType;
    /**
     * References to the three choice rows, so the event handler can move the mark without
     * searching the groups.
     */
    private SettingItem noPassWordItem, numPassWordItem, patternPassItem;

    @Override
    public int getLayoutId() {
        return R.layout.ls_setting_password;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        TitleBarView titleBarView = (TitleBarView) findViewById(R.id.titlebar);
        titleBarView.setTitleText("密码锁");
        titleBarView.setLeftBtnDrawable(R.drawable.btn_back_selector);
        listView = (ListView) findViewById(R.id.listView);
        setData();
        registEvent();
    }

    private void setData() {
        SettingGroup settingGroups = new SettingGroup();
        // The initial marks come from the stored password type.
        selectPassType = LockPassHelper.getPassType();
        SettingItem settingItem = new SettingItem(R.id.setting_password_no_password, "无密码");
        settingItem.checkBox = R.drawable.setting_lock_time_selector;
        settingItem.rightResIsSeleted = (selectPassType == PassType.NONE);
        noPassWordItem = settingItem;
        settingGroups.addItem(settingItem);
        settingItem = new SettingItem(R.id.setting_password_num_password, "数字密码");
        settingItem.checkBox = R.drawable.setting_lock_time_selector;
        settingItem.rightResIsSeleted = (selectPassType == PassType.NUMBER);
        numPassWordItem = settingItem;
        settingGroups.addItem(settingItem);
        settingItem = new SettingItem(R.id.setting_password_pattern_password, "图形密码");
        settingItem.checkBox = R.drawable.setting_lock_time_selector;
        settingItem.rightResIsSeleted = (selectPassType == PassType.PATTERN);
        patternPassItem = settingItem;
        settingGroups.addItem(settingItem);
        groups.add(settingGroups);

        // The switch group is shown only when a non-empty password is stored; the size check keeps
        // it from being added twice.
        if (!TextUtils.isEmpty(LockPassHelper.getPassword()) && groups.size() == 1) {
            addView();
        }

        adapter = new LockSettingAdapter(this, groups, onClickListener);
        // groups is taken from the adapter, so later adding or removing the second group changes
        // the list the adapter was given.
        groups = adapter.getList();
        listView.setAdapter(adapter);
    }

    private void addView() {
        SettingGroup settingGroups = new SettingGroup();
        SettingItem item = new SettingItem(R.id.setting_password_open_unlock, "解锁密码");
        item.checkBox = R.drawable.btn_lockscreen_switch;
        // Each switch counts as on until a value has been stored under its key.
        item.rightResIsSeleted = ProcessSPUtil.getBoolean("setting_password_unlock", true);
        settingGroups.addItem(item);

        item = new SettingItem(R.id.setting_password_open_img_manager, "图片管理密码");
        item.checkBox = R.drawable.btn_lockscreen_switch;
        item.rightResIsSeleted = ProcessSPUtil.getBoolean("setting_password_open_img_manager", true);
        settingGroups.addItem(item);

        // The chat switch appears only when the builder enables chat, so this group has two or
        // three rows.
        if (LockScreenConfig.mBuilder.isShowChat()) {
            item = new SettingItem(R.id.setting_password_open_chat, "聊天密码");
            item.checkBox = R.drawable.btn_lockscreen_switch;
            item.rightResIsSeleted = ProcessSPUtil.getBoolean("setting_password_open_chat", true);
            settingGroups.addItem(item);
        }

        groups.add(settingGroups);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        unRegistEvent();
        super.onDestroy();
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final int id = v.getId();
            LockPassHelper.getPassType();
            String password = LockPassHelper.getPassword();
            if (id == R.id.setting_password_no_password) {
                selectPassType = PassType.NONE;
                if (!TextUtils.isEmpty(password)) {
                    // With a password already set, every choice goes through mode 1 first; what
                    // follows is decided when event 27 arrives.
                    startOperatorPassAct(1);
                } else {
                    // With no password, choosing none changes nothing but the toast; no mark or
                    // state is updated.
                    Toast.makeText(LockPassAct.this, "密码已取消", Toast.LENGTH_SHORT).show();
                }
            } else if (id == R.id.setting_password_num_password) {
                selectPassType = PassType.NUMBER;
                if (!TextUtils.isEmpty(password)) {
                    startOperatorPassAct(1);
                } else {
                    startOperatorPassAct(2);
                }
            } else if (id == R.id.setting_password_pattern_password) {
                selectPassType = PassType.PATTERN;
                if (!TextUtils.isEmpty(password)) {
                    startOperatorPassAct(1);
                } else {
                    startOperatorPassAct(2);
                }
            } else {
                // Switch rows carry their SettingItem in the obj_tag view tag; a view without it
                // would give null and fail on the next line.
                SettingItem settingItem = (SettingItem) v.getTag(R.id.obj_tag);
                // The new value is the inverse of what is shown; it is stored under the same key
                // addView reads, then copied into the item so the redraw matches.
                boolean temp = !settingItem.rightResIsSeleted;
                if (id == R.id.setting_password_open_unlock) {
                    ProcessSPUtil.setBoolean("setting_password_unlock", temp);
                } else if (id == R.id.setting_password_open_img_manager) {
                    ProcessSPUtil.setBoolean("setting_password_open_img_manager", temp);
                } else if (id == R.id.setting_password_open_chat) {
                    ProcessSPUtil.setBoolean("setting_password_open_chat", temp);
                }
                settingItem.rightResIsSeleted = temp;
                adapter.notifyDataSetChanged();
            }
        }
    };

    OnEventListener onEventListener = new OnEventListener() {
        @Override
        public void onEvent(Event event) {
            switch (event.getAction()) {
                // Event 27 follows mode 1: for none the password is cleared with null and the
                // switch group dropped; for the other types mode 2 is started with the chosen
                // type.
                case 27:
                    if (selectPassType == PassType.NONE) {
                        LockPassHelper.setPassword(PassType.NONE, null);
                        noPassWordItem.rightResIsSeleted = true;
                        numPassWordItem.rightResIsSeleted = false;
                        patternPassItem.rightResIsSeleted = false;
                        // Removing only when the second group exists keeps a repeated event from
                        // throwing.
                        if (groups.size() == 2) {
                            groups.remove(1);
                        }
                        adapter.notifyDataSetChanged();
                        Toast.makeText(LockPassAct.this, "密码已取消", Toast.LENGTH_SHORT).show();
                    } else {
                        startOperatorPassAct(2);
                    }
                    break;
                // Event 28 marks the chosen type and adds the switch group if missing; if the
                // choice is none, the marks are left as they are.
                case 28:
                    if (selectPassType == PassType.NUMBER) {
                        numPassWordItem.rightResIsSeleted = true;
                        noPassWordItem.rightResIsSeleted = false;
                        patternPassItem.rightResIsSeleted = false;
                    } else if (selectPassType == PassType.PATTERN) {
                        patternPassItem.rightResIsSeleted = true;
                        numPassWordItem.rightResIsSeleted = false;
                        noPassWordItem.rightResIsSeleted = false;
                    }
                    if (groups.size() == 1) {
                        addView();
                    }
                    adapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    private void registEvent() {
        // One listener serves both actions and tells them apart by the action in onEvent.
        EventManager.getInstance().registEvent(27, onEventListener);
        EventManager.getInstance().registEvent(28, onEventListener);
    }

    private void unRegistEvent() {
        // Removed in onDestroy so events sent after this screen closes no longer reach its rows or
        // adapter.
        EventManager.getInstance().unregistEvent(27, onEventListener);
        EventManager.getInstance().unregistEvent(28, onEventListener);
    }

    private void startOperatorPassAct(int i) {
        final Intent intent = new Intent();
        intent.setClass(this, LockPassOperateAct.class);
        // The mode number and the chosen type travel as extras; the enum goes as a Serializable
        // extra.
        intent.putExtra("OPERATE_PASS_KEY", i);
        intent.putExtra("OPERATE_PASS_TYPE", selectPassType);
        startAct(intent);
    }

    @Override
    public void close() {
        finish();
    }
}
