/*
 * Plain holder pairing a received pass-through message's type code with the content parsed from
 * the push payload.
 */
package com.fennelin.ps.lockscreen.service.data.notify.entity;

public class GeTuiMsg {
	public int type;// 接收到的透传消息的类型
	public String content = "";// 由推送内容解析而来
}
