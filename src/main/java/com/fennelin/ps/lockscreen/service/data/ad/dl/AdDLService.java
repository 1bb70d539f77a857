/*
 * Turns a broadcast carrying a serialized BannerAd into a started download. While the service
 * runs, its inner receiver is registered in onCreate and unregistered in onDestroy. The receiver
 * copies the ad extra into an explicit Intent for this service. onStartCommand then skips an ad
 * whose URL hash is already downloading, and otherwise hands the ad to AdClient and shows a toast.
 */
package com.fennelin.ps.lockscreen.service.data.ad.dl;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.widget.Toast;

import com.fennelin.ps.lockscreen.receiver.FennelinBroadcastReceiver;
import com.fennelin.ps.lockscreen.service.data.advertisement.AdClient;
import com.fennelin.ps.lockscreen.service.data.response.ad.bean.BannerAd;
import com.fennelin.ps.lockscreen.util.DownloadClient;
import com.fennelin.util.log.LogUtil;

import java.io.FileNotFoundException;
import java.net.MalformedURLException;

/**
 * 下载服务
 */
public final class AdDLService extends Service {

    /**
     * The receiver is an inner class, so each instance is tied to this service object, and its
     * startService call goes through this service.
     */
    private AdDLMonitor mDLMonitor;

    public AdDLService() {
        super();
        mDLMonitor = new AdDLMonitor();
    }

    @Override
    public void onCreate() {
        LogUtil.d(AdClient.LOG_TAG, "DLService服务启动");
        mDLMonitor.register(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY lets the system restart the service with a null Intent, so both the Intent
        // and the extra are checked before the cast.
        if (intent != null && intent.getSerializableExtra(AdDLMonitor.DL_EXTRA) != null) {
            BannerAd mBannerAd = (BannerAd) intent.getSerializableExtra(AdDLMonitor.DL_EXTRA);
            try {
                // The download key is the URL's String hashCode, so the same URL in two ads counts
                // as one running download.
                if (DownloadClient.getInstance().isDownloading(mBannerAd.getDlUrl().hashCode())) {
                    Toast.makeText(this, "正在下载", Toast.LENGTH_SHORT).show();;
                } else {
                    AdClient.getInstance().doDownloadApp(mBannerAd);
                    Toast.makeText(this, "开始下载", Toast.LENGTH_SHORT).show();;
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        LogUtil.d(AdClient.LOG_TAG, "DLService服务停止");
        mDLMonitor.unregister(this);
    }

    public final class AdDLMonitor extends FennelinBroadcastReceiver {

        public static final String ACTION = "com.fennelin.ps.lockscreen.AD_DL";
        public static final String DL_EXTRA = "dl_extra";

        @Override
        protected IntentFilter getIntentFilter() {
            // The filter matches ACTION only, so other broadcasts never reach onReceive.
            return new IntentFilter(ACTION);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtil.d(AdClient.LOG_TAG, "DLMonitor检测到下载");
            if (intent != null && intent.getSerializableExtra(DL_EXTRA) != null) {
                Intent dlIntent = new Intent(context, AdDLService.class);
                dlIntent.putExtra(DL_EXTRA, intent.getSerializableExtra(DL_EXTRA));
                // startService is the enclosing service's method; the context argument is used
                // only to build the Intent.
                startService(dlIntent);
            }
        }
    }
}
