package com.fennelin.plugin.theme.container.service;

import com.fennelin.plugin.theme.container.service.impl.LockMissedMsg.MsgBean;

import java.util.List;

/**
 * 未读消息监听
 */
public interface MissedMsgListener {

	/**
	 * @param msgBeans 未读消息，每条一个
	 */
	void missedMsg(List<MsgBean> msgBeans);

}
