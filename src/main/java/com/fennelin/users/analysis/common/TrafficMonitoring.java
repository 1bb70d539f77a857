package com.fennelin.users.analysis.common;

import android.net.TrafficStats;

/**
 * 应用流量统计(自开机以来的字节数)
 */
public class TrafficMonitoring {

	/** 应用发射流量 */
	public static long monitoringEachApplicationSend(int uid) {
		return TrafficStats.getUidTxBytes(uid);
	}

	/** 应用接收流量 */
	public static long monitoringEachApplicationReceive(int uid) {
		return TrafficStats.getUidRxBytes(uid);
	}
}
