/*
 * Binds a list of themes to rows that show a cover, title, description, counts, a used badge, a
 * support toggle and one download/use button. Each recycled row view carries an Item, which is
 * also the click listener and the download callback for the theme it currently shows. On every
 * bind, setData detaches the Item from the previous theme's download task and reattaches it to the
 * new one only while that theme is downloading. Status changes from clicks and download callbacks
 * are written back into the theme entity, and the button image is redrawn from that status.
 */
package com.fennelin.ps.lockscreen.ui.theme.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennelin.ps.common.AdapterBase;
import com.fennelin.ps.lockscreen.library.R;
import com.fennelin.ps.lockscreen.service.data.response.theme.ThemeEntity;
import com.fennelin.ps.lockscreen.service.data.response.theme.ThemeEntity.ThemeStatus;
import com.fennelin.ps.lockscreen.service.data.theme.download.DownloadCallBack;
import com.fennelin.ps.lockscreen.service.data.theme.download.DownloadTask;
import com.fennelin.ps.lockscreen.service.data.theme.download.ThemeDownloader;
import com.fennelin.ps.lockscreen.ui.theme.widget.ProgressImageView;
import com.fennelin.ps.lockscreen.ui.theme.widget.ProgressImageView.Mode;
import com.fennelin.util.log.LogUtil;

import java.util.List;

public class ThemeAlbumDetailAdapter extends AdapterBase<ThemeEntity> {
    public ThemeAlbumDetailAdapter(Context context, List<ThemeEntity> themeEntities) {
        super(context, themeEntities);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Item is created once per inflated view and kept as the view's tag, so a recycled view
        // reuses its cached child views and listeners.
        Item item;
        if (convertView == null) {
            item = new Item(parent);
            convertView = item.getItemView();
            convertView.setTag(item);
        } else {
            item = (Item) convertView.getTag();
        }
        ThemeEntity themeEntity = getItem(position);
        item.setData(themeEntity);

        LogUtil.d("albumtag", "position " + position + " " + themeEntity.toString());

        return convertView;
    }

    /**
     * Holds one row's child views and the theme bound to them, and handles both the row's clicks
     * and download events for that theme.
     */
    final class Item implements View.OnClickListener, DownloadCallBack {
        View mItemView;
        private ImageView cover, isUsed;
        private TextView title,
                content, userNum, supportNum, commentNum;
        private View btnSupport;

        private ProgressImageView downloadButton;
        /**
         * Theme currently shown by this row; it is null until the first setData call and is
         * replaced on every rebind.
         */
        ThemeEntity themeEntity;

        Item(ViewGroup parent) {
            mItemView = getLayoutInflater().inflate(R.layout.ls_theme_album_detail_item, parent, false);
            cover = (ImageView) mItemView.findViewById(R.id.cover);
            isUsed = (ImageView) mItemView.findViewById(R.id.isUsed);
            title = (TextView) mItemView.findViewById(R.id.title);
            content = (TextView) mItemView.findViewById(R.id.content);
            userNum = (TextView) mItemView.findViewById(R.id.userNum);
            supportNum = (TextView) mItemView.findViewById(R.id.supportNum);
            commentNum = (TextView) mItemView.findViewById(R.id.commentNum);
            btnSupport = mItemView.findViewById(R.id.btnSupport);
            downloadButton = (ProgressImageView) mItemView.findViewById(R.id.btnDownload);
            downloadButton.setOnClickListener(this);
            btnSupport.setOnClickListener(this);
        }

        View getItemView() {
            return mItemView;
        }

        void setData(ThemeEntity data) {
            // The previous theme's task must stop reporting here, otherwise progress for the theme
            // this row showed before would keep redrawing the button after the row is reused for
            // another theme.
            if (themeEntity != null) {
                DownloadTask task = ThemeDownloader.getInstance().getTask(themeEntity);
                if (task != null)
                    task.setCallBack(null);
            }
            themeEntity = data;
            data.showSmallCover(cover);
            title.setText(data.name);
            content.setText(data.description);
            // Concatenating with an empty string turns the numeric count into text for setText.
            userNum.setText(data.downloadNum + "");
            supportNum.setText(data.getFormatPraiseNum());
            commentNum.setText(data.commCount + "");
            btnSupport.setSelected(data.isSupported);
            isUsed.setVisibility(data.isUsed ? View.VISIBLE : View.GONE);

            // The status is refreshed before the button image is chosen from it.
            themeEntity.updateDownStatus();
            updateBtnStatus();

            DownloadTask task = ThemeDownloader.getInstance().getTask(themeEntity);
            // The callback is reattached only when a task exists and the theme is downloading, and
            // the button then shows the progress already stored on the entity, so a row scrolled
            // back into view resumes the bar where it was.
            if (task != null && data.getStatus() == ThemeStatus.DOWNLOADING) {
                task.setCallBack(this);
                updateDownloadBtn();
                downloadButton.updateProgress(themeEntity.downloadedSize, themeEntity.totalSize);
            }
        }

        /**
         * Resets the button to normal mode and picks an image from the status; statuses other than
         * the three listed leave the current image unchanged.
         */
        private void updateBtnStatus() {
            downloadButton.setMode(Mode.NORMAL);
            switch (themeEntity.getStatus()) {
                case UN_DOWNLOD:
                    downloadButton.setImageResource(R.drawable.ls_theme_detail_download);
                    break;
                case DOWNLOAD_UNUSE:
                    // A pending update takes precedence over the use icon, for both used and
                    // unused downloaded themes.
                    if (themeEntity.needUpdate) downloadButton.setImageResource(R.drawable.ls_theme_detail_update);
                    else downloadButton.setImageResource(R.drawable.ls_theme_detail_use_unselected);
                    break;
                case DOWNLOAD_USED:
                    if (themeEntity.needUpdate) downloadButton.setImageResource(R.drawable.ls_theme_detail_update);
                    else {
                        // A DIY theme that is in use shows the edit image instead of the selected
                        // image.
                        if (themeEntity.isDiy()) downloadButton.setImageResource(R.drawable.ls_theme_detail_edit);
                        else downloadButton.setImageResource(R.drawable.ls_theme_detail_use_selected);
                    }
                    break;
            }
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            ThemeStatus lastThemeStatus = null;
            if (id == R.id.btnDownload) {
                // The status is compared before and after a refresh; if it changed, the button is
                // redrawn first, and a change to DOWNLOAD_UNUSE ends the click there, so that
                // click only updates the view.
                lastThemeStatus = themeEntity.getStatus();
                themeEntity.updateDownStatus();
                if (lastThemeStatus != themeEntity.themeStatus) {
                    updateBtnStatus();
                    if (themeEntity.themeStatus == ThemeStatus.DOWNLOAD_UNUSE) return;
                }

                // Order matters: a pending update downloads even for a downloaded theme, then
                // UN_DOWNLOD downloads, DOWNLOAD_UNUSE applies the theme, and a used DIY theme is
                // applied in DIY mode; any other case does nothing.
                if (themeEntity.needUpdate) download();
                else if (themeEntity.themeStatus == ThemeStatus.UN_DOWNLOD) download();
                else if (themeEntity.themeStatus == ThemeStatus.DOWNLOAD_UNUSE) useTheme(true, false);
                else if (themeEntity.themeStatus == ThemeStatus.DOWNLOAD_USED && themeEntity.isDiy()) useTheme(true, true);
            } else if (id == R.id.btnSupport) {
                // The count and selected state are redrawn only when doSupport reports success.
                if (themeEntity.doSupport()) {
                    btnSupport.setSelected(themeEntity.isSupported);
                    supportNum.setText(themeEntity.getFormatPraiseNum());
                }
            }
        }

        private void download() {
            // This Item is passed as the callback, so progress and results arrive at whichever
            // theme the row is bound to when they fire.
            themeEntity.download(this);
        }

        /**
         * 设置界面中的btnDownload进度条显示的模式，更新/下载
         */
        private void updateDownloadBtn() {
            if (themeEntity.needUpdate) {
                downloadButton.setUpdateMode();
            } else {
                downloadButton.setDownloadMode();
            }
        }

        @Override
        public void downloadError(String message) {
            // The bar is closed and the status reset to UN_DOWNLOD, so the next click starts the
            // download again; an empty message falls back to a fixed default text.
            downloadButton.downloadFinish();
            showToastShort(TextUtils.isEmpty(message) ? "下载失败，请检测网络" : message);
            themeEntity.themeStatus = ThemeStatus.UN_DOWNLOD;
            updateBtnStatus();
        }

        @Override
        public void downloadProgress(long position, long length, int percent) {
            // Marking the theme DOWNLOADING here is what lets setData reattach this callback when
            // the row is rebound mid-download.
            themeEntity.themeStatus = ThemeStatus.DOWNLOADING;
            downloadButton.updateProgress(position, length);
        }

        @Override
        public void downloadSuccess() {
            downloadButton.downloadFinish();
            downloadButton.downloadFinish();
            // The theme is applied at once only when it was an update to the theme in use;
            // needUpdate is cleared first so the redrawn button no longer shows the update image.
            boolean needUpdate = themeEntity.needUpdate && themeEntity.isUsed;
            themeEntity.needUpdate = false;
            LogUtil.d("lockTheme", "updateNow=" + needUpdate + ",themeEntity.isUsed=" + themeEntity.isUsed);
            if (needUpdate) useTheme(true, false);
            else {
                // Any other finished download leaves the theme downloaded but not applied.
                themeEntity.themeStatus = ThemeStatus.DOWNLOAD_UNUSE;
                updateBtnStatus();
            }
        }

        private void useTheme(boolean needUseAfterDown, boolean isDiy) {
            // The button is redrawn only when useTheme on the entity returns true.
            if (themeEntity.useTheme(needUseAfterDown, isDiy)) updateBtnStatus();
        }

        @Override
        public void onDownloadStart() {
            // Switches the button's progress display to update or download mode, based on
            // needUpdate.
            updateDownloadBtn();
        }

    }

}
