package com.fennelin.plugin.theme.container.service;

/**
 * 未接来电监听
 */
public interface MissedCallListener {

	/**
	 * @param num 未接来电数
	 */
	void missedCall(int num);

}
