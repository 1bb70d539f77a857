/*
 * Parsed reply of the ad data request, a list of results that each pair a position's info with its
 * banner ads, on top of BaseResponse's status and message.
 */
package com.fennelin.ps.lockscreen.service.data.response.ad;

import com.fennelin.ps.lockscreen.service.data.response.BaseResponse;
import com.fennelin.ps.lockscreen.service.data.response.ad.bean.BannerAd;

import java.util.List;

/**
 * 锁屏後台接口获取数据的响应数据
 *
 */
public final class AdDataResponse extends BaseResponse{
    
    public List<ResultWrapper> results;
    
    public class ResultWrapper {
        public PositionInfo positionInfo;
        public List<BannerAd> bannerInfos;
    }
    
    public class PositionInfo {
        /**
         * Mapped to an ad type by AdClient.AdType.parseInt in BannerAdDataRequest.
         */
        public int type;
        public int position;
        public int isViewBaidu;    // 是否显示百度广告位
    }
}
