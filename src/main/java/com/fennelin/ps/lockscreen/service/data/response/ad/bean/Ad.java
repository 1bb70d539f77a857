/*
 * Describes one recommended app from the server and works out its local state. checkStatus sets
 * the transient status in this order: INSTALLED when the package is installed, UN_INSTALL when a
 * valid apk is saved locally, DOWNLOADING when an invalid local file exists and its download,
 * keyed by the hash of dlUrl, is running, and UN_DOWNLOAD otherwise. getLocalFile gives the apk
 * path that check uses. BannerAd overrides it and the size getters.
 */
package com.fennelin.ps.lockscreen.service.data.response.ad.bean;

import android.os.Environment;

import com.fennelin.LockScreenContext;
import com.fennelin.ps.lockscreen.service.data.advertisement.helper.Utils;
import com.fennelin.ps.lockscreen.ui.tools.constant.ToolsConstant;
import com.fennelin.ps.lockscreen.util.DownloadClient;

import java.io.File;
import java.io.Serializable;

/**
 * 应用描述实体对象, 会自动将JSON字段解析成对应的属性~
 *
 */
public class Ad implements Serializable {

    protected int id;
    protected String icon;
    protected String title;
    protected String summary;
    protected int stars;
    protected String pkgSize;
    protected String dlUrl;
    protected String catalog;
    protected String pkgName;
    /**
     * Transient, so Java serialization and Gson's default settings both skip it, and after either
     * it has to be set again, for example by checkStatus.
     */
    protected transient AppStatus status = AppStatus.UN_DOWNLOAD;

    public Ad(int id, String icon, String title, String summary,
            int stars, String pkgSize, String dlUrl, String catalog,
            String pkgName, AppStatus status) {
        super();
        this.id = id;
        this.icon = icon;
        this.title = title;
        this.summary = summary;
        this.stars = stars;
        this.pkgSize = pkgSize;
        this.dlUrl = dlUrl;
        this.catalog = catalog;
        this.pkgName = pkgName;
        this.status = status;
    }

    public int getId() {
        return id;
    }

    public String getIconUrl() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public String getSummary() {
        return summary;
    }

    public int getStars() {
        return stars;
    }

    /**
     * Formats the value of getPkgSize, so for a plain Ad this throws if pkgSize is not a whole
     * number.
     */
    public String getPkgSizeFormatMb() {
        return Utils.fotmatSizeOfMb(getPkgSize());
    }
    
    @Deprecated
	public long getPkgSize() {
        // Long.parseLong throws NumberFormatException for null, empty or decimal text such as
        // "1.5".
        return Long.parseLong(pkgSize);
    }

    public String getDlUrl() {
        return dlUrl;
    }

    public String getCatalog() {
        return catalog;
    }

    public String getPkgName() {
        return pkgName;
    }

    public AppStatus getStatus() {
        return status;
    }

    public void setStatus(AppStatus status) {
        this.status = status;
    }

    /**
     * 获取本地文件
     * 
     * @return
     */
    public File getLocalFile() {
        File mSaveDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), ToolsConstant.RecommendApp.SAVE_APP_DIR);
        // For pkgName com.example the file is com.example.apk in SAVE_APP_DIR under external
        // storage, and a null pkgName gives null.apk.
        return new File(mSaveDir, pkgName + ".apk");
    }

    public enum AppStatus {
        
        UN_DOWNLOAD(1), // 未下载
        
        DOWNLOADING(-1), // 下载中... 非服务器返回参数
        
        UN_INSTALL(2), // 已下载，未安装
        
        INSTALLED(3); // 已安装
        
        public int status;

        private AppStatus(int status) {
            this.status = status;
        }

        /**
         * Any code other than 1, -1, 2 or 3 yields null.
         */
        public static AppStatus getStatusEnumType(int status) {
            AppStatus statusType = null;
            if (status == UN_DOWNLOAD.status) {
                statusType = UN_DOWNLOAD;
            } else if (status == DOWNLOADING.status) {
                statusType = DOWNLOADING;
            } else if (status == UN_INSTALL.status) {
                statusType = UN_INSTALL;
            } else if (status == INSTALLED.status) {
                statusType = INSTALLED;
            }
            return statusType;
        }
    }

    public void checkStatus() {
        // Installed is checked first, so an installed app counts as INSTALLED even when its apk is
        // still on disk.
        if (Utils.isInstalled(pkgName)) {
            status = AppStatus.INSTALLED;
            return;
        }

        File local = getLocalFile();
        if (local.exists()) {
            if (Utils.apkIsVaild(LockScreenContext.getContext(), local.getAbsolutePath())) {
                status = AppStatus.UN_INSTALL;
            } else {
                // dlUrl must not be null on this path, because its hashCode keys the download
                // lookup.
                if (DownloadClient.getInstance().isDownloading(dlUrl.hashCode())) {
                    status = AppStatus.DOWNLOADING;
                } else {
                    status = AppStatus.UN_DOWNLOAD;
                }
            }
        } else {
            // With no local file a running download is not checked, so the result is UN_DOWNLOAD.
            status = AppStatus.UN_DOWNLOAD;
        }
    }

    @Override
	public String toString() {
		return "App [id=" + id + ", icon=" + icon + ", title=" + title + ", summary=" + summary
				+ ", stars=" + stars + ", pkgSize=" + pkgSize
				+ ", dlUrl=" + dlUrl + ", catalog=" + catalog + ", pkgName=" + pkgName
				+ "]";
	}
}
