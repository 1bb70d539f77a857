/*
 * Wraps a download task so that a failed download is retried a limited number of times before the
 * failure reaches the caller's listener. The instance registers itself as the base task's listener
 * and forwards start and success to a separate proxy listener. Errors are forwarded only once the
 * network is unavailable or two retries have been scheduled. Each retry runs on a new Timer half a
 * second later and resubmits this same task to the shared DownloadClient, unless the client
 * reports that this task id is already downloading.
 */
package com.fennelin.ps.lockscreen.service.data.lock;

import android.content.Context;

import com.fennelin.LockScreenContext;
import com.fennelin.ps.lockscreen.util.DownloadClient;
import com.fennelin.ps.lockscreen.util.DownloadTask;
import com.fennelin.util.os.NetworkUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.MalformedURLException;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 壁纸下载的一个封装，此类主要用于失败时的重新执行。
 */
public class BeautyDownlaod extends DownloadTask implements DownloadTask.DownloadListener{
    /**
     * Context used only for the network-availability check in onDownloadError.
     */
    private Context mCtx;
    /**
     * Counts retries scheduled so far; it starts at 0, and errors pass through to the proxy once
     * it reaches 2.
     */
    private int mMaxRetryCount;
    private DownloadListener mProxyListener;
    
    public BeautyDownlaod(int taskId, String url, File downloadFolderPath,
            DownloadListener listener) throws MalformedURLException, FileNotFoundException {
        
        super(taskId, url, downloadFolderPath, true, null);
        mCtx = LockScreenContext.getContext();
        mMaxRetryCount = 0;
        // Making this object the base task's listener routes every callback through the retry
        // logic, while the caller's listener is kept apart in mProxyListener.
        super.setListener(this);
        mProxyListener = listener;
    }

    /**
     * Overridden so a caller replacing the listener replaces only the proxy and the internal retry
     * listener stays in place.
     */
    @Override
    public void setListener(DownloadListener listener) {
        mProxyListener = listener;
    }

    @Override
    public void onDownloadStart() {
        if (mProxyListener != null) {
            mProxyListener.onDownloadStart();
        }
    }
    
    @Override
    public void onProgress(long max, long total, int percentage) {
        
    }

    @Override
    public void onDownloadError() {
        // With the network up: the first error sees count 0 and retries, the second sees 1 and
        // retries, the third sees 2 and is forwarded; without a network the error is forwarded at
        // once.
        if (!(NetworkUtil.isNetworkAvailable(mCtx) && mMaxRetryCount < 2)) {
            if (mProxyListener != null) {
                mProxyListener.onDownloadError();
            }
            return;
        }

        TimerTask timerTask = new TimerTask() {
            
            @Override
            public void run() {
                DownloadClient client = DownloadClient.getInstance();
                boolean isDownloading = client.isDownloading(mTaskId);
                /** 当没有正在下载时才去执行下载。正在下载时就不去执行了 */
                if (!isDownloading) {
                     client.executeTask(BeautyDownlaod.this);
                }
            }
        };

        java.util.Timer timer = new java.util.Timer();
        timer.schedule(timerTask, 500);
        // Counted when the retry is scheduled, not when it runs, so the limit holds even if the
        // timed check skips the resubmit.
        mMaxRetryCount++;    
    }

    @Override
    public void onDownloadSuccuss() {
        if (mProxyListener != null) {
            mProxyListener.onDownloadSuccuss();
        }
    }

    @Override
    public void onDownloadComplete() {
    }
}
