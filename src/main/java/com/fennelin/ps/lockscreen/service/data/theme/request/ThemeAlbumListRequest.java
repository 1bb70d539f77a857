/*
 * Fetches the album list, keeps a serialized copy of the whole response on disk, and saves the
 * albums' themes to the database. getCacheList reads that copy back for offline use. It drops
 * albums with fewer than THEME_SIZE themes and swaps each remaining theme for its database row
 * when one exists with the same enName, so local state overrides the cached server data.
 */
package com.fennelin.ps.lockscreen.service.data.theme.request;

import com.fennelin.LockScreenContext;
import com.fennelin.ps.lockscreen.service.data.ThemeApiHost;
import com.fennelin.ps.lockscreen.service.data.base.VolleyGsonRequest;
import com.fennelin.ps.lockscreen.service.data.response.theme.ThemeAlbumListResponse;
import com.fennelin.ps.lockscreen.service.data.response.theme.ThemeEntity;
import com.fennelin.ps.lockscreen.service.data.theme.db.ThemeDao;
import com.fennelin.ps.lockscreen.service.data.theme.entity.ThemeTypeEnum;
import com.fennelin.ps.lockscreen.util.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 专辑列表请求
 */
public class ThemeAlbumListRequest extends VolleyGsonRequest<ThemeAlbumListResponse> {
	
	/**
	 * Minimum number of themes an album needs to be kept by getCacheList.
	 */
	private static int THEME_SIZE = 3;

	public ThemeAlbumListRequest() {
		super(ThemeAlbumListResponse.class);
	}

	@Override
	protected String constructUrl() {
		return ThemeApiHost.THEME_ALBUM_CLASS_LIST  + getQueryBaseParams();
	}

	@Override
	protected ThemeAlbumListResponse parseServerData(ThemeAlbumListResponse response) throws Exception {
		if (response == null) {
			return null;
		}
		try {
			if (response.isOk()) {
				List<ThemeAlbumListResponse.OneAlbum> list = response.results;
				if (list != null && !list.isEmpty()) {
					// The cache file is rewritten only when the reply is ok and holds at least one
					// album, so an empty or failed reply leaves the last good copy in place.
					FileUtils.serialize(getCacheFilePath(), response);
					
					// 去重后保存到数据库
					List<ThemeEntity> themes = new ArrayList<ThemeEntity>();
					Set<String> nameSet = new HashSet<String>();
					for (ThemeAlbumListResponse.OneAlbum album : list) {
						if (album == null) {
							continue;
						}
						List<ThemeEntity> albumThemes = album.themes;
						if (albumThemes == null || albumThemes.isEmpty()) {
							continue;
						}
						// Themes are deduplicated by enName across albums, and the first album
						// that lists a name supplies the entity; for example, a name in albums 1
						// and 3 is saved once, from album 1.
						for (ThemeEntity theme : albumThemes) {
							if (!nameSet.contains(theme.enName)) {
								themes.add(theme);
								nameSet.add(theme.enName);
							}
						}
					}
					
					if (!themes.isEmpty()) {
						ThemeDao.updateOrSave(themes, ThemeTypeEnum.FINE, 0, false);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return response;
	}
	
	
	private static final String OBJ_DIR = "obj";

	private static String getCacheFilePath() {
		return LockScreenContext.getContext().getFilesDir() + File.separator + OBJ_DIR + File.separator + "ThemeAlbumListResponse";
	}
	
	public static List<ThemeAlbumListResponse.OneAlbum> getCacheList() {
		List<ThemeAlbumListResponse.OneAlbum> list = new ArrayList<ThemeAlbumListResponse.OneAlbum>();
		Object obj = FileUtils.deserialize(getCacheFilePath());
		if (obj != null && obj instanceof ThemeAlbumListResponse) {
			ThemeAlbumListResponse cachedResponse = (ThemeAlbumListResponse) obj;
			list = cachedResponse.results;
			if (list != null && !list.isEmpty()) {
				Map<String, ThemeEntity> themeMap = ThemeDao.getThemeMap();
				for (int j = 0; j < list.size(); j++) {
					ThemeAlbumListResponse.OneAlbum album = list.get(j);
					List<ThemeEntity> themes = album.themes;
					if (themes == null || themes.size() < THEME_SIZE) {
						//移除，不足3个
						list.remove(j);
						j--;
						continue;
					}
					for (int i = 0; i < themes.size(); i++) {
						ThemeEntity theme = themes.get(i);
						ThemeEntity dbTheme = themeMap.get(theme.enName);
						if (dbTheme != null) {
							themes.set(i, dbTheme);
						}
					}
				}
			}
		}
		return list;
	}
}
