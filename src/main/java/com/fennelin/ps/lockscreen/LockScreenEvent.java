/*
 * Integer codes naming lock-screen events such as image add and remove, password steps, theme
 * changes, comments and image sync. All sixteen values are distinct, so they can serve as switch
 * labels.
 */
package com.fennelin.ps.lockscreen;

/**事件管理器
 */
public class LockScreenEvent {

   public static final int ADDIMG_TO_LOCKSCREEN = 0x01;//添加到锁屏

   public static final int REMOVEIMG_FROM_LOCKSCREEN = 0x02;//从锁屏删除

   public static final int PASSWORD_CORRECT = 0x18;//密码正确

   public static final int INPUT_PASS = 0x1B;//验证旧密码
   public static final int SET_NEW_PASSWD = 0x1C;//设置新密码
   public static final int CHAGE_THEME = 0x1E;//设置样式后跳转
   public static final int REFRESH_THEME = 0x1F;//刷新主题
   public static final int ADD_WALLPAPER_COMMENT = 0x20;//添加评论

   public static final int UPDATE_WALLPAPER_USER_COMMENT= 0x21;//更改个人评论
   public static final int PKG_INSTALLED = 0x23;//该安装包已安装
   public static final int REC_RETRY_DL = 0x24;//重新下载

   /**
    * The sync codes and UPDATE_ALL_LOCK_IMGS take 0x10–0x14, between 0x02 and 0x18, so a new code
    * must avoid that range too.
    */
   public static final int SYN_ADD_IMG_TO_LOCKSCREEN = 0x10;//添加到锁屏
   public static final int SYN_DELETE_IMG_FROM_LOCKSCREEN = 0x11;//从锁屏删除
   public static final int SYN_CANCLE_IMG_FROM_LOCKSCREEN = 0x12;//取消设置
   public static final int SYN_SET_IMG_TO_LOCKSCREEN = 0x13;//同步设置


   public static final int UPDATE_ALL_LOCK_IMGS = 0x14;//更新全部锁屏图片

}
