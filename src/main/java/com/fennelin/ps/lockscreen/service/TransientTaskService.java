/*
 * Handles one-off jobs chosen by the intent's action, then stops itself after every start command.
 * TASK_CLEAR_THEME_SP clears a named theme preferences store. TASK_PACKAGE_INSTALL marks an app
 * installed through a list ad or banner ad as installed, deletes its downloaded file and reports a
 * log. TASK_BANNER_APP_DOWNLOAD downloads an APK into the app's external downloads folder and
 * installs it on success. All of this runs inside onStartCommand on the main thread, and the
 * download itself is handed to DownloadClient.
 */
package com.fennelin.ps.lockscreen.service;

import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;
import android.text.TextUtils;
import android.widget.Toast;

import com.fennelin.plugin.theme.container.db.ThemePluginSP;
import com.fennelin.ps.lockscreen.service.data.advertisement.AdClient;
import com.fennelin.ps.lockscreen.service.data.advertisement.db.AdDao;
import com.fennelin.ps.lockscreen.service.data.advertisement.download.AppDLTask;
import com.fennelin.ps.lockscreen.service.data.advertisement.helper.Utils;
import com.fennelin.ps.lockscreen.service.data.response.ad.Log;
import com.fennelin.ps.lockscreen.service.data.response.ad.bean.Ad;
import com.fennelin.ps.lockscreen.service.data.response.ad.bean.BannerAd;
import com.fennelin.ps.lockscreen.util.DownloadClient;
import com.fennelin.util.encode.MD5;
import com.fennelin.util.event.Event;
import com.fennelin.util.event.EventManager;
import com.fennelin.util.file.FileUtil;
import com.fennelin.util.log.LogUtil;

import java.io.File;

public final class TransientTaskService extends Service {

    private final String TAG = getClass().getSimpleName();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent skips every task, but the service still stops itself below.
        if (intent != null) {
            String action = intent.getAction();
            if (action.equals("TASK_CLEAR_THEME_SP")) {
                String spName = intent.getStringExtra("clear_theme_sp_name");
                // A missing or empty name leaves every store untouched.
                if (!TextUtils.isEmpty(spName)) {
                    LogUtil.e(TAG, " 清除 " + spName + " 的数据 ");
                    ThemePluginSP.clearSp(this, spName);
                }
            } else if (action.equals("TASK_PACKAGE_INSTALL")) {
                String pkgName = intent.getStringExtra("package_name");
                LogUtil.e(TAG, "TransientTaskService package install = " + pkgName + " intent = " + intent);
                AdDao adDao = AdDao.getInstance();
                // A package can match both ad tables; each match is handled on its own.
                boolean adListContainsPkgName = adDao.isInstalledFromAd(pkgName);
                boolean bannerAdListContainsPkgName = adDao.isInstalledFromBannerAd(pkgName);
                LogUtil.d(TAG, "列表广告数据库包含=" + adListContainsPkgName + " Banner广告数据库包含=" + bannerAdListContainsPkgName);
                if (adListContainsPkgName) {
                    //应用是通过广告安装的
                    Ad ad = adDao.getAd(pkgName);
                    // The INSTALLED status is saved before the downloaded file is deleted, and
                    // event 35 then carries the package name to listeners.
                    ad.setStatus(Ad.AppStatus.INSTALLED);
                    adDao.updateAdData(ad);
                    FileUtil.delFile(ad.getLocalFile());

                    Event event = new Event(35, pkgName);
                    EventManager.getInstance().sendEvent(event);
                }
                if (bannerAdListContainsPkgName) {
                    BannerAd bannerAd = adDao.getBannerAd(pkgName);
                    bannerAd.setStatus(Ad.AppStatus.INSTALLED);
                    adDao.updateBannerAdData(bannerAd);
                    FileUtil.delFile(bannerAd.getLocalFile());
                }

                // Only one log is reported, even when the package matched both tables.
                if (adListContainsPkgName
                        || bannerAdListContainsPkgName) {
                    Log log = new Log(pkgName, 1, true);
                    AdClient.getInstance().doReportLog(log);
                }
            } else if (action.equals("TASK_BANNER_APP_DOWNLOAD")) {
                final String title = intent.getStringExtra("app_info");
                String downloadUrl = intent.getStringExtra("app_dl_url");
                DownloadClient client = DownloadClient.getInstance();
                // The URL's hashCode is the task id both for this check and for the AppDLTask, so
                // a second request for a URL that is still downloading only shows the "already
                // downloading" toast.
                if (!client.isDownloading(downloadUrl.hashCode())) {
                    // The file name is the MD5 of the URL, so the same URL always maps to the same
                    // .apk path, and a leftover file there is deleted so the download starts
                    // fresh.
                    String md5Name = MD5.MD5Encode(downloadUrl);
                    File downloadDir = getApplicationContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
                    File targetFile = new File(downloadDir, md5Name + ".apk");
                    if (targetFile.exists()) targetFile.delete();
                    try {
                        // The anonymous task installs the APK from mTargetFile once the download
                        // succeeds, returns an empty intent, and uses the app_info extra as its
                        // title.
                        AppDLTask task = new AppDLTask(downloadUrl.hashCode(), downloadUrl, targetFile, null) {
                            @Override
                            public void onDownloadSuccuss() {
                                super.onDownloadSuccuss();
                                Utils.installApk(mTargetFile);
                            }

                            @Override
                            protected Intent getIntent() {
                                return new Intent();
                            }

                            @Override
                            protected String getContentTitle() {
                                return title;
                            }
                        };
                        client.executeTask(task);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // This toast is still shown if creating or running the task threw, because the
                    // exception is only printed.
                    Toast.makeText(getApplicationContext(), "开始下载 " + title, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getApplicationContext(), title + " 正在下载", Toast.LENGTH_SHORT).show();
                }
            }
        }

        // stopSelf runs after every command, whatever the action, and the base class result is
        // returned.
        stopSelf();
        return super.onStartCommand(intent, flags, startId);
    }


}
