/*
 * Holds one lock-screen theme's server data together with its local download and use state, and
 * drives the actions taken on it. updateDownStatus works out themeStatus from needUpdate, isApked,
 * isUsed, the two sizes and whether ThemeDownloader holds a task for this entity. download checks
 * the network and free space, then hands this entity, or its update entity, to ThemeDownloader.
 * useTheme marks the theme used, unpacks its zip unless it is apked, and brings up the lock
 * screen. doSupport flips the like flag and count locally before the request is sent, and
 * getFormatPraiseNum renders the count. The small-cover image options live in one static field
 * shared by every instance until destorySmallCoverOption clears it.
 */
package com.fennelin.ps.lockscreen.service.data.response.theme;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.fennelin.LockScreenContext;
import com.fennelin.ls.common.img.ImageLoaderImpl;
import com.fennelin.ps.lockscreen.library.R;
import com.fennelin.ps.lockscreen.service.KeyguardService;
import com.fennelin.ps.lockscreen.service.data.base.VolleyCallBack;
import com.fennelin.ps.lockscreen.service.data.theme.ThemeClient;
import com.fennelin.ps.lockscreen.service.data.theme.download.DownloadCallBack;
import com.fennelin.ps.lockscreen.service.data.theme.download.ThemeDownloader;
import com.fennelin.ps.lockscreen.service.data.theme.entity.ApkedThemeEntity;
import com.fennelin.ps.lockscreen.service.data.theme.entity.ThemeDir;
import com.fennelin.ps.lockscreen.ui.LockScreenAct;
import com.fennelin.ps.lockscreen.ui.theme.floatimpl.helper.FloatServiceHelper;
import com.fennelin.ps.lockscreen.ui.theme.helper.ThemeHelper;
import com.fennelin.ps.lockscreen.ui.theme.helper.VolleryRequestQueue;
import com.fennelin.ps.lockscreen.util.LockSPUtil;
import com.fennelin.ps.util.AdapterImageViewAware;
import com.fennelin.ps.util.ProcessSPUtil;
import com.fennelin.util.event.Event;
import com.fennelin.util.event.EventManager;
import com.fennelin.util.file.SDUtil;
import com.fennelin.util.os.NetworkUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.io.File;
import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.List;

public class ThemeEntity implements Serializable {

    private static final long serialVersionUID = 2235917972352733331L;

    /**
     * Matched with indexOf, so any type string containing this character counts, not just an exact
     * "1".
     */
    private static final String TYPE_DIY = "1"; // DIY 用户自己定制的主题
    private static final String TYPE_BEAUTY_DAY = "2"; // 美图说

    /** 主题Id */
    public int id;

    /** 主题名字 */
    public String name;

    /** 主题英文名字 */
    public String enName;

    /** 小图 */
    public String coverSmallUrl;

    public List<String> coverBigUrls;

    /** 主题描述 */
    public String description;

    /** 版本号 */
    public int version;

    /** 类型（1 diy主题、2 美图说） */
    public String type = "";

    /** 更新时间 */
    public long time;

    /** 下载量 */
    public int downloadNum;

    public int themeId;

    public int commCount;
    public int appver;

    /** 点赞数 */
    public int praiseNum;

    /** 排列顺序 */
    public float orders;

    /** 主题包大小 */
    public long packetSize;

    /** 主题包已下载大小 */
    public long downloadedSize;

    /** 主题包最后更新时间 */
    public long downloadedTime;

    /** 服务端url */
    public String url;

    /**
     * 下载状态
     */
    public ThemeStatus themeStatus;

    /** 是否支持 */
    public boolean isSupported;

    /** 是否使用中 */
    public boolean isUsed;

    /** 是否需要更新 */
    public boolean needUpdate;

    /**
     * When true, the cover comes from a drawable resource, updateDownStatus treats the theme as
     * downloaded whatever the sizes, and useTheme skips unzipping.
     */
    public boolean isApked;

    /**
     * Compared with downloadedSize to decide completion, and used as the divisor for the resume
     * percentage in download.
     */
    public long totalSize;

    public ThemeEntity() {
    }

    /**
     * Returns false for a null or empty type; otherwise true whenever type contains the DIY
     * character anywhere, so a type of "12" makes both isDiy and isBeautyDay true.
     */
    public boolean isDiy() {
        return !TextUtils.isEmpty(type) && type.indexOf(TYPE_DIY) > -1;
    }

    public boolean isBeautyDay() {
        return !TextUtils.isEmpty(type) && type.indexOf(TYPE_BEAUTY_DAY) > -1;
    }

    public ThemeStatus getStatus() {
        return themeStatus;
    }

    /**
     * The view is wrapped with the list item width and height from ThemeHelper. Apked themes show
     * a drawable resource wrapped as a drawable URI: the apked theme's smallCover, or the default
     * small cover when ThemeClient has none. Other themes load coverSmallUrl.
     */
    public void showSmallCover(ImageView cover) {
        // Must run before displayImage so that the shared options exist.
        initSmallCoverOption();
        AdapterImageViewAware adapterImageViewAware = new AdapterImageViewAware(cover
                , ThemeHelper.getListItemW(getContext())
                , ThemeHelper.getListItemH(getContext()));
        if (isApked) {
            ApkedThemeEntity apkedTheme = ThemeClient.getInstance().apkedTheme;
            int defId = apkedTheme != null ? apkedTheme.smallCover : R.drawable.ls_theme_default_s;
            ImageLoader.getInstance().displayImage(ImageDownloader.Scheme.DRAWABLE.wrap(defId + ""), adapterImageViewAware, smallCoverOptions);
        } else {
            ImageLoader.getInstance().displayImage(coverSmallUrl, adapterImageViewAware, smallCoverOptions);
        }
    }

    /**
     * Built lazily once and shared by all instances; a failure to load the placeholder leaves it
     * null, but the options are still built.
     */
    private static DisplayImageOptions smallCoverOptions;
    private void initSmallCoverOption() {
        if (smallCoverOptions == null) {
            Drawable defDrawable = null;
            try {
                defDrawable = LockScreenContext.getContext().getResources().getDrawable(R.drawable.ls_theme_default_s);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            smallCoverOptions = new DisplayImageOptions.Builder()
                    .showImageForEmptyUri(defDrawable)
                    .showImageOnFail(defDrawable)
                    .showImageOnLoading(defDrawable)
                    .cacheOnDisk(true)
                    .cacheInMemory(true)
                    .decodingOptions(ImageLoaderImpl.getBitmapOptions())
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .resetViewBeforeLoading(true)
                    .build();
        }
    }

    /**
     * Clearing the field makes the next showSmallCover rebuild the options, which also reloads the
     * placeholder drawable.
     */
    public static void destorySmallCoverOption() {
        smallCoverOptions = null;
    }

    /**
     * 更新下载状态
     */
    public void updateDownStatus() {
        boolean isNetworkOk = NetworkUtil.isNetworkAvailable(LockScreenContext.getContext());
        // A pending update with a live task and network wins over every other case, even for apked
        // or fully downloaded themes.
        if (needUpdate && ThemeDownloader.getInstance().getTask(this) != null && isNetworkOk) {
            themeStatus = ThemeStatus.DOWNLOADING;
        } else if (isApked) {
            if (isUsed) {
                themeStatus = ThemeStatus.DOWNLOAD_USED;
            } else {
                themeStatus = ThemeStatus.DOWNLOAD_UNUSE;
            }
        } else {
            // Complete only when totalSize is positive and equals downloadedSize. A size of 0 of 0
            // therefore gives UN_DOWNLOD, not downloaded.
            if (totalSize > 0 && totalSize == downloadedSize) {
                if (isUsed) {
                    themeStatus = ThemeStatus.DOWNLOAD_USED;
                } else {
                    themeStatus = ThemeStatus.DOWNLOAD_UNUSE;
                }
            } else {
                themeStatus = ThemeStatus.UN_DOWNLOD;
                // A task that exists while the network is down still leaves the status as
                // UN_DOWNLOD.
                if (ThemeDownloader.getInstance().getTask(this) != null && isNetworkOk) {
                    themeStatus = ThemeStatus.DOWNLOADING;
                }
            }
        }
    }

    /**
     * Picks the update zip location when needUpdate is set and the normal location otherwise; both
     * are keyed by enName.
     */
    public File getZipFile() {
        File zipFile;
        if (needUpdate) {
            zipFile = ThemeDir.getUpdateThemeZipFile(enName);
        } else {
            zipFile = ThemeDir.getThemeZipFile(enName);
        }
        return zipFile;
    }

    /**
     * Returns false after a toast when there is no network or too little free space. Otherwise it
     * sets DOWNLOADING, calls onDownloadStart, and returns true once the task has been started.
     */
    public boolean download(DownloadCallBack callBack) {
        boolean isDoInvoke = false;
        if (!NetworkUtil.isNetworkAvailable(getContext())) {
            showToastShort(R.string.network_not_available);
            return isDoInvoke;
        }

        File zipFile = getZipFile();
        long availableSize = getAvailableSize(zipFile.getParent());
        // The threshold is 5 * 1024 * 1024 = 5,242,880 bytes. getAvailableSize returns 0 when
        // measuring fails, so an unmeasurable path also stops the download here.
        if (availableSize < 5 * 1024 * 1024) {
            showToastShort("\u5b58\u50a8\u7a7a\u95f4\u4e0d\u8db3");
            return isDoInvoke;
        }

        themeStatus = ThemeStatus.DOWNLOADING;
        callBack.onDownloadStart();

        // Reports where a resumed download stands before the task runs. The percent comes from the
        // file's current length, so 2,500,000 of 10,000,000 bytes gives 25, while the reported
        // size is downloadedSize.
        if (downloadedSize > 0 && zipFile != null && zipFile.exists()) {
            int percent = (int) (zipFile.length() * 100.0F / totalSize);
            callBack.downloadProgress(downloadedSize, totalSize, percent);
        }

        ThemeEntity downloadTheme = this;

        // For an update, the first entity ThemeClient returns for enName is downloaded in place of
        // this one; a null or empty list falls back to this.
        if (needUpdate) {
            List<ThemeEntity> updateEntitys = ThemeClient.getUpdateEntity(enName);
            if (updateEntitys != null && !updateEntitys.isEmpty()) {
                downloadTheme = updateEntitys.get(0);
            }
        }
        ThemeDownloader.getInstance().startTask(downloadTheme, callBack);
        return true;
    }

    /**
     * 获取可用存储大小
     * @param path 路径
     * @return 可用大小
     */
    private long getAvailableSize(String path) {
        // When external storage is available and the path lies under its root, the root is
        // measured instead of the path itself. Any exception, including one from a null path in
        // startsWith, yields 0.
        long availableSize = 0L;
        try {
            String checkPath = path;
            if (SDUtil.isSDValiable()) {
                String sdPath = Environment.getExternalStorageDirectory().getAbsolutePath();
                boolean startWith = path.startsWith(sdPath);
                if (startWith) {
                    checkPath = sdPath;
                }
            }
            availableSize = SDUtil.getAvailableSize(checkPath);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return availableSize;
    }

    public void showToastShort(int strId) {
        Toast toast = Toast.makeText(getContext(), getContext().getResources().getString(strId), Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * Toasts and resources here all go through the process-wide LockScreenContext rather than a
     * caller's context.
     */
    private Context getContext() {
        return LockScreenContext.getContext();
    }

    public void showToastShort(String desc) {
        Toast toast = Toast.makeText(getContext(), desc, Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * 当前主题用
     * @param needUpdate 是否已经更新了
     * @param edit 是否需要进入编辑模式
     * @return true 成功执行
     */
    public boolean useTheme(boolean needUpdate, boolean edit) {
        // Marks the theme used and tells ThemeClient before anything is unpacked, so the failure
        // branch below must hand over with chageToUseDefTheme.
        isUsed = true;
        ThemeClient.useTheme(this);

        if (isApked) {
            // Resets the isDeleteDefTheme preference to false whenever an apked theme is applied.
            ProcessSPUtil.setBoolean("isDeleteDefTheme", false);
        }

        // The zip is always looked up at the normal location, whatever the needUpdate argument. A
        // missing zip or a failed unzip shows a toast, resets the status to UN_DOWNLOD and
        // switches via chageToUseDefTheme, yet the method still returns true.
        if (!isApked) {
            boolean loadError = false;
            File themeZipFile = ThemeDir.getThemeZipFile(enName);
            if (themeZipFile != null && themeZipFile.exists()) {
                try {
                    ThemeDir.unZipFiles(enName);
                } catch (Exception e) {
                    e.printStackTrace();
                    loadError = true;
                    showToastShort("Sorry,\u4e3b\u9898\u52a0\u8f7d\u51fa\u9519\u5566!");
                }
            } else {
                showToastShort("Sorry,\u60a8\u4e0b\u8f7d\u7684\u4e3b\u9898\u5305\u5df2\u4e0d\u5b58\u5728\uff0c\u8bf7\u91cd\u65b0\u4e0b\u8f7d");
                loadError = true;
            }
            if (loadError) {
                themeStatus = ThemeStatus.UN_DOWNLOD;
                ThemeClient.chageToUseDefTheme(this);
                return true;
            }
        }

        // Sends an Event with code 30 carrying this entity before the status is set to
        // DOWNLOAD_USED.
        EventManager.getInstance().sendEvent(new Event(30, this));
        themeStatus = ThemeStatus.DOWNLOAD_USED;
        //开启锁屏
        boolean lockOpen = ProcessSPUtil.getBoolean("OPEN_LOCK_SCREEN", false);
        // KeyguardService is started here only when the OPEN_LOCK_SCREEN preference was still
        // false; once that flag is set, this method does not start the service again.
        if (!lockOpen) {
            ProcessSPUtil.setBoolean("OPEN_LOCK_SCREEN", true);
            Intent service = new Intent(getContext(), KeyguardService.class);
            getContext().startService(service);
        }

        // Float services are always stopped first. They are restarted only in float mode for
        // non-DIY themes; otherwise LockScreenAct is opened.
        FloatServiceHelper.stopServices(getContext());
        if (LockSPUtil.isFloatMode() && !isDiy()) {
            FloatServiceHelper.onScreenOn(getContext());
        } else {
            Intent intent = new Intent(getContext(), LockScreenAct.class);
            // This is the needUpdate parameter, which shadows the field of the same name.
            intent.putExtra("RELOAD_LOCK", needUpdate);
            intent.putExtra("EDIT_MODE", edit);
            // NEW_TASK lets the activity start from a non-activity context, and CLEAR_TOP clears
            // activities above an existing LockScreenAct in its task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("KEY_THEME_ENNAME", enName);
            getContext().startActivity(intent);
        }
        return true;
    }

    @Override
    public String toString() {
        return "[name=" + name + "]";
    }

    /**
     * The states that updateDownStatus, download and useTheme assign to themeStatus.
     */
    public static enum ThemeStatus {
        /** 没下载 */
        UN_DOWNLOD,
        /** 下载中 */
        DOWNLOADING,
        /** 下载完成了，没用 */
        DOWNLOAD_UNUSE,
        /** 下载完成，使用中 */
        DOWNLOAD_USED;

        private ThemeStatus() {

        }

    }

    /**
     * Flips isSupported and moves praiseNum by one locally before the server answers. Returns
     * false with a toast when offline, and true once the request has been sent.
     */
    public boolean doSupport() {
        boolean isSendRequest = false;
        if (!NetworkUtil.isNetworkAvailable(getContext())) {
            showToastShort(R.string.network_not_available);
        } else {
            isSendRequest = true;
            isSupported = !isSupported;

            if (isSupported) {
                ++praiseNum;
            } else {
                --praiseNum;
            }

            ThemeClient.doThemeSupport(VolleryRequestQueue.getRequestQueue(), ThemeEntity.this
                , new VolleyCallBack() {

                @Override
                public void success(Object obj) {
                    supportFinished();
                    // The result is cast to Boolean; only a true result persists the changed
                    // entity through ThemeClient.updateTheme. On failure the local toggle and
                    // count are left as they are.
                    Boolean ok = (Boolean) obj;
                    if (ok) {
                        ThemeClient.updateTheme(ThemeEntity.this);
                    }
                }

                @Override
                public void fail(VolleyError error) {
                    supportFinished();
                }

                private void supportFinished() {
                }
            }
            );

        }
        return isSendRequest;
    }

    /**
     * Counts of 0 or below give "0", and counts from 1 to 99998 are printed as they are. From
     * 99999 up the count is divided by 10,000 and cut, not rounded, to one decimal with a "w"
     * suffix, so 123456 gives 12.3w and 99999 gives 9.9w.
     */
    @TargetApi(9)
    public String getFormatPraiseNum() {
        String result;

        final float DIVIDER_PRAISE_NUM = 10000;
        if (praiseNum <= 0) {
            result = "0";
        } else if (praiseNum > 0 && praiseNum < 99999) {
            result = String.valueOf(praiseNum);
        } else {
            // DecimalFormat.setRoundingMode needs API 9
            if (Build.VERSION.SDK_INT > 8) {
                float fPraiseNum = praiseNum / DIVIDER_PRAISE_NUM;
                // "#.#" drops a zero fraction, so 150000 gives "15w" here, while the BigDecimal
                // branch below gives "15.0w".
                DecimalFormat df = new DecimalFormat("#.#w");
                df.setRoundingMode(RoundingMode.DOWN);
                result = df.format(fPraiseNum);
            } else {
                BigDecimal dividerBigDecimal = new BigDecimal(DIVIDER_PRAISE_NUM);
                BigDecimal praiseBigDecimal = new BigDecimal(praiseNum);
                // Scale 1 with ROUND_DOWN keeps the same truncation as the DecimalFormat branch,
                // so 123456 still gives 12.3.
                float fPraiseNum = praiseBigDecimal.divide(dividerBigDecimal, 1, BigDecimal.ROUND_DOWN).floatValue();
                result = String.valueOf(fPraiseNum) + "w";
            }
        }
        return result;
    }
}
