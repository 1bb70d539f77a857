/*
 * Runs a wallpaper search. The WallPaperSearchEntity supplies the URL-encoded word plus id, num,
 * docNo and score for the query. A successful reply's image list is written to the local store
 * under the fixed key 1004. The isDelete flag decides whether the delete for that key is called
 * before the insert.
 */
package com.fennelin.ps.lockscreen.service.data.wallpaper.request;

import com.fennelin.ps.lockscreen.service.data.ThemeApiHost;
import com.fennelin.ps.lockscreen.service.data.base.VolleyGsonRequest;
import com.fennelin.ps.lockscreen.service.data.response.wallpaper.WallPaperSearchEntity;
import com.fennelin.ps.lockscreen.service.data.response.wallpaper.WallpaperOneClassResponse;
import com.fennelin.ps.lockscreen.service.data.response.wallpaper.WallpaperOneImage;
import com.fennelin.ps.lockscreen.service.data.wallpaper.db.WallpaperDao;

import java.util.List;

/**
 * 动态壁纸搜索
 *
 */
public class WallPaperSearchRequest extends VolleyGsonRequest<WallpaperOneClassResponse>{
	
	private WallPaperSearchEntity wallPaperSearch;
	/**
	 * Holds the constructor's isDelete argument; when true, the delete for key 1004 is called
	 * before any new results are inserted.
	 */
	private boolean isDelste;
	
	public WallPaperSearchRequest(Class<WallpaperOneClassResponse> mClazz, WallPaperSearchEntity wallPaperSearch, boolean isDelete) {
		super(mClazz);
		this.wallPaperSearch = wallPaperSearch;
		this.isDelste = isDelete;
	}
	
	@Override
	protected String constructUrl() {
		StringBuilder builder = new StringBuilder(
				ThemeApiHost.WALLPAPER_SEARCH);
		builder.append("?word=").append(encode(wallPaperSearch.word))
				.append("&id=").append(String.valueOf(wallPaperSearch.id))
				.append("&num=" + String.valueOf(wallPaperSearch.num))
				.append("&docNo=" + String.valueOf(wallPaperSearch.docNo))
				.append("&score=" + String.valueOf(wallPaperSearch.score))
				.append(getAndBaseParams());
		return builder.toString();
	}

	@Override
	protected WallpaperOneClassResponse parseServerData(
			WallpaperOneClassResponse jsonObject) throws Exception {
		
		// Status 1 or a null body returns null and leaves the store untouched; any other status
		// counts as success.
		if (jsonObject == null || jsonObject.status == 1) {
			jsonObject = null;
		}else{
			List<WallpaperOneImage> oneClasses = jsonObject.result;
			// The delete does not depend on the result list, so with isDelete set, an empty search
			// still calls the delete for 1004 and then inserts nothing.
			if (isDelste) {
				WallpaperDao.delWallPaperoneImgs(1004);
			}
			if (oneClasses != null && oneClasses.size() > 0) {
				WallpaperDao.insertWallPaperOneImgs(1004, oneClasses);
			}
		}
		return jsonObject;
	}
}
