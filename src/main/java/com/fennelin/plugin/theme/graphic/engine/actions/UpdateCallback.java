package com.fennelin.plugin.theme.graphic.engine.actions;

/**
 * 定时器回调
 */
public interface UpdateCallback {

	/**
	 * @param d 距上次回调经过的时间(秒)
	 */
	void update(float d);

}
