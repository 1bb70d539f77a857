/*
 * Sends analytics calls to MobclickAgent and to DataCollect. Resume and pause go to both, while
 * events go to MobclickAgent alone.
 */
package com.fennelin.ps.util;

import android.content.Context;

import com.fennelin.users.analysis.DataCollect;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class FennelinClickAgent {

	public static void onResume(Context context) {
		MobclickAgent.onResume(context);
		DataCollect.onResume(context);
	}

	public static void onPause(Context context) {
		MobclickAgent.onPause(context);
		DataCollect.onPause(context);
	}

	public static void onEvent(Context context, String eventId) {
		// Failures inside event reporting are printed and swallowed, so callers never see them.
		try {
			MobclickAgent.onEvent(context, eventId);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void onEvent(Context context, String eventId, Map<String, String> map) {
	}
	
	/**
	 * @param context
	 *            当前宿主进程的Context
	 * @param isSmall
	 *            是否为小图
	 * @param isSucceed
	 *            是否加载成功
	 * @param duration
	 *            耗时
	 */
	public static void onEventWpLoad(Context context, boolean isSmall, boolean isSucceed, int duration) {
		 // For example, a small image that loaded in 350 ms sends wp_load_time with type=small,
		 // status=succeed and value 350; a failed large one sends type=big, status=fail.
		 Map<String, String> map = new HashMap<String, String>();
         if (isSmall) {
        	 map.put("type", "small");
         } else {
        	 map.put("type", "big");
         }
         if (isSucceed) {
        	 map.put("status", "succeed");
         } else {
        	 map.put("status", "fail");
         }
         MobclickAgent.onEventValue(context, "wp_load_time", map, duration);
	}
}
