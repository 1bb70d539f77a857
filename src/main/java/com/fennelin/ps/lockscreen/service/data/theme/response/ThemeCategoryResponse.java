/*
 * Turns a JSON array of theme categories into ThemeCategoy objects for one theme type and makes
 * the local database match it. The parsed list is compared with the stored categories of the same
 * type. Stored categories that are not in the new list are deleted together with their theme
 * mappings. All stored rows of the type are then cleared and the parsed list is saved and exposed
 * through themeCategoys. A null or empty array changes neither the fields nor the database.
 */
package com.fennelin.ps.lockscreen.service.data.theme.response;

import com.fennelin.ps.lockscreen.service.data.theme.db.ThemeCategoryDao;
import com.fennelin.ps.lockscreen.service.data.theme.db.ThemeMappingDao;
import com.fennelin.ps.lockscreen.service.data.theme.entity.ThemeCategoy;
import com.fennelin.ps.lockscreen.service.data.theme.entity.ThemeMappingEntity;
import com.fennelin.ps.lockscreen.service.data.theme.entity.ThemeTypeEnum;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ThemeCategoryResponse {
	public boolean status;
	public List<ThemeCategoy> themeCategoys;
	public ThemeTypeEnum typeEnum = ThemeTypeEnum.NORMAL;

	/**
	 * 解析主题类型
	 * @param data
	 * @throws Exception
	 */
	public synchronized void parseThemeCategory(JSONArray data) throws Exception {
			if (data != null && data.length() > 0) {
				int size = data.length();
				List<ThemeCategoy> list = new ArrayList<ThemeCategoy>();
				for (int i = 0; i < size; i++) {
					JSONObject object = data.optJSONObject(i);
					ThemeCategoy categoy = new ThemeCategoy();
					// Each parsed category takes this response's typeEnum, so the database steps
					// below only touch rows of that type.
					categoy.type = typeEnum;
					categoy.themeId = object.optInt("id");
					categoy.name = object.optString("name");
					categoy.enName = object.optString("enName");
					categoy.time = object.optLong("time");
					categoy.coverUrl = object.optString("coverUrl");
					categoy.description = object.optString("description");
					// The "url" field is read only when "type" is present, so categories without a
					// type keep their default extension values.
					if (object.has("type")) {
						categoy.extension.type = object.optInt("type");
						categoy.extension.directUrl = object.optString("url");
					}
					list.add(categoy);
				}
				String[] columns = { "type" };
				String[] values = { String.valueOf(typeEnum.value) };
				List<ThemeCategoy> dbList = ThemeCategoryDao.getCategoryByColumns(columns, values);
				// List.removeAll relies on ThemeCategoy.equals, so dbList keeps the stored
				// categories that match none of the parsed ones.
				dbList.removeAll(list);
				if (!dbList.isEmpty()) {
					List<ThemeMappingEntity> mappingList = new ArrayList<ThemeMappingEntity>();
					// Mappings are looked up by type and themeId for each stale category, so only
					// the stale ones lose their mappings.
					for(ThemeCategoy c : dbList){
						String[] mcolumns = { "type","themeId" };
						String[] mvalues = { String.valueOf(typeEnum.value),String.valueOf(c.themeId) };
						List<ThemeMappingEntity> dbMappingList = ThemeMappingDao.getMappingByColumns(mcolumns, mvalues);
						if(null != dbMappingList && !dbMappingList.isEmpty()){
							mappingList.addAll(dbMappingList);
						}
					}
					
					ThemeCategoryDao.delete(dbList);
					ThemeMappingDao.delete(mappingList);
					
				}
				// This runs after the stale set was read, and it removes every stored category of
				// the type, including the ones still present, so the save below replaces the whole
				// set.
				String[] typeColumns = { "type" };
				String[] typeValues = { String.valueOf(typeEnum.value) };
				ThemeCategoryDao.delete(ThemeCategoryDao.getCategoryByColumns(typeColumns, typeValues));
				
				ThemeCategoryDao.saveCategory(list);
				// themeCategoys is set only after the save, and only on this non-empty path.
				themeCategoys = list;
			}
	}

}
