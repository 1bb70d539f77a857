/*
 * Asks the server how many images belong to the class given at construction. It returns that count
 * as an Integer and uses -1 for a null body, a non-zero status or an exception.
 */
package com.fennelin.ps.lockscreen.service.data.wallpaper.request;

import com.fennelin.ps.lockscreen.service.data.ThemeApiHost;
import com.fennelin.ps.lockscreen.service.data.base.VolleyJsonRequest;

import org.json.JSONObject;

/**
 * 获取动态壁纸每组动态壁纸个数
 */
public class WallPaperOneImgCountRequest extends VolleyJsonRequest{
	private int classId;

	public WallPaperOneImgCountRequest(int classId) {
		this.classId = classId;
	}

	@Override
	protected String constructUrl() {
		StringBuffer buff = new StringBuffer(
				ThemeApiHost.WALLPAPER_ONE_IMG_COUNT_INT_CLASS);
		buff.append("?classId=" + classId).append(getAndBaseParams());
		return buff.toString();
	}

	@Override
	protected Object parseServerData(JSONObject jsonObject) throws Exception {
		Integer integer;
		if(jsonObject==null){
			integer=-1;
		}else{
			try {
				int status = jsonObject.optInt("status");
				// Only status 0 counts as success. optInt defaults a missing status to 0, and a
				// missing count then yields -1.
				if(status==0){
					return jsonObject.optInt("count", -1);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			integer=-1;
		}
		return integer;
	}
	
}
