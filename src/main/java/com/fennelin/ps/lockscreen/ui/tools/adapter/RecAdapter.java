/*
 * Binds a list of recommended-app ads to reusable rows, each showing icon, name, size and summary
 * plus either an action button or a download progress bar. getView recycles rows through an Item
 * holder kept in the view tag, and Item.setData rebinds that holder to a new ad. Each Item also
 * receives download events: downloads are looked up in DownloadClient by the hash code of the ad's
 * download URL. When a row is rebound, its listener moves from the old ad's task to the new one,
 * so progress only reaches the row currently showing that ad. The ad's status decides both the
 * button image and what a click does.
 */
package com.fennelin.ps.lockscreen.ui.tools.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.fennelin.ls.common.img.ImageFactory;
import com.fennelin.ls.common.img.ImageLoaderImpl;
import com.fennelin.ps.common.AdapterBase;
import com.fennelin.ps.lockscreen.library.R;
import com.fennelin.ps.lockscreen.service.data.advertisement.AdClient;
import com.fennelin.ps.lockscreen.service.data.advertisement.helper.Utils;
import com.fennelin.ps.lockscreen.service.data.response.ad.bean.Ad;
import com.fennelin.ps.lockscreen.util.DownloadClient;
import com.fennelin.ps.lockscreen.util.DownloadTask;
import com.fennelin.util.log.LogUtil;

import java.io.File;
import java.util.List;

/**
 * Adapter over Ad items; the row views and their per-row state live in the inner Item class.
 */
public final class RecAdapter extends AdapterBase<Ad> {

    private static final String TAG = RecAdapter.class.getSimpleName();

    public RecAdapter(Context context, List<Ad> datas) {
        super(context, datas);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row is inflated only when no recycled view is given, and its Item is stored as the
        // view tag; recycled views reuse that Item, so setData must reset every field the row
        // shows.
        Item item;
        if (convertView == null) {
            item = new Item(parent);
            convertView = item.getItemView();
            convertView.setTag(item);
        } else {
            item = (Item) convertView.getTag();
        }
        item.setData(getItem(position));
        return convertView;
    }

    /**
     * Holder for one row, which also handles the button click and acts as the DownloadListener for
     * its ad's task while that task is downloading.
     */
    final class Item implements View.OnClickListener, DownloadTask.DownloadListener {
        /**
         * Ad the row currently shows; it is null until the first setData, which is why no listener
         * is unbound on that first call.
         */
        Ad mAd;
        View mItemView;
        ImageView mAppIcon;
        TextView mAppName, mAppSize, mDownloadSizePercent, mDownloadPercent, mAppDescription;
        ImageButton mButton;
        ProgressBar mDownloadProgressBar;

        Item(ViewGroup parent) {
            mItemView = getLayoutInflater().inflate(R.layout.ls_recommend_app_item, parent, false);
            mAppIcon = (ImageView) mItemView.findViewById(R.id.app_icon);
            mAppName = (TextView) mItemView.findViewById(R.id.app_name);
            mAppSize = (TextView) mItemView.findViewById(R.id.app_size);
            mDownloadSizePercent = (TextView) mItemView.findViewById(R.id.download_size_percent);
            mDownloadPercent = (TextView) mItemView.findViewById(R.id.download_percent);
            mDownloadProgressBar = (ProgressBar) mItemView.findViewById(R.id.download_progressbar);
            mAppDescription = (TextView) mItemView.findViewById(R.id.app_description);
            mButton = (ImageButton) mItemView.findViewById(R.id.btn);
            mButton.setOnClickListener(this);
            mAppName.setSelected(true);
        }

        View getItemView() {
            return mItemView;
        }

        void setData(Ad ad) {
            // A null item leaves the row showing whatever it held before.
            if (ad != null) {
                DownloadClient client = DownloadClient.getInstance();
                if (mAd != null) {
                    // 取消之前的绑定监听器
                    int preTaskId = mAd.getDlUrl().hashCode();
                    // Without this unbinding, a recycled row would keep receiving progress from
                    // the old ad's download and would overwrite the new ad's progress views.
                    if (client.isDownloading(preTaskId)) {
                        client.getTask(preTaskId).setListener(null);
                        LogUtil.d(TAG, "清除之前绑定的监听器 = " + ad.getTitle());
                    }
                }
                mAd = ad;
                ImageFactory.getUniversalImpl().getImg(ad.getIconUrl(), mAppIcon, null, ImageLoaderImpl.cacheMemoryOptions);
                mAppName.setText(ad.getTitle());
                mAppSize.setText(ad.getPkgSizeFormatMb() + "");
                mAppDescription.setText(ad.getSummary());
                // 下载进度条
                mDownloadProgressBar.setProgress(0);
                // Progress texts restart from zero, e.g. "0%" and "0M/" followed by the package
                // size; a bound downloading task replaces them on its next onProgress call.
                mDownloadPercent.setText("0%");
                mDownloadSizePercent.setText("0M/" + ad.getPkgSizeFormatMb());

                // 强制检查当前视图状态
                ad.checkStatus();
                
                // 绑定监听器
                int taskId = ad.getDlUrl().hashCode();
                // The listener is attached only when the ad reports DOWNLOADING and DownloadClient
                // still has a running task under that URL hash, so other ads get no callbacks on
                // this row.
                if (ad.getStatus() == Ad.AppStatus.DOWNLOADING && client.isDownloading(taskId)) {
                    client.getTask(taskId).setListener(this);
                    LogUtil.d(TAG, "绑定新得监听器 = " + ad.getTitle());
                }

                updateUIStatus();
            }
        }
        
        /**
         * Visibility is set for both cases because recycled rows may still carry the other layout;
         * e.g. a row last showing DOWNLOADING, rebound to an INSTALLED ad, gets its progress
         * container hidden and its size text shown again by the check after the switch.
         */
        private void updateUIStatus() {
            switch (mAd.getStatus()) {
            case UN_DOWNLOAD:
                mButton.setImageResource(R.drawable.ls_recommend_download_btn_normal);
                break;
            case DOWNLOADING: // 显示按钮，进度条
                mAppSize.setVisibility(View.GONE);
                ((ViewGroup) mDownloadProgressBar.getParent()).setVisibility(View.VISIBLE);
                mButton.setImageResource(R.drawable.ls_recommend_download_btn_progress);
                break;
            case UN_INSTALL:
                mButton.setImageResource(R.drawable.ls_recommend_dl_btn_install_selector);
                break;
            case INSTALLED:
                mButton.setImageResource(R.drawable.ls_recommend_dl_btn_open_selector);
                break;
            }
            if (mAd.getStatus() != Ad.AppStatus.DOWNLOADING) {
                ((ViewGroup) mDownloadProgressBar.getParent()).setVisibility(View.GONE);
                mAppSize.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onClick(View v) {
            // Clicks during a download are ignored; UN_DOWNLOAD starts a download, UN_INSTALL
            // installs the saved file, and INSTALLED launches the app by package name.
            if (mAd.getStatus() == Ad.AppStatus.DOWNLOADING) {
                return;
            } else {
                switch (mAd.getStatus()) {
                case UN_DOWNLOAD:
                    prepareDownloadApp();
                    break;
                case DOWNLOADING:
                    break;
                case UN_INSTALL:
                    installApk();
                    break;
                case INSTALLED:
                    openApp();
                    break;
                }
            }
        }

        private void openApp() {
            try {
                // Any exception while launching becomes a short toast that names the app.
                Utils.openApplication(mAd.getPkgName());
            } catch (Exception e) {
                Toast.makeText(mContext, "无法打开" + mAd.getTitle(), Toast.LENGTH_SHORT).show();
            }
        }

        private void installApk() {
            File localApkFile = mAd.getLocalFile();
            // A missing local file only shows a toast asking for a new download; the status stays
            // UN_INSTALL, so the next click tries to install again.
            if (!localApkFile.exists()) {
                Toast.makeText(mContext, "文件不存在请重新下载", Toast.LENGTH_SHORT).show();
            } else {
                Utils.installApk(localApkFile);
            }
        }

        private void prepareDownloadApp() {
            try {
                // Passing this Item as the listener routes the new download's events to this row;
                // any exception is shown as a download-failed toast.
                AdClient.getInstance().doDownloadApp(mAd, this);
            } catch (Exception e) {
                Toast.makeText(mContext, "下载失败", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onDownloadStart() {
            // Marks the ad as downloading and switches the row to the progress layout.
            mAd.setStatus(Ad.AppStatus.DOWNLOADING);
            updateUIStatus();
        }

        @Override
        public void onProgress(long length, long progress, int percent) {
            // The bar gets the percent directly, e.g. percent 50 sets it to 50 and shows "50%",
            // while the size text shows downloaded and total bytes, both formatted by
            // Utils.fotmatSizeOfMb.
            LogUtil.e(TAG, "length=" + length + " progress=" + progress + " percent=" + percent);
            String progress_Str = Utils.fotmatSizeOfMb(progress);
            String length_Str = Utils.fotmatSizeOfMb(length);
            mDownloadSizePercent.setText(progress_Str + "/" + length_Str);
            mDownloadPercent.setText(percent + "%");
            mDownloadProgressBar.setProgress(percent);
        }

        @Override
        public void onDownloadError() {
            // Going back to UN_DOWNLOAD lets the next click start a new download.
            mAd.setStatus(Ad.AppStatus.UN_DOWNLOAD);
            Toast.makeText(mContext, mAd.getTitle() + "下载失败", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onDownloadSuccuss() {
            // Only the status changes here; the row is redrawn with the install button when
            // onDownloadComplete calls updateUIStatus.
            mAd.setStatus(Ad.AppStatus.UN_INSTALL);
        }

        @Override
        public void onDownloadComplete() {
            updateUIStatus();
        }
    }

}
