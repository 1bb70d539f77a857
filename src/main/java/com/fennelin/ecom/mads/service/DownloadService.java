package com.fennelin.ecom.mads.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.fennelin.ecom.mads.download.Apk;
import com.fennelin.ecom.mads.download.DownloadManager;
import com.fennelin.ecom.mads.download.DownloadTask2;
import com.fennelin.ecom.mads.download.NotificationDownloadListener;
import com.fennelin.ecom.mads.util.StorageDirs;

/**
 * 下载广告应用的服务：收到 add_to_download 时下载 apk，并用通知栏显示进度。
 */
public class DownloadService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null && "add_to_download".equals(intent.getAction())) {
			Apk apk = (Apk) intent.getSerializableExtra("apk");
			DownloadTask2 task = new DownloadTask2(apk,
					StorageDirs.getDownloadDir(getPackageName()).getPath());
			if (DownloadManager.getInstance(this).addTask(task)) {
				task.setListener(new NotificationDownloadListener(this));
				task.start();
			}
		}
		return START_NOT_STICKY;
	}

	public void stopIfNoTask() {
		if (DownloadManager.getInstance(this).getSize() == 0) {
			stopSelf();
		}
	}
}
