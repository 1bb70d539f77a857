package com.fennelin.plugin.theme.container.callback.request;

/**
 * Requests passed to PluginCallBack.requestStartAct; any extra arguments travel in its params.
 */
public enum StartActRequest {

	/** 打开聊天文件夹 */
	OPEN_CHAT,
	/** 打开相册文件夹 */
	OPEN_ALBUS,
	/** 打开短信文件夹 */
	OPEN_SMS,
	/** 打开通话记录 */
	OPEN_PHONEHISTORY,
	/** 查看大图 */
	OPEN_VIEW_LARGEIMG,
	/** 打开相机文件夹 */
	OPEN_CAMERA, 
	/** 打开新闻文件夹 */
	OPEN_NEWS,
	/** 批量设置新闻为已读 */
	READED_LIST_NEWS,
	/** 打开用户中心的用户设置页面 */
	USER_ICON_DIV,
	/** 打开广告聊天窗口 */
	AD_LIST,
	/**美化评论*/
	OPEN_BEAUTY_COMMENT,
	/**自定义图片，上传头像*/
	SELECT_DIY_PHOTO;

}
