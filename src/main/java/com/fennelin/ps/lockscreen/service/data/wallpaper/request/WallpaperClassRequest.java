/*
 * Fetches one page of wallpaper classes using the given page and pageSize and returns the
 * Gson-parsed response unchanged. When the response is ok and carries a non-empty list, the delete
 * for key 1003 runs and the list is then inserted under that key.
 */
package com.fennelin.ps.lockscreen.service.data.wallpaper.request;

import com.fennelin.ps.lockscreen.service.data.ThemeApiHost;
import com.fennelin.ps.lockscreen.service.data.base.VolleyGsonRequest;
import com.fennelin.ps.lockscreen.service.data.response.wallpaper.WallpaperClassResponse;
import com.fennelin.ps.lockscreen.service.data.response.wallpaper.WallpaperOneClass;
import com.fennelin.ps.lockscreen.service.data.wallpaper.db.WallpaperDao;

import java.util.List;

public class WallpaperClassRequest extends VolleyGsonRequest<WallpaperClassResponse>{

	  private int pageSize;
	  private int page;

	  public WallpaperClassRequest(Class<WallpaperClassResponse> mClazz, int page, int pageSize)
	  {
	    super(mClazz);
	    this.page = page;
	    this.pageSize = pageSize;
	  }

	@Override
	protected String constructUrl() {
		StringBuffer buff = new StringBuffer(ThemeApiHost.WALLPAPER_CLASS_LIST);
	    buff.append("?pageSize=").append(String.valueOf(this.pageSize)).append("&page=" + this.page).append(getAndBaseParams());
	    return buff.toString();
	}

	@Override
	protected WallpaperClassResponse parseServerData(WallpaperClassResponse jsonObject) throws Exception {
		  
	    // A null or not-ok response comes back as is, not as null, so callers must check isOk
	    // themselves.
	    if ((jsonObject == null) || (!jsonObject.isOk()))
	      return jsonObject;
	    
	    List<WallpaperOneClass> oneClasses = jsonObject.result;
	    
	      // An empty or missing list skips both the delete and the insert, so the stored classes
	      // stay as they were.
	      if ((oneClasses == null) || (oneClasses.isEmpty()))
	      {
	        return jsonObject;
	      }
	      // Unlike WallpaperRecommendRequest, this delete is not limited to page 1, so it runs
	      // before every non-empty insert, whatever the page number.
	      WallpaperDao.delWallPaperClasses(1003);
	      WallpaperDao.insertWallPaperOneClasses(oneClasses, 1003);
	    return jsonObject;
	}

}
