package com.fennelin.ps.common.service.task;

import com.fennelin.LockScreenContext;
import com.fennelin.ps.lockscreen.service.data.advertisement.AdClient;
import com.fennelin.ps.util.ProcessSPUtil;
import com.fennelin.util.os.NetworkUtil;

/**
 * 定时拉取banner广告
 */
public class AdPullScheduleTask extends ScheduleTask {
	private static final String KEY = AdPullScheduleTask.class.getSimpleName() + "_time";
	private static final long TIME = 2 * 60 * 60 * 1000L;

	@Override
	public long getScheduleTime() {
		return TIME;
	}

	@Override
	public void onNetChange() {
		doTask();
	}

	@Override
	public void doTask() {
		if (!NetworkUtil.isNetworkAvailable(LockScreenContext.getContext())) {
			return;
		}
		long duration = System.currentTimeMillis() - ProcessSPUtil.getLong(KEY, 0);
		if (duration < getScheduleTime()) { // 没到执行时间
			return;
		}
		ProcessSPUtil.setLong(KEY, System.currentTimeMillis());
		AdClient.getInstance().doGetBannerAdData();
	}
}
