/*
 * Fetches one user's profile from the server by id and merges it into the locally stored record.
 * The URL carries the user id and the inherited tag id. parseServerData turns literal "null"
 * strings into real nulls, writes the reply's fields onto the stored record (or a new one),
 * persists it through UserClient and wraps it in a UserResponse.
 */
package com.fennelin.ps.lockscreen.service.data.user.request;

import com.fennelin.ps.lockscreen.service.data.ThemeApiHost;
import com.fennelin.ps.lockscreen.service.data.base.VolleyJsonRequest;
import com.fennelin.ps.lockscreen.service.data.user.UserClient;
import com.fennelin.ps.lockscreen.service.data.user.db.UserColumn;
import com.fennelin.ps.lockscreen.service.data.user.entity.UserInfo;
import com.fennelin.ps.lockscreen.service.data.user.response.UserResponse;

import org.json.JSONObject;

public class GetUserInfoRequest extends VolleyJsonRequest {

		private int userId;

		public GetUserInfoRequest(int userId) {
			this.userId = userId;
		}

		@Override
	protected String constructUrl() {
		// For userId 42 the URL ends in "?userId=42&tagId=" followed by the inherited tagid.
		StringBuffer buff = new StringBuffer(ThemeApiHost.DO_GET_USERINFO);
		buff.append("?userId=" + userId);
		buff.append("&tagId=" + tagid);
		return buff.toString();
	}



	@Override
	protected Object parseServerData(JSONObject jsonObject) throws Exception {
        // This stays null when no JSON arrives; a nonzero status gives a response whose status is
        // false and whose userInfo is null.
        UserResponse userResponse = null;
        if (jsonObject != null) {
        	userResponse = new UserResponse();
        	int status = jsonObject.optInt("status");
        	if(status == 0) {
        		userResponse.status = true;
        		int isForbiddenInt = jsonObject.optInt("isForbiddenUser");
        		// Any nonzero isForbiddenUser value, not just 1, marks the user as forbidden.
        		boolean isForbidden = isForbiddenInt == 0 ? false : true;
        		int userId = jsonObject.optInt("userId");
 	        String userName = jsonObject.optString("userName");
 	        if ("null".equals(userName)) {
 	            userName = null;
 	        }
 	        Object icon = jsonObject.opt("userIcon");
 	        String userIcon = null;
 	        // Only a JSON string is taken, so a number, an object or a missing icon leaves
 	        // userIcon null.
 	        if (icon != null && icon instanceof String) {
 	        	userIcon = (String)icon;
 	            if ("null".equals(userIcon)) {
 	            	userIcon = null;
 	            }
 	        }
 	        String city = jsonObject.optString("city");
 	        int gender = jsonObject.optInt("gender");
 	        // The lookup uses the id from the reply, not the one requested; a fresh object is used
 	        // when nothing is stored.
 	        UserInfo userInfo = UserClient.getUserInfo(UserColumn.userId, userId + "");
 	        if (userInfo == null) {
 	            userInfo = new UserInfo();
 	        }
 	        userInfo.userId = userId;
 	        userInfo.userName = userName;
 	        userInfo.userIcon = userIcon;
 	        userInfo.city = city;
 	        userInfo.isForbidden = isForbidden;
 	        userInfo.gender = gender;
 	        UserClient.updateUserInfo(userInfo);

 	        userResponse.userInfo = userInfo;
        	}
	}
		return userResponse;
	}
}
