/*
 * Data for one settings row: id, texts, check-box drawable and its selected state, text color and
 * owning group. Every constructor chains down to the one that sets id.
 */
package com.fennelin.ps.lockscreen.ui.setting.helper;

import android.graphics.Color;

public class SettingItem {
    public int id;
    public String txt = "";
    public String rightTxt = "";
    public boolean hasNew;
    public String subTxt = "";
    /**
     * Holds a drawable resource id for the row's right-side control, not a boolean.
     */
    public int checkBox;
    public boolean rightResIsSeleted;
    public int textColor = Color.WHITE;
    public SettingGroup ownerGroup;

    /**
     * Only records the group; the item must still be added with SettingGroup.addItem.
     */
    public SettingItem(int id, String txt, SettingGroup settingGroup) {
        this(id,txt);

        ownerGroup = settingGroup;
    }

    public SettingItem(int id, String txt) {
        this(id);
        this.txt = txt;
    }

    public SettingItem(int id) {
        this.id = id;
    }
}
