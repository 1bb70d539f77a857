/*
 * Reports one WallPaperLog to the server by putting its wallpaper id, source type and type into
 * the query string; the log's own id and udid are not sent. After the base class parses the reply,
 * a status-0 response hands the log's id to WallpaperClient to be marked sent, so only a
 * successful reply triggers that update.
 */
package com.fennelin.ps.lockscreen.service.data.wallpaper.request;

import android.util.Log;

import com.fennelin.ps.lockscreen.service.data.ThemeApiHost;
import com.fennelin.ps.lockscreen.service.data.base.VolleyGsonRequest;
import com.fennelin.ps.lockscreen.service.data.response.BaseResponse;
import com.fennelin.ps.lockscreen.service.data.wallpaper.WallpaperClient;
import com.fennelin.ps.lockscreen.service.data.wallpaper.entity.WallPaperLog;

public class WallPaperRecordLogRequest extends VolleyGsonRequest<BaseResponse> {
	private WallPaperLog wallPaperLog;

	public WallPaperRecordLogRequest(Class<BaseResponse> mClazz,
			WallPaperLog wallPaperLog) {
		super(mClazz);
		this.wallPaperLog = wallPaperLog;
	}

	@Override
	protected String constructUrl() {
		StringBuilder builder = new StringBuilder(
				ThemeApiHost.WALLPAPER_RECORD_LOG);
		builder.append("?wallpaperId=")
				.append(String.valueOf(wallPaperLog.wallPaperId))
				.append("&sourceType=")
				.append(String.valueOf(wallPaperLog.sourceType))
				.append("&type=" + String.valueOf(wallPaperLog.type))
				.append(getAndBaseParams());
		return builder.toString();
	}
	
	@Override
	protected BaseResponse parseServerData(BaseResponse jsonObject)
			throws Exception {
		// Lets the base class process the parsed object first and checks the value it returns, not
		// the raw argument.
		BaseResponse response = super.parseServerData(jsonObject);
		Log.d("WallPaperRecordLogRequest", "id : "+wallPaperLog.id + " ; "+response);
		// The update uses wallPaperLog.id, the local record id, not wallPaperId. A null response
		// or any non-zero status skips it.
		if(response != null && response.status == 0){
			WallpaperClient.updateSendedWallPaperLog(wallPaperLog.id);
		}
		return response;
	}

}
