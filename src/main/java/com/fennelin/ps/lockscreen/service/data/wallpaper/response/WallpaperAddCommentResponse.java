/*
 * Response type adding one integer id to what BaseResponse carries.
 */
package com.fennelin.ps.lockscreen.service.data.wallpaper.response;

import com.fennelin.ps.lockscreen.service.data.response.BaseResponse;

public class WallpaperAddCommentResponse extends BaseResponse {
	public int id;
}
