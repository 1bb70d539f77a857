/*
 * Mutable data holder for one interstitial ad entry, with ids, key, link, image URL, publisher id,
 * app secret, type and refresh interval. Equality and hashing use only id.
 */
package com.fennelin.ecom.mads;

/**
 * @Detail 随机插屏接口返回层包装类
 */

public class RandomInterstitialAdBean {

    //资源id localId
    private int id;

    private int adType; //广告类型

    private int refreshInterval; //刷新间隔时间

    private String adId;

    private String key;

    private String adLink;

    private String publisherId;

    private String adImageUrl;

    private String appSec; // 百度平台的 appsec

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    public int getRefreshInterval() {
        return refreshInterval;
    }

    public void setRefreshInterval(int refreshInterval) {
        this.refreshInterval = refreshInterval;
    }

    public String getAdId() {
        return adId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getAdLink() {
        return adLink;
    }

    public void setAdLink(String adLink) {
        this.adLink = adLink;
    }

    public String getPublisherId() {
        return publisherId;
    }

    public void setPublisherId(String publisherId) {
        this.publisherId = publisherId;
    }

    public String getAdImageUrl() {
        return adImageUrl;
    }

    public void setAdImageUrl(String adImageUrl) {
        this.adImageUrl = adImageUrl;
    }

    public String getAppSec() {
        return appSec;
    }

    public void setAppSec(String appSec) {
        this.appSec = appSec;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Only id feeds the hash, to stay consistent with equals; for example, id 5 gives 31 * 1 +
        // 5 = 36.
        result = prime * result + id;

        return result;
    }

    @Override
    public boolean equals(Object obj) {
        // Requires the exact same runtime class, so a subclass instance never equals a base
        // instance even with the same id.
        if (obj == null || obj.getClass() != this.getClass() || !(RandomInterstitialAdBean.class.isInstance(obj))) {
            return false;
        } else if (obj == this) {
            return true;
        } else if (((RandomInterstitialAdBean) obj).getId() == this.getId()) {
            return true;
        } else {
            // Reached only when the ids differ; because obj is not this, Object.equals returns
            // false.
            return super.equals(obj);
        }
    }

    @Override
    public String toString() {
        // Shows only id and adId.
        return "RandomInterstitialAdBean{" +
                "id=" + id +
                ", adId='" + adId + '\'' +
                '}';
    }


}
