package com.fennelin;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class LockScreenContext {
	private static Map<String, String> paramMap = Collections.synchronizedMap(new HashMap<String, String>());
	public static String CHARSET = "utf-8";
	private static Context ctx;

	/**
	 * @param ctx
	 *            the ctx to set
	 */
	public static void setContext(Context ctx) {
		LockScreenContext.ctx = ctx;
	}

	/**
	 * @return the ctx
	 */
	public static Context getContext() {
		return ctx;
	}

	public static void setParam(String key, String value) {
		if (TextUtils.isEmpty(key))
			return;
		paramMap.put(key, value);
	}

	public static void setParam(Map<String, String> param) {
		if (param == null)
			return;
		paramMap.putAll(param);
	}

	public static String getParam(String key) {
		if (TextUtils.isEmpty(key))
			return "";
		return paramMap.get(key);
	}

	public static boolean getBooleanParam(String key, boolean defalVal) {
		if (TextUtils.isEmpty(key))
			defalVal = false;
		else {
			String value = paramMap.get(key);
			if (!TextUtils.isEmpty(value)) {
				defalVal = Boolean.valueOf(value);
			}
		}
		return defalVal;
	}

	public static int getIntParam(String key, int defult) {
		String value = getParam(key);
		if (!TextUtils.isEmpty(value)) {
			try {
				defult = Integer.valueOf(value);
			} catch (NumberFormatException e) {
			}
		}
		return defult;
	}

	public static boolean isDebug() {
		return getBooleanParam(Param.DEBUG, true);
	}

	public static Map<String, Object> getAllData() {
		return new HashMap(paramMap);
	}

	public static String getGuideActivityAction() {
		return getParam(Param.ACTION_GUIDE);
	}

	public static String getLockScreenActAction() {
		return getParam(Param.ACTION_LOCKSCREEN);
	}

	// 获取手机号，可能为null
	public static String getMobile() {
		TelephonyManager phoneMgr = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
		return phoneMgr.getLine1Number();
	}

	public static void release() {
		if (paramMap != null) {
			paramMap.clear();
		}
		paramMap = Collections.synchronizedMap(new HashMap<String, String>());
		ctx = null;
		System.gc();
	}

	public final static class Param {
		public static final String DEBUG = "DEBUG";
		public static final String THEME_HOST = "THEME_HOST";
		public static final String HOST = "HOST";
		public static final String TAGID = "TAGID";
		public static final String UPDATE_HOST = "UPDATE_HOST";
		public static final String UPLOAD_IMG_HOST = "UPLOAD_IMG_HOST";
		// 天气接口的地址
		public static final String WEATHER_HOST = "WEATHER_HOST";
		public static final String SCREEN_WIDTH = "SCREEN_WIDTH";
		public static final String SCREEN_HEIGHT = "SCREEN_HEIGHT";
		public static final String UDID = "UDID";
		public static final String CHAT_HOST = "CHAT_HOST";
		// 聊天服务名
		public static final String CHAT_SERVICENAME = "CHAT_SERVICENAME";
		// 跳转到锁屏页面的action
		public static final String ACTION_LOCKSCREEN = "com.fennelin.ls.intent.action.lockscreen";
		//聊天界面的快捷方式
		public static final String ACTION_CHAT = "com.fennelin.ls.intent.action.chat";
		// 跳转到聊天页面的action
		public static final String ACTION_CHAT_DISPLAY = "com.fennelin.ls.intent.action.chat.display";
		// 悬浮窗口的action
		public static final String ACTION_FLOATINGWIDOW = "com.fennelin.ls.intent.action.floatingwindow";
		// active
		public static final String ACTION_BBS_TOPIC = "com.fennelin.ls.intent.action.bbsTopic";
		// guide activity action
		public static final String ACTION_GUIDE = "com.fennelin.ls.intent.action.guide";
		// jump to invite page
		public static final String ACTION_INVITE = "com.fennelin.ls.intent.action.invite";
		// 大桌面默认图片配置URL
		public static final String DEF_IMG_PROPERTIES = "DEF_IMG_PROPERTIES";
		// umeng appkey
		public static final String UMENG_APPKEY = "UMENG_APPKEY";
		public static final String UMENG_CHANNEL = "UMENG_CHANNEL";
		public static final String VERSION_CODE = "VERSION_CODE";
		public static final String VERSION_NAME = "VERSION_NAME";
		public static final String UID = "UID";
	}

	public static final class ApiHost {

		public static String HOST = LockScreenContext.getParam(Param.HOST);
		public static String THEME_HOST = LockScreenContext.getParam(Param.THEME_HOST);
		public static String GET_RECOMMEND_LIST = THEME_HOST + "crawlApp/getApps.do";
		public static String REPORT_REC_LOG = THEME_HOST + "appDownLog/reSetAppLogs.do";
		public static String ADD_LOG = THEME_HOST + "errorLog/addLog.do";
		public static String GET_AD_DATA = THEME_HOST + "banner/getNewBanners.do";
		public static String UPLOAD_IMG_HOST = LockScreenContext.getParam(Param.UPLOAD_IMG_HOST);
		public static String UPDATE_HOST = LockScreenContext.getParam(Param.UPDATE_HOST);
		public static String UPDATE_API = UPDATE_HOST + "versioncheck/getVersion.do";
		public static String CHECK_VERSION = HOST + "preview/checkVersion.do";
		public static String SHARE_IMG = UPLOAD_IMG_HOST + "share/uploadImg.do";
		public static String UPLOAD_IMG_GET_URL = UPLOAD_IMG_HOST + "lockscreen/img/uploadImg";
		public static String WEATHER_API = LockScreenContext.getParam(Param.WEATHER_HOST) + "api/weather";
		public static String ADD_LOCKSCREEN_IMG = HOST + "preview/addLockScreenImg.do";
		public static String GET_USER_IMGS = HOST + "lockscreen/img/imgList.do";
		// 发送邀请码接口
		public static final String DO_SEND_VERIFY_CODE = HOST + "lockscreen/user/sendVerifyCode";
		// 验证邀请码接口
		public static final String DO_VERIFY_INVITE_CODE = HOST + "lockscreen/user/verifyCode";
		// 设置密码
		public static final String DO_SETTING_PASSWORD = HOST + "lockscreen/user/setPassword";
		// 完善个人资料
		public static final String DO_PERFECT_USER_PROFILE = HOST + "lockscreen/user/updateInfo";
		// 邀请另一半接口
		public static final String DO_INVITE_ALOVER = HOST + "lockscreen/user/inviteALoverCode";
		// 登录接口
		public static final String DO_LOGIN_ACTION = HOST + "lockscreen/user/login";
		// 退出接口
		public static final String DO_LOGIN_OUT = HOST + "lockscreen/user/loginOut";
		// 解除绑定接口
		public static final String DO_UNBIND = HOST + "lockscreen/user/unBindMatching";
		// 邀请匹配接口
		public static final String DO_INVITE_MATCHING = HOST + "lockscreen/user/inviteMatching";
		// 获取另一半信息
		public static final String DO_OTHER_HALF = HOST + "lockscreen/user/getOtherSideUserInfo";
		// 确认匹配
		public static final String DO_MATCH_INVITOR = HOST + "lockscreen/user/confirmMatchInfo";
		// 更新位置
		public static final String DO_UPDATE_LOC = HOST + "lockscreen/user/updateLocation";
		// 聊天历史API
		public static final String DO_CHAT_HISTORY_API = HOST + "lockscreen/chat/list";
		//获取服务器时间
		public static final String DO_SERVERTIME = HOST+"lockscreen/serverTime";
		//获取用户信息
		public static final String DO_GETUSERINO =HOST+"lockscreen/user/getUserInfo";

		// BBS API接口

		// 获取话题列表接口
		public static final String DO_BBS_TOPICS_API = HOST + "lockscreen/topic/list";
		// 发布话题接口
		public static final String DO_PUBLISH_THEME_API = HOST + "lockscreen/theme/addTheme";
		// 获取话题下的帖子接口
		public static final String DO_BBS_THEMES_API = HOST + "lockscreen/theme/themeList";
		// 获取热门话题的帖子分页接口
		public static final String DO_BBS_HOT_THEMES_API = HOST + "lockscreen/theme/hotThemeList";
		// 获取话题详情接口
		public static final String DO_BBS_DETAIL_THEME_API = HOST + "lockscreen/theme/getOneTheme";
		// 删除话题接口
		public static final String DO_BBS_DEL_THEME_API = HOST + "lockscreen/theme/deleteOneTheme";
		//获取BBS的广告条
		public static final String DO_BBS_BANNERS_API = HOST + "lockscreen/banner/list";
		// 获取帖子下的回复接口
		public static final String DO_BBS_THEME_REPLIES_API = HOST + "lockscreen/reply/replyList";
		// 回复帖子接口
		public static final String DO_BBS_REPLY_THEME_API = HOST + "lockscreen/reply/replyTheme";
		// 帖子点赞接口
		public static final String DO_BBS_SUPPORT_THEME_API = HOST + "lockscreen/praise/submitPraise";
		// 帖子收藏接口
		public static final String DO_BBS_FAVORITE_THEME_API = HOST + "lockscreen/favorites/favorite";
		// 我收藏的帖子
		public static final String DO_BBS_FAVORITE_THEMES_API = HOST + "lockscreen/favorites/myfavorites";
		//删除回复
		public static final String DO_BBS_DEL_THEME_REPLY_API = HOST + "lockscreen/reply/delete";
	}

	public static class Dir {
		public static String BASE = ctx.getFilesDir() + "/lockscreen_fennelin";
		public static String BLUR = BASE + "/blur";
		// 聊天界面的本地图片
		public static String CHAT_IMG = BASE + "/chatimg";
		// 聊天界面的封面
		public static String CHAT_COVER = BASE + "/chatcover";
		static {
			File base = new File(BASE);
			if (!base.exists())
				base.mkdirs();
			File blur = new File(BLUR);
			if (!blur.exists())
				blur.mkdirs();
			File chatImg = new File(CHAT_IMG);
			if (!chatImg.exists())
				chatImg.mkdirs();
			File chatCover = new File(CHAT_COVER);
			if (!chatCover.exists())
				chatCover.mkdirs();
		}
	}

	public final static class PhoneIdUtil {
		private static final String PHONE_ID_SEPERATER = "-";

		/**
		 * 获取电话号码字段，根据PHONE_ID_SEPERATER符号来区分，如果含有该字符串，则只取分隔符之前的部分为手机号，后面的为userTag字段
		 * 
		 * @param phoneId
		 * @return
		 */
		public static String getPhone(String phoneId) {
			if (TextUtils.isEmpty(phoneId))
				return "";

			String[] str = phoneId.split(PHONE_ID_SEPERATER);
			return str[0];
		}

		/**
		 * 获取电话号码字段，如果电话号码字段不为空，那么就判断是否需要在末尾拼接上userTag字段
		 * 
		 * @param phone
		 * @return
		 */
		public static String getPhoneId(String phone) {
			if (TextUtils.isEmpty(phone))
				return "";

			String tag = PHONE_ID_SEPERATER + LockScreenContext.getIntParam(LockScreenContext.Param.TAGID, 0);
			if (!phone.endsWith(tag)) {// 如果phone字段尾部没有拼接tag字段，则拼接上
				phone += tag;
			}
			return phone;
		}
	}

	public static class BBSParam {
		// 帖子的广告条
		public static final int BBS_BANNER_TOPIC_TYPE = 1;
		// 活动的广告条
		public static final int BBS_BANNER_ACTIVE_TYPE = 2;
		// 图文类型话题
		public static final int TOPIC_IMAGE_TEXT_TYPE = 1;
		// 纯文本类型话题
		public static final int BBS_TOPIC_TEXT_TYPE = 2;
		// 未知类型话题
		public static final int BBS_TOPIC_UNKNOWN_TYPE = 0;
		public static final int BBS_PAGE_SIZE = 10;
		public static final String BBS_LOGIN_ID_KEY="loginID";
		
	}

	public static class ParamsVal {
		public static final int HAS_MORE = 1;
		public static final int NO_MORE = 0;
		public static boolean hasMore(int key) {
			return key==HAS_MORE?true:false;
		}
	}
	
	public static class ResponseStatus{
		public static final int SUCCESS = 0;
		public static final int FAILURE = -1;
		public static final int PHONE_ISEXITS =100001;
		public static final int PHONE_ISNOTEXITS =100002;
		public static final int USER_BINDED = 100004;
		public static final int VERIFYCODE_ISFAILED = 100007;
		public static final int PASSWORD_ERROR = 100008; 
		// 获取他的信息的时候,和当前登录的用户不匹配
		public static final int USER_NOT_MATCH = 100009;
		//完善资料未完成
		public static final int USER_PROFILE_IS_NOTFINIASH = 100010;
	}

	public static class Image {
		public static final int NOT_CUT_IMG = 0;
		public static final int CUT_IMG = 1;
		public static final int LOCAL_IMG = 0;
		public static final int TOPIC_IMG = 1;
		public static final int UPLOAD_SUCCESS = 1000;
	}
}
