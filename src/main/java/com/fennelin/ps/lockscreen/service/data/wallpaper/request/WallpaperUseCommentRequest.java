/*
 * Tells the server that a wallpaper comment was used, and on success records the wallpaper id
 * through WallpaperClient. The parsed result is the integer status, where 0 means success.
 */
package com.fennelin.ps.lockscreen.service.data.wallpaper.request;

import com.fennelin.ps.lockscreen.service.data.ThemeApiHost;
import com.fennelin.ps.lockscreen.service.data.base.VolleyJsonRequest;
import com.fennelin.ps.lockscreen.service.data.wallpaper.WallpaperClient;

import org.json.JSONObject;

public class WallpaperUseCommentRequest extends VolleyJsonRequest {
	private int id;

	public WallpaperUseCommentRequest(int id) {
		this.id = id;
	}

	@Override
	protected String constructUrl() {
		StringBuffer buff = new StringBuffer(ThemeApiHost.WALLPAPER_USE_COMMENT);
		buff.append("?id=" + id);
		buff.append("&tagId=" + tagid);
		return buff.toString();
	}

	@Override
	protected Object parseServerData(JSONObject jsonObject) throws Exception {
		// Stays 1 for a null reply, because optInt then throws and the catch keeps this default.
		int status = 1;
		try {
			status = jsonObject.optInt("status", 1);
			if (status == 0) {
				WallpaperClient.addWallpaperCommentId(id);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return status;
	}
}
