/*
 * Fetches one page of the recommended app list, turns the JSON reply into a RecListResponse with
 * Gson, refreshes each app's local status and stores the list through AdDao before handing the
 * response back. Page 1 empties the cache first, so it replaces earlier data while later pages add
 * to it.
 */
package com.fennelin.ps.lockscreen.service.data.request.ad;

import com.fennelin.LockScreenContext;
import com.fennelin.ps.lockscreen.service.data.advertisement.db.AdDao;
import com.fennelin.ps.lockscreen.service.data.base.VolleyJsonRequest;
import com.fennelin.ps.lockscreen.service.data.response.ad.RecListResponse;
import com.fennelin.ps.lockscreen.service.data.response.ad.bean.Ad;
import com.fennelin.util.log.LogUtil;
import com.google.gson.Gson;

import java.util.List;

import org.json.JSONObject;

public class AdListRequest extends VolleyJsonRequest {

	private static final String TAG = AdListRequest.class.getSimpleName();
	private int page;
	
	/**
	 * pageparam 构造函数～
	 */
	public AdListRequest(int page) {
		this.page = page;
	}
	
	@Override
    protected String constructUrl() {
        StringBuffer buffer = new StringBuffer(LockScreenContext.ApiHost.GET_RECOMMEND_LIST);
        buffer.append("?page=" + page); 
        return buffer.toString();
    }
	
	@Override
	protected Object parseServerData(JSONObject result) throws Exception {
		String jsonStr = result.toString();
		LogUtil.e(TAG, "获取推荐列表返回的数据= " + jsonStr);
		
		RecListResponse response = new Gson().fromJson(jsonStr, RecListResponse.class);
		if (response != null) {
			List<Ad> apps = response.getApps();
			// A missing or empty list leaves the cache untouched, even when page is 1.
			if (apps != null && !apps.isEmpty()) {
				for (Ad app : apps) {
					// Gson skips transient fields, so each ad's status is set only here, before
					// the ads are cached.
					app.checkStatus();
				}

				AdDao dao = AdDao.getInstance();
				if (page == 1) {
					dao.clearAdData();
				}

				if (dao.cacheAdData(apps)) {
					LogUtil.e(TAG, "缓存推荐数据 = " + "成功");
				} else {
					LogUtil.e(TAG, "缓存推荐数据 = " + "失败");
				}
			}
		}
		return response;
	}

}
