/*
 * Fetches one page of images for a given class and stores them locally under that class id. The
 * page, pageSize and classId from the constructor become query parameters. A reply with status 1
 * or no body turns into null and touches no stored data.
 */
package com.fennelin.ps.lockscreen.service.data.wallpaper.request;

import com.fennelin.ps.lockscreen.service.data.ThemeApiHost;
import com.fennelin.ps.lockscreen.service.data.base.VolleyGsonRequest;
import com.fennelin.ps.lockscreen.service.data.response.wallpaper.WallpaperOneClassResponse;
import com.fennelin.ps.lockscreen.service.data.wallpaper.db.WallpaperDao;

/**
 * 更具分类获取动态壁纸列表
 *
 */
public class WallpaperOneClassRequest extends VolleyGsonRequest<WallpaperOneClassResponse> {

	private int page;
	/**
	 * The 50 default never takes effect, because the only constructor always assigns pageSize.
	 */
	private int pageSize = 50;
	private int classId;

	public WallpaperOneClassRequest(Class<WallpaperOneClassResponse> mClazz,int classId, int page, int pageSize) {
		super(mClazz);
		this.classId = classId;
		this.page = page;
		this.pageSize = pageSize;
	}

	@Override
	protected String constructUrl() {
		StringBuffer buff = new StringBuffer(
				ThemeApiHost.WALLPAPER_ONE_CLASS_LIST);
		buff.append("?pageSize=").append(String.valueOf(this.pageSize))
				.append("&page=" + this.page)
				.append("&classId=" + this.classId).append(getAndBaseParams());

		return buff.toString();
	}

	@Override
	protected WallpaperOneClassResponse parseServerData(
			WallpaperOneClassResponse jsonObject) throws Exception {

		if (jsonObject == null || jsonObject.status == 1) {
			jsonObject = null;
		}else{
			// On page 1 the class's stored images are deleted before the insert, except for class
			// 1004, whose rows WallPaperSearchRequest handles with its own isDelete flag.
			if(page == 1 && classId != 1004){
				WallpaperDao.delWallPaperoneImgs(classId);
			}
			// Unlike the search request, no emptiness check guards this insert, so result may be
			// null or empty here.
			WallpaperDao.insertWallPaperOneImgs(classId, jsonObject.result);
		}
		return jsonObject;
	}

}
