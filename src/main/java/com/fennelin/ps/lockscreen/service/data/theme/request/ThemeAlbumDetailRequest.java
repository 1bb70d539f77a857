/*
 * Loads the themes of one album, identified by id, as a single fixed page of up to 200 entries and
 * parses the reply with Gson. When the reply is ok and has themes, their comment counts go to the
 * user table and the themes themselves are saved against the album id. The response is returned
 * unchanged either way.
 */
package com.fennelin.ps.lockscreen.service.data.theme.request;

import com.fennelin.ps.lockscreen.service.data.ThemeApiHost;
import com.fennelin.ps.lockscreen.service.data.base.VolleyGsonRequest;
import com.fennelin.ps.lockscreen.service.data.response.theme.ThemeAlbumDetailResponse;
import com.fennelin.ps.lockscreen.service.data.response.theme.ThemeEntity;
import com.fennelin.ps.lockscreen.service.data.theme.db.ThemeDao;
import com.fennelin.ps.lockscreen.service.data.theme.db.ThemeUserDao;

import java.util.List;

public class ThemeAlbumDetailRequest extends VolleyGsonRequest<ThemeAlbumDetailResponse> {
	
	int id;

	public ThemeAlbumDetailRequest(int id) {
		super(ThemeAlbumDetailResponse.class);
		this.id = id;
	}

	@Override
	protected String constructUrl() {
		StringBuilder sb = new StringBuilder();
		sb.append(ThemeApiHost.THEME_ALBUM_DETAIL)
				.append("?page=1&pageSize=200&id=" + id)
				.append(getAndBaseParams());
		return sb.toString();
	}

	@Override
	protected ThemeAlbumDetailResponse parseServerData(ThemeAlbumDetailResponse response) throws Exception {
		if (response.isOk()) {
			List<ThemeEntity> list = response.results;
			if (list != null && !list.isEmpty()) {
				// 保存评论数
				ThemeUserDao.updateOrSaveCommentCount(list);
				ThemeDao.updateOrSave(list, id);
			}
		}
		return response;
	}
	
	public static List<ThemeEntity> getCacheThemes() {
		return null;
	}
}
