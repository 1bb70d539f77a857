/*
 * Turns a Builder's settings into process-wide static fields that the rest of the library reads.
 * Building a config first calls ThemeClient.getInstance() and sets LoadingLayout.apk_theme. It
 * then picks one of two resource sets based on the builder's chat flag and copies the plugin
 * classes, splash activity and app and share details into statics. Because everything is static,
 * each build() replaces the values from any earlier one, and LockScreenContext must already supply
 * a context before build() is called.
 */
package com.fennelin.ps.lockscreen;

import android.app.Activity;
import android.content.res.Resources;

import com.fennelin.LockScreenContext;
import com.fennelin.ps.lockscreen.library.R;
import com.fennelin.ps.lockscreen.service.data.img.ImgManager;
import com.fennelin.ps.lockscreen.service.data.theme.ThemeClient;
import com.fennelin.ps.lockscreen.ui.LockScreenAct;
import com.fennelin.ps.lockscreen.ui.atlas.activity.AtlasMangerAct;
import com.handmark.pulltorefresh.library.internal.LoadingLayout;

/**
 * app配置文件
 */
public class LockScreenConfig {

  /**
   * Last builder passed to the constructor; it is assigned through this but shared by the whole
   * class.
   */
  public static LockScreenConfig.Builder mBuilder;

  /**
   * Drawable resource IDs for the settings screen entries, filled by the constructor and 0 until a
   * config is built.
   */
  public static int setting_lock_home;
  public static int setting_icon_about;
  public static int setting_feedback;
  public static int setting_cancle_lockscreen;
  public static int setting_item_fw;
  public static int setting_sys_locktime;
  public static int setting_open_lockscreen;
  public static int setting_password;
  public static int setting_check_update;
  public static int setting_lock_img_anim_voice;

  public static int ls_alats_rb_bottom;//底部选中阴影图片
  public static int ls_alats_text_selector;//选中字体颜色
  /**
   * Unlike the ID fields, this holds a resolved ARGB color value from Resources.getColor, not a
   * resource ID.
   */
  public static int titleBarColor;

  /**
   * Declared as Class<?> although the builder only accepts AtlasMangerAct.AltasPlugin subclasses.
   */
  public static Class<?> altasActPlugin;
  public static Class<? extends LockScreenAct.LockScreenActPlugin> lockScreenActPlugin;
  public static Class<? extends ImgManager.ImgManagerPlugin> imgManagerPlugin;

  public static Class<? extends Activity> splashAct;

  public static String shareTitle;
  public static String shareContent;
  public static String downloadLink;
  public static int appIcon;//应用图标
  public static String appName;


  public LockScreenConfig(Builder mBuilder) {
    // Called only for its side effect; the returned instance is discarded.
    ThemeClient.getInstance();
    LoadingLayout.apk_theme=true;
    this.mBuilder = mBuilder;
    //默认非城市主题
    Resources resources = LockScreenContext.getContext().getResources();
    // chat defaults to false, so a builder that never calls showChat gets the "_nor" resource set
    // below.
    if (mBuilder.chat) {
      titleBarColor = resources.getColor(R.color.titlebar_color);
      setting_cancle_lockscreen = R.drawable.setting_cancle_lockscreen;
      setting_check_update = R.drawable.setting_check_update;
      setting_feedback = R.drawable.setting_feedback;
      setting_icon_about = R.drawable.setting_icon_about;
      setting_item_fw = R.drawable.setting_item_fw;
      setting_lock_home = R.drawable.setting_lock_home;
      setting_open_lockscreen = R.drawable.setting_open_lockscreen;
      setting_password = R.drawable.setting_password;
      setting_sys_locktime = R.drawable.setting_sys_locktime;
      setting_lock_img_anim_voice = R.drawable.setting_lock_img_anim_voice;
      ls_alats_text_selector = R.color.ls_albus_rb_txt_selector_nor;
    } else {
      titleBarColor = resources.getColor(R.color.titlebar_color_nor);
      setting_cancle_lockscreen = R.drawable.setting_cancle_lockscreen_nor;
      setting_check_update = R.drawable.setting_check_update_nor;
      setting_feedback = R.drawable.setting_feedback_nor;
      setting_icon_about = R.drawable.setting_icon_about_nor;
      setting_item_fw = R.drawable.setting_item_fw_nor;
      setting_lock_home = R.drawable.setting_lock_home_nor;
      setting_open_lockscreen = R.drawable.setting_open_lockscreen_nor;
      setting_password = R.drawable.setting_password_nor;
      setting_sys_locktime = R.drawable.setting_sys_locktime_nor;
      setting_lock_img_anim_voice = R.drawable.setting_lock_img_anim_voice_nor;
      ls_alats_text_selector = R.color.ls_albus_rb_txt_selector_nor;
    }
    // Builder fields left unset arrive here as null or 0 and overwrite any values from an earlier
    // config.
    this.altasActPlugin = mBuilder.altasCls;
    this.lockScreenActPlugin = mBuilder.lockScreenActHelper;
    this.imgManagerPlugin = mBuilder.imgManagerHelper;
    this.splashAct=mBuilder.splashAct;
    this.appIcon=mBuilder.appIcon;
    this.appName=mBuilder.appName;
    this.shareTitle=mBuilder.shareTitle;
    this.shareContent=mBuilder.shareContent;
    this.downloadLink=mBuilder.downloadLink;

  }

  /**
   * 自定义app入口配置
   */
  public static class Builder {

    /**
     * Package-private so the enclosing constructor can read them directly; isShowChat is the only
     * getter.
     */
    boolean chat;
    Class<? extends AtlasMangerAct.AltasPlugin> altasCls;
    Class<? extends LockScreenAct.LockScreenActPlugin> lockScreenActHelper;
    Class<? extends ImgManager.ImgManagerPlugin> imgManagerHelper;
    Class<? extends Activity> splashAct;
    int appIcon;
    String appName;
    String shareTitle;
    String shareContent;
    String  downloadLink;
    public Builder() {
    }

    /**
     * 是否显示城市主题
     */
    public Builder showChat(boolean isChat) {
      // true selects the resources without the "_nor" suffix in the constructor.
      this.chat = isChat;
      return this;
    }


    /**
     * 闪屏
     */
    public Builder setSplashAct(Class<? extends Activity> splashAct) {
      this.splashAct = splashAct;
      return this;
    }

    /**
     * 设置主题预览图集合
     * <p/>
     * 继承 AtlasMangerAct.AltasPlugin imp
     */
    public Builder setAltasPlugin(Class<? extends AtlasMangerAct.AltasPlugin> clz) {
      this.altasCls = clz;
      return this;
    }

    /**
     * 设置锁屏页回调
     * <p/>
     * 继承 LockScreenActPlugin imp
     */
    public Builder setLockScreenActPlugin(Class<? extends LockScreenAct.LockScreenActPlugin> clz) {
      this.lockScreenActHelper = clz;
      return this;
    }


    /**
     * 设置图片管理回调
     * <p/>
     * 继承 ImgManagerPlugin imp
     */
    public Builder setImgManagerPlugin(Class<? extends ImgManager.ImgManagerPlugin> clz) {
      this.imgManagerHelper = clz;
      return this;
    }

    /**
     * 设置应用图标
     *
     * @param resId 资源ID
     */
    public Builder setAppIcon(int resId) {
      this.appIcon = resId;
      return this;
    }

    /**
     * 设置应用名称
     *
     * @param appName 应用名称
     */
    public Builder setAppName(String appName) {
      this.appName = appName;
      return this;
    }

    /**
     * 设置分享标题
     *
     * @param shareTitle 分享标题
     */
    public Builder setShareTitle(String shareTitle) {
      this.shareTitle = shareTitle;
      return this;
    }

    /**
     * 设置分享内容
     *
     * @param shareContent 分享内容
     */
    public Builder setShareContent(String shareContent) {
      this.shareContent = shareContent;
      return this;
    }


    /**
     * 设置分享下载地址
     *
     * @param downloadLink 分享下载地址
     */
    public Builder setDownloadLink(String downloadLink) {
      this.downloadLink = downloadLink;
      return this;
    }


    public boolean isShowChat() {
      return this.chat;
    }


    public LockScreenConfig build() {
      // Each call creates a new config that immediately rewrites all the static fields, so build()
      // is the step that applies the settings. Setters called afterwards change nothing until
      // build() runs again.
      return new LockScreenConfig(this);
    }
  }
}
