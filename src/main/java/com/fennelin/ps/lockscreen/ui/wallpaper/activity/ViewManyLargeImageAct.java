/*
 * Shows wallpaper images full screen in a paged viewer and lets the user share, set as the system
 * wallpaper, save or delete the current one. init reads the class id, start position and list type
 * from the intent. It builds the first list either from files in two wallpaper directories or from
 * a locally stored class, and hands it to the pager adapter. When the adapter asks for another
 * page, a Volley request fetches PAGE_SIZE items and appends them until a short page clears
 * hasMore. Save, set and delete run in AsyncTasks behind boolean flags, and save, set and share
 * each store a WallPaperLog and then post a message that sends every unsent log. Two inner
 * animators toggle the share sheet and the top and bottom controls, pausing or resuming the
 * adapter's scrolling when their animations end.
 */
package com.fennelin.ps.lockscreen.ui.wallpaper.activity;

import android.app.WallpaperManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.view.WallpaperDirectionalViewPager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.android.volley.VolleyError;
import com.fennelin.LockScreenContext;
import com.fennelin.image.util.ImageTools;
import com.fennelin.ps.common.BaseActivity;
import com.fennelin.ps.common.ui.widget.GesRelativeLayout;
import com.fennelin.ps.lockscreen.library.R;
import com.fennelin.ps.lockscreen.service.data.base.VolleyCallBack;
import com.fennelin.ps.lockscreen.service.data.response.wallpaper.WallpaperOneClass;
import com.fennelin.ps.lockscreen.service.data.response.wallpaper.WallpaperOneClassResponse;
import com.fennelin.ps.lockscreen.service.data.response.wallpaper.WallpaperOneImage;
import com.fennelin.ps.lockscreen.service.data.wallpaper.WallpaperClient;
import com.fennelin.ps.lockscreen.service.data.wallpaper.entity.WallPaperLog;
import com.fennelin.ps.lockscreen.service.data.wallpaper.request.WallpaperOneClassRequest;
import com.fennelin.ps.lockscreen.ui.main.widget.StatusBar;
import com.fennelin.ps.lockscreen.ui.theme.helper.VolleryRequestQueue;
import com.fennelin.ps.lockscreen.ui.wallpaper.adapter.ViewManyWallPaperLargeImageAdapter;
import com.fennelin.ps.lockscreen.ui.wallpaper.comparator.DescOneImgComparator;
import com.fennelin.ps.lockscreen.ui.wallpaper.helper.ProgressHelper;
import com.fennelin.ps.lockscreen.ui.wallpaper.helper.ViewLargeWallPaperGuideBar;
import com.fennelin.ps.lockscreen.ui.wallpaper.helper.WallpaperOperateListener;
import com.fennelin.ps.lockscreen.ui.wallpaper.helper.WallpaperShareReport;
import com.fennelin.ps.lockscreen.ui.wallpaper.helper.WallpaperUtil;
import com.fennelin.ps.lockscreen.ui.wallpaper.listener.ViewWallPaperLargeImgOnPageListener;
import com.fennelin.ps.lockscreen.util.FileUtils;
import com.fennelin.ps.lockscreen200.helper.ShareHelper;
import com.fennelin.ps.util.FennelinClickAgent;
import com.fennelin.util.file.SDUtil;
import com.fennelin.util.log.LogUtil;
import com.fennelin.util.os.NetworkUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Acts as the adapter's preload listener, the click handler for every button, the adapter's
 * operate listener and the share SDK's result listener, so all of these callbacks land on this one
 * activity.
 */
public class ViewManyLargeImageAct extends BaseActivity implements ViewManyWallPaperLargeImageAdapter.IPreLoadingWallPaperOneImgListener,
        View.OnClickListener, WallpaperOperateListener, PlatformActionListener {

    /**
     * Intent extra key for the page to open on; startViewManyLargeImageAct writes it and init
     * reads it, defaulting to 0.
     */
    public static final String POS = "POS";
    /**
     * Intent extra key for the class id; init falls back to -1 when it is absent.
     */
    public static final String CALSS_ID = "class_id";
    /**
     * Intent extra key for the list type; init reads it with a default of 0, which matches neither
     * the 1003 nor the 1004 branch.
     */
    public static final String ONE_IMG_TYPE = "wall_paper_one_img_type";
    public static final String IMGS = "IMGS"; // 数据源
    private static final int TOTAL_COUNT = 1;
    /**
     * Also serves as the end-of-data threshold: a response with fewer items than this clears
     * hasMore.
     */
    public static final int PAGE_SIZE = 20; // 每次请求这个类目的分页大小
    private View operationContainer;
    private ImageView ivShareWallPaper; // 分享按钮
    private TextView tvSettingWallPaper; // 设置
    private ImageView ivSaveWallPaper; // 保存壁纸
    private ImageView ivClose; // 记录关闭按钮引用, 主要是动画需要
    private StatusBar statusBar;
    private WallpaperDirectionalViewPager imgViewPaper; // 壁纸详情控件
    private ViewLargeWallPaperGuideBar guideBar; // 操作提示
    private ProgressHelper progressHelper; // progress控件
    private View viewLargeTopContainer; // 顶部的容器
    private ViewManyWallPaperLargeImageAdapter adapter;
    private DescOneImgComparator comparator = new DescOneImgComparator();
    private WallpaperOneClassRequest request; // 请求对象

    private View shareFloatingBar; // 分享浮层
    private ShareFloatingBarAnim shareFloatingBarAnim; // 分享动画
    private OperationFloatingBarAnim operationFloatingBarAnim; // 顶部和底部操作按钮动画动画
    /**
     * Set while a save is in progress so repeated taps don't start a second SaveWallpaperTask;
     * SetWallpaperTask checks it too.
     */
    private boolean isSaveing; // 是否是在保存操作
    /**
     * Blocks a second SetWallpaperTask; cleared in that task's onPostExecute.
     */
    private boolean isSettingWallpaper; // 设置壁纸
    /**
     * Blocks a second DelWallpaperTask; cleared in that task's onPostExecute.
     */
    private boolean isDeling; // 是否是在删除操作

    private int type; // 壁纸列表类型
    private int classId; // 壁纸类别id
    private WallpaperOneClass oneClass; // 壁纸大类
    private GesRelativeLayout viewPagerContainer;

    /**
     * True while a page request is in flight; preloading skips new requests until the callback's
     * loadEnd clears it.
     */
    public boolean isRefresh;
    /**
     * Starts true and becomes false once init sees the whole class or a server page comes back
     * short; after that, preloading does nothing.
     */
    public boolean hasMore = true;
    /**
     * Total image count for the class, passed to the page listener; init compares it with the list
     * size to decide hasMore.
     */
    public int pageCount; // 大类中总的图片数量
    /**
     * Message code that makes wallPaperLogHandler send the stored, unsent logs.
     */
    private static final int WHAT_WALL_PAPER_LOG = 0x1002;

    /**
     * Falls back to LockScreenContext when no context is given, and returns without starting
     * anything if that is null too. The extras use the keys that init reads back.
     */
    public static void startViewManyLargeImageAct(Context context, int classId, int pos, int type) {
        if (context == null) {
            context = LockScreenContext.getContext();
            if (context == null)
                return;
        }
        Intent intent = new Intent(context, ViewManyLargeImageAct.class);
        Bundle bundle = new Bundle();
        bundle.putInt(CALSS_ID, classId);
        bundle.putInt(POS, pos);
        bundle.putInt(ONE_IMG_TYPE, type);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Switches the window to full screen right after the base onCreate.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window myWindow = getWindow();
        if (myWindow != null) {
            myWindow.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    public int getLayoutId() {
        return R.layout.view_many_large_image;
    }

    /**
     * Picks the data source by type. For type 1003 the list comes from wallpaper files on disk and
     * pageCount is its size. For type 1004 with classId 1004 the stored list is used, hasMore is
     * forced false and pageCount is 0. For any other class the stored class supplies both its
     * wallpapers and count.
     */
    public void init(Bundle savedInstanceState) {
        int pos = getIntent().getIntExtra(POS, 0);
        classId = getIntent().getIntExtra(CALSS_ID, -1);
        type = getIntent().getIntExtra(ONE_IMG_TYPE, 0);
        List<WallpaperOneImage> oneImgs = null;
        if (type == 1003) {
            oneImgs = doGetLocalWallPaperOneImgs();
            pageCount = oneImgs != null ? oneImgs.size() : 0;
        } else if (type == 1004) {
            if (classId == 1004) {
                oneImgs = WallpaperClient.getLocalWallPaperOneImgs(1004);
                hasMore = false;
                pageCount = 0;
            } else {
                oneClass = WallpaperClient.getLocalWallPaperOneClass(classId);
                oneImgs = oneClass != null ? oneClass.wallpapers : new ArrayList<WallpaperOneImage>();
                pageCount = oneClass != null ? oneClass.count : 0;
            }
        }
        // Stops paging when the list already holds the whole class. Example: a stored class with
        // count 20 and 20 wallpapers sets hasMore false, while count 45 with 20 wallpapers leaves
        // it true, so reaching the end triggers a server request.
        if (oneImgs != null && oneImgs.size() == pageCount && pageCount != 0) {
            hasMore = false;
        }

        // A static flag on WallpaperUtil, so it affects every user of that class, not only this
        // screen.
        WallpaperUtil.mFlingEnabled = true; // 在打开壁纸大图时, 开启fling效果
        // Order matters: initViewPager sets viewPagerContainer, which initOperationWidget
        // searches. That in turn sets operationContainer and ivClose, which initFloatingBar passes
        // to OperationFloatingBarAnim, and initListener needs the adapter and the buttons.
        initViewPager(oneImgs, pos, type);
        initOperationWidget();
        initFloatingBar();
        initListener(pos);
        guideBar = new ViewLargeWallPaperGuideBar(this);
        // With no network the viewer still opens; the user only sees a warning.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            showToastLong(R.string.network_not_available);
        }
    }

    /**
     * Plays the zoom exit animation instead of the default transition.
     */
    public void close() {
        finish();
        overridePendingTransition(0, R.anim.large_img_zoom_in);
    }

    /**
     * Cancels any page request still in flight so its callback doesn't reach a destroyed screen,
     * then lets the adapter release its resources.
     */
    public void onDestroy() {
        super.onDestroy();
        VolleryRequestQueue.stopRequest(request);
        if (adapter != null) {
            adapter.release();
        }
    }

    /**
     * Called by the adapter with the page to load. The isRefresh check keeps only one request in
     * flight, and hasMore stops requests after the last page.
     */
    public void preloading(int page) {
        if (hasMore && !isRefresh) {
            isRefresh = true;
            doGetServerOneImg(classId, page);
        }
    }

    /**
     * Routes every click by view id. The save button deletes for type 1003 and saves for type
     * 1004, which matches the icon chosen in initOperationWidget.
     */
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.view_large_share_floatingBar_bg) {
            shareFloatingBarAnim.hide();
        } else if (id == R.id.view_large_img_close) {
            close();
        } else if (id == R.id.view_large_operation_share) { // 分享
            shareFloatingBarAnim.show();
            FennelinClickAgent.onEvent(this, "tu_fen");
        } else if (id == R.id.view_large_operation_setting_wall_paper) { // 设为壁纸
            settingCurWallpaper();
        } else if (id == R.id.view_large_operation_save_wall_paper) { // 保存壁纸
            if (type == 1004) {
                saveWallpaper();
            } else if (type == 1003) {
                delWallPaper();
            }
        } else if (id == R.id.view_large_share_weixin) { // 分享到微信
            FennelinClickAgent.onEvent(getApplicationContext(), "wp_share_wx_click");
            // The last argument is the share type passed to adapter.getShareContent, so each
            // platform gets its own text.
            share(Wechat.NAME, true, 1003);
        } else if (id == R.id.view_large_share_weixin_friend) { // 分享到朋友圈
            FennelinClickAgent.onEvent(getApplicationContext(), "wp_share_wx_pyq_click");
            share(WechatMoments.NAME, true, 1004);
        } else if (id == R.id.view_large_share_qqspace) { // 分享到QQ空间
            FennelinClickAgent.onEvent(getApplicationContext(), "wp_share_qzone_click");
            share(QZone.NAME, true, 1002);
        } else if (id == R.id.view_large_share_sina) { // 分享到新浪微博
            FennelinClickAgent.onEvent(getApplicationContext(), "wp_share_sina_click");
            share(SinaWeibo.NAME, true, 1001);
        }
    }

    /**
     * Checks the network first, then whether the current bitmap has loaded, and only then fills
     * ShareHelper and starts the share. The log entry with type 3 is stored as soon as the share
     * starts, before any platform callback reports the result.
     */
    private void share(String shareName, boolean isTextPic, int type) {
        if (!NetworkUtil.isNetworkAvailable(this)) {
            showToastShort(R.string.network_not_available);
        } else {
            boolean isOnLoadFinish = adapter.isBitmapOnLoaded();
            if (!isOnLoadFinish) {
                showToastLong("壁纸正在加载,请稍后");
            } else {
                ready2ShareContent(shareName, isTextPic, type);
                ShareHelper.getInstance(this).share2Platform(shareName, this);
                recordWallPaperLog(adapter.getCurOneImg(), 3);
            }
        }
    }

    /**
     * 设置分享内容
     */
    private void ready2ShareContent(String shareName, boolean isTextPic, int type) {
        // reset() comes first so fields from an earlier share don't carry into this one.
        // WallpaperShareReport.id is static and holds the id of the image being shared.
        ShareHelper.getInstance(this).reset().setShareType(ShareHelper.ShareContentType.WALLPAPER)
                .setShareBitmap(adapter.getShareBitmap(), isTextPic).setShareTitle("美图壁纸——【无敌壁纸】")
                .setShareContent(adapter.getShareContent(type)).setLinkUrl("http://a.app.qq.com/o/simple.jsp?pkgname=com.fennelin.ps.lockscreen200");
        WallpaperShareReport.id = adapter.getCurOneImg().id;
    }

    /**
     * The share SDK's callbacks only show a toast; none of them updates the stored log.
     */
    @Override
    public void onCancel(Platform platform, int i) {
        showToastShort("取消分享");
    }

    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        showToastShort("分享成功");
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        showToastShort("分享失败");
    }

    /**
     * Toggles the top and bottom controls using the animator's own atomicShow state, not the
     * view's visibility.
     */
    public void showFloatingBar() {
        if (operationFloatingBarAnim.atomicShow.get()) {
            operationFloatingBarAnim.hide();
        } else {
            operationFloatingBarAnim.show();
        }
    }

    /**
     * The first back press only dismisses a visible tool guide. Otherwise the screen closes; when
     * the controls are visible, their hide animation starts first.
     */
    public void onBackPressed() {
        if (guideBar.isToolGuideShow()) {
            guideBar.updateToolGuideShow();
        } else if (operationContainer.getVisibility() == View.VISIBLE) {
            operationFloatingBarAnim.hide();
            close();
        } else {
            close();
        }
    }

    /**
     * Resumes scrolling if the adapter paused it, for example while the share sheet was open, and
     * registers the status bar; onPause unregisters it to keep the pair balanced.
     */
    protected void onResume() {
        super.onResume();
        if (adapter.isReqPauseScroll()) {
            adapter.resumeScroll();
        }
        statusBar.register();
    }

    @Override
    protected void onPause() {
        super.onPause();
        statusBar.unRegister();
    }

    public void showCommentList() {
    }

    public void checkShowSlideGuide() {
        guideBar.checkShowGuideBar();
    }

    @Override
    public void checkShowScaleGuide() {
        guideBar.checkShowScaleBar();
    }

    public void doSupport() {
    }

    /**
     * Keeps the returned request so onDestroy can stop it.
     */
    private void doGetServerOneImg(int classId, int page) {
        request = WallpaperClient.doGetWallPaperOneClass(VolleryRequestQueue.getRequestQueue(), classId, page, PAGE_SIZE, callBack);
    }

    /**
     * Handles page responses. Each path calls loadEnd first, so a failure never leaves isRefresh
     * stuck and later preloads can retry.
     */
    VolleyCallBack callBack = new VolleyCallBack() {
        @Override
        public void success(Object obj) {
            loadEnd();
            if (obj == null) {
                loadFail();
            } else {
                WallpaperOneClassResponse response = (WallpaperOneClassResponse) obj;
                if (response.isOk()) {
                    // A null or short result ends paging. Example: 20 items keep hasMore true and
                    // the next preload asks again, while 13 items set it false. If the last page
                    // holds exactly 20, one more request is made and returns fewer.
                    if (response.result == null || response.result.size() < PAGE_SIZE) {
                        hasMore = false;
                    }
                    // 刷新加载完成的item
                    adapter.refreshData(response.result);
                } else {
                    loadFail();
                }
            }
        }

        @Override
        public void fail(VolleyError error) {
            loadEnd();
            loadFail();
        }

        // Warns only when the user is on the last item and waiting for more, so failed background
        // preloads stay silent.
        private void loadFail() {
            if (imgViewPaper.getCurrentItem() == adapter.getCount() - 1) {
                showToastShort("网络异常，请检查网络");
            }
        }

        private void loadEnd() {
            isRefresh = false;
        }
    };

    /**
     * Builds the adapter over the first list and binds it to the pager. An offscreen limit of 1
     * keeps one page on each side alive.
     */
    private void initViewPager(List<WallpaperOneImage> oneImgs, int pos, int type) {
        viewPagerContainer = (GesRelativeLayout) findViewById(R.id.wall_paer_gRelativeLayout);
        imgViewPaper = (WallpaperDirectionalViewPager) findViewById(R.id.view_large_img_view_pager);
        adapter = new ViewManyWallPaperLargeImageAdapter(this, oneImgs, type, imgViewPaper);
        imgViewPaper.setAdapter(adapter);
        imgViewPaper.setOrientation(1);
        imgViewPaper.setOffscreenPageLimit(1);
        imgViewPaper.setNothingEnabel(true);
        adapter.setOperateListener(this);
        // Position 0 is already the pager's default, so it only jumps for a start position greater
        // than 0; an index past the list end is ignored.
        if (pos > 0 && pos < oneImgs.size()) {
            imgViewPaper.setCurrentItem(pos, true);
            adapter.setAutoScrollPage(pos);
        }
    }

    /**
     * Must run after initOperationWidget, because OperationFloatingBarAnim keeps the
     * operationContainer and ivClose found there; ShareFloatingBarAnim looks up its own views.
     */
    private void initFloatingBar() {
        shareFloatingBarAnim = new ShareFloatingBarAnim();
        progressHelper = new ProgressHelper(findViewById(R.id.view_large_progressbar), R.id.view_large_progress, R.id.view_large_progress_txt);
        statusBar = (StatusBar) findViewById(R.id.view_large_statusBar);
        operationFloatingBarAnim = new OperationFloatingBarAnim(operationContainer, statusBar, ivClose);
    }

    /**
     * The controls are looked up inside viewPagerContainer, so initViewPager must have run first.
     * The save button's icon is swapped between delete and save to match the type.
     */
    private void initOperationWidget() {
        operationContainer = viewPagerContainer.findViewById(R.id.view_large_operation_floatingbar);
        ivShareWallPaper = (ImageView) operationContainer.findViewById(R.id.view_large_operation_share);
        tvSettingWallPaper = (TextView) operationContainer.findViewById(R.id.view_large_operation_setting_wall_paper);
        ivSaveWallPaper = (ImageView) operationContainer.findViewById(R.id.view_large_operation_save_wall_paper);
        viewLargeTopContainer = findViewById(R.id.view_large_top_div);
        ivClose = (ImageView) viewLargeTopContainer.findViewById(R.id.view_large_img_close);
        shareFloatingBar = findViewById(R.id.view_large_share_floatingbar);
        if (type == 1003) {
            ivSaveWallPaper.setImageResource(R.drawable.del_wall_paper);
        } else if (type == 1004) {
            ivSaveWallPaper.setImageResource(R.drawable.save_wall_paper);
        }
    }

    /**
     * The page listener gets pageCount and the start position along with the pager and the
     * adapter.
     */
    private void initListener(int pos) {
        imgViewPaper.setOnPageChangeListener(new ViewWallPaperLargeImgOnPageListener(this, imgViewPaper, adapter, pageCount, pos));
        ivShareWallPaper.setOnClickListener(this);
        ivSaveWallPaper.setOnClickListener(this);
        tvSettingWallPaper.setOnClickListener(this);
        findViewById(R.id.view_large_share_sina).setOnClickListener(this);
        findViewById(R.id.view_large_share_qqspace).setOnClickListener(this);
        findViewById(R.id.view_large_share_weixin).setOnClickListener(this);
        findViewById(R.id.view_large_share_weixin_friend).setOnClickListener(this);
        ivClose.setOnClickListener(this);
        adapter.setOnPreLoadingListener(this);
    }

    /**
     * 设置当前图片为桌面
     */
    private void settingCurWallpaper() {
        if (!isSettingWallpaper) {
            boolean isOnLoadFinish = adapter.isBitmapOnLoaded();
            if (!isOnLoadFinish) {
                showToastLong("壁纸正在加载,请稍后");
            } else {
                FennelinClickAgent.onEvent(this.getApplicationContext(), "tu_bi");
                progressHelper.showProgress("壁纸设置中...");
                isSettingWallpaper = true;
                ivSaveWallPaper.setEnabled(false);
                new SetWallpaperTask().execute();
            }
        }
    }

    /**
     * Decodes the adapter's on-disk cache file for the current image; returns null when the
     * adapter has no cache file or the file doesn't exist.
     */
    private Bitmap getCacheBitmap() {
        File bitmapFile = adapter.getCurrentBitmapCacheDiskFile();
        if (bitmapFile != null && bitmapFile.exists()) {
            return ImageTools.decodeBitmap(this, Uri.fromFile(bitmapFile));
        }
        return null;
    }

    /**
     * 删除当前图片
     */
    private void delWallPaper() {
        if (!isDeling) {
            boolean isOnLoadFinish = adapter.isBitmapOnLoaded();
            if (!isOnLoadFinish) {
                showToastLong("壁纸正在加载,请稍后");
            } else {
                progressHelper.showProgress("壁纸删除中...");
                isDeling = true;
                ivSaveWallPaper.setEnabled(false);
                new DelWallpaperTask().execute();
            }
        }
    }

    /**
     * 保存当前图片
     */
    private void saveWallpaper() {
        boolean isOnLoadFinish = adapter.isBitmapOnLoaded();
        if (!isOnLoadFinish) {
            showToastLong("壁纸正在加载,请稍后");
        } else if (type == 1003) { // 本地壁纸
            showToastShort("壁纸已保存");
        } else { // 在线壁纸
            File file = getSavedFile();
            if (file != null && file.exists() && file.length() > 0) {
                showToastShort("壁纸已保存");
            } else if (!isSaveing) {
                FennelinClickAgent.onEvent(this.getApplicationContext(), "tu_xia");
                progressHelper.showProgress("壁纸保存中...");
                isSaveing = true;
                tvSettingWallPaper.setEnabled(false);
                new SaveWallpaperTask().execute();
            }
        }
    }

    /**
     * The file name suffix comes from the current image id; for example, id 57 gives "_57.jpg",
     * and FileUtils builds the full file from it.
     */
    private File getSavedFile() {
        WallpaperOneImage curWallpaper = adapter.getCurOneImg();
        String postfixName;
        if (classId == 1004) {
            postfixName = "_" + curWallpaper.id + ".jpg";
        } else {
            postfixName = "_" + curWallpaper.id + ".jpg";
        }
        return FileUtils.createSaveWallPaperFile(postfixName);
    }

    /**
     * Runs on a background thread. It copies the adapter's cache file to the save file, and when
     * SDUtil reports storage available it also inserts a MediaStore row pointing at that file. The
     * argument is the result to return when nothing fails. Without a cache file the result is
     * false whatever was passed in; if an exception occurs, the partly written file is deleted and
     * false is returned.
     */
    private boolean saveWallpaper(boolean isSuccess) {
        File bitmapFile = adapter.getCurrentBitmapCacheDiskFile();
        if (bitmapFile != null) {
            ContentResolver cr = getContentResolver();
            File imgFile = null;
            if (SDUtil.isSDValiable()) {
                try {
                    imgFile = getSavedFile();
                    FileUtils.cloneFile(this, imgFile, bitmapFile);
                    // 将图片插入系统相册
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Images.ImageColumns.DATA, imgFile.getAbsolutePath());
                    values.put(MediaStore.Images.ImageColumns.TITLE, "无敌锁屏壁纸[" + imgFile.getName() + "]");
                    // DATE_TAKEN is in milliseconds since the epoch, which matches
                    // System.currentTimeMillis.
                    values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, System.currentTimeMillis());
                    values.put(MediaStore.Images.ImageColumns.DESCRIPTION, "无敌锁屏壁纸");
                    values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
                    Uri uri = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

                    // Type 1 marks a save; set uses 2 and share uses 3.
                    recordWallPaperLog(adapter.getCurOneImg(), 1);
                    LogUtil.d("wallpaper", "已保存至本地相册->" + (uri != null ? uri.toString() : ""));
                } catch (Exception e) {
                    e.printStackTrace();
                    if (imgFile != null) {
                        imgFile.delete();
                    }
                    isSuccess = false;
                    LogUtil.d("wallpaper", "图片保存失败");
                }
            } else {
                // Without storage there is no MediaStore insert; the copy's own result decides
                // success and whether a log is recorded.
                imgFile = getSavedFile();
                isSuccess = FileUtils.cloneFile(this, imgFile, bitmapFile);
                if (isSuccess) {
                    recordWallPaperLog(adapter.getCurOneImg(), 1);
                }
            }
        }
        return bitmapFile != null && isSuccess;
    }

    /**
     * 获取所有本地壁图
     */
    private List<WallpaperOneImage> doGetLocalWallPaperOneImgs() {
        List<WallpaperOneImage> wallpaperOneImages;
        File wallPaperDir = FileUtils.getwallPaperDirFile();
        File wallPaprtInDir = FileUtils.getwallPaperDirInFile();
        if ((wallPaperDir == null || !wallPaperDir.exists()) && (wallPaprtInDir == null || !wallPaprtInDir.exists())) {
            wallpaperOneImages = new ArrayList<>(0);
        } else {
            File[] wallPaperImgFiles = wallPaperDir != null ? wallPaperDir.listFiles() : null;
            File[] wallPaperImgFilesIn = wallPaprtInDir != null ? wallPaprtInDir.listFiles() : null;
            if ((wallPaperImgFiles == null || wallPaperImgFiles.length == 0) && (wallPaperImgFilesIn == null || wallPaperImgFilesIn.length == 0)) {
                wallpaperOneImages = new ArrayList<>(0);
            } else {
                wallpaperOneImages = new ArrayList<>();
                if (wallPaperImgFiles != null) {
                    for (File file : wallPaperImgFiles) {
                        WallpaperOneImage mWallpaperOneImage = new WallpaperOneImage();
                        mWallpaperOneImage.type = 1003;
                        mWallpaperOneImage.localPath = file.getAbsolutePath();
                        mWallpaperOneImage.createTime = file.lastModified();
                        wallpaperOneImages.add(mWallpaperOneImage);
                    }
                }

                if (wallPaperImgFilesIn != null) {
                    for (File file : wallPaperImgFilesIn) {
                        WallpaperOneImage mWallpaperOneImage = new WallpaperOneImage();
                        mWallpaperOneImage.type = 1003;
                        mWallpaperOneImage.localPath = file.getAbsolutePath();
                        mWallpaperOneImage.createTime = file.lastModified();
                        wallpaperOneImages.add(mWallpaperOneImage);
                    }
                }
                Collections.sort(wallpaperOneImages, comparator);
            }
        }

        return wallpaperOneImages;
    }

    /**
     * 检查APP是否安装
     */
    public static boolean isAppInstalled(Context context, String uri) {
        PackageManager pm = context.getPackageManager();
        boolean installed = false;
        try {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

    /**
     * A null image is ignored. Otherwise the log is stored first and the message then asks the
     * handler to send it.
     */
    private void recordWallPaperLog(WallpaperOneImage curWallPaper, int type) {
        if (curWallPaper != null) {
            WallPaperLog wallPaperLog = new WallPaperLog();
            wallPaperLog.wallPaperId = curWallPaper.id;
            wallPaperLog.type = type;
            WallpaperClient.saveWallPaperLog(wallPaperLog);
            wallPaperLogHandler.sendEmptyMessage(WHAT_WALL_PAPER_LOG);
        }
    }

    /**
     * Sends every unsent log returned by WallpaperClient, not just the one just stored, with a
     * null callback, so the result of each send is not handled here.
     */
    private Handler wallPaperLogHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case WHAT_WALL_PAPER_LOG:
                    List<WallPaperLog> wallPaperLogs = WallpaperClient.getUnSendWallPaperLogs();
                    if (wallPaperLogs != null && !wallPaperLogs.isEmpty()) {
                        for (WallPaperLog wallPaperLog : wallPaperLogs) {
                            WallpaperClient.doRecordWallPaperLog(VolleryRequestQueue.getRequestQueue(), null, wallPaperLog);
                        }
                    }
                    break;
            }

        }
    };

    /**
     * Bound to the main looper so DelWallpaperTask, which runs in the background, can hand the
     * removal to the UI thread; the screen closes when the last image is removed.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            WallpaperOneImage oneImage = (WallpaperOneImage) msg.obj;
            adapter.removeData(oneImage);
            if (adapter.getCount() == 0) {
                close();
            }
        }
    };

    /**
     * 分享浮层动画
     */
    private class ShareFloatingBarAnim implements Animation.AnimationListener {
        private boolean isAnim;
        private volatile boolean show;
        /**
         * 100 ms overrides the duration loaded from each animation resource.
         */
        private long duration = 100;

        private Animation bottomInAnim;
        private Animation bottomOutAnim;
        private Animation fadeOut;
        private Animation fadeIn;

        private View floatingBg;
        private View floatingContent;

        public ShareFloatingBarAnim() {
            floatingBg = findViewById(R.id.view_large_share_floatingBar_bg);
            floatingContent = findViewById(R.id.view_large_share_floatingBar_content);
            floatingBg.setOnClickListener(ViewManyLargeImageAct.this);
            bottomInAnim = AnimationUtils.loadAnimation(ViewManyLargeImageAct.this, R.anim.border_anim_bottom_in);
            bottomOutAnim = AnimationUtils.loadAnimation(ViewManyLargeImageAct.this, R.anim.border_anim_bottom_out);
            fadeOut = AnimationUtils.loadAnimation(ViewManyLargeImageAct.this, R.anim.plugin_fade_out);
            fadeIn = AnimationUtils.loadAnimation(ViewManyLargeImageAct.this, R.anim.plugin_fade_in);
            bottomInAnim.setDuration(duration);
            bottomInAnim.setAnimationListener(this);
            bottomOutAnim.setDuration(duration);
            bottomOutAnim.setAnimationListener(this);
            fadeOut.setDuration(duration);
            fadeOut.setAnimationListener(this);
            fadeIn.setDuration(duration);
            fadeIn.setAnimationListener(this);
        }

        /**
         * The sheet is made visible before animating so the slide-in can be seen; opening it also
         * hides the top and bottom controls.
         */
        public void show() {
            if (!isAnim) {
                show = true;
                shareFloatingBar.setVisibility(View.VISIBLE);
                floatingBg.startAnimation(fadeOut);
                floatingContent.startAnimation(bottomInAnim);
                operationFloatingBarAnim.hide();
            }
        }

        /**
         * The sheet stays visible during the slide-out; onAnimationEnd sets it to GONE, and the
         * top and bottom controls come back.
         */
        public void hide() {
            if (!isAnim) {
                show = false;
                floatingBg.startAnimation(fadeIn);
                floatingContent.startAnimation(bottomOutAnim);
                operationFloatingBarAnim.show();
            }
        }

        @Override
        public void onAnimationStart(Animation animation) {
            isAnim = true;
        }

        /**
         * Runs once for each finished animation, background and content, and applies the final
         * state from the show flag: pause scrolling while the sheet is open, resume it when
         * closed.
         */
        @Override
        public void onAnimationEnd(Animation animation) {
            isAnim = false;
            if (show) {
                adapter.pauseScroll();
                shareFloatingBar.setVisibility(View.VISIBLE);
            } else {
                adapter.resumeScroll();
                shareFloatingBar.setVisibility(View.GONE);
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }

    /**
     * 顶部和底部工具动画
     */
    private class OperationFloatingBarAnim implements Animation.AnimationListener {
        private long duration = 100;
        private AtomicBoolean atomicShow = new AtomicBoolean(true);
        private AtomicBoolean atomicAnim = new AtomicBoolean(false);
        private View floatingContent;
        private StatusBar statusBar;
        private ImageView ivClose;

        private Animation bottomInAnim;
        private Animation bottomOutAnim;
        private Animation bottomTopOutAnim;
        private Animation leftOutAnim;
        private Animation fadeOut;
        private Animation fadeIn;

        public OperationFloatingBarAnim(View floatingContent, StatusBar statusBar, ImageView ivClose) {
            this.floatingContent = floatingContent;
            this.statusBar = statusBar;
            this.ivClose = ivClose;
            bottomInAnim = AnimationUtils.loadAnimation(ViewManyLargeImageAct.this, R.anim.border_anim_bottom_in);
            bottomOutAnim = AnimationUtils.loadAnimation(ViewManyLargeImageAct.this, R.anim.border_anim_bottom_out);
            bottomTopOutAnim = AnimationUtils.loadAnimation(ViewManyLargeImageAct.this, R.anim.border_anim_top_out);
            leftOutAnim = AnimationUtils.loadAnimation(ViewManyLargeImageAct.this, R.anim.left_out_anim);
            fadeOut = AnimationUtils.loadAnimation(ViewManyLargeImageAct.this, R.anim.plugin_fade_out);
            fadeIn = AnimationUtils.loadAnimation(ViewManyLargeImageAct.this, R.anim.plugin_fade_in);
            bottomInAnim.setDuration(duration);
            bottomInAnim.setAnimationListener(this);
            bottomOutAnim.setDuration(duration);
            bottomOutAnim.setAnimationListener(this);
            bottomTopOutAnim.setDuration(duration);
            bottomTopOutAnim.setAnimationListener(this);
            leftOutAnim.setDuration(duration);
            leftOutAnim.setAnimationListener(this);
            fadeOut.setDuration(duration);
            fadeOut.setAnimationListener(this);
            fadeIn.setDuration(duration);
            fadeIn.setAnimationListener(this);
        }

        public void show() {
            if (!atomicAnim.get()) {
                atomicShow.set(true);
                floatingContent.startAnimation(bottomInAnim);
                statusBar.startAnimation(fadeOut);
                ivClose.startAnimation(fadeOut);
                viewLargeTopContainer.startAnimation(fadeOut);
            }
        }

        /**
         * Pager scrolling is turned off at once and turned back on only when a show animation
         * ends.
         */
        public void hide() {
            if (!atomicAnim.get()) {
                imgViewPaper.enableScroll(false);
                atomicShow.set(false);
                floatingContent.startAnimation(bottomOutAnim);
                statusBar.startAnimation(bottomTopOutAnim);
                statusBar.startAnimation(fadeIn);
                ivClose.startAnimation(leftOutAnim);
                ivClose.startAnimation(fadeIn);
                viewLargeTopContainer.startAnimation(fadeIn);
            }
        }

        @Override
        public void onAnimationStart(Animation animation) {
            atomicAnim.set(true);
        }

        /**
         * Applies the final state from atomicShow: visible controls with scrolling, or hidden
         * controls with paused scrolling. atomicAnim is cleared last, so a new toggle is accepted
         * only after this.
         */
        @Override
        public void onAnimationEnd(Animation animation) {
            if (atomicShow.get()) {
                imgViewPaper.enableScroll(true);
                adapter.resumeScroll();
                operationContainer.setVisibility(View.VISIBLE);
            } else {
                adapter.pauseScroll();
                operationContainer.setVisibility(View.GONE);
            }
            atomicAnim.set(false);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

    }

    /**
     * 保存壁纸异步任务
     */
    private class SaveWallpaperTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... params) {
            return saveWallpaper(true);
        }

        @Override
        protected void onPostExecute(Boolean isSuccess) {
            super.onPostExecute(isSuccess);
            isSaveing = false;
            progressHelper.stopProgress();
            tvSettingWallPaper.setEnabled(true);
            if (isSuccess) {
                showToastShort("已保存至本地相册");
            } else {
                showToastShort("保存失败");
            }
        }
    }

    /**
     * 设置壁纸异步任务
     */
    private class SetWallpaperTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... params) {
            WallpaperManager wallpaperManager = WallpaperManager.getInstance(ViewManyLargeImageAct.this);
            boolean isSuccess = false;
            try {
                // 如果图片未保存, 则保存, 保存后上传log
                File saveFile = getSavedFile();
                if (saveFile == null || !saveFile.exists() || saveFile.length() <= 0) {
                    if (!isSaveing) {
                        isSaveing = true;
                        saveWallpaper(true);
                    }
                }
                File bitmapFile = adapter.getCurrentBitmapCacheDiskFile();
                if (bitmapFile != null && bitmapFile.exists()) {
                    LogUtil.d("WallpaperAct", "setWallpaper..bitmap=" + bitmapFile.getAbsolutePath());
                    wallpaperManager.setStream(getContentResolver().openInputStream(Uri.fromFile(bitmapFile)));
                    isSuccess = true;
                }
                recordWallPaperLog(adapter.getCurOneImg(), 2);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return isSuccess;
        }

        @Override
        protected void onPostExecute(Boolean isSuccess) {
            showToastShort(isSuccess ? "设置成功,请切换到桌面查看" : "设置失败");
            isSettingWallpaper = false;
            progressHelper.stopProgress();
            ivSaveWallPaper.setEnabled(true);
        }

    }

    /**
     * 删除壁纸异步任务
     */
    private class DelWallpaperTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... params) {
            boolean isSuccess = true;
            WallpaperOneImage oneImage = adapter.getCurOneImg();
            File wallpaperFile = new File(oneImage.localPath);
            if (wallpaperFile.exists() && wallpaperFile.canRead()) {
                isSuccess = wallpaperFile.delete();
                if (oneImage.localPath.startsWith("/data/data")) {
                    if (isSuccess) {
                        Message message = new Message();
                        message.obj = oneImage;
                        // Removal from the adapter is posted to the main-looper handler, because
                        // the adapter is changed on the UI thread.
                        handler.sendMessage(message);
                    }
                } else {
                    ContentResolver cr = getContentResolver();

                    int row = cr.delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            MediaStore.Images.ImageColumns.DATA + "=?",
                            new String[]{oneImage.localPath});
                    if (row > 0) {
                        isSuccess = true;
                        Message message = new Message();
                        message.obj = oneImage;
                        handler.sendMessage(message);
                        LogUtil.d("wallpaper", "删除本地相册->" + oneImage.localPath);
                    } else {
                        isSuccess = false;
                        LogUtil.d("wallpaper", "删除本地相册失败->" + oneImage.localPath);
                    }
                }
            }
            return isSuccess;
        }

        @Override
        protected void onPostExecute(Boolean isSuccess) {
            super.onPostExecute(isSuccess);
            isDeling = false;
            progressHelper.stopProgress();
            ivSaveWallPaper.setEnabled(true);
            if (isSuccess) {
                showToastShort("删除成功!");
            } else {
                showToastShort("删除失败!");
            }
        }
    }
}
