/*
 * Holds the shared string keys, int codes, intent action names and reported event ids that
 * separate parts of the app must agree on. Nested interfaces group them by feature, and their
 * fields are implicitly public static final. Senders and readers match on the exact value, so
 * changing a value breaks any side that still uses the old literal.
 */
package com.fennelin.ps;

public final class Constant {
	/**
	 * A static final field set to a literal is a compile-time constant that gets inlined into
	 * callers, so callers must be recompiled after a change.
	 */
	public static final String PUBLISHER_ID = "YOUR_PUBLISHER_ID";
	public static final String SHARE_IMG_URL = "imageUrl";
	
	/**
	 * This field and the next four are static but not final, so any code can reassign them at run
	 * time and they cannot serve as switch case labels.
	 */
	public static String FROM_LOCK_PAGE = "FROM_LOCK_PAGE";
	public static String URL = "URL";
	public static String SHARE = "SHARE";
	
	public static String SHARE_DIR = "ls_share";
	public static String PHOTO_DIR = "ls_photo";
	
	/**
	 * Four consecutive codes starting at 1001. WEIBO has the same value as
	 * IFrameBundleKey.KEY_DETAIL_REQUEST_CODE, so the int alone cannot tell them apart.
	 */
	public static final int WEIBO = 1001;
	public static final int ZONE = 1002;
	public static final int WECHAT = 1003;
	public static final int FIRENDS = 1004;
	
	/**
	 * Also non-final, like the keys above.
	 */
	public static String TAG_PAGE = "page";

	public static interface ICameraField {
		/**
		 * CAMERA and PHOTO_ALBUM reuse the values 0 and 1 of the two request codes below, so the
		 * two groups can only be told apart by where they are read.
		 */
		int CAMERA = 0;
		
		int PHOTO_ALBUM = 1;
		int CAMERA_IMAGE_REQUEST_CODE = 0;
		int ALBUM_IMAGE_REQUEST_CODE = 1;
		/**
		 * Continues the request codes at 2, and a new code needs a value the others do not already
		 * use.
		 */
		int REQUEST_CUT_IMG = 2;
	}
	
	public static interface IFrameBundleKey {
		String KEY_THEMES = "KEY_THEMES";
		/**
		 * The value is KEY_LIST rather than the field name, so readers must use this constant and
		 * not the literal KEY_CATEGORY.
		 */
		String KEY_CATEGORY = "KEY_LIST";
		String KEY_THEME = "KEY_THEME";
		String KEY_THEME_ENNAME = "KEY_THEME_ENNAME";
		String KEY_PAGE = "KEY_PAGE";

		String KEY_COMMENT_REFRESH = "KEY_COMMENT_REFRESH";

		String KEY_THEME_POSITON = "KEY_THEME_POSITON";
		
		String KEY_DETAIL_POSITION = "KEY_DETAIL_POSITION";
		/**
		 * The only int in an otherwise string-keyed group, and its value repeats WEIBO.
		 */
		int KEY_DETAIL_REQUEST_CODE = 1001;
		
	}

	public static interface IBBSField {
		String BBS_TOPIC_ID_KEY = "topic_id";
		String BBS_THEME_ID_KEY = "theme_id";
	}

	public static interface IChatDisplayKey {
		/**
		 * Maps to the shorter string KEY_FROM.
		 */
		String KEY_FROM_FLOATWIN = "KEY_FROM";
		/**
		 * Same value as INotifyBundleKey.KEY_DATA, so both name one entry if they share a Bundle.
		 */
		String KEY_DATA = "KEY_DATA";
	}

	/**
	 * These fields spell out public static final, which interface fields already are, so they
	 * behave like the bare declarations elsewhere. The type codes below run from 4097 to 4103, so
	 * the next unused value is 4104.
	 */
	public static interface IDIYAlbumField {
		// 入参
		public static final String USER_DEF_DIV_CODE = "user_def_div_code";
		// 出参
		public static final String CROP_ICON_WIDTH = "crop_icon_width";
		public static final String CROP_ICON_HEIGHT = "crop_icon_height";
		
		/**系统相册裁剪JSON数据参数Key*/
		public static final String PHOTO_DIY_PATH = "photo_diy_path";
		
		/**椭圆图编辑页面更改标志*/
		public static final int CROP_OVAL_PHOTO_TYPE = 4097;
		/**自定义相册页面更改标志*/
		public static final int SELECTED_PHOTO_TYPE = 4098;
		/**圆形图编辑页面更改标志*/
		public static final int CROP_CIRCLE_PHOTO_TYPE = 4099;
		
		/**进入编辑页面更改标志*/
		public static final int CROP_PHOTO_TYPE = 4100;
		/**壁纸详情裁剪编辑页面更改标志*/
		public static final int CROP_USER_ICON_DIY_TYPE = 4101;
		/**壁纸分类列表编辑页面更改标志*/
		public static final int WALLPAPER_CLASSIFY_TYPE = 4102;
		/**本地壁纸列表编辑页面更改标志*/
		public static final int LOCAL_WALLPAPER_TYPE = 4103;
	}

	public interface IChatBundleKey {
		/**
		 * The value is DISPLAYDATA, not the field name.
		 */
		String CHAT_DISPLAY_MAP = "DISPLAYDATA";
		String CHAT_REC_MSG = "CHAT_REC_MSG";
		String KEY_SHOWLIST = "KEY_SHOWLIST";
		String CHAT_HISTORY_ALBUM = "CHAT_HISTORY_ALBUM";
		String CHAT_HISTORY_TYPE = "CHAT_HISTORY_TYPE";
		String CHAT_DISPLAY_LARGE_IMG = "CHAT_DISPLAY_LARGE_IMG";
		String CHAT_DISPLAY_LARGE_IMG_EDIT = "CHAT_DISPLAY_LARGE_IMG_EDIT";
		String CHAT_DISPLAY_MEMORYDAY = "CHAT_DISPLAY_MEMORYDAY";
		String CHAT_DISPLAY_MEMORYDAY_ALL= "CHAT_DISPLAY_MEMORYDAY_ALL";
		String CHAT_DISPLAY_NOTE = "CHAT_DISPLAY_NOTE";
	}

	public interface ILockScreenBundleKey {
		String THEME = "THEME";
		String OPEN_GUIDE_PAGE = "OPEN_GUIDE_PAGE";
		/**
		 * The value is OPEN_INVITE, shorter than the field name.
		 */
		String OPEN_INVITE_PAGE = "OPEN_INVITE";
		String OPEN_CHAT_PAGE = "OPEN_CHAT_PAGE";
		String INIT_USER_GUIDE = "INIT_USER_GUIDE";
		String RELOAD_LOCK = "RELOAD_LOCK";
		String EDIT_MODE = "EDIT_MODE";

		String SHOW_FW_ALERT = "SHOW_FW_ALERT";
		String CHECK_SHOW_FW = "CHECK_SHOW_FW";

		String CLOSE_ANIM = "CLOSE_ANIM";

	}

	public interface IFloatWindowService {
		String STOP_SERVICE = "STOP_SERVICE";
		String REC_MSG = "REC_MSG";
		String DELAY_HIDE = "DELAY_HIDE";
	}

	public interface IWallpaperBundleKey {
		String KEY_SINA = "KEY_SINA";
	}

	public interface INotifyBundleKey {
		String KEY_DATA = "KEY_DATA";
		String KEY_ID = "KEY_ID";
		String KEY_TYPE = "KEY_TYPE";
	}

	public interface IPassBundleKey {
		String OPERATE_PASS_KEY = "OPERATE_PASS_KEY";
		String OPERATE_PASS_TYPE = "OPERATE_PASS_TYPE";
	}

	public interface IntentAction {
		/**
		 * A receiver matches an action only by its exact string, so the sender and the registered
		 * filter must both use these constants. FLOATING_WINDOW uses an ls segment where the
		 * others use ps.
		 */
		String FLOATING_WINDOW = "com.fennelin.ls.intent.action.floatingwindow";
		String BIND = "com.fennelin.ps.intent.action.force.bind";
		String UNBIND = "com.fennelin.ps.intent.action.force.unbind";
		String LOGOUT = "com.fennelin.ps.intent.action.force.logout";
		String ACTION_REC_MSG = "com.fennelin.ps.intent.action.receive.msg";
		String PROGURAD = "com.fennelin.ps.intent.action.proguard";
		/**
		 * This and the next two actions share the lockscreen200 segment, and changing it changes
		 * what every matching receiver listens for.
		 */
		String START_LOCK = "com.fennelin.ps.lockscreen200.action.start.lock";
		String NOTIFY_NOT_CHECKSTACK = "com.fennelin.ps.lockscreen200.action.checkstack";
		String NOTIFY_CANVAS_PAUSE = "com.fennelin.ps.lockscreen200.notify_canvas_pause";

		public interface Service {
			/**
			 * Nested actions are reached as IntentAction.Service members, and the nesting does not
			 * change their values.
			 */
			String ACTIVE = "com.fennelin.ps.intent.action.active";
			String CHAT_ALARM_SERVICE = "com.fennelin.ps.intent.action.alarmservice";
			String NETCHAGE = "com.fennelin.ps.intent.action.netchage";
		}

	}

	public interface ILockHomeKeyGuideKey {

		public static final String STEP_01 = "step_01";
		public static final String STEP_02 = "step_02";

	}

	/**
	 * 友盟事件统计
	 */
	public interface IMobclickAgent {
		// 设置相关
		public static final String SETTING_LOCK_DISENABLE = "setting_lock_disenabled";// 关闭锁屏
		/**
		 * These values are the event ids sent when the event is reported. Several differ from
		 * their field names, for example SETTING_LOCK_DISENABLE sends setting_lock_disenabled, so
		 * match reports by value.
		 */
		public static final String SETTING_LOCK_ENABLE = "setting_lock_enable";// 开启锁屏
		public static final String SETTING_PASS_PATTERN = "setting_pass_pattern";// 切换至手势锁
		public static final String SETTING_PASS_NUM = "setting_pass_num";// 切换至密码锁（输入位数）
		public static final String SETTING_HOME_KEY_FINISH = "setting_homekey_finish";// Home键设置完成
		public static final String SETTING_HOME_KEY_STEP1 = "setting_homekey_step1";// Home键设置1步
		public static final String SETTING_HOME_KEY_STEP2 = "setting_homekey_step2";// Home键设置2步
		public static final String SETTING_HOME_KEY_STEP3 = "setting_homekey_step3";// Home键设置3步
		public static final String SETTING_APP_MSG_NOTIFY = "setting_app_msg_notify";// 设置——通知栏APP消息通知
		public static final String SETTING_EMERGENCY_UNLOCK = "setting_emergency_unlock";// 设置——紧急解锁

		
		// 锁屏相关
		public static final String THEME_BANNER = "theme_banner";// 主题banner点击
		public static final String THEME_BANNER_DL_APP = "theme_banner_dl_app";// Banner点击下载app
		public static final String TOOLS_RECOMMEND = "tools_recommend";// 工具推荐点击
		public static final String TOOLS_LIGHT = "tools_light";// 工具——手电筒
		public static final String TOOLS_PHONE = "tools_phone";// 工具——电话
		public static final String TOOLS_SMS = "tools_message";// 工具——短信
		public static final String TOOLS_CAMERA = "tools_camera";// 工具——照相机
		public static final String TOOLS_WEATHER = "tools_weather";// 工具——天气
		public static final String TOOLS_CALENDAR = "tools_calendar";// 工具——日历
		public static final String TOOLS_QR_SCAN = "tools_qr_scan";// 工具——扫一扫
		public static final String TOOLS_SLIDE = "tools_slide";// 解锁界面底部滑动
		public static final String THEME_OPEN_PHONEHISTORY = "theme_open_phone_history";// 锁屏——未接电话
		public static final String THEME_OPEN_SMS = "theme_open_sms";// 锁屏——未读短信

		// 通知栏推荐
		public static final String NOTIFY_LIST_RECOMMEND = "notify_list_recommend";// 通知栏——推荐列表曝光
		public static final String LS_UNLOCK = "ls_unlock";// 通知栏——推荐点击
		// 锁屏添加竞价广告
		public static final String AD_LIST = "ad_list";// 广告列表展示数
		public static final String AD_OPEN_APP = "ad_open_app";// 广告打开点击数数
		public static final String AD_DL_APP = "ad_dl_app";// 广告下载数
		public static final String AD_INSTALL_APP = "ad_install_app";// 广告安装数

		
		// 壁纸相关
		public static final String TAB_LOCAL_THEME = "tab_local_theme";// 顶部状态栏————本地壁纸
		public static final String TAB_FINE_THEME = "tab_fine_theme";// 顶部状态栏————好壁纸
		/**
		 * Ids in this group use short values such as paper_mei and tu_fen, and the field is the
		 * only link between code and event.
		 */
		public static final String WALL_PAPER_BEAUTY_DAY = "paper_mei";// 美图日更点击数
		public static final String WALL_PAPER_BEAUTY_DAY_CLICK_SUPPORT = "mei_zan";// 美图日更点赞
		public static final String WALL_PAPER_BEAUTY_DAY_CLICK_IMG = "mei_tu";// 美图日更图片点击
		public static final String WALL_PAPER_RECOMMEND = "paper_tui";// 推荐点击数
		public static final String WALL_PAPER_RECOMMEND_BANNER = "tui_banner";// 推荐banner点击
		public static final String WALL_PAPER_RECOMMEND_CLICK_IMG = "tui_tu";// 推荐图片点击
		public static final String WALL_PAPER_RECOMMEND_DETAIL = "tui_xiang";// 推荐详情点击
		public static final String WALL_PAPER_CLASSIFY = "paper_fen";// 分类点击数
		public static final String WALL_PAPER_SEARCH = "paper_search";// 搜索点击数
		public static final String WALL_PAPER_LOCAL = "paper_ben";// 本地点击数
		public static final String WALL_PAPAER_SHARE = "tu_fen";// 图片分享
		public static final String WALL_PAPER_SET = "tu_bi";	// 图片设置
		public static final String WALL_PAPER_DOWNLOAD = "tu_xia";	// 图片下载
		
		public static final String WP_SHARE = "wp_share";// 分享
		public static final String WP_SHARE_SINA = "wp_share_sina";// 分享到新浪微博
		public static final String WP_SHARE_WEIXIN = "wp_share_wx";// 分享到微信好友
		public static final String WP_SHARE_WEIXIN_FRIEND = "wp_share_wx_pyq";// 分享到微信朋友圈
		public static final String WP_SHARE_QZONE = "wp_share_qzone";// 分享到QQ空间
		public static final String WP_SHARE_SINA_CLICK = "wp_share_sina_click";// 点击分享到新浪微博
		public static final String WP_SHARE_WEIXIN_CLICK = "wp_share_wx_click";// 点击分享到微信好友
		public static final String WP_SHARE_WEIXIN_FRIEND_CLICK = "wp_share_wx_pyq_click";// 点击分享到微信朋友圈
		public static final String WP_SHARE_QZONE_CLICK = "wp_share_qzone_click";// 点击分享到QQ空间
		public static final String WP_TOOL = "wp_tool";// 工具
		public static final String WP_SAVE = "wp_save";// 保存使用
		public static final String WP_SET = "wp_set";// 设置桌面
		public static final String WP_SLIDE = "wp_slide";// 滑动
		public static final String WP_WATCH_BIG = "wp_watch_big";// 大图观看
		public static final String WP_WATCH_WHOLE = "wp_watch_whole";// 原图查看
		public static final String WP_SWITCH = "wp_switch";// 切换
		public static final String WP_SUPPORT = "wp_support";// 喜欢
		public static final String WP_UNSUPPORT = "wp_unsupport";// 不喜欢
		
		/**
		 * Success ids are not uniform: the sina and qzone ones end in _success and the two weixin
		 * ones in _successful, so each must be matched by its exact value.
		 */
		public static final String WP_SHARE_SINA_SUCCESS = "wp_share_sina_success";// 分享到新浪微博成功
		public static final String WP_SHARE_WEIXIN_SUCCESS = "wp_share_wx_successful";// 分享到微信好友成功
		public static final String WP_SHARE_WEIXIN_FRIEND_SUCCESS = "wp_share_wx_pyq_successful";// 分享到微信朋友圈成功
		public static final String WP_SHARE_QZONE_SUCCESS = "wp_share_qzone_success";// 分享到QQ空间成功

		// 壁纸关注用户
		public static final String FOLLOW_WEIBO = "follow_weibo";// 关注微博数
		public static final String FOLLOW_WECHAT = "follow_wechat";// 关注微信数

		// 评论
		public static final String COMMENT_OPEN_PAGE = "cm_open_page";// 锁屏——气泡评论——打开评论页数
		public static final String COMMENT_SLIDE_WATCHMORE = "cm_slide_more";// 锁屏——气泡评论——下拉查看更多页数
		public static final String COMMENT_COMMIT = "cm_commit";// 锁屏——气泡评论——提交评论数

		// 资讯
		public static final String NEWS_LIST = "news_list";// 新闻列表展示数
		public static final String NEWS_DETAIL = "news_detail";// 新闻详细页曝光数

		// 添加自定义锁屏图
		public static final String LS_VIEW_BIG = "ls_view_big";// 大图曝光
		public static final String LS_VIEW_BIG_CHANGE = "ls_view_big_change";// 大图更换
		public static final String LS_CAMERA = "ls_camera";// 拍照
		public static final String LS_CAMERA_SUCCESS = "ls_camera_success";// 拍照成功
		public static final String LS_PICTURE = "ls_picture";// 选择照片
		public static final String LS_TUBUTTON = "ls_openimg";// 添加图片——换图 页数
		/**
		 * lS_CHANGE starts with a lower-case l, and references must use that exact spelling.
		 */
		public static final String lS_CHANGE = "ls_imgchange";// 更换图片次数
		public static final String LS_TU_ADD = "ls_addimg";// 添加图片次数

		/**
		 * Its value user_def_div is a prefix of IDIYAlbumField.USER_DEF_DIV_CODE's value
		 * user_def_div_code, but the two are separate strings.
		 */
		public static final String USER_DEF_DIV = "user_def_div";	// 自定义相册编辑图片使用统计
	}
}
