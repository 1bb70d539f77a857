/*
 * Single entry point for ad work. It queues network requests for the ad list and banner ads, and
 * reads cached ads and banner ads from AdDao. It starts app downloads through DownloadClient,
 * reports ad event logs, and deletes old downloaded files. Log reporting stores first and sends
 * second, so logs outlive a failed request and go out with the next report. The stored queue is
 * cleared only when the server answers with status 0.
 */
package com.fennelin.ps.lockscreen.service.data.advertisement;

import android.os.Environment;

import com.android.volley.Response;
import com.fennelin.LockScreenContext;
import com.fennelin.ps.lockscreen.service.data.advertisement.db.AdDao;
import com.fennelin.ps.lockscreen.service.data.advertisement.download.AdAppDLTask;
import com.fennelin.ps.lockscreen.service.data.advertisement.download.BannerAdAppDLTask;
import com.fennelin.ps.lockscreen.service.data.base.VolleyCallBack;
import com.fennelin.ps.lockscreen.service.data.request.ad.AdListRequest;
import com.fennelin.ps.lockscreen.service.data.request.ad.BannerAdDataRequest;
import com.fennelin.ps.lockscreen.service.data.request.ad.ReportLogRequest;
import com.fennelin.ps.lockscreen.service.data.response.ad.AdDataResponse;
import com.fennelin.ps.lockscreen.service.data.response.ad.Log;
import com.fennelin.ps.lockscreen.service.data.response.ad.bean.Ad;
import com.fennelin.ps.lockscreen.service.data.response.ad.bean.BannerAd;
import com.fennelin.ps.lockscreen.service.data.theme.entity.ThemeDir;
import com.fennelin.ps.lockscreen.ui.theme.helper.VolleryRequestQueue;
import com.fennelin.ps.lockscreen.ui.tools.constant.ToolsConstant;
import com.fennelin.ps.lockscreen.util.DownloadClient;
import com.fennelin.ps.lockscreen.util.DownloadTask;
import com.fennelin.ps.util.FennelinClickAgent;
import com.fennelin.util.file.FileUtil;
import com.fennelin.util.log.LogUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 相关广告API的接口类
 */
public final class AdClient {

    private static AdClient sClient;

    public static final String LOG_TAG = AdClient.class.getSimpleName();

    /**
     * Each constant carries an integer code; parseInt maps 1, 2 and 3 back to their constants and
     * any other value to null, so callers must handle null.
     */
    public static enum AdType {

        WALLPAPER_CATE_AD(1), // 壁纸内嵌广告
        THEME_AD(2),// 主题广告
        WALLPAPER_BEAUTY_DAY(3); // 美图日壁纸内嵌广告

        public int type;

        AdType(int type) {
            this.type = type;
        }

        /**
         * 根据类型返回Type
         *
         * @param type
         * @return
         */
        public static AdType parseInt(int type) {
            return type == WALLPAPER_CATE_AD.type ? WALLPAPER_CATE_AD
                    : type == THEME_AD.type ? THEME_AD : type == WALLPAPER_BEAUTY_DAY.type ? WALLPAPER_BEAUTY_DAY : null;
        }
    }

    private AdClient() {
        super();
    }

    /**
     * Lazily creates the single instance; synchronized so two threads calling at once cannot each
     * build one.
     */
    public synchronized static AdClient getInstance() {
        if (sClient == null) {
            sClient = new AdClient();
        }
        return sClient;
    }

    /**
     * 从网络获取广告数据
     */
    public AdListRequest doGetAdData(int cacheSize, VolleyCallBack callback) {
        // cacheSize goes straight to the request, which is queued on the shared Volley queue and
        // also returned to the caller.
        AdListRequest request = new AdListRequest(cacheSize);
        request.doTask(VolleryRequestQueue.getRequestQueue(), callback);
        return request;
    }

    /**
     * 获取缓存的广告数据
     */
    public List<Ad> getCachedAdData(int size) {
        List<Ad> ads = AdDao.getInstance().getCachedAds(size);
        return ads;
    }

    /**
     * 上报日志
     */
    public void doReportLog(Log... logs) {
        // Null or empty input returns before anything is stored or sent, so no request goes out
        // just to flush older queued logs.
        if (logs == null || logs.length == 0) {
            return;
        }
        // 1. 入库
        AdDao.getInstance().saveToLogQueue(logs);
        // 2. 从数据库中获取待上报的日志队列
        List<Log> data = AdDao.getInstance().getLogQueue();
        // The request carries the whole stored queue, including logs left over from earlier failed
        // reports, not only the ones just passed in.
        if (data == null || data.isEmpty()) {
            return;
        }
        try {
			ReportLogRequest request = new ReportLogRequest(data, new Response.Listener<JSONObject>() {

			    @Override
			    public void onResponse(JSONObject response) {
			        // A missing status defaults to 1, so only an explicit 0 clears the queue; any
			        // other answer leaves the logs for the next call. No error listener is given,
			        // so a failed request changes nothing stored.
			        int status = response.optInt("status", 1);
			        if (status == 0) {
			            AdDao.getInstance().clearLogQueue();
			        }
			    }
			}, null);
			VolleryRequestQueue.getRequestQueue().add(request);
		} catch (JSONException e) {
			e.printStackTrace();
		}
        // 3. 统计动作
        for (Log log : logs) {
            String event = null;
            // Analytics events are counted for this call's logs only, whether or not the upload
            // succeeds: type 0 is a download, 1 an install, 2 an open.
            switch (log.type) {
                case 0:
                    event = "ad_dl_app";
                    break;
                case 1:
                    event = "ad_install_app";
                    break;
                case 2:
                    event = "ad_open_app";
                    break;
            }
            FennelinClickAgent.onEvent(LockScreenContext.getContext(), event);
        }
    }

    public void doGetBannerAdData() {

        // Queued with no callback, so this method gives the caller no result.
        BannerAdDataRequest request = new BannerAdDataRequest(AdDataResponse.class);
        request.doTask(VolleryRequestQueue.getRequestQueue(), null);

    }

    /**
     * 下载App
     */
    public void doDownloadApp(Ad ad, DownloadTask.DownloadListener listener) throws MalformedURLException,
            FileNotFoundException {
        // Both overloads wrap the ad in a task and hand it to the shared DownloadClient; this one
        // passes the listener on, while the BannerAd overload takes none.
        DownloadTask dlTask = new AdAppDLTask(ad, listener);
        DownloadClient.getInstance().executeTask(dlTask);
    }

    public void doDownloadApp(BannerAd ad) throws MalformedURLException, FileNotFoundException {
        BannerAdAppDLTask dlTask = new BannerAdAppDLTask(ad);
        DownloadClient.getInstance().executeTask(dlTask);
    }

    /**
     * banner广告是否有可用缓存
     *
     * @return
     */
    public boolean hasBannerAds(AdType adTpye) {

        // True when AdDao holds at least one cached banner ad of the given type.
        return !AdDao.getInstance().getCachedBannerAds(adTpye).isEmpty();
    }

    /**
     * 默认清理2天前的缓存(清除广告栏、应用)
     */
    public boolean clearDownloadCache() {
        List<File> files = new ArrayList<File>();
        // Top-level entries of two external-storage folders are gathered: the recommended-app save
        // folder and the ads folder under the theme root.
        File appDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), ToolsConstant.RecommendApp.SAVE_APP_DIR);
        if (appDir.exists() && appDir.isDirectory()) {
            File[] appFiles = appDir.listFiles();
            if (appFiles != null) {
                files.addAll(Arrays.asList(appFiles));
            }
        }
        File adDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), ThemeDir.ROOT_DIR + "/ads");
        if (adDir.exists() && adDir.isDirectory()) {
            File[] adFiles = adDir.listFiles();
            if (adFiles != null) {
                files.addAll(Arrays.asList(adFiles));
            }
        }
        for (File file : files) {
            Date createDate = new Date(file.lastModified());
            // Despite its name, hours holds whole days, truncated. A file modified 3.5 days ago
            // gives 3 and is deleted; one modified 2.9 days ago gives 2 and is kept. Only files at
            // least 3 full days old go.
            int hours = (int) ((System.currentTimeMillis() - file.lastModified()) / 1000 / 60 / 60 / 24);
            LogUtil.d(LOG_TAG, file.getAbsolutePath() + " 是" + hours + "天之前的数据 创建日期=" + createDate);
            if (hours > 2) {
                FileUtil.delFile(file);
            }
        }
        return false;
    }

}
