/*
 * Shows the detail page for one theme. The page reloads the theme from ThemeClient by enName and
 * keeps a header button set and a pinned mirror set in step with a single ThemeStatus value.
 * checkStatus derives that status from the entity's fields and the downloader's task table, and
 * updateBtnStatus draws it on both button sets. The DownloadCallBack methods then move the status
 * to DOWNLOADING, and from there to DOWNLOAD_UNUSE, or back to UN_DOWNLOD on error. The fragment
 * also listens to its own bar animations to switch visibility and clickability, and
 * handleScrollEvent swaps in the mirror buttons once the header content scrolls up to the back
 * button.
 */
package com.fennelin.ps.lockscreen.ui.theme.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fennelin.ls.common.img.ImageFactory;
import com.fennelin.ps.common.BaseActivity;
import com.fennelin.ps.common.BaseFragment;
import com.fennelin.ps.lockscreen.LockScreenConfig;
import com.fennelin.ps.lockscreen.library.R;
import com.fennelin.ps.lockscreen.service.data.response.theme.ThemeEntity;
import com.fennelin.ps.lockscreen.service.data.response.theme.ThemeEntity.ThemeStatus;
import com.fennelin.ps.lockscreen.service.data.theme.ThemeClient;
import com.fennelin.ps.lockscreen.service.data.theme.download.DownloadCallBack;
import com.fennelin.ps.lockscreen.service.data.theme.download.ThemeDownloader;
import com.fennelin.ps.lockscreen.service.data.theme.entity.ThemeBigCover;
import com.fennelin.ps.lockscreen.service.data.theme.entity.ThemeUserEntity;
import com.fennelin.ps.lockscreen.service.data.theme.request.ThemeSupportRequest;
import com.fennelin.ps.lockscreen.ui.main.widget.StatusBar;
import com.fennelin.ps.lockscreen.ui.theme.activity.ThemeDetailWrapper;
import com.fennelin.ps.lockscreen.ui.theme.helper.ThemeDetailComment;
import com.fennelin.ps.lockscreen.ui.theme.helper.VolleryRequestQueue;
import com.fennelin.ps.lockscreen.ui.theme.widget.ProgressImageView;
import com.fennelin.ps.lockscreen200.ShareComponent;
import com.fennelin.ps.lockscreen200.ShareComponent.ShareContentListener;
import com.fennelin.ps.lockscreen200.helper.ShareHelper;
import com.fennelin.ps.lockscreen200.helper.ShareHelper.ShareContentType;
import com.fennelin.ps.util.ProcessSPUtil;
import com.fennelin.util.log.LogUtil;
import com.fennelin.util.os.NetworkUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 详情页。
 */
public final class ThemeDetailFrag extends BaseFragment implements OnClickListener, DownloadCallBack, AnimationListener {

    /**
     * Set from getActivity in initInstance and used for loading animations, network checks and
     * toasts.
     */
    private Context ctx;

    /**
     * Replaced by the database record in initInstance, refreshBtnStatus and downloadSuccess. The
     * inner listeners read this field when they run, so they always see the latest record.
     */
    private ThemeEntity themeEntity;

    /**
     * Page index read from the KEY_PAGE argument and handed to the comment banner.
     */
    private int page;

    private View headView; // 详情页头部
    private StatusBar statusBar; // 状态栏

    private View topBarView; // 顶部栏
    private View topBarViewShadowView; // 顶部栏阴影

    private View backButton; // 返回按钮
    private View delButton; // 删除按钮

    private Animation topBarShowAnim; // 条显示动画
    private Animation topBarHideAnim; // 条隐藏动画
    /**
     * Cleared by hideTopLayer and set by showTopLayer. restoreStatus replays the show animation
     * only while this is false.
     */
    private boolean showTopLayer = true; // 当前是否显示顶部层动画

    private View bottomBarView;//底部栏
    private ThemeDetailComment detailCommentBanner;

    private Animation bottomBarShowAnim; // 条显示动画
    private Animation bottomBarHideAnim; // 条隐藏动画

    private ViewGroup detailContent;
    private ImageView shareButton;//分享
    private ImageView supportButton;//点赞
    private ProgressImageView downloadButton;//下载

    private ViewGroup mirrorViewGroup;
    private ImageView shareMirrorButton;//分享镜像
    private ImageView supportMirrorButton;//点赞镜像
    private ProgressImageView downloadMirrorButton;//下载镜像

    /**
     * Full-screen cover overlay. CoverImgAnim fades it in and out, and restoreStatus hides it
     * directly.
     */
    ImageView coverBigView;

    CoverImgAnim coverImgAnim;
    private TextView shareTextView;
    private TextView supportCountView;
    private TextView downloadTipView;

    private ThemeSupportRequest supportRequest;//点赞请求
    private ShareComponent shareComponent;

    /**
     * Set in onDestroy. The download callbacks check it first and return, so they never touch
     * views after destruction.
     */
    private boolean isDestoryed;

    private View takeSetView;

    /**
     * Current download/apply state; updateBtnStatus switches on it to draw the buttons.
     */
    public ThemeStatus themeStatus;
    /**
     * Built once by getShareContent and reused for later shares.
     */
    private String shareContent;//分享文字缓存

    /**
     * Scroll tracking state for handleScrollEvent. count counts calls, and the first maxOffset (3)
     * calls are skipped. maxHeight stays -1 until measured. coor is a reusable buffer for
     * getLocationInWindow.
     */
    private int maxOffset = 3;
    private int count = 0;
    private int maxHeight = -1;
    private int[] coor = new int[2];

    @Override
    public int getLayoutId() {
        return R.layout.ls_theme_detail;
    }

    @Override
    public void init() {
        // Registered here and unregistered in onDestroy.
        statusBar = (StatusBar) findViewById(R.id.statusBar);
        statusBar.register();

        // initInstance must run first, because initWidget and the status checks below read the
        // themeEntity it loads.
        initInstance();
        initWidget();

        // A theme with a pending update whose task is still queued, with the network up, counts as
        // DOWNLOADING. checkStatus would otherwise report it as downloaded, because its files are
        // complete.
        if (themeEntity.needUpdate && ThemeDownloader.getInstance().getTask(themeEntity) != null && NetworkUtil.isNetworkAvailable(ctx)) {
            themeStatus = ThemeStatus.DOWNLOADING;
        } else {
            checkStatus(themeEntity);
        }
        updateBtnStatus();

        // Calls download again so that themeEntity.download receives this fragment as its callback
        // and the progress shows on this page.
        if (themeStatus == ThemeStatus.DOWNLOADING) {//如果是在下载中的
            download(themeEntity.needUpdate);
        }

    }

    /**
     * 初始化
     */
    private void initInstance() {
        ctx = getActivity();
        topBarShowAnim = AnimationUtils.loadAnimation(ctx, R.anim.plugin_anim_top_in);
        // fillAfter is false, so each view snaps back to its layout state after animating. The
        // final visibility is set in onAnimationEnd instead. All four animations share this
        // fragment as listener, and the callbacks tell them apart by identity.
        topBarShowAnim.setFillAfter(false);
        topBarShowAnim.setAnimationListener(this);

        topBarHideAnim = AnimationUtils.loadAnimation(ctx, R.anim.plugin_anim_top_out);
        topBarHideAnim.setFillAfter(false);
        topBarHideAnim.setAnimationListener(this);

        bottomBarShowAnim = AnimationUtils.loadAnimation(ctx, R.anim.plugin_anim_bottom_in);
        bottomBarShowAnim.setFillAfter(false);
        // The bottom bar uses durations set here rather than the resource's: 400 ms in and 1000 ms
        // out.
        bottomBarShowAnim.setDuration(400);
        bottomBarShowAnim.setAnimationListener(this);

        bottomBarHideAnim = AnimationUtils.loadAnimation(ctx, R.anim.plugin_anim_bottom_out);
        bottomBarHideAnim.setFillAfter(false);
        bottomBarHideAnim.setDuration(1000);
        bottomBarHideAnim.setAnimationListener(this);

        // The arguments must carry a Serializable ThemeEntity under KEY_THEME; the enName lookup
        // below dereferences it.
        Bundle bundle = getArguments();
        themeEntity = (ThemeEntity) bundle.getSerializable("KEY_THEME");
        page = bundle.getInt("KEY_PAGE");

        // The passed entity only supplies enName. The first stored row with that name replaces it,
        // and if no row exists the hosting activity is closed.
        List<ThemeEntity> themeEntities = ThemeClient.getTheme("enName", themeEntity.enName);
        if (themeEntities == null || themeEntities.isEmpty()) {
            ((BaseActivity) getActivity()).close();
        } else {
            themeEntity = themeEntities.get(0);

            // The supported flag is kept in a separate per-user record, so it overrides the value
            // on the theme row.
            ThemeUserEntity themeUserEntity = ThemeClient.getThemeUserEntity(themeEntity.enName);
            if (themeUserEntity != null) {
                themeEntity.isSupported = themeUserEntity.isSupported;
            }
        }
    }

    /**
     * 获取列表头部布局
     */
    public View getHeadView() {
        return headView;
    }

    /**
     * 根据id获取列表头部控件
     */
    public View findHeadItemById(int id) {
        return headView.findViewById(id);
    }

    /**
     * 初始化按钮
     */
    private void initWidget() {
        // Inflated without a parent. getHeadView exposes it, and findHeadItemById searches inside
        // it for the header controls.
        headView = View.inflate(ctx, R.layout.ls_theme_detail_head, null);

        // restoreStatus casts this view to ListView, so comment_list_view must be a ListView in
        // the layout.
        bottomBarView = (View) findViewById(R.id.comment_list_view);

        takeSetView = findHeadItemById(R.id.takeset);
        takeSetView.setOnClickListener(this);

        detailCommentBanner = new ThemeDetailComment(themeEntity, this);
        detailCommentBanner.setPage(page);

        shareComponent = (ShareComponent) findViewById(R.id.sharecomponent);
        // The share payload is filled only when a share is requested. Title, text and link come
        // first. The image is the cached small cover from ImageLoader's disk cache if that file
        // exists. Otherwise it is the default small cover for a packaged theme, and failing that
        // the app icon.
        shareComponent.addShareContentListener(new ShareContentListener() {
            @Override
            public void setShareContent(String title, final ShareHelper shareHelper) {
                shareHelper.setShareType(ShareContentType.THEME)
                            .setShareTitle(themeEntity.name)
                            .setShareContent(getShareContent());
                shareHelper.setLinkUrl("http://a.app.qq.com/o/simple.jsp?pkgname=com.fennelin.ps.lockscreen200");

                File imgFile = null;
                if (!TextUtils.isEmpty(themeEntity.coverSmallUrl)) {
                    imgFile = ImageLoader.getInstance().getDiskCache().get(themeEntity.coverSmallUrl);
                }

                if(imgFile != null && imgFile.exists()){
                    shareHelper.addShareBitmapFile(imgFile);
                } else{
                    // 0 means no resource. A theme that is not packaged, or a packaged theme whose
                    // default cover lookup returns 0, falls through to LockScreenConfig.appIcon.
                    int res = 0;
                    if(themeEntity.isApked){
                        res = ThemeClient.getInstance().getDefThemeSmallCover();
                    }

                    if (res == 0) {
                        res = LockScreenConfig.appIcon;
                    }

                    // Catching Throwable also covers errors such as running out of memory while
                    // decoding. The share then goes out without a bitmap instead of crashing the
                    // page.
                    try {
                        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), res);
                        shareHelper.setShareBitmap(bitmap, true);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        
        topBarViewShadowView = findViewById(R.id.theme_detail_top_bar_shadow);

        topBarView = findViewById(R.id.theme_detail_top_bar);
        backButton = findViewById(R.id.btn_back);//顶部栏返回按钮
        backButton.setOnClickListener(this);

        delButton = findViewById(R.id.btn_del);
        delButton.setOnClickListener(this);

        // The mirror group repeats the share, support and download buttons outside the scrolling
        // header. handleScrollEvent shows it in place of the header set.
        mirrorViewGroup = (ViewGroup) findViewById(R.id.theme_detail_mirror);

        shareMirrorButton = (ImageView) findViewById(R.id.theme_detail_share_mirror);//分享镜像按钮
        shareMirrorButton.setOnClickListener(this);

        supportMirrorButton = (ImageView) findViewById(R.id.theme_detail_support_mirror);//点赞镜像按钮
        supportMirrorButton.setOnClickListener(this);
        // Both support buttons start from the isSupported value merged in initInstance, and
        // doSupport keeps them in step.
        supportMirrorButton.setSelected(themeEntity.isSupported);

        downloadMirrorButton = (ProgressImageView) findViewById(R.id.theme_detail_download_mirror);//下载镜像按钮
        downloadMirrorButton.setOnClickListener(this);


        //顶部控件
        detailContent = (ViewGroup) findHeadItemById(R.id.theme_detail_content);

        shareButton = (ImageView) findHeadItemById(R.id.theme_detail_share);//分享按钮
        shareButton.setOnClickListener(this);

        supportButton = (ImageView) findHeadItemById(R.id.theme_detail_support);//点赞按钮
        supportButton.setOnClickListener(this);
        supportButton.setSelected(themeEntity.isSupported);

        downloadButton = (ProgressImageView) findHeadItemById(R.id.theme_detail_download);//下载按钮
        downloadButton.setOnClickListener(this);

        shareTextView = (TextView) findHeadItemById(R.id.theme_detail_share_text);

        supportCountView = (TextView) findHeadItemById(R.id.theme_detail_support_count);//点赞数
        supportCountView.setText(themeEntity.getFormatPraiseNum());

        downloadTipView = (TextView) findHeadItemById(R.id.theme_detail_download_tip);

        // loadBigCover never returns null, but the list can be empty. In that case neither cover
        // view gets an image, and only the first cover is ever used.
        final List<ThemeBigCover> bigCovers = loadBigCover(); // 获取大图列表
        coverBigView = (ImageView) findViewById(R.id.cover_big_img);
        coverBigView.setOnClickListener(this);
        if (bigCovers != null && !bigCovers.isEmpty()) {
            final ThemeBigCover bigCover = bigCovers.get(0); // 第一张大图
            // The header cover's height is set to the full screen height from display metrics; on
            // a 1920-pixel-tall screen it becomes 1920 px. The work is posted to run later on the
            // bottom bar's message queue.
            bottomBarView.post(new Runnable() {//头部大图高度设为屏幕高度
                                   @Override
                                   public void run() {
                                       ImageView coverView = (ImageView) findHeadItemById(R.id.head_cover_img);//详情页的大图
                                       RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, ctx.getResources().getDisplayMetrics().heightPixels);
                                       coverView.setLayoutParams(layoutParams);

                                       coverView.setOnClickListener(ThemeDetailFrag.this);
                                       // A packaged cover uses a drawable ID, and -1 leaves the
                                       // image unset. A downloaded cover is loaded from its URL.
                                       if (bigCover.isApked) {
                                           if (bigCover.resId != -1) {
                                               coverView.setImageResource(bigCover.resId);
                                           }
                                       } else {
                                           ImageFactory.getUniversalImpl().getImg(bigCover.url, coverView, null, ThemeDetailWrapper.getBigCoverOptions());
                                       }
                                   }
            });
            // The same first cover is also loaded into the overlay that CoverImgAnim reveals.
            if (bigCover.isApked) {
                if (bigCover.resId != -1) {
                    coverBigView.setImageResource(bigCover.resId);
                }
            } else {
                ImageFactory.getUniversalImpl().getImg(bigCover.url, coverBigView, null, ThemeDetailWrapper.getBigCoverOptions());
            }
        }

        coverImgAnim = new CoverImgAnim();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Activity results go straight to the comment banner. The null check covers results that
        // arrive before initWidget has created it.
        if (detailCommentBanner != null) {
            detailCommentBanner.onActivityResult(requestCode, resultCode, intent);
        }
    }

    /**
     * 改变状态条颜色
     */
    public void changeStatusBarColor(int color) {
        statusBar.setColor(color);
    }

    /**
     * 改变删除按钮状态
     */
    public void changeDeleteBtnStatus(boolean visable) {
        // Once the packaged default theme has been marked deleted in shared preferences, the
        // method returns early and the button keeps its current visibility. For every other theme
        // the requested visibility is applied.
        if (themeEntity.isApked) {
            boolean isDeleteDefTheme = ProcessSPUtil.getBoolean("isDeleteDefTheme", false);
            if (isDeleteDefTheme) {
                return;
            }
        }
        delButton.setVisibility(visable ? View.VISIBLE : View.GONE);
    }

    /**
     * 返回是否显示删除按钮
     */
    public boolean deleteBtnIsVisable() {
        return delButton.getVisibility() == View.VISIBLE;
    }

    /**
     * 销毁
     */
    @Override
    public void onDestroy() {
        // The destroyed flag is set first so that download callbacks bail out. After that the
        // method stops the support request, releases the share panel, unregisters the status bar
        // and drops the banner's broadcast registration.
        super.onDestroy();
        isDestoryed = true;
        VolleryRequestQueue.stopRequest(supportRequest);
        if (shareComponent != null) {
            shareComponent.release();
        }

        if (statusBar != null) {
            statusBar.unRegister();
        }
        detailCommentBanner.unregistPageBrocast();
    }

    /**
     * 改变状态
     */
    private void checkStatus(ThemeEntity theme) {
        // A packaged theme always counts as downloaded: used or unused. Its delete button is
        // hidden here, though a later updateBtnStatus call applies visibility again through
        // changeDeleteBtnStatus.
        if (theme.isApked) {// 是apk
            if (theme.isUsed) {
                themeStatus = ThemeStatus.DOWNLOAD_USED;
            } else {
                themeStatus = ThemeStatus.DOWNLOAD_UNUSE;
            }
            changeDeleteBtnStatus(false);
        } else {
            // A download counts as complete only when totalSize is positive and equals
            // downloadedSize. For example, 0 of 0 bytes is not complete, and 5 of 5 is.
            if (theme.totalSize > 0 && theme.totalSize == theme.downloadedSize) {
                themeStatus = theme.isUsed ? ThemeStatus.DOWNLOAD_USED : ThemeStatus.DOWNLOAD_UNUSE;
                changeDeleteBtnStatus(true);
            } else {//未下载
                themeStatus = ThemeStatus.UN_DOWNLOD;

                // An incomplete theme is shown as DOWNLOADING only when the downloader holds a
                // task for it and the network is available. Otherwise it stays UN_DOWNLOD.
                if (ThemeDownloader.getInstance().getTask(theme) != null && NetworkUtil.isNetworkAvailable(ctx)) {
                    themeStatus = ThemeStatus.DOWNLOADING;
                }
            }
        }
    }

    /**
     * 更新按钮显示状态
     */
    private void updateBtnStatus() {
        // Draws the same icon on the header and mirror download buttons and sets the tip text. The
        // delete button is offered only in the two downloaded states. A pending update replaces
        // the Apply, Applied and Edit faces with the Update face. A used DIY theme shows Edit.
        switch (themeStatus) {
            case DOWNLOADING:
                // Only the label changes while downloading; the ProgressImageView icons are left
                // to the progress updates.
                downloadTipView.setText("下载中");
                changeDeleteBtnStatus(false);
                break;
            case DOWNLOAD_UNUSE:
                if (themeEntity.needUpdate) {
                    downloadButton.setImageResource(R.drawable.ls_theme_detail_update);
                    downloadMirrorButton.setImageResource(R.drawable.ls_theme_detail_update);
                    downloadTipView.setText("更新");
                } else {
                    downloadButton.setImageResource(R.drawable.ls_theme_detail_use_unselected);
                    downloadMirrorButton.setImageResource(R.drawable.ls_theme_detail_use_unselected);
                    downloadTipView.setText("应用");
                }
                changeDeleteBtnStatus(true);
                break;
            case DOWNLOAD_USED:
                if (themeEntity.needUpdate) {
                    downloadButton.setImageResource(R.drawable.ls_theme_detail_update);
                    downloadMirrorButton.setImageResource(R.drawable.ls_theme_detail_update);
                    downloadTipView.setText("更新");
                } else {
                    if (themeEntity.isDiy()) {
                        downloadTipView.setText("编辑");
                        downloadButton.setImageResource(R.drawable.ls_theme_detail_edit);
                        downloadMirrorButton.setImageResource(R.drawable.ls_theme_detail_edit);
                    } else {
                        downloadButton.setImageResource(R.drawable.ls_theme_detail_use_selected);
                        downloadMirrorButton.setImageResource(R.drawable.ls_theme_detail_use_selected);
                        downloadTipView.setText("已应用");
                    }
                }
                changeDeleteBtnStatus(true);
                break;
            case UN_DOWNLOD:
                downloadButton.setImageResource(R.drawable.ls_theme_detail_download);
                downloadMirrorButton.setImageResource(R.drawable.ls_theme_detail_download);
                downloadTipView.setText("下载");
                changeDeleteBtnStatus(false);
                break;
            default:
                break;
        }
    }

    /**
     * 下载主题
     */
    private void download(final boolean isUpdatePkg) {
        // Delegates to the entity and passes this fragment as the callback. The entity then drives
        // onDownloadStart, downloadProgress, downloadError and downloadSuccess.
        themeEntity.download(this);
    }

    /**
     * 使用主题
     */
    private void useTheme(boolean needUpdate, boolean edit) {
        // The status is reread from the entity and redrawn only when the entity reports that
        // applying (or editing) succeeded.
        if (themeEntity.useTheme(needUpdate, edit)) {
            themeStatus = themeEntity.getStatus();
            updateBtnStatus();
        }
    }

    @Override
    public void onClick(View v) {
        // && binds tighter than ||, so each half checks one button's own ID and its own
        // visibility. Taps on whichever set handleScrollEvent has made INVISIBLE fall through.
        int viewId = v.getId();
        if (viewId == R.id.theme_detail_share && shareButton.getVisibility() == View.VISIBLE//分享
                || viewId == R.id.theme_detail_share_mirror && shareMirrorButton.getVisibility() == View.VISIBLE) {//分享镜像
            doShare();
        } else if (viewId == R.id.theme_detail_support && supportButton.getVisibility() == View.VISIBLE//点赞
                || viewId == R.id.theme_detail_support_mirror && supportMirrorButton.getVisibility() == View.VISIBLE) {//点赞镜像
            doSupport();
        } else if (viewId == R.id.theme_detail_download && downloadButton.getVisibility() == View.VISIBLE//下载/应用
                || viewId == R.id.theme_detail_download_mirror && downloadMirrorButton.getVisibility() == View.VISIBLE) {
            // The status is recomputed before acting. If it changed, the buttons are redrawn, and
            // a new DOWNLOAD_UNUSE state stops here. For example, a button still showing
            // Downloading after the task finished first becomes Apply, and a second tap applies
            // the theme.
            ThemeStatus oldStatus = themeStatus;
            checkStatus(themeEntity);

            if (oldStatus != themeStatus) {
                updateBtnStatus();
                if (themeStatus == ThemeStatus.DOWNLOAD_UNUSE) {
                    return;
                }
            }

            // A pending update is checked first, so it wins over apply and edit.
            if (themeEntity.needUpdate) {//更新包
                download(true);
            } else if (themeStatus == ThemeStatus.UN_DOWNLOD) {//普通下载
                download(false);
            } else if (themeStatus == ThemeStatus.DOWNLOAD_UNUSE) {//应用主题
                useTheme(true, false);
            } else if (themeStatus == ThemeStatus.DOWNLOAD_USED && themeEntity.isDiy()) {
                useTheme(true, true);//编辑
            }
        } else if (viewId == R.id.btn_del) {//删除
            // Deletion needs at least two local themes, so a list of size 1 only shows a toast.
            // The theme in use cannot be deleted. For the packaged theme only a preference flag is
            // set, which changeDeleteBtnStatus then honours.
            List<ThemeEntity> localThemeList = ThemeClient.getLocalThemeList();

            boolean canDelete = localThemeList.size() > 1 ? true : false;
            if (!canDelete) {
                Toast.makeText(ctx, "请最少保留一个锁屏", Toast.LENGTH_SHORT).show();
            } else {//可以删除
                if (themeEntity.isUsed) {//正在使用中
                    Toast.makeText(ctx, "正在使用的主题不能删除", Toast.LENGTH_SHORT).show();
                } else {//不是使用中
                    Toast.makeText(ctx, "删除成功", Toast.LENGTH_SHORT).show();
                    if (themeEntity.isApked) {//是系统默认主题
                        ProcessSPUtil.setBoolean("isDeleteDefTheme", true);
                    } else {//不是系统默认主题
                        ThemeClient.delDownloadedTheme(themeEntity);//删除
                    }
                    close();
                }
            }
        } else if (viewId == R.id.btn_back) {//返回按钮
            close();
        } else if (v == takeSetView) {//显示封面大图
            coverImgAnim.show();
        } else if (v.getId() == R.id.cover_big_img) {//隐藏封面大图
            coverImgAnim.hide();
        }
    }

    private void updateProgress(long downloadSize, long totalSize, int percent) {
        // Both download buttons get the same byte counts, so whichever set is visible shows the
        // progress.
        downloadButton.updateProgress(downloadSize, totalSize);
        downloadMirrorButton.updateProgress(downloadSize, totalSize);
    }

    /**
     * 分享
     */
    private void doShare() {
        shareComponent.show();
    }

    /**
     * 获取分享内容
     */
    private String getShareContent() {
        // Built once as the name in square brackets, then the description, " @", the app name, a
        // space and the download link. A theme named Dusk with description Calm gives "[Dusk]Calm
        // @" followed by the app name and link. Later replacements of themeEntity do not rebuild
        // it.
        if(TextUtils.isEmpty(shareContent)){
            StringBuffer buff = new StringBuffer();
            shareContent = buff.append("[" + themeEntity.name + "]").append(themeEntity.description).append(" @").append(LockScreenConfig.appName + " ").append(LockScreenConfig.downloadLink).toString();
        }

        return shareContent;
    }

    /**
     * 点赞
     */
    private void doSupport() {
        // The entity toggles its own support state. Only if it returns true are both buttons
        // reselected from isSupported and the count text refreshed.
        if (themeEntity.doSupport()) {
            if (themeEntity.isSupported) {
                supportButton.setSelected(true);
                supportMirrorButton.setSelected(true);
            } else {
                supportButton.setSelected(false);
                supportMirrorButton.setSelected(false);
            }
            supportCountView.setText(themeEntity.getFormatPraiseNum());
        }
    }

    /**
     * 获得大图列表
     *
     * @return List<ThemeBigCover> 大图列表
     */
    private ArrayList<ThemeBigCover> loadBigCover() {
        // A packaged theme reads drawable IDs from ThemeClient's apkedTheme, and the list stays
        // empty when apkedTheme is null. Any other theme wraps each URL in coverBigUrls. If that
        // list is null, the method logs, closes the page and still returns an empty list.
        ArrayList<ThemeBigCover> themeBigCovers = new ArrayList<ThemeBigCover>();
        if (themeEntity.isApked) {
            if (ThemeClient.getInstance().apkedTheme != null) {
                List<Integer> bigCoverList = ThemeClient.getInstance().apkedTheme.bigCover;
                int size = bigCoverList.size();
                for (int i = 0; i < size; i++) {
                    ThemeBigCover bigCover = new ThemeBigCover();
                    bigCover.isApked = true;
                    bigCover.resId = bigCoverList.get(i);
                    themeBigCovers.add(bigCover);
                }
            }
        } else {
            List<String> bigCoverUrls = themeEntity.coverBigUrls;
            if (bigCoverUrls == null) {
                LogUtil.e("themeDetail", "bigCoverUrls==null" + themeEntity.enName + themeEntity.name);
                close();
            } else {
                for (int i = 0; i < bigCoverUrls.size(); i++) {
                    ThemeBigCover bigCover = new ThemeBigCover();
                    bigCover.url = bigCoverUrls.get(i);
                    themeBigCovers.add(bigCover);
                }
            }
        }
        return themeBigCovers;
    }

    @Override
    public void onDownloadStart() {
        // The progress buttons switch to update or download mode according to needUpdate before
        // the status is drawn as DOWNLOADING.
        if (themeEntity.needUpdate) {
            downloadButton.setUpdateMode();
            downloadMirrorButton.setUpdateMode();
        } else {
            downloadButton.setDownloadMode();
            downloadMirrorButton.setDownloadMode();
        }

        themeStatus = ThemeStatus.DOWNLOADING;
        updateBtnStatus();
    }

    @Override
    public void downloadError(String errorMsg) {
        if (isDestoryed) {
            return;
        }

        downloadButton.downloadFinish();
        downloadMirrorButton.downloadFinish();
        // An empty error message falls back to the default network-failure toast. The status then
        // returns to UN_DOWNLOD, so the buttons show Download again.
        showToastShort(TextUtils.isEmpty(errorMsg) ? "下载失败，请检测网络" : errorMsg);
        themeStatus = ThemeStatus.UN_DOWNLOD;
        updateBtnStatus();
    }

    @Override
    public void downloadProgress(long downloadSize, long totalSize, int percent) {
        if (isDestoryed) {
            return;
        }

        // Only the status field and the progress change here; the Downloading label was already
        // set by onDownloadStart.
        themeStatus = ThemeStatus.DOWNLOADING;
        updateProgress(downloadSize, totalSize, percent);
    }

    @Override
    public void downloadSuccess() {
        if (isDestoryed) {
            return;
        }

        downloadButton.downloadFinish();
        downloadMirrorButton.downloadFinish();

        // Captured from the entity before it is replaced. An update to the theme currently in use
        // is then applied at once.
        boolean updateNow = themeEntity.needUpdate && themeEntity.isUsed;
        // Reloads the stored record by enName and takes the first row, so that row must exist by
        // the time a download succeeds.
        themeEntity = (ThemeEntity) ThemeClient.getTheme(
                "enName", themeEntity.enName).get(0);

        // The banner is pointed at the new record before refreshing its header data.
        detailCommentBanner.setThemeEntity(themeEntity);
        detailCommentBanner.updateTopData();

        LogUtil.d("lockTheme", "updateNow=" + updateNow + ",themeEntity.isUsed="
                + themeEntity.isUsed);
        // If the theme in use was just updated, it is applied right away. Any other successful
        // download waits in DOWNLOAD_UNUSE with the Apply face.
        if (updateNow) {
            useTheme(true, false);
        } else {
            themeStatus = ThemeStatus.DOWNLOAD_UNUSE;
            updateBtnStatus();
        }
    }

    /**
     * Function:
     * 恢复状态
     */
    public void restoreStatus() {
        // Resets the page when it is shown again. The top layer is re-shown only if it was hidden,
        // the list scrolls back to the top, the share panel closes, and the cover overlay is
        // hidden without animation.
        if (!showTopLayer) {
            showTopLayer();
        }
        ((ListView) bottomBarView).setSelection(0);

        if (shareComponent != null) {
            shareComponent.hide();
        }

        coverBigView.setVisibility(View.GONE);
    }

    /**
     * Function:
     * 刷新按钮状态
     */
    public void refreshBtnStatus() {
        // Repeats the reload from initInstance, including the per-user supported flag. The buttons
        // are redrawn only when the recomputed status differs, and the page finishes if the theme
        // row has gone.
        List<ThemeEntity> dbEntities = ThemeClient.getTheme("enName", themeEntity.enName);
        if (dbEntities != null && !dbEntities.isEmpty()) {
            themeEntity = dbEntities.get(0);

            ThemeStatus oldStatus = themeStatus;
            ThemeUserEntity themeUserEntity = ThemeClient.getThemeUserEntity(themeEntity.enName);
            if (themeUserEntity != null) {
                themeEntity.isSupported = themeUserEntity.isSupported;
            }
            checkStatus(themeEntity);

            if (oldStatus != themeStatus) {
                updateBtnStatus();
            }
        } else {
            finish();
        }
    }

    /**
     * Function:
     * 隐藏顶部层
     */
    public void hideTopLayer() {
        // The flag flips at once, but the bars only become GONE in onAnimationEnd when the hide
        // animations finish.
        showTopLayer = false;
        topBarView.startAnimation(topBarHideAnim);
        topBarViewShadowView.startAnimation(topBarHideAnim);
        bottomBarView.startAnimation(bottomBarHideAnim);
        detailCommentBanner.hideReleaseView();
    }

    /**
     * Function:
     * 显示顶部层
     */
    public void showTopLayer() {
        // The bars are made visible in onAnimationStart, and back and delete become clickable only
        // at the end of the animation.
        showTopLayer = true;
        topBarView.startAnimation(topBarShowAnim);
        topBarViewShadowView.startAnimation(topBarShowAnim);
        bottomBarView.startAnimation(bottomBarShowAnim);
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // While any bar animation runs, the bar is visible and its buttons cannot be clicked. This
        // lets the hide animation be seen and blocks taps on a moving bar.
        if (animation == topBarShowAnim
                || animation == topBarHideAnim) {
            topBarView.setVisibility(View.VISIBLE);
            backButton.setClickable(false);
            delButton.setClickable(false);
        } else if (animation == bottomBarShowAnim
                || animation == bottomBarHideAnim) {
            bottomBarView.setVisibility(View.VISIBLE);
            bottomBarView.setEnabled(false);
            shareButton.setClickable(false);
            supportButton.setClickable(false);
            downloadButton.setClickable(false);
        }
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Only the end of a show animation restores clickability. After a hide, the bars are
        // simply removed with GONE.
        if (animation == topBarShowAnim) {
            LogUtil.e("ThemeDetail", "顶部动画显示 可点击");
            topBarViewShadowView.setVisibility(View.VISIBLE);
            topBarView.setVisibility(View.VISIBLE);
            backButton.setClickable(true);
            delButton.setClickable(true);
        } else if (animation == topBarHideAnim) {
            LogUtil.e("ThemeDetail", "顶部动画隐藏 不可点击");
            topBarViewShadowView.setVisibility(View.GONE);
            topBarView.setVisibility(View.GONE);
        } else if (animation == bottomBarShowAnim) {
            LogUtil.e("ThemeDetail", "底部动画显示 可点击");
            bottomBarView.setVisibility(View.VISIBLE);
            bottomBarView.setEnabled(true);
            shareButton.setClickable(true);
            supportButton.setClickable(true);
            downloadButton.setClickable(true);
        } else if (animation == bottomBarHideAnim) {
            LogUtil.e("ThemeDetail", "底部动画隐藏 不可点击");
            bottomBarView.setEnabled(false);
            bottomBarView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    /**
     * 处理滚动事件
     */
    public void handleScrollEvent() {
        // The mirror set is pinned once the top of detailContent reaches the vertical centre of
        // the back button. If the back button sits at y=50 and is 100 px tall, maxHeight is 100:
        // content at y=120 is not pinned, and content at y=90 is.
        boolean isPin = true;

        // The first maxOffset calls are skipped. With maxOffset 3, calls see count 0, 1 and 2, and
        // the fourth call measures. The back-button position is measured once and then cached in
        // maxHeight.
        if (count++ >= maxOffset) {
            if (maxHeight == -1) {
                backButton.getLocationInWindow(coor);
                maxHeight = coor[1] + backButton.getHeight() / 2;
            }

            detailContent.getLocationInWindow(coor);
            int curHeight = coor[1];
            isPin = curHeight > maxHeight ? false : true;

            // Acting only when the mirror's current visibility disagrees makes repeated scroll
            // events cheap, since the views change only on a transition. INVISIBLE keeps the
            // header buttons' layout space, so the header does not shift.
            if (isPin && mirrorViewGroup.getVisibility() == View.INVISIBLE) {
                //显示镜像按钮
                topBarViewShadowView.setVisibility(View.INVISIBLE);
                LogUtil.e("ThemeDetail", "显示镜像按钮");
                shareButton.setVisibility(View.INVISIBLE);
                supportButton.setVisibility(View.INVISIBLE);
                downloadButton.setVisibility(View.INVISIBLE);
                shareTextView.setVisibility(View.INVISIBLE);
                supportCountView.setVisibility(View.INVISIBLE);
                downloadTipView.setVisibility(View.INVISIBLE);

                mirrorViewGroup.setVisibility(View.VISIBLE);
            } else if (!isPin && mirrorViewGroup.getVisibility() == View.VISIBLE) {
                LogUtil.e("ThemeDetail", "不显示镜像按钮");

                topBarViewShadowView.setVisibility(View.VISIBLE);
                shareButton.setVisibility(View.VISIBLE);
                supportButton.setVisibility(View.VISIBLE);
                downloadButton.setVisibility(View.VISIBLE);
                shareTextView.setVisibility(View.VISIBLE);
                supportCountView.setVisibility(View.VISIBLE);
                downloadTipView.setVisibility(View.VISIBLE);

                mirrorViewGroup.setVisibility(View.INVISIBLE);
            }

        }

    }

    /**
     * class Description:
     * 封面大图
     */
    private class CoverImgAnim implements AnimationListener {
        // 动画
        private Animation zoomOut = new AlphaAnimation(0.5f, 1.5f);
        /**
         * hide plays zoomIn, which fades the overlay from opaque to transparent over 300 ms, and
         * show plays the other alpha animation above. Both notify this listener.
         */
        private Animation zoomIn = new AlphaAnimation(1.0f, 0.0f);

        /**
         * show holds the last requested direction, and onAnimationEnd uses it to pick the final
         * visibility. isAnim is true while either animation runs.
         */
        private boolean show;
        private boolean isAnim;

        public CoverImgAnim() {
            zoomOut.setDuration(300L);
            zoomOut.setInterpolator(new LinearInterpolator());

            zoomIn.setDuration(300L);
            zoomIn.setInterpolator(new LinearInterpolator());

            zoomIn.setAnimationListener(this);
            zoomOut.setAnimationListener(this);
        }

        /**
         * Ignored while an animation runs. The overlay is made visible before fading in so that
         * the animation can be seen.
         */
        public void show() {
            if (!isAnim) {
                show = true;
                coverBigView.setVisibility(View.VISIBLE);
                coverBigView.startAnimation(zoomOut);
            }
        }

        /**
         * Ignored while an animation runs. The overlay stays visible during the fade and is set to
         * GONE in onAnimationEnd.
         */
        public void hide() {
            if (!isAnim) {
                show = false;
                coverBigView.startAnimation(zoomIn);
            }
        }

        @Override
        public void onAnimationStart(Animation animation) {
            isAnim = true;
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // The final visibility follows the last requested direction: VISIBLE after show, GONE
            // after hide.
            isAnim = false;
            if (show) {
                coverBigView.setVisibility(View.VISIBLE);
            } else {
                coverBigView.setVisibility(View.GONE);
            }
        }
    }
}
