/*
 * Fetches a page of wallpapers for a given id and builds a WallpaperResponse from the JSON reply
 * by hand. Only status 0 sets status true and parses the result array. Any other status returns a
 * response whose status was never set, and a null body returns null.
 */
package com.fennelin.ps.lockscreen.service.data.wallpaper.request;

import com.fennelin.ps.lockscreen.service.data.ThemeApiHost;
import com.fennelin.ps.lockscreen.service.data.base.VolleyJsonRequest;
import com.fennelin.ps.lockscreen.service.data.wallpaper.response.WallpaperResponse;

import org.json.JSONArray;
import org.json.JSONObject;

public class WallpaperRequest extends VolleyJsonRequest {
	private int page;
	private int pageSize;
	private int id;
	
	public WallpaperRequest(int id, int page, int pageSize) {
		super();
		// Non-positive arguments are replaced by page 1 and 100 per page before the URL is built.
		if (pageSize <= 0) pageSize = 100;
		if (page <= 0) page = 1;
		this.page = page;
		this.pageSize = pageSize;
		this.id = id;
	}

	@Override
	protected String constructUrl() {
		StringBuffer buff = new StringBuffer(
				ThemeApiHost.DO_GET_WALLPAPERS);
		buff.append("?id=" + id);
		buff.append("&page=" + page);
		buff.append("&pageSize=" + pageSize);
		buff.append(getAndBaseParams());
		return buff.toString();
	}

	@Override
	protected Object parseServerData(JSONObject jsonObject) throws Exception {
		WallpaperResponse wallpaperResponse = null;
		try {
			// A null body returns null rather than a response object, so callers must handle both
			// null and a false status.
			if (jsonObject == null) return wallpaperResponse;
			
			wallpaperResponse = new WallpaperResponse();
			int status = jsonObject.optInt("status");
			if (status == 0) {
				wallpaperResponse.status = true;
				JSONArray dataArray = jsonObject.optJSONArray("result");
				wallpaperResponse.parseWallpapers(dataArray);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// A failure while reading the status or parsing the array marks the response failed,
			// and the response is still returned.
			wallpaperResponse.status = false;
		}
		
		return wallpaperResponse;
	}
}
