/*
 * Reports a theme download to the server by id and, when the reply's status is 0, marks the theme
 * as downloaded in the local user table, keyed by its enName. parseServerData yields a Boolean.
 */
package com.fennelin.ps.lockscreen.service.data.theme.request;

import android.content.ContentValues;

import com.fennelin.ps.lockscreen.service.data.ThemeApiHost;
import com.fennelin.ps.lockscreen.service.data.base.VolleyJsonRequest;
import com.fennelin.ps.lockscreen.service.data.theme.db.ThemeUserDao;
import com.fennelin.ps.lockscreen.service.data.theme.db.column.ThemeUserColumn;

import org.json.JSONObject;

public class DownloadReportRequest extends VolleyJsonRequest {
	
	private String enName;
	private int id;

	public DownloadReportRequest(String enName, int id) {
		super();
		this.enName = enName;
		this.id = id;
	}

	@Override
	protected String constructUrl() {
		// The query carries the theme id and the inherited tagid; enName is not sent and is used
		// only for the local update.
		StringBuffer buff = new StringBuffer(ThemeApiHost.DO_DOWNLOAD_REPORT);
		buff.append("?id=" + id);
		buff.append("&tagId=" + tagid);
		return buff.toString();

	}

	@Override
	protected Object parseServerData(JSONObject jsonObject) throws Exception {
		// A null reply counts as failure, the same as a non-zero status or a thrown exception.
		if (jsonObject == null) {
			return false;
		}

		boolean status = false;
		try {
			int statusCode = jsonObject.optInt("status");
			if (statusCode == 0) {
				status = true;
				ContentValues cv = new ContentValues();
				cv.put("isDownloaded", ThemeUserColumn.getIsDownloadInt(true));
				ThemeUserDao.updateOrSave(enName, cv);
			}
		} catch (Exception e) {
			e.printStackTrace();
			status = false;
		}
		return status;
	}

}
