/*
 * Fetches recommended wallpapers in fixed pages of 10 and stores two class lists from the reply:
 * result under key 1001 and albumsClass under key 1002. On page 1, each non-empty list first
 * triggers the delete for its own key; later pages only insert.
 */
package com.fennelin.ps.lockscreen.service.data.wallpaper.request;

import com.fennelin.ps.lockscreen.service.data.ThemeApiHost;
import com.fennelin.ps.lockscreen.service.data.base.VolleyGsonRequest;
import com.fennelin.ps.lockscreen.service.data.response.wallpaper.WallpaperRecommendResponse;
import com.fennelin.ps.lockscreen.service.data.wallpaper.db.WallpaperDao;

public class WallpaperRecommendRequest extends VolleyGsonRequest<WallpaperRecommendResponse> {

	private int page;
	
	/**
	 * Fixed at 10 and sent on every request; callers choose only the page.
	 */
	private static final int pageSize = 10;

	public WallpaperRecommendRequest(Class<WallpaperRecommendResponse> mClazz,int page) {
		super(mClazz);
		this.page = page;
	}

	@Override
	protected String constructUrl() {
		StringBuffer buff = new StringBuffer(ThemeApiHost.WALLPAPER_RECOMMEND_LIST);
		buff.append("?pageSize=" + String.valueOf(pageSize))
				.append("&page=" + this.page).append(getAndBaseParams());
		return buff.toString();
	}

	@Override
	protected WallpaperRecommendResponse parseServerData(WallpaperRecommendResponse jsonObject) throws Exception {
		
		// Status 1 or no body returns null with no store changes; every other status counts as
		// success.
		if (jsonObject == null || jsonObject.status == 1) {
			jsonObject = null;
		} else {
			if (jsonObject.result != null && !jsonObject.result.isEmpty()) {
				if (page == 1) {
					WallpaperDao.delWallPaperClasses(1001);
				}
				WallpaperDao.insertWallPaperOneClasses(jsonObject.result, 1001);
			}
			// The two lists are handled separately, so an empty albumsClass on page 1 leaves key
			// 1002's older rows in place even when 1001 is refreshed.
			if (jsonObject.albumsClass != null && !jsonObject.albumsClass.isEmpty()) {
				if (page == 1) {
					WallpaperDao.delWallPaperClasses(1002);
				}
				WallpaperDao.insertWallPaperOneClasses(jsonObject.albumsClass, 1002);
			}
		}
		return jsonObject;
	}
}
