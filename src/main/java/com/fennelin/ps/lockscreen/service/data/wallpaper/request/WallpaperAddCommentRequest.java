/*
 * Posts a user's comment on a wallpaper. The wallpaper id goes out as newsMessageId, together with
 * the base class's tagid, the user id and the encoded text. The JSON reply is copied into a
 * WallpaperAddCommentResponse, and when that reports success the new comment id is recorded
 * through WallpaperClient.
 */
package com.fennelin.ps.lockscreen.service.data.wallpaper.request;

import com.fennelin.ps.lockscreen.service.data.ThemeApiHost;
import com.fennelin.ps.lockscreen.service.data.base.VolleyJsonRequest;
import com.fennelin.ps.lockscreen.service.data.wallpaper.WallpaperClient;
import com.fennelin.ps.lockscreen.service.data.wallpaper.response.WallpaperAddCommentResponse;

import org.json.JSONObject;

public class WallpaperAddCommentRequest extends VolleyJsonRequest {
	private int newsMessageId;
	private int userId;
	private String content;
	
	public WallpaperAddCommentRequest(int wallpaperId,int userId,String content) {
		super();
		newsMessageId = wallpaperId;
		this.userId = userId;
		this.content = content;
	}

	@Override
	protected String constructUrl() {
		StringBuffer buff = new StringBuffer(ThemeApiHost.WALLPAPER_ADD_COMMENT);
		buff.append("?newsMessageId="+newsMessageId);
		buff.append("&tagId="+tagid);
		buff.append("&userId="+userId);
		buff.append("&content="+encode(content));
		return buff.toString();
	}

	@Override
	protected Object parseServerData(JSONObject jsonObject) throws Exception  {
		WallpaperAddCommentResponse wallpaperAddCommentResponse = new WallpaperAddCommentResponse();
		try {
			// A missing status defaults to 1, so a reply without one is not read as success. A
			// missing id reads as 0.
			wallpaperAddCommentResponse.status = jsonObject.optInt("status", 1);
			wallpaperAddCommentResponse.id = jsonObject.optInt("id");
			wallpaperAddCommentResponse.msg = jsonObject.optString("msg", "");
			if(wallpaperAddCommentResponse.isOk()){
				//记录一下
				WallpaperClient.addWallpaperCommentId(wallpaperAddCommentResponse.id);
			}
		} catch (Exception e) {
			// Any exception sets status 1 and still returns the response object rather than null.
			// This covers a null jsonObject failing on the first optInt, and an exception thrown
			// while recording the id after a successful reply.
			wallpaperAddCommentResponse.status = 1;
			e.printStackTrace();
		}
		return wallpaperAddCommentResponse;
	}

}
