/*
 * Keeps one daily image record as a serialized object in a file instead of the database. setBeauty
 * builds the entity and serializes it, getBeauty reads it back, and updateContent reads the
 * record, changes only the user text and writes it again through setBeauty.
 */
package com.fennelin.ps.lockscreen.service.data.wallpaper.db;

import com.fennelin.plugin.theme.container.service.impl.BeautyEntity;
import com.fennelin.ps.lockscreen.util.FileUtils;

import java.io.File;

public class BeautySp {
	public static final String BEAUTRY_DAY_KEY = "beautry_day_key";
	public static final String BEAUTRY_DAY_TEXT = "beautry_day.text";
	public static final String BEAUTRY_DAY_JPG = "beautry_day.jpg";

	public static final String BEAUTRY_DAY_JPG_TEMP = "beautry_day_temp.jpg";

	public BeautySp() {

	}

	public void setBeauty(int id, String url, String content, String userContent, String path, long time) {
		File file = FileUtils.creatBeautyTextFile(BEAUTRY_DAY_TEXT);
		BeautyEntity beautyEntity = new BeautyEntity();
		beautyEntity.id = id;
		beautyEntity.content = content;
		beautyEntity.filePath = path;
		beautyEntity.url = url;
		beautyEntity.time = time;
		beautyEntity.userContent = userContent;
		FileUtils.serialize(file.getAbsolutePath(), beautyEntity);
	}

	public BeautyEntity getBeauty() {
		File file = FileUtils.creatBeautyTextFile(BEAUTRY_DAY_TEXT);
		BeautyEntity entity = null;
		// Returns null when the helper gives no file or the path is not a regular file; a failed
		// or wrong-typed read is left to FileUtils.deserialize and the cast.
		if (file != null && file.isFile()) {
			entity = (BeautyEntity) FileUtils.deserialize(file.getAbsolutePath());
		}
		return entity;
	}

	public void updateContent(String mUserContent) {
		BeautyEntity entity = getBeauty();
		// Does nothing when no record is stored, so user text cannot be set before setBeauty has
		// run at least once.
		if (entity != null) {
			entity.userContent = mUserContent;
			setBeauty(entity.id, entity.url, entity.content, entity.userContent, entity.filePath, entity.time);
		}
	}

}
