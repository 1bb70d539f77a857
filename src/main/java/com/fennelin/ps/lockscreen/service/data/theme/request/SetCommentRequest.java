/*
 * Posts a comment for a theme together with device and app details, then applies the server's
 * verdict locally. On status 0 the theme's comment count is raised, the user's forbidden flag is
 * cleared and saved, and the new comment is built from the reply's id and time plus the local
 * text, stored, and returned in the response. Status -2 marks both the response and the stored
 * user as forbidden, and status 300001 only sets needUpdate.
 */
package com.fennelin.ps.lockscreen.service.data.theme.request;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.fennelin.ps.lockscreen.service.data.ThemeApiHost;
import com.fennelin.ps.lockscreen.service.data.base.VolleyJsonRequest;
import com.fennelin.ps.lockscreen.service.data.theme.ThemeClient;
import com.fennelin.ps.lockscreen.service.data.theme.entity.ThemeComment;
import com.fennelin.ps.lockscreen.service.data.theme.response.ThemeCommentResponse;
import com.fennelin.ps.lockscreen.service.data.user.UserClient;
import com.fennelin.ps.lockscreen.service.data.user.entity.UserInfo;
import com.fennelin.ps.util.UDIDUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/*
 * 发表评论请求
 */
public class SetCommentRequest extends VolleyJsonRequest {
	
	private UserInfo userInfo;
	private String enName;
	private String content;

	public SetCommentRequest(UserInfo userInfo, String enName, String content) {
		super();
		this.userInfo = userInfo;
		this.enName = enName;
		this.content = content;
	}
	
	@Override
	protected String constructUrl() {
		StringBuffer buff = new StringBuffer(ThemeApiHost.DO_SET_COMMENT);
		buff.append("?userId=" + userInfo.userId);
		buff.append("&tagId=" + tagid);
		buff.append("&enName=" + enName);
		// Free-text values such as the device strings, the content and the debug message go
		// through encode before being appended, while the ids, versionName and udid are appended
		// as they are.
		buff.append("&osVersion=" + encode(Build.VERSION.RELEASE));
		buff.append("&appVersion=" + versionName);
		buff.append("&mobileBrand=" + encode(Build.BRAND));
		buff.append("&mobileType=" + encode(Build.MODEL));
		buff.append("&content=" + encode(content));
		buff.append("&mobileDetails=" + encode(Build.FINGERPRINT));
		buff.append("&udid=" + udid);
		buff.append("&msg=" + encode(UDIDUtil.getDebugMsg(ctx)));
		Log.e("1", "buff:" + buff.toString());
		return buff.toString();
	}

	@Override
	protected Object parseServerData(JSONObject jsonObject) throws Exception {
		if (null == jsonObject) {
			return null;
		}

		ThemeCommentResponse response = new ThemeCommentResponse();
		
		try {
			int statusCode = jsonObject.optInt("status");
			String msg = jsonObject.optString("msg");
			// msg is copied for every status, so callers can show the server's text on failure as
			// well as on success.
			response.msg = msg;
			if (statusCode == 0) {
				response.status = true;

				ThemeClient.addCommentCount(enName);
				userInfo.isForbidden = false;
				UserClient.updateUserInfo(userInfo);
				long currentTime = jsonObject.optLong("time");
				int id = jsonObject.optInt("id");
				
				ThemeComment comment = new ThemeComment();
				comment.id = id ;
				comment.time = currentTime;
				comment.content = content;
				comment.enName = enName;
				// An empty or null userName falls back to a fixed placeholder name, so the stored
				// comment always has a display name.
				comment.userName = TextUtils.isEmpty(userInfo.userName) ? "游客" : userInfo.userName;
				comment.userIcon = userInfo.userIcon;
				
				List<ThemeComment> list = new ArrayList<ThemeComment>();
				list.add(comment);
				ThemeClient.saveComments(list);
				
				response.commentList = list;

			} else if ( statusCode == -2 ) {
				response.isForbidden = true;
				userInfo.isForbidden = true;
				UserClient.updateUserInfo(userInfo);

			} else if ( statusCode == 300001){
				// 客户端版本过低
				response.needUpdate = true;
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			response.status = false;
		}
		
		return response;
	}

}
