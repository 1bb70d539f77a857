/*
 * Sends a like or dislike for a theme and, on status 0, stores the entity's current isSupported
 * value in the local user table under its enName. parseServerData yields a Boolean: false for a
 * null reply, a non-zero status or an exception.
 */
package com.fennelin.ps.lockscreen.service.data.theme.request;

import android.content.ContentValues;

import com.fennelin.ps.lockscreen.service.data.ThemeApiHost;
import com.fennelin.ps.lockscreen.service.data.base.VolleyJsonRequest;
import com.fennelin.ps.lockscreen.service.data.response.theme.ThemeEntity;
import com.fennelin.ps.lockscreen.service.data.theme.db.ThemeUserDao;
import com.fennelin.ps.lockscreen.service.data.theme.db.column.ThemeUserColumn;

import org.json.JSONObject;

/**
 * 主题支持（踩、顶）请求
 */
public class ThemeSupportRequest extends VolleyJsonRequest {
	
	private ThemeEntity themeEntity;
	
	public ThemeSupportRequest(ThemeEntity themeEntity) {
		super();
		this.themeEntity = themeEntity;
	}
	
	@Override
	protected String constructUrl() {
		StringBuffer buff = new StringBuffer(ThemeApiHost.DO_SUPPORT);
		buff.append("?id=" + themeEntity.id);
		// The vote direction comes from the entity itself: isSupported true sends flag 1 and false
		// sends -1, so the caller sets the field before issuing the request.
		buff.append("&flag=" + (themeEntity.isSupported ? 1 : -1));
		buff.append("&tagId=" + tagid);
		return buff.toString();
	}

	@Override
	protected Object parseServerData(JSONObject jsonObject) throws Exception {
		if (jsonObject == null) {
			return false;
		}

		boolean status = false;
		try {
			int statusCode = jsonObject.optInt("status");
			if (statusCode == 0) {
				status = true;
				ContentValues cv = new ContentValues();
				cv.put("isSupported", ThemeUserColumn.getIsSupportedDbInt(themeEntity.isSupported));
				ThemeUserDao.updateOrSave(themeEntity.enName, cv);
			}
		} catch (Exception e) {
			e.printStackTrace();
			status = false;
		}
		return status;
	}

}
