package com.fennelin.util.event;

/**
 * 
 * 应用内部消息事件监听接口。事件只会在应用内部流转。
 * 
 */
public interface OnEventListener {
	/**
	 * 应用内消息事件分发及处理
	 */
	public void onEvent(Event event);
}
