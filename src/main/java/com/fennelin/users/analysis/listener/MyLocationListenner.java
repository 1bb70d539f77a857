package com.fennelin.users.analysis.listener;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.fennelin.users.analysis.common.CommonUtil;

/**
 * 百度定位监听：保存定位得到的城市(上报日志中的 phone_city)，再通知 OnLocationReceivedListener
 */
public class MyLocationListenner implements BDLocationListener {

	private final Context context;
	private final OnLocationReceivedListener listener;

	public MyLocationListenner(Context context, OnLocationReceivedListener listener) {
		this.context = context.getApplicationContext();
		this.listener = listener;
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		if (location == null) {
			return;
		}
		CommonUtil.printDLog("fennelin_sdk", "location city:" + location.getCity());
		if (!TextUtils.isEmpty(location.getCity())) {
			CommonUtil.setCityInfo(context, location.getCity());
		}
		if (listener != null) {
			listener.onLocationReceived(location);
		}
	}

	@Override
	public void onReceivePoi(BDLocation poiLocation) {
	}
}
