package com.fennelin.plugin.theme.container.service;

import com.fennelin.plugin.theme.container.service.impl.BeautyEntity;
import com.fennelin.plugin.theme.container.service.impl.LockImgEntity;
import com.fennelin.plugin.theme.container.service.impl.Weather;

import java.util.List;

/**
 * 宿主提供给主题插件的锁屏数据：时间、电量、未接来电、未读消息、天气、锁屏图片、美一天
 */
public interface PluginDataInterface extends TimeChangeListener, BatteryChangeListener,
		MissedCallListener, MissedMsgListener {

	void onWeatherChange(Weather weather);

	/**
	 * @param imgs       锁屏图片
	 * @param currentPos 当前图片的位置
	 */
	void onRefreshImgs(List<LockImgEntity> imgs, int currentPos);

	void onBeautyImgs(List<BeautyEntity> imgs);

	/**
	 * 美一天的用户文字更新
	 */
	void onRefreshBeautyContent(String content, int id);

}
