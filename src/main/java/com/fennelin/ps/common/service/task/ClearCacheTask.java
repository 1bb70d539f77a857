package com.fennelin.ps.common.service.task;

import com.fennelin.ps.lockscreen.service.data.advertisement.AdClient;
import com.fennelin.ps.lockscreen.util.FileUtils;
import com.fennelin.ps.util.ProcessSPUtil;

/**
 * 定时清理缓存：拍照裁剪留下的缓存图片、过期的广告下载文件
 */
public class ClearCacheTask extends ScheduleTask {
	private static final String KEY = ClearCacheTask.class.getSimpleName() + "_time";
	private static final long TIME = 24 * 60 * 60 * 1000L;

	@Override
	public long getScheduleTime() {
		return TIME;
	}

	@Override
	public void doTask() {
		long duration = System.currentTimeMillis() - ProcessSPUtil.getLong(KEY, 0);
		if (duration < getScheduleTime()) { // 没到执行时间
			return;
		}
		FileUtils.deleteCacheImg();
		AdClient.getInstance().clearDownloadCache();
		ProcessSPUtil.setLong(KEY, System.currentTimeMillis());
	}
}
