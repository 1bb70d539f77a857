/*
 * Loads ad positions and their banner ads from the lockscreen backend and mirrors them locally.
 * parseServerData receives the already parsed AdDataResponse, and only when its status is 0 does
 * it clear the old banners, save each position's info as JSON in process preferences under its ad
 * type name, and status-check and cache each banner list through AdDao. The response is returned
 * whether or not it was ok.
 */
package com.fennelin.ps.lockscreen.service.data.request.ad;

import com.fennelin.LockScreenContext;
import com.fennelin.ps.lockscreen.service.data.advertisement.AdClient;
import com.fennelin.ps.lockscreen.service.data.advertisement.db.AdDao;
import com.fennelin.ps.lockscreen.service.data.base.VolleyGsonRequest;
import com.fennelin.ps.lockscreen.service.data.response.ad.AdDataResponse;
import com.fennelin.ps.lockscreen.service.data.response.ad.bean.BannerAd;
import com.fennelin.ps.util.ProcessSPUtil;
import com.google.gson.Gson;

import java.util.List;

/**
 * 解析广告数据实现 广告数据类型--百度广告位 图片banner
 * 
 */
public final class BannerAdDataRequest extends VolleyGsonRequest<AdDataResponse> {

    public BannerAdDataRequest(Class<AdDataResponse> mClazz) {
    	super(mClazz);
    }

    @Override
    protected String constructUrl() {
        StringBuffer buffer = new StringBuffer(LockScreenContext.ApiHost.GET_AD_DATA);
        buffer.append(getQueryBaseParams());
        return buffer.toString();
    }

    @Override
    protected AdDataResponse parseServerData(AdDataResponse response) throws Exception {
        if (response.isOk()) {
            AdDao dao = AdDao.getInstance();
            dao.clearBannerAdData(); // 清空旧数据
            
            for (AdDataResponse.ResultWrapper wrapper : response.results) {
                AdClient.AdType adType = AdClient.AdType.parseInt(wrapper.positionInfo.type);
                String json = new Gson().toJson(wrapper.positionInfo);
                // Keyed by the enum constant's name, so a later wrapper with the same type
                // overwrites an earlier one's saved position info.
                ProcessSPUtil.setString(adType.name(), json);

                List<BannerAd> bannerAdList = wrapper.bannerInfos;
                // Positions without banners still have their info saved above.
                if (bannerAdList != null && !bannerAdList.isEmpty()) {
					for (BannerAd bannerAd : bannerAdList) {
						bannerAd.checkStatus();
					}
                    dao.cacheBannerAdData(bannerAdList);
                }
            }
        }
        return response;
    }
}
