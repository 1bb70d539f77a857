package com.fennelin.plugin.theme.container.service.impl;

/**
 * 锁屏未读消息
 */
public class LockMissedMsg {

	/**
	 * 一条未读消息
	 */
	public static class MsgBean {
	}

}
