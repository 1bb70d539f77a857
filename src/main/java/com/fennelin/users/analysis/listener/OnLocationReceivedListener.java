package com.fennelin.users.analysis.listener;

import com.baidu.location.BDLocation;

/**
 * 定位结果回调
 */
public interface OnLocationReceivedListener {

	void onLocationReceived(BDLocation location);
}
