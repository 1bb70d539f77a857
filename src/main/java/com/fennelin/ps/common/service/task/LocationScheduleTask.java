package com.fennelin.ps.common.service.task;

import com.fennelin.LockScreenContext;
import com.fennelin.ls.common.module.AbsCallback;
import com.fennelin.ls.common.module.common.location.BDLocClient;
import com.fennelin.ls.common.module.common.location.FennelinLocation;
import com.fennelin.ls.common.module.common.location.LocationProvider;
import com.fennelin.ps.user.client.UserInfoClient;
import com.fennelin.ps.util.ProcessSPUtil;
import com.fennelin.util.os.NetworkUtil;

/**
 * 定时定位：更新用户的位置，已登录时上报给服务器
 */
public class LocationScheduleTask extends ScheduleTask {
	private static final String KEY = LocationScheduleTask.class.getSimpleName() + "_time";
	private static final long TIME = 1 * 60 * 60 * 1000L;

	private boolean isLocating;

	@Override
	public long getScheduleTime() {
		return TIME;
	}

	@Override
	public void doTask() {
		if (isLocating || !NetworkUtil.isNetworkAvailable(LockScreenContext.getContext())) {
			return;
		}
		long duration = System.currentTimeMillis() - ProcessSPUtil.getLong(KEY, 0);
		if (duration < getScheduleTime()) { // 没到执行时间
			return;
		}
		BDLocClient.getInstance().requestLocationAsync(new LocationProvider.LocationCallBack() {
			@Override
			public void start() {
				isLocating = true;
				getWackLock();
			}

			@Override
			public void success(FennelinLocation locData) {
				isLocating = false;
				ProcessSPUtil.setLong(KEY, System.currentTimeMillis());
				UserInfoClient client = UserInfoClient.getInstance();
				if (client.isLogin()) {
					client.doUpdateUserLocation(locData, new AbsCallback() {
					});
				}
				releaseWackLock();
			}

			@Override
			public void fail() {
				isLocating = false;
				releaseWackLock();
			}
		});
	}
}
