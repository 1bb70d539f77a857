/*
 * A list of setting rows shown together as one group, whose layout type is taken from its first
 * row's id.
 */
package com.fennelin.ps.lockscreen.ui.setting.helper;

import com.fennelin.ps.lockscreen.library.R;

import java.util.ArrayList;
import java.util.List;

public class SettingGroup {
    public static final int NORMAL = 0;
    public static final int USER_INFO = 1;
    public static final int LOGIN_QUIT = 2;

    public List<SettingItem> items = new ArrayList<SettingItem>();
    public String groupName = "";

    public void addItem(SettingItem item) {
        items.add(item);
    }

    public int getItemType() {
        int type = NORMAL;
        // Only the first row decides the type, and an empty group throws here, so addItem must
        // come first.
        int id = items.get(0).id;
        if (id == R.id.setting_login_quit) {
            type = LOGIN_QUIT;
        } else if (id == R.id.setting_user_info) {
            type = USER_INFO;
        }


        return type;
    }

    public int size() {
        return items.size();
    }
}
