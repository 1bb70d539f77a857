/*
 * Connects one downloadable ad to the notification-driven download task in this package. The task
 * id is derived from the ad's download URL. Callbacks move the ad's status through downloading,
 * not downloaded and not installed, and each final outcome is reported through AdClient as a log
 * entry for the ad's package. The ad row is persisted when the download starts and when it
 * completes.
 */
package com.fennelin.ps.lockscreen.service.data.advertisement.download;

import android.content.Intent;

import com.fennelin.LockScreenContext;
import com.fennelin.ps.lockscreen.service.data.advertisement.AdClient;
import com.fennelin.ps.lockscreen.service.data.advertisement.db.AdDao;
import com.fennelin.ps.lockscreen.service.data.advertisement.helper.Utils;
import com.fennelin.ps.lockscreen.service.data.response.ad.Log;
import com.fennelin.ps.lockscreen.service.data.response.ad.bean.Ad;
import com.fennelin.ps.lockscreen.util.DownloadTask;

import java.io.FileNotFoundException;
import java.net.MalformedURLException;

public class AdAppDLTask extends AppDLTask {

	protected Ad mAd;
	protected AdClient mClient;

	public AdAppDLTask(Ad app, DownloadTask.DownloadListener listener) throws MalformedURLException,
			FileNotFoundException {
		// The URL's hashCode becomes the task id, so ads sharing a download URL share one id.
		super(app.getDlUrl().hashCode(), app.getDlUrl(), app.getLocalFile(), listener);
		mAd = app;
		mClient = AdClient.getInstance();
	}

	@Override
	public void onDownloadStart() {
		super.onDownloadStart();
		mAd.setStatus(Ad.AppStatus.DOWNLOADING); // 改变广告显示状态
		updateTable();
	}

	@Override
	public void onDownloadError() {
		// Comparing the retry count before and after super tells whether the base class scheduled
		// another attempt. For example, 1 becomes 2 on a retry, so nothing happens here. At 3 it
		// stays 3, the task gives up, and the failure is reported.
		int retryCount = mRetryCount;
		super.onDownloadError();
		if (mRetryCount == retryCount) { // 不再重试，放弃下载
			mClient.doReportLog(new Log(mAd.getPkgName(), 0, false));
			mAd.setStatus(Ad.AppStatus.UN_DOWNLOAD);
		}
	}

	@Override
	public void onDownloadSuccuss() {
		super.onDownloadSuccuss();
		mClient.doReportLog(new Log(mAd.getPkgName(), 0, true));
		// The success log is reported before the status change and the automatic install of the
		// target file.
		mAd.setStatus(Ad.AppStatus.UN_INSTALL);
		// 自动安装
		Utils.installApk(mTargetFile);
	}
	
	@Override
	public void onDownloadComplete() {
		super.onDownloadComplete();
		updateTable();
	}

	/** 更新数据库 */
	protected void updateTable() {
		AdDao.getInstance().updateAdData(mAd);
	}

	@Override
	protected String getContentTitle() {
		return mAd.getTitle();
	}

	@Override
	protected Intent getIntent() {
		// The base class wraps this Intent in a service PendingIntent for the tap-to-retry error
		// notification.
		Intent intent = new Intent(LockScreenContext.getContext(), BannerAdDlService.class);
		intent.putExtra(BannerAdDlService.EXTRA_APP, mAd);
		return intent;
	}
	
}
