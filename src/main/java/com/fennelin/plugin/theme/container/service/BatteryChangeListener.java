package com.fennelin.plugin.theme.container.service;

/**
 * 电池电量变化监听
 */
public interface BatteryChangeListener {

	/**
	 * @param percent    电量百分比，如"80%"
	 * @param isCharging 是否正在充电
	 */
	void onBatteryChange(String percent, boolean isCharging);

}
