/*
 * Loads one page of comments for a wallpaper, sending its id as newsMessageId with the base
 * class's tagid. On status 0 it works out hasMore and stamps every comment with the wallpaper id.
 * On page 1 only, with a non-empty list, it replaces that wallpaper's stored comments; later pages
 * are returned without being stored.
 */
package com.fennelin.ps.lockscreen.service.data.wallpaper.request;

import com.fennelin.ps.lockscreen.service.data.ThemeApiHost;
import com.fennelin.ps.lockscreen.service.data.base.VolleyGsonRequest;
import com.fennelin.ps.lockscreen.service.data.response.wallpaper.WallpaperComment;
import com.fennelin.ps.lockscreen.service.data.response.wallpaper.WallpaperCommentListResponse;
import com.fennelin.ps.lockscreen.service.data.wallpaper.db.WallpaperCommentDao;

public class WallpaperCommentListGsonRequest extends VolleyGsonRequest<WallpaperCommentListResponse> {
	private int page;
	private int pageSize;
	private int wallpaperId;

	public WallpaperCommentListGsonRequest(int id, int page, int pageSize){
		super(WallpaperCommentListResponse.class);
		// Non-positive arguments fall back to 100 per page and page 1, so the hasMore product
		// below never uses zero.
		if (pageSize <= 0) pageSize = 100;
		if (page <= 0) page = 1;
		this.page = page;
		this.pageSize = pageSize;
		this.wallpaperId = id;
	}

	@Override
	protected String constructUrl() {
		StringBuffer buff = new StringBuffer(
				ThemeApiHost.WALLPAPER_COMMENT_LIST);
		buff.append("?newsMessageId=" + wallpaperId);
		buff.append("&tagId=" +tagid);
		buff.append("&page=" + page);
		buff.append("&pageSize=" + pageSize);
	
		return buff.toString();
	}

	@Override
	protected WallpaperCommentListResponse parseServerData(
			WallpaperCommentListResponse wallpaperResponse) throws Exception {
		
		// A null body or any non-zero status is returned untouched, without setting hasMore or
		// writing anything.
		if (wallpaperResponse == null || wallpaperResponse.status != 0){
			return wallpaperResponse;
		}
		
		// More exists when this page has items and the server's total count is greater than the
		// rows covered so far. Example: count 250, pageSize 100, page 2 gives 250 > 200, so
		// hasMore is true.
		wallpaperResponse.hasMore = wallpaperResponse.results != null && wallpaperResponse.results.size() > 0 && wallpaperResponse.count > pageSize * page;
		if (wallpaperResponse.results != null && wallpaperResponse.results.size() > 0){
			for (WallpaperComment comment : wallpaperResponse.results){
				// Every comment gets the requested id, overwriting whatever Gson parsed, so the
				// saved rows match the key used by the page-1 delete.
				comment.wallpaperId = wallpaperId;
			}
		}
		// An empty first page skips the delete, so comments stored earlier for that wallpaper are
		// kept.
		if (page == 1 && wallpaperResponse.results != null && wallpaperResponse.results.size() > 0){
			//清除某个动态壁纸之前下载的评论
			WallpaperCommentDao.deleteAllByWallpaperId(wallpaperId);
			WallpaperCommentDao.saveWallpaperComments(wallpaperResponse.results);
		}
		return wallpaperResponse;
	}
}
