/*
 * Runs a download that listens to its own events and shows a status-bar notification for each
 * phase. The notification always uses the task id, so each new one replaces the last. Every
 * callback first updates or cancels that notification, then forwards to an optional proxy
 * listener. An error is retried on a Timer after 500 ms while the network is available and fewer
 * than mMaxRetryCount retries (default 3) have been scheduled. Otherwise a tap-to-retry
 * notification is shown that starts the service Intent returned by the subclass. Subclasses supply
 * the notification title and that Intent.
 */
package com.fennelin.ps.lockscreen.service.data.advertisement.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.support.v4.app.NotificationCompat;

import com.fennelin.LockScreenContext;
import com.fennelin.ps.lockscreen.LockScreenConfig;
import com.fennelin.ps.lockscreen.util.DownloadClient;
import com.fennelin.ps.lockscreen.util.DownloadTask;
import com.fennelin.util.log.LogUtil;
import com.fennelin.util.os.NetworkUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.MalformedURLException;
import java.util.Timer;
import java.util.TimerTask;

/**
 * <p>主要包含通知栏交互.
 * <p>默认最大重试次数为3次.
 */
public abstract class AppDLTask extends DownloadTask implements DownloadTask.DownloadListener {

    protected final String LOG_TAG = getClass().getSimpleName();

    protected int mRetryCount;
    private Context mCtx;
    private DownloadTask.DownloadListener mProxyListener;
    private NotificationManager mNotifyManager;
    private NotificationCompat.Builder mBuilder;
    private int mMaxRetryCount = 3; // 定义最大重试次数

    public AppDLTask(int taskId, String dlUrl, File targetFile, DownloadTask.DownloadListener listener)
            throws MalformedURLException, FileNotFoundException {
        // No listener is passed here because the task registers itself just below.
        super(taskId, dlUrl, targetFile, true, null);
        mCtx = LockScreenContext.getContext();
        // super.setListener is required here. This class's own setListener only sets the proxy, so
        // calling it with this would make the proxy this object and loop every callback back into
        // itself.
        super.setListener(this);

        mProxyListener = listener;
        mNotifyManager = (NotificationManager) mCtx.getSystemService(Context.NOTIFICATION_SERVICE);
        mBuilder = new NotificationCompat.Builder(mCtx);
    }

    public final void setMaxRetryCount(int count) {
        this.mMaxRetryCount = count;
    }

    /**
     * Only the proxy is replaced, and the base task keeps reporting to this object. Notifications
     * and retries therefore continue whichever listener is set.
     */
    @Override
    public void setListener(DownloadTask.DownloadListener listener) {
        mProxyListener = listener;
    }

    @Override
    public void onDownloadStart() {
        LogUtil.e(LOG_TAG, "开始下载");
        prepareDownload(); // 预先提示用户
        if(mProxyListener != null){
        	mProxyListener.onDownloadStart();
        }
    }

    @Override
    public void onProgress(long length, long progress, int percent) {
        updateNotifyProgress(percent);
        if(mProxyListener != null){
        	mProxyListener.onProgress(length, progress, percent);
        }
    }

    @Override
    public void onDownloadError() {
        // With the default maximum of 3, errors at counts 0, 1 and 2 each schedule a retry, and
        // the error at count 3 gives up. If no network is available, it gives up at any count.
        if (NetworkUtil.isNetworkAvailable(mCtx) && mRetryCount < mMaxRetryCount) {
            TimerTask timerTask = new TimerTask() {
                @Override
                public void run() {
                    DownloadClient client = DownloadClient.getInstance();
                    // A retry is not queued again if the client is already running this task id.
                    boolean downloading = client.isDownloading(mTaskId);
                    if (!downloading) {
                        // Refreshes mResumeDownload from needResumeDownload() before the same task
                        // object is re-executed.
                        mResumeDownload = needResumeDownload(); // 重新注入
                        client.executeTask(AppDLTask.this);
                    }
                }
            };
            new Timer().schedule(timerTask, 500L);
            // The count rises when the retry is scheduled, not when it runs. A subclass comparing
            // counts around this call therefore sees the change at once.
            ++mRetryCount;
            LogUtil.d(LOG_TAG, "尝试重新下载=" + mRetryCount);
        } else { // 放弃下载
            // The proxy gets onDownloadError only on giving up, so scheduled retries are hidden
            // from it.
            notifyDownloadError();
            if (mProxyListener != null) {
                mProxyListener.onDownloadError();
            }
            LogUtil.d(LOG_TAG, "下载失败 o_o~");
        }
    }

    @Override
    public void onDownloadSuccuss() {
        LogUtil.e(LOG_TAG, "下载成功");
        cancelNotify(); // 取消通知
        if (mProxyListener != null) {
            mProxyListener.onDownloadSuccuss();
        }
    }

    @Override
    public void onDownloadComplete() {
        LogUtil.e(LOG_TAG, "下载完成");
        if (mProxyListener != null) {
        	mProxyListener.onDownloadComplete();
        }
    }

    /** 开始下载提醒用户 */
    private void prepareDownload() {
        mBuilder.setContentTitle(getContentTitle());
        mBuilder.setContentText("正在准备下载...");
        mBuilder.setSmallIcon(LockScreenConfig.appIcon);
        // Zero max and progress with determinate mode removes the progress bar while preparing.
        mBuilder.setProgress(0, 0, false);
        // The builder is shared across calls, so this sound stays set until updateNotifyProgress
        // clears it.
        mBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

        Notification notification = mBuilder.build();
        PendingIntent pi = PendingIntent.getActivity(mCtx, this.hashCode(), new Intent(),
                PendingIntent.FLAG_ONE_SHOT); // 不做任何操作
        // Assigning flags replaces any flags from the builder, leaving only FLAG_NO_CLEAR.
        notification.flags = Notification.FLAG_NO_CLEAR;
        notification.contentIntent = pi;
        // Posting under the task id replaces any earlier notification for this task.
        mNotifyManager.notify(getTaskId(), notification);
    }

    /** 失败提示用户重新操作 */
    private void notifyDownloadError() {
        mBuilder.setContentText("下载失败，点击重试");
        mBuilder.setProgress(0, 0, false);
        Notification notification = mBuilder.build();
        // Auto-cancel replaces FLAG_NO_CLEAR, so the error notification can be dismissed.
        notification.flags = Notification.FLAG_AUTO_CANCEL; // 允许在点击后自动取消
        // The request code is this object's hashCode, the same one used by the other notifications
        // of this task.
        PendingIntent pi = PendingIntent.getService(mCtx, this.hashCode(), getIntent(),
                PendingIntent.FLAG_ONE_SHOT);
        notification.contentIntent = pi;
        mNotifyManager.notify(getTaskId(), notification);
    }

    /** 更新通知进度 */
    private void updateNotifyProgress(int percent) {
        mBuilder.setContentTitle(getContentTitle());
        // Every progress callback rebuilds and reposts the whole notification.
        mBuilder.setContentText("正在下载" + percent + "%");
        mBuilder.setSmallIcon(LockScreenConfig.appIcon);
        mBuilder.setProgress(100, percent, false);
        // Clears the sound set in prepareDownload so progress updates post silently.
        mBuilder.setSound(null);
        Notification notification = mBuilder.build();
        PendingIntent pi = PendingIntent.getActivity(mCtx, this.hashCode(), new Intent(),
                PendingIntent.FLAG_ONE_SHOT);
        notification.flags = Notification.FLAG_NO_CLEAR; // 不允许手动取消，只能自动
        notification.contentIntent = pi;
        mNotifyManager.notify(getTaskId(), notification);
    }

    /** 取消通知 */
    private void cancelNotify() {
        // Removes the notification posted under this task id.
        mNotifyManager.cancel(getTaskId());
    }

    /** 通知显示的标题 */
    protected abstract String getContentTitle();

    /** 通知点击重试启动服务 */
    protected abstract Intent getIntent();

}
