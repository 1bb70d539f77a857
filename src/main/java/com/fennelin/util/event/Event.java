package com.fennelin.util.event;

/**
 * 应用内部事件：action 为事件编号，data 为事件携带的数据
 */
public class Event {
	private int action;
	private Object data;

	public Event(int action, Object data) {
		this.action = action;
		this.data = data;
	}

	public int getAction() {
		return action;
	}

	public Object getData() {
		return data;
	}
}
