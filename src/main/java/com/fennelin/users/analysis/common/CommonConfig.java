package com.fennelin.users.analysis.common;

import java.io.InputStream;
import java.util.Properties;

/**
 * SDK 配置：上报地址、调试模式、会话间隔、每次上报条数
 */
public class CommonConfig {

	/** 日志服务器，取自 assets/setting.properties 的 analysisHost */
	private static final String HOST = readHost();

	/** 用户日志上传地址 */
	public static String UPLOAD_USERINFO_PATH = HOST + "analysis/log";

	/** 客制化日志上传地址 */
	public static String CUSTOM_LOG_HOST = HOST + "analysis/customlog";

	/** 调试模式 (会在logcat 输出日志) */
	public static boolean DebugMode = false;

	/** 两次活动之间相隔多久才算新的会话(毫秒) */
	public static long SESSION_CONTINUE_MILLIS = 30000L;

	/** 本地积累多少条日志后上报 */
	public static int CountLimited2Report = 10;

	private static String readHost() {
		Properties properties = new Properties();
		InputStream in = CommonConfig.class.getResourceAsStream("/assets/setting.properties");
		try {
			properties.load(in);
			in.close();
		} catch (Exception e) {
			return "";
		}
		return properties.getProperty("analysisHost", "");
	}
}
