/*
 * Asks the theme server to apply a support action to one wallpaper and reports whether it
 * succeeded. The URL carries the id, flag and type from the constructor plus the shared base
 * parameters. A reply becomes a WallpaperResponse with only status set, and a null reply yields
 * null.
 */
package com.fennelin.ps.lockscreen.service.data.wallpaper.request;

import com.fennelin.ps.lockscreen.service.data.ThemeApiHost;
import com.fennelin.ps.lockscreen.service.data.base.VolleyJsonRequest;
import com.fennelin.ps.lockscreen.service.data.wallpaper.response.WallpaperResponse;

import org.json.JSONObject;

public class WallpaperSupportRequest extends VolleyJsonRequest {
	private int id;
	private int flag;
	private int type;

	public WallpaperSupportRequest(int id, int flag, int type) {
		this.id = id;
		this.flag = flag;
		this.type = type;
	}

	@Override
	protected String constructUrl() {
		StringBuffer buff = new StringBuffer(ThemeApiHost.DO_WALLPAPER_SUPPORT);
		buff.append("?id=" + id);
		buff.append("&flag=" + flag);
		buff.append("&type=" + type).append(getAndBaseParams());
		return buff.toString();
	}

	@Override
	protected Object parseServerData(JSONObject jsonObject) throws Exception {
		WallpaperResponse wallpaperResponse = null;
		if (jsonObject != null) {
			wallpaperResponse = new WallpaperResponse();
			try {
				int status = jsonObject.optInt("status");
				// optInt gives 0 when the key is missing or not numeric, so such a reply also
				// counts as success.
				wallpaperResponse.status = status == 0;
			} catch (Exception e) {
				e.printStackTrace();
				wallpaperResponse.status = false;
			}

		}
		return wallpaperResponse;
	}
}
