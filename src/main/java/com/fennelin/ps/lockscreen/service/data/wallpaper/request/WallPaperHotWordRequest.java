/*
 * Fetches hot search words from a fixed endpoint with only the base query parameters added. It
 * returns the Gson-parsed WallPaperHotWordResponse unless the body is missing or reports status 1.
 */
package com.fennelin.ps.lockscreen.service.data.wallpaper.request;

import com.fennelin.ps.lockscreen.service.data.ThemeApiHost;
import com.fennelin.ps.lockscreen.service.data.base.VolleyGsonRequest;
import com.fennelin.ps.lockscreen.service.data.response.wallpaper.WallPaperHotWordResponse;

public class WallPaperHotWordRequest extends VolleyGsonRequest<WallPaperHotWordResponse>{
	public WallPaperHotWordRequest(Class<WallPaperHotWordResponse> mClazz) {
		super(mClazz);
	}

	@Override
	protected String constructUrl() {
		StringBuilder builder = new StringBuilder(ThemeApiHost.WALLPAPER_HOT_WORD);
		builder.append(getQueryBaseParams());
		return builder.toString();
	}

	@Override
	protected WallPaperHotWordResponse parseServerData(WallPaperHotWordResponse jsonObject) throws Exception {
		// Status 1 becomes null, so a failed reply and a missing body look the same to the caller;
		// every other status passes through unchanged.
		if(jsonObject == null || jsonObject.status == 1){
			return null;
		}
		return jsonObject;
	}
}
