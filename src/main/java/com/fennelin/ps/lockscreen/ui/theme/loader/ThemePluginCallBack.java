/*
 * Bridges a theme plugin and its container lock-screen Activity: the plugin calls in to unlock,
 * open app screens, get blurred images or switch the lock image, and this class turns each call
 * into Activity launches or preference updates. Unlocking either ends in exit(), which sends the
 * task to the back, or first opens the password screen and records in the unlock field what to do
 * once event 24 arrives in onEvent. exit() and the nested MoveTaskToBackCheck handler share
 * isLockPageStoped, so the container is finished shortly after moving back unless the lock page
 * reports it has stopped. onDestroy clears mContainer, which turns exit() and the delayed check
 * into no-ops.
 */
package com.fennelin.ps.lockscreen.ui.theme.loader;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.fennelin.LockScreenContext;
import com.fennelin.ls.common.module.bean.common.image.ImgResponse;
import com.fennelin.ls.common.module.common.image.ImgClient;
import com.fennelin.plugin.theme.container.ThemePlugin;
import com.fennelin.plugin.theme.container.callback.request.StartActRequest;
import com.fennelin.plugin.theme.container.service.impl.BeautyEntity;
import com.fennelin.plugin.theme.container.service.impl.LockImgEntity;
import com.fennelin.ps.Constant;
import com.fennelin.ps.common.ui.WebViewAct;
import com.fennelin.ps.lockscreen.library.R;
import com.fennelin.ps.lockscreen.service.data.plugin.LockMissedPhoneCall;
import com.fennelin.ps.lockscreen.service.data.wallpaper.entity.WallpaperEntity;
import com.fennelin.ps.lockscreen.ui.diy.CropUserIconDIYActivity;
import com.fennelin.ps.lockscreen.ui.diy.SelectedBGPhotoDIYActivity;
import com.fennelin.ps.lockscreen.ui.home.helper.PhoneModelUtil;
import com.fennelin.ps.lockscreen.ui.main.activity.MainAct;
import com.fennelin.ps.lockscreen.ui.news.activity.ThemeNewsActivity;
import com.fennelin.ps.lockscreen.ui.notify.activity.NotifyListAct;
import com.fennelin.ps.lockscreen.ui.setting.password.LockPassUnlockAct;
import com.fennelin.ps.lockscreen.ui.setting.password.helper.LockPassHelper;
import com.fennelin.ps.lockscreen.ui.support.activity.TakePicAct;
import com.fennelin.ps.lockscreen.ui.support.activity.ViewManyLargeImgsAct;
import com.fennelin.ps.lockscreen.ui.theme.bean.ThemeUnLockBean;
import com.fennelin.ps.lockscreen.ui.theme.widget.SelectePhotoPopup;
import com.fennelin.ps.lockscreen.ui.tools.activity.RecAct;
import com.fennelin.ps.lockscreen.ui.userdiv.activity.ExchangeUserDivActivity;
import com.fennelin.ps.lockscreen.ui.wallpaper.activity.WallpaperCommentAct;
import com.fennelin.ps.lockscreen.util.LockSPUtil;
import com.fennelin.ps.util.FennelinClickAgent;
import com.fennelin.ps.util.FennelinPluginClickAgent;
import com.fennelin.ps.util.ProcessSPUtil;
import com.fennelin.util.event.Event;
import com.fennelin.util.event.EventManager;
import com.fennelin.util.event.OnEventListener;
import com.fennelin.util.file.SDUtil;
import com.fennelin.util.log.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 皮肤回调，提供：解锁、执行Activity、获取模糊图等方法
 */
public class ThemePluginCallBack extends IThemePluginCallBack implements OnEventListener {

    /**
     * Values stored in unlock that tell onEvent what to do after the password screen; onEvent only
     * acts on 2 and 3, so 5 and 0 leave event 24 with no effect.
     */
    private final int unlock_to_openAlbus = 2;
    private final int unlock_to_exit = 3;
    private final int unlock_to_phoneCall = 5;

    /**
     * Taken from the container once in the constructor and used by exit() for the unlock buzz.
     */
    private Vibrator vibrator;
    /**
     * Pending action after password entry; reset to 0 by init() and by OPEN_SMS.
     */
    private int unlock = 0;
    protected Activity mContainer;
    /**
     * Set through setLockPageStoped; while true, the delayed check in MoveTaskToBackCheck does not
     * finish the container.
     */
    private boolean isLockPageStoped;

    public ThemePluginCallBack(Activity act) {
        mContainer = act;
        vibrator = (Vibrator) act.getSystemService(Activity.VIBRATOR_SERVICE);
        // Created before anything can call exit(), which uses it without a null check.
        moveTaskToBackCheck = new MoveTaskToBackCheck();
        registEvent();
    }

    @Override
    public void onEvent(Event event) {
        // Only action 24 is handled, the same action registered in registEvent.
        switch (event.getAction()) {
            case 24:
                switch (unlock) {
                    case unlock_to_openAlbus:
                        startAlburAct();
                        break;
                    case unlock_to_exit:
                        // Exit is delayed by 500 ms on a Handler bound to the thread that handles
                        // the event, which needs a Looper on that thread.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                exit();
                            }
                        }, 500);
                        break;
                }
                break;
        }
    }

    /**
     * 请求锁屏解锁，根据是否可以输入密码、是否第一次解锁 进行相应的判断并执行
     */
    @Override
    public void requestUnlock() {
        LogUtil.d("lockTheme", "##插件请求解锁      requestUnlock");
        // Defaults to true, so the very first call after install takes the first-unlock branch and
        // then clears the flag.
        boolean isFirstUnlock = ProcessSPUtil.getBoolean("FIRST_UNLOCK", true);

        boolean isSupportThemePasswd = false;
        // Any error from the plugin counts as no theme password support, so the app's own password
        // setting decides.
        try {
            isSupportThemePasswd = mThemePlugin != null && mThemePlugin.isSupportThemePasswd();
        } catch (Throwable t) {
        }
        // Both branches make the same choice (exit if the theme has its own password or no unlock
        // password is set, else show the password screen); the first branch additionally stores
        // FIRST_UNLOCK as false.
        if (isFirstUnlock) {
            ProcessSPUtil.setBoolean("FIRST_UNLOCK", false);
            if (isSupportThemePasswd) {
                exit();
            } else if (LockSPUtil.isUnlockInputPassWord()) {
                requestLockPassAct();
            } else {
                exit();
            }
        } else {
            if (isSupportThemePasswd || !LockSPUtil.isUnlockInputPassWord()) {
                exit();
            } else {
                requestLockPassAct();
            }
        }
    }

    /**
     * Request code compared against results delivered through onActivityResult.
     */
    private final int REQUEST_SHOW_HOME_KEY_GUIDE = 153;

    /**
     * 解锁页与用户交互回调
     */
    @Override
    void onActivityResult(int requestCode, int resultCode, Intent result) {
        LogUtil.e("JRSEN", "ThemePluginCallBack === >>>>>>>>>>>>> onActivityResult");
        // Only a cancelled result for this request code continues the unlock; every other result
        // is ignored.
        if (requestCode == REQUEST_SHOW_HOME_KEY_GUIDE && resultCode == Activity.RESULT_CANCELED) {
            if (LockSPUtil.isUnlockInputPassWord()) {
                requestLockPassAct();
            } else {
                exit();
            }
        }
    }

    /**
     * 请求 密码解锁页面
     */
    private void requestLockPassAct() {
        // Marks the pending action as exit so that event 24 arriving after a correct password
        // closes the lock screen.
        unlock = unlock_to_exit;
        startLockPassAct();
    }

    /**
     * 请求执行相应的Activity
     */
    @Override
    public void requestStartAct(StartActRequest request, Object... objs) {
        // Sent before every request, whichever branch follows.
        mContainer.sendBroadcast(new Intent("com.fennelin.ps.lockscreen200.action.checkstack"));

        switch (request) {
            case OPEN_ALBUS:// 进相册
                // With the gallery password enabled, the gallery opens only after onEvent sees
                // event 24 with unlock set to 2.
                if (LockSPUtil.isOpenImgMamagerInputPassWord()) {
                    unlock = unlock_to_openAlbus;
                    startLockPassAct();
                } else {
                    startAlburAct();
                }
                break;
            case OPEN_SMS:// 进短信
                // Clears any pending action so a later event 24 does not open the gallery or exit.
                unlock = 0;
                FennelinClickAgent.onEvent(LockScreenContext.getContext(),
                        "theme_open_sms");
                Intent mIntent = new Intent(mContainer, NotifyListAct.class);
                mIntent.putExtra("isSupportThemePasswd",
                        isSupportThemePasswd());
                mContainer.startActivity(mIntent);

                break;
            case OPEN_PHONEHISTORY:// 进通话记录
                FennelinClickAgent.onEvent(LockScreenContext.getContext(),
                        "theme_open_phone_history");
                if (LockSPUtil.isUnlockInputPassWord()) {
                    // startLockPassAct adds TARGET_PAGE=TO_CALLLOG for this value; onEvent has no
                    // case for 5.
                    unlock = unlock_to_phoneCall;
                    startLockPassAct();
                } else if (isSupportThemePasswd()) {
                    // When the theme handles its own password, call history is not opened; a toast
                    // is shown and a bean with clickType 1 is left for the plugin click agent.
                    Toast.makeText(mContainer, R.string.notify_not_open,
                            Toast.LENGTH_SHORT).show();
                    ThemeUnLockBean bean = new ThemeUnLockBean();
                    bean.clickType = 1;
                    FennelinPluginClickAgent.themeUnLockBean = bean;
                } else {
                    LockMissedPhoneCall.startCallHistoryAct(mContainer);
                }
                break;
            case OPEN_VIEW_LARGEIMG:// 打开大图浏览
                try {
                    FennelinClickAgent.onEvent(LockScreenContext.getContext(),
                            "ls_view_big");
                    // Expects objs[0] as a List of LockImgEntity and objs[1] as an Integer image
                    // id; a wrong type or too short an array is caught below and only logged.
                    if (objs != null) {
                        @SuppressWarnings("unchecked")
                        List<LockImgEntity> viewImgs = (List<LockImgEntity>) objs[0];
                        if (viewImgs != null) {
                            ArrayList<ImgResponse.OneImg> imgList = new ArrayList<ImgResponse.OneImg>();
                            for (LockImgEntity entity : viewImgs) {
                                imgList.add(LockDataInterfaceImpl
                                        .trans2OneImg(entity));
                            }

                            int viewImgId = (Integer) objs[1];

                            ViewManyLargeImgsAct.startAct(imgList, mContainer,
                                    viewImgId);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.e("lockTheme", "OPEN_VIEW_LARGEIMG  出错  ");
                }
                break;
            case OPEN_CAMERA:// 打开照相
                if (!SDUtil.isSDValiable()) {
                    Toast.makeText(mContainer, "没有sd卡，不能拍照！",
                            Toast.LENGTH_SHORT).show();
                } else {
                    FennelinClickAgent.onEvent(mContainer, "ls_camera");
                    Intent takePhotoIntent = new Intent(mContainer,
                            TakePicAct.class);
                    // objs[0] must be an Integer request code; the photo result comes back to the
                    // container Activity.
                    mContainer.startActivityForResult(takePhotoIntent,
                            (Integer) objs[0]);
                }
                break;
            case OPEN_NEWS: {// 打开新闻
                FennelinClickAgent.onEvent(mContainer, "news_detail");
                // objs[0] is the news URL; a null URL opens nothing but the click is still
                // counted.
                Object url1 = objs[0];
                if (url1 != null) {
                    String url = (String) url1;
                    // Appends "&client=searchapp", e.g. "a?id=1" becomes
                    // "a?id=1&client=searchapp", so the URL is expected to already carry a query
                    // string.
                    StringBuilder sb = new StringBuilder(url);
                    sb.append("&");
                    sb.append("client");
                    sb.append("=");
                    sb.append("searchapp");
                    Intent intent = new Intent(mContainer, WebViewAct.class);
                    intent.putExtra(Constant.URL, sb.toString());
                    intent.putExtra(Constant.FROM_LOCK_PAGE, true);
                    mContainer.startActivity(intent);
                }

            }
            break;
            case READED_LIST_NEWS:// 已读列表
                FennelinClickAgent.onEvent(mContainer, "news_list");
                mContainer.startActivity(new Intent(mContainer, ThemeNewsActivity.class));
                mContainer.overridePendingTransition(R.anim.large_img_zoom_out, 0);
                break;
            case USER_ICON_DIV: {
                FennelinClickAgent.onEvent(mContainer, "user_def_div");
                // Order matters: the DIY fields must be filled from objs before onNewDIYIntent and
                // packageDIYParams read them.
                dealDIYRequestParams(objs);
                Intent intent = onNewDIYIntent();
                packageDIYParams(intent);
                mContainer.startActivity(intent);
            }
            break;
            case SELECT_DIY_PHOTO: {
                FennelinClickAgent.onEvent(mContainer, "user_def_div");
                SelectePhotoPopup compt = new SelectePhotoPopup(mContainer, objs);
                if (compt != null)
                    compt.showAtLocation(mContainer.getWindow().getDecorView(), Gravity.NO_GRAVITY, 0, 0);
            }
            break;
            case AD_LIST:
                FennelinClickAgent.onEvent(mContainer, "ad_list");
                mContainer.startActivity(new Intent(mContainer, RecAct.class));
                break;
            case OPEN_BEAUTY_COMMENT:
                // objs[0] must be a BeautyEntity; its id, content, url and userContent are copied
                // into a WallpaperEntity for the comment screen.
                BeautyEntity be = (BeautyEntity) objs[0];
                WallpaperEntity entity = new WallpaperEntity();
                entity.id = be.id;
                entity.content = be.content;
                entity.imageUrl = be.url;
                entity.userContent = be.userContent;
                WallpaperCommentAct.startAct(mContainer, WallpaperCommentAct.class, entity);
                break;
        }
    }

    /**
     * 返回模糊图,是一个耗时操作。所以获取Bitmap请总是考虑异步操作。
     *
     * @param orgImgPath 原图片路径
     * @param orgBitmap  原Bitmap，可能为空
     * @param objs       预留参数
     */
    @Override
    public Bitmap requestBlurBitmap(String orgImgPath, Bitmap orgBitmap, Object... objs) {
        Bitmap bitmap;
        // A non-empty path takes priority and orgBitmap is then ignored; the blur runs on the
        // calling thread.
        if (!TextUtils.isEmpty(orgImgPath)) {
            ImgResponse.OneImg oneImg = new ImgResponse.OneImg();
            oneImg.file = orgImgPath;
            bitmap = ImgClient.getInstance().getBlurBitmap(oneImg);
            LogUtil.d("lockTheme", "requestBlurBitmap..blurBitmap=" + bitmap + ",file=" + orgImgPath);
        } else {
            bitmap = ImgClient.getInstance().blurBitmap(orgBitmap);
        }
        return bitmap;
    }

    /**
     * 切换锁屏图片
     *
     * @param imgEntity 锁屏图片实体
     */
    @Override
    public void switchLockImg(LockImgEntity imgEntity) {
        // A null entity is ignored; errors from the image store are logged and swallowed.
        if (imgEntity != null) {
            try {
                ImgResponse.OneImg oneImg = LockDataInterfaceImpl.trans2OneImg(imgEntity);
                // Marks the image as read and stores its id as the current lock image before the
                // click is counted.
                ImgClient.getInstance().getImgDB().setReaded(oneImg);
                int mCurImgId = imgEntity.id;
                ImgClient.getInstance().getImgPreference().saveCurImgId(mCurImgId);
                FennelinClickAgent.onEvent(LockScreenContext.getContext(), "ls_imgchange");
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.e("lockTheme", "switchLockImg  出错  imgEntity=" + imgEntity);
            }
        }
    }

    /**
     * 退出，清空插件引用，关闭容器activity
     */
    @Override
    public void exit() {
        // Does nothing once onDestroy has cleared mContainer.
        if (mContainer != null) {
            // Vibration defaults to on when UNLOCK_VIBRATE has never been stored.
            if (ProcessSPUtil.getBoolean("UNLOCK_VIBRATE", true))
                vibrator.vibrate(100);
            ActivityManager mActivityManager = (ActivityManager) mContainer
                    .getSystemService(Activity.ACTIVITY_SERVICE);
            // At most two tasks are asked for; zero or one means only this task is running, so the
            // home screen is launched first so that moving back reveals it.
            List<ActivityManager.RunningTaskInfo> mRunningTasks = mActivityManager
                    .getRunningTasks(2);
            // The home launch is skipped when PhoneModelUtil's device check reports true.
            if ((mRunningTasks == null || mRunningTasks.size() <= 1)
                    && !PhoneModelUtil.isMeizu()) {
                // 如果Home还没有启动,启动Home,但不包括flyme系统
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addCategory(Intent.CATEGORY_HOME);
                mContainer.startActivity(intent);
            }

            // On success the Activity is kept but a 300 ms check finishes it unless the lock page
            // reports it has stopped; on failure it is finished right away.
            if (mContainer.moveTaskToBack(true)) {
                LogUtil.d("lockTheme", "当前栈切换到后台[成功]");
                moveTaskToBackCheck.startCheck();
            } else {//有些手机可能不管用，应该使用finish
                LogUtil.d("lockTheme", "当前栈切换到后台失败，finish Activity");
                mContainer.finish();
            }
            // Called on both paths after the container has been moved back or finished.
            onExit(mContainer);
        }
    }

    private void startLockPassAct() {
        Intent intent = new Intent(mContainer, LockPassUnlockAct.class);
        // Only the phone-call request adds a target page; other callers open the plain password
        // screen.
        if (unlock == unlock_to_phoneCall)
            intent.putExtra("TARGET_PAGE", "TO_CALLLOG");
        mContainer.startActivity(intent);
    }

    private void startAlburAct() {
        LockScreenHelper.openImgManagerAct(mContainer);
    }

    /**
     * Paired with unregistEvent in onDestroy; without it the listener stays registered after the
     * container is gone.
     */
    private void registEvent() {
        EventManager.getInstance().registEvent(24, this);
    }

    private void unregistEvent() {
        EventManager.getInstance().unregistEvent(24, this);
    }

    @Override
    public void onDestroy() {
        unregistEvent();
        // Nulling the container makes exit() and the handler check skip their work afterwards.
        mContainer = null;
    }

    @Override
    public void init() {
        // Drops any pending post-password action when the callback is reused.
        unlock = 0;
    }

    @SuppressLint("HandlerLeak")
    private class MoveTaskToBackCheck extends Handler {
        private final int msg_check = 1;
        private final int DELAY = 300;
        private boolean stopCheck;

        public MoveTaskToBackCheck() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            // Finishes only if the container still exists, no stopCheck has been called since
            // scheduling, and the lock page has not reported itself stopped.
            if (mContainer != null && !stopCheck && !isLockPageStoped) {
                mContainer.finish();
                LogUtil.d("lockTheme", "当前栈切换到后台后，关闭页面");
            }
        }

        /**
         * Cancels any pending check before scheduling a new one, so repeated exits leave only one
         * message queued.
         */
        public void startCheck() {
            stopCheck();
            stopCheck = false;
            sendEmptyMessageDelayed(msg_check, DELAY);
        }

        /**
         * Sets the flag as well as removing the message, so a message already being handled also
         * skips the finish.
         */
        public void stopCheck() {
            stopCheck = true;
            if (hasMessages(msg_check))
                removeMessages(msg_check);
        }
    }

    private MoveTaskToBackCheck moveTaskToBackCheck;

    public void stopCheckTask() {
        moveTaskToBackCheck.stopCheck();
    }

    /**
     * 设置当前锁屏页，是否已停止状态
     */
    @Override
    public void setLockPageStoped(boolean b) {
        isLockPageStoped = b;
        // A lock page that is running again cancels the pending finish, keeping the container
        // alive.
        if (!isLockPageStoped)
            stopCheckTask();
    }

    /**
     * 绑定插件，
     */
    @Override
    public void setThemePlugin(ThemePlugin themePlugin) {
        try {
            // A theme with its own password turns the app password off (type NONE); errors,
            // including a null plugin, are ignored and the reference is still stored.
            if (themePlugin.isSupportThemePasswd())
                LockPassHelper.setPassword(LockPassHelper.PassType.NONE, null);
        } catch (Throwable t) {
        }
        mThemePlugin = themePlugin;
    }

    /**
     * 解绑定插件
     */
    @Override
    public void removeThemePlugin() {
        mThemePlugin = null;
    }

    /**
     * Defaults used when requestStartAct gives no DIY arguments; dealDIYRequestParams resets them
     * on every USER_ICON_DIV request.
     */
    private int diyType = 4097;
    private int diyRequestCode = -1;
    private int diyImgWidth = 0;
    private int diyImgHeight = 0;
    private String diyPath = "";

    /**
     * 处理DIY的参数
     */
    private void dealDIYRequestParams(Object[] objs) {
        diyType = 4097;
        diyImgWidth = 0;
        diyImgHeight = 0;
        // Reset to 0, not -1, so packageDIYParams adds the code extra unless the caller passes a
        // negative one.
        diyRequestCode = 0;
        diyPath = null;
        if (objs.length == 1) {
            diyRequestCode = (Integer) objs[0];
        } else {
            for (int i = 0; i < objs.length; i++) {
                if (i == 0) {
                    diyType = (Integer) objs[i];
                } else if (i == 1) {
                    diyRequestCode = (Integer) objs[i];
                } else if (i == 2) {
                    diyPath = (String) objs[i];
                } else if (i == 3) {
                    diyImgWidth = (Integer) objs[i];
                } else if (i == 4) {
                    diyImgHeight = (Integer) objs[i];
                }
            }
        }
    }

    /**
     * 创建DIY的Intent信息
     */
    private Intent onNewDIYIntent() {
        Intent intent = null;
        // 4098 opens background photo selection, 4097 image DIY, 4101 icon cropping, and 4102 and
        // 4103 both open MainAct with item type 2; any other type yields null.
        if (diyType == 4098) {
            intent = new Intent(mContainer, SelectedBGPhotoDIYActivity.class);
        } else if (diyType == 4097) {// 自定义图片
            intent = new Intent(mContainer, ExchangeUserDivActivity.class);
        } else if (diyType == 4101) {// 自定义图标
            intent = new Intent(mContainer, CropUserIconDIYActivity.class);
        } else if (diyType == 4102) {// 自定义图标库的替换
            intent = new Intent(mContainer, MainAct.class);
            intent.putExtra(MainAct.ITEM_TYPE, 2);
        } else if (diyType == 4103) {
            intent = new Intent(mContainer, MainAct.class);
            intent.putExtra(MainAct.ITEM_TYPE, 2);
        }
        return intent;
    }

    /**
     * 包装DIY相应的参数
     */
    private void packageDIYParams(Intent intent) {
        // Each extra is added only when it carries a value: a non-empty path, a non-negative code,
        // and width or height above zero, so for {4101, 7, "p", 120, 96} all four are set.
        if (!TextUtils.isEmpty(diyPath)) {
            intent.putExtra("photo_diy_path", diyPath);
        }
        if (diyRequestCode >= 0) {
            intent.putExtra("user_def_div_code", diyRequestCode);
        }
        if (diyImgWidth > 0) {
            intent.putExtra("crop_icon_width", diyImgWidth);
        }
        if (diyImgHeight > 0) {
            intent.putExtra("crop_icon_height", diyImgHeight);
        }
    }

    /**
     * Returns the field isSupportThemePasswd, not the local of the same name computed in
     * requestUnlock.
     */
    public boolean isSupportThemePasswd() {
        return isSupportThemePasswd;
    }
}
