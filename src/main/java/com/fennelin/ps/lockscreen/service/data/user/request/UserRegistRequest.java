/*
 * Registers the device with the server by udid and stores the user record the server returns. On
 * status 0 the reply's id, name, icon and gender go into a new UserInfo, which is saved through
 * UserClient and returned in a UserResponse. Any other status gives a response with status false,
 * and no JSON gives null.
 */
package com.fennelin.ps.lockscreen.service.data.user.request;

import com.fennelin.ps.lockscreen.service.data.ThemeApiHost;
import com.fennelin.ps.lockscreen.service.data.base.VolleyJsonRequest;
import com.fennelin.ps.lockscreen.service.data.user.UserClient;
import com.fennelin.ps.lockscreen.service.data.user.entity.UserInfo;
import com.fennelin.ps.lockscreen.service.data.user.response.UserResponse;
import com.fennelin.util.log.LogUtil;

import org.json.JSONObject;

public class UserRegistRequest extends VolleyJsonRequest {

    @Override
    protected String constructUrl() {
        StringBuffer buff = new StringBuffer(ThemeApiHost.DO_REG_USER);
        buff.append("?udid=" + udid);
        buff.append("&tagId=" + tagid);
        return buff.toString();
    }

    @Override
    protected Object parseServerData(JSONObject jsonObject) throws Exception {
        UserResponse userResponse = null;
        if (jsonObject != null) {
            userResponse = new UserResponse();
            int status = jsonObject.optInt("status");
            if (status == 0) {
                userResponse.status = true;
                int userId = jsonObject.optInt("userId");
                // optString yields an empty string for a missing key, while a literal "null"
                // becomes a real null, so the two forms of absence reach the store as different
                // values.
                String userName = jsonObject.optString("userName");
                if ("null".equals(userName)) {
                    userName = null;
                }
                String userIcon = jsonObject.optString("userIcon");
                if ("null".equals(userIcon)) {
                    userIcon = null;
                }
                int gender = jsonObject.optInt("gender");
                // City and the forbidden flag are not read from this reply, so they keep their
                // defaults of null and false.
                UserInfo userInfo = new UserInfo();
                userInfo.userId = userId;
                userInfo.userName = userName;
                userInfo.userIcon = userIcon;
                userInfo.gender = gender;
                UserClient.saveUserInfo(userInfo);
                userResponse.userInfo = userInfo;
                LogUtil.d("user", "用户注册成功");
            }
        }
        return userResponse;
    }
}
