package com.fennelin.plugin.theme.container.service;

/**
 * 时间(分钟、日期、时区)变化监听
 */
public interface TimeChangeListener {

	void onTimeChange();

}
