/*
 * An Ad for banner slots that adds version, creator, creation time, banner image URL and a type
 * field. Its apk lives in an ads folder under ThemeDir.ROOT_DIR, so the inherited checkStatus
 * looks there. Its pkgSize is read as a decimal number rather than a whole one.
 */
package com.fennelin.ps.lockscreen.service.data.response.ad.bean;

import android.os.Environment;

import com.fennelin.ps.lockscreen.service.data.theme.entity.ThemeDir;

import java.io.File;

/**
 * 横幅广告
 */
public final class BannerAd extends Ad {

    private String versionCode;
    private String createUser;
    private long createTime;
    private String bannerUrl;
    private int type;
    
    public BannerAd(int id, String icon, String title, String summary, int stars, String pkgSize,
            String dlUrl, String catalog, String pkgName, Ad.AppStatus status, String versionCode, String createUser,
            long createTime, String bannerUrl, int type) {
        super(id, icon, title, summary, stars, pkgSize, dlUrl, catalog, pkgName, status);
        
        this.versionCode = versionCode;
        this.createUser = createUser;
        this.createTime = createTime;
        this.bannerUrl = bannerUrl;
        this.type = type;
    }

    /**
     * 获取本地文件
     * 
     * @return
     */
    @Override
    public File getLocalFile() {
        // For pkgName com.example this is ads/com.example.apk under ThemeDir.ROOT_DIR in external
        // storage.
        File mSaveDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), ThemeDir.ROOT_DIR + "/ads");
        return new File(mSaveDir, pkgName + ".apk");
    }

    public String getVersionCode() {
        return versionCode;
    }

    public String getCreateUser() {
        return createUser;
    }

	public long getCreateTime() {
        return createTime;
    }
    
    public String getBannerUrl() {
        return bannerUrl;
    }

    public int getAdType() {
        return type;
    }

	@Override
	public String getPkgSizeFormatMb() {
		// Returns the raw pkgSize text with no formatting.
		return pkgSize;
	}
	
	@Override
	public long getPkgSize() {
		// Scales by 1024 and truncates, so "1.5" gives 1536 and "0.0004" gives 0. Null text throws
		// NullPointerException and non-numeric text throws NumberFormatException.
		return (long) (Double.parseDouble(pkgSize) * 1024);
	}
	
	public void setAdType(int type) {
		this.type = type;
	}

	@Override
	public String toString() {
		return "BannerAd [versionCode=" + versionCode + ", createUser="
				+ createUser + ", createTime=" + createTime + ", bannerUrl="
				+ bannerUrl + ", adType=" + type + "]";
	}
}
