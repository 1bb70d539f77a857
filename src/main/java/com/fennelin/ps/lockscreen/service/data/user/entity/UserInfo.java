/*
 * Holds one user's profile fields and gives a display name that falls back to a fixed label when
 * the name is missing.
 */
package com.fennelin.ps.lockscreen.service.data.user.entity;

import android.text.TextUtils;

public class UserInfo implements Cloneable{

    public String userName;
    public String userIcon;
    public String city;

    public int userId;
    public int gender;
    public boolean isForbidden;

    @Override
    public UserInfo clone() throws CloneNotSupportedException {
        return (UserInfo)super.clone();
    }

    public String getUserNameWidthDefalVal() {
        // An empty name and the literal text "null" both get the fallback.
        if(TextUtils.isEmpty(userName) || "null".equals(userName)) {
            return "游客";
        }
        return userName;
    }
}
