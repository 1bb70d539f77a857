/*
 * Builds the backend endpoint URLs for themes, wallpapers, comments and user accounts by appending
 * fixed paths to a host read from LockScreenContext under the THEME_HOST key. Every URL is
 * computed once, when the class is initialized, so the parameter must be available before this
 * class is first used. Later assignments to HOST leave the already built constants unchanged.
 */
package com.fennelin.ps.lockscreen.service.data;

import com.fennelin.LockScreenContext;

public final class ThemeApiHost {

    /**
     * Paths are appended with no separator, so the configured host needs a trailing slash; a host
     * ending in "/" plus "themes/praise.do" forms a complete URL.
     */
    public static String HOST = LockScreenContext.getParam("THEME_HOST");

    public static final String DO_THEME_CATEGORY = HOST + "themeClass/classList.do";
    public static final String DO_THEME_SPECIAL = HOST + "themes/specialThemes.do";
    public static final String DO_THEME_LIST = HOST + "themes/themesList.do";
    public static final String DO_THEME_SUPPORT = HOST + "themes/praise.do";
    /**
     * This constant and DO_THEME_SUPPORT point at the same path.
     */
    public static final String DO_SUPPORT = HOST + "themes/praise.do";
    public static final String DO_DOWNLOAD_REPORT = HOST + "themes/download.do";
    public static final String DO_GET_THEME_NEWS = HOST + "themeNews/getNews.do";
    public static final String DO_GET_WALLPAPERS = HOST + "newsMessage/newsMessageList.do";
    public static final String DO_WALLPAPER_SUPPORT = HOST + "newsMessage/praise.do";
    public static final String DO_REG_USER = HOST + "user/getInfo.do"; // 用户获取信息
    /**
     * This ends in the same user/getOneUserInfo.do path as GET_ONE_USER_INFO below, which differs
     * only by its v2 prefix.
     */
    public static final String DO_GET_USERINFO = HOST + "user/getOneUserInfo.do";
    public static final String DO_UPDATE_USERINFO = HOST + "user/updateInfo.do";
    public static final String DO_GET_COMMENT = HOST + "themeComm/getComms.do";
    public static final String DO_SET_COMMENT = HOST + "themeComm/setComm.do";
    public static final String DO_GET_MSGS = HOST + "popMsg/getPopMsg.do";
    /**
     * 壁纸评论列表
     */
    public static final String WALLPAPER_COMMENT_LIST = HOST + "v2/newsMessageComm/getComms.do";
    /**
     * The wallpaper comment endpoints share the v2/newsMessageComm prefix, while the older
     * wallpaper list and praise calls above use newsMessage without v2.
     */
    public static final String WALLPAPER_USE_COMMENT = HOST + "v2/newsMessageComm/addUseNum.do";
    public static final String WALLPAPER_ADD_COMMENT = HOST + "v2/newsMessageComm/setComm.do";
    public static final String WALLPAPER_CLASS_LIST = HOST + "v2/wallpaperClass/getWallpaperClassList.do";     //获取壁纸分类
    public static final String WALLPAPER_RECOMMEND_LIST = HOST + "v2/wallpaperClass/getRecommendList.do";     //获取推荐壁纸
    public static final String WALLPAPER_ONE_CLASS_LIST = HOST + "v2/wallpaper/getWallpaperList.do";        //根据分类获取壁纸列表
    public static final String WALLPAPER_ONE_IMG_COUNT_INT_CLASS = HOST + "v2/wallpaper/getCountByclassId.do";  //根据分类获取该分类壁纸数
    public static final String WALLPAPER_RECORD_LOG = HOST + "v2/wallpaperLog/setWallpaperLogs.do";  //记录壁纸行为日志
    public static final String WALLPAPER_SEARCH = HOST + "v2/wallpaper/searcherWallPaper.do";  //搜索壁纸
    public static final String WALLPAPER_HOT_WORD = HOST + "v2/wallpaper/getHotWords.do";  //获取搜索热词

    //用户注册相关接口
    public static final String GET_DVERIFY_CODE = HOST + "v2/user/getdVerifyCode.do";//获取验证码
    /**
     * The account endpoints all sit under v2/user, apart from the older unversioned user/ paths
     * above.
     */
    public static final String LOGIN_USER = HOST + "v2/user/loginUser.do"; //用户登录
    public static final String REGISTER_USER = HOST + "v2/user/registerUser.do"; //用户注册
    public static final String GET_ONE_USER_INFO = HOST + "v2/user/getOneUserInfo.do";//获取用户信息
    public static final String ACCEPT_INVITE = HOST + "v2/user/acceptInvite.do"; //接受他人邀请
    public static final String RESET_PASSWORD = HOST + "v2/user/resetPassword.do"; //重置密码
    public static final String CHANGE_PASSWORD = HOST + "v2/user/changePassword.do"; //修改密码
    public static final String UPDATE_USER = HOST + "v2/user/updateUser.do"; //完善/修改用户信息

    /**
     * The theme album endpoints use the unversioned themes/ prefix, like the earlier theme calls.
     */
    public static final String THEME_ALBUM_CLASS_LIST = HOST + "themes/albumClassList.do";  //主题集分类
    public static final String THEME_ALBUM_DETAIL = HOST + "themes/albumThemesList.do"; //主题集主题列表
}
