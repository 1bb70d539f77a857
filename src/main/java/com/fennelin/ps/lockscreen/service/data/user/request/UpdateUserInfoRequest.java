/*
 * Sends edited profile fields to the server and, on success, folds them into the locally stored
 * user. constructUrl encodes the name and city, and adds the icon as an image id only when it is
 * not already a URL. parseServerData merges the sent name, city and gender into the stored record
 * and takes an http icon URL from the reply. It then saves the record through UserClient and
 * returns the sent object inside a UserResponse.
 */
package com.fennelin.ps.lockscreen.service.data.user.request;

import android.text.TextUtils;

import com.fennelin.ps.lockscreen.service.data.ThemeApiHost;
import com.fennelin.ps.lockscreen.service.data.base.VolleyJsonRequest;
import com.fennelin.ps.lockscreen.service.data.user.UserClient;
import com.fennelin.ps.lockscreen.service.data.user.entity.UserInfo;
import com.fennelin.ps.lockscreen.service.data.user.response.UserResponse;

import org.json.JSONObject;

public class UpdateUserInfoRequest extends VolleyJsonRequest {

    private UserInfo userInfo;

    public UpdateUserInfoRequest(UserInfo userInfo) {
        this.userInfo = userInfo;

    }

    @Override
    protected String constructUrl() {
        StringBuffer buff = new StringBuffer(ThemeApiHost.DO_UPDATE_USERINFO);
        buff.append("?udid=" + udid);
        buff.append("&userId=" + userInfo.userId);
        buff.append("&city=" + encode(userInfo.city));
        buff.append("&gender=" + userInfo.gender);
        buff.append("&name=" + encode(userInfo.userName));
        String url = userInfo.userIcon;
        // An icon starting with "http" is omitted; any other nonempty value except "null" is sent
        // as imgId.
        if (!TextUtils.isEmpty(url) && !url.equals("null") && !url.startsWith("http")) {
            buff.append("&imgId=" + userInfo.userIcon);
        }
        buff.append("&tagId=" + tagid);
        return buff.toString();
    }

    @Override
    protected Object parseServerData(JSONObject jsonObject) throws Exception {
        UserResponse userResponse = null;
        if (jsonObject != null) {
            userResponse = new UserResponse();
            try {
                int status = jsonObject.optInt("status");
                if (status == 0) {
                    userResponse.status = true;
                    UserInfo userInfo1 = UserClient.getUserInfo();
                    if (userInfo1 == null) {
                        // With no stored user, a shallow copy of the sent object becomes the
                        // record to save.
                        userInfo1 = userInfo.clone();
                    } else {
                        // An empty name or city in the request keeps the stored value, while
                        // gender is always overwritten.
                        if (!TextUtils.isEmpty(userInfo.userName)) {
                            userInfo1.userName = userInfo.userName;
                        }
                        if (!TextUtils.isEmpty(userInfo.city)) {
                            userInfo1.city = userInfo.city;
                        }
                        userInfo1.gender = userInfo.gender;
                    }

                    Object icon = jsonObject.opt("userIcon");
                    String userIcon = null;
                    if (icon != null && icon instanceof String) {
                        userIcon = (String) icon;
                        if ("null".equals(userIcon)) {
                            userIcon = null;
                        }
                    }
                    // A returned http URL replaces the icon both in the stored record and in the
                    // object handed back to the caller.
                    if (!TextUtils.isEmpty(userIcon) && userIcon.startsWith("http")) {
                        userInfo1.userIcon = userIcon;
                        userInfo.userIcon = userIcon;
                    }
                    UserClient.updateUserInfo(userInfo1);
                    userResponse.userInfo = userInfo;
                } else if (status == 100002) {
                    userResponse.isNickNameExist = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
                userResponse.status = false;
            }
        }
        return userResponse;
    }
}
