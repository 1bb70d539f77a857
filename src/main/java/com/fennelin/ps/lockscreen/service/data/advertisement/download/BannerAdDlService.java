/*
 * Started service that begins the download of an advertised app passed as a serialized Ad extra;
 * AdAppDLTask's failure notification starts it to retry. It looks the task up in DownloadClient by
 * the hash of the download URL. If that task is running it toasts that the app is downloading;
 * otherwise it executes a new AdAppDLTask, toasts the start and posts an event through
 * EventManager.
 */
package com.fennelin.ps.lockscreen.service.data.advertisement.download;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.widget.Toast;

import com.fennelin.ps.lockscreen.service.data.response.ad.bean.Ad;
import com.fennelin.ps.lockscreen.util.DownloadClient;
import com.fennelin.ps.lockscreen.util.DownloadTask;
import com.fennelin.util.event.Event;
import com.fennelin.util.event.EventManager;

public final class BannerAdDlService extends Service {
	
	public final String LOG_TAG = getClass().getSimpleName();

    public static final String EXTRA_APP = "EXTRA_APP";

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null because the service is only started, never bound.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            Ad app= null;
            try {
                app = (Ad) intent.getSerializableExtra(EXTRA_APP);
                // Same key as AdAppDLTask's constructor uses for its task id, so the running check
                // matches existing tasks.
                int taskId = app.getDlUrl().hashCode();
                DownloadClient client = DownloadClient.getInstance();
                boolean downloading = client.isDownloading(taskId);
                if (downloading) { // 正在下载
                    showToastShort(app.getTitle()+"正在下载");
                } else {
                    // No listener is given; progress and failure are shown by AppDLTask's
                    // notification and status by AdAppDLTask.
                    DownloadTask task = new AdAppDLTask(app, null);
                    DownloadClient.getInstance().executeTask(task);
                    showToastShort("开始下载"+app.getTitle());
                    Event startDlEvent = new Event(36, null);
                    EventManager.getInstance().sendEvent(startDlEvent);
                }
            } catch (Exception e) {
            	e.printStackTrace();
                if(app != null){
                    showToastShort(app.getTitle()+"下载失败");
                }
            }
        }
        // Returns the base Service's default start mode.
        return super.onStartCommand(intent, flags, startId);
    }

    private void showToastShort(Object msg) {
        Toast.makeText(this, msg.toString(), Toast.LENGTH_SHORT).show();
    }

}
