/*
 * Keeps a list of listeners for each integer action code and delivers each sent Event to them on
 * the main thread. registEvent and unregistEvent edit the shared eventMap. sendEvent posts a
 * message only when the action has a list, and the main-looper handler looks that list up again
 * before calling each listener. Callers reach the single instance through getInstance.
 */
package com.fennelin.util.event;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.fennelin.util.log.LogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * 应用内部事件管理中心，事件变量完全由应用自身管理，本事件机制不进行数据序列化操作
 * 
 */
public class EventManager {

	private static EventManager instance = null;

	// 使用Key值表来管理事件，Key为事件的 action

	@SuppressLint("UseSparseArrays")
	private Map<Integer, List<OnEventListener>> eventMap = Collections
			.synchronizedMap(new HashMap<Integer, List<OnEventListener>>());

	// 应用内消息中心事件处理部分逻辑采用消息处理机制实现，保证所有的事件都是在应用的主线程中执行

	private Handler handler = new Handler(Looper.getMainLooper()) {

		@Override
		public void handleMessage(Message msg) {
			Event event = (Event) msg.obj;
			if (msg.what != event.getAction()) {
				return;
			}
			List<OnEventListener> eventList = eventMap.get(event.getAction());
			if (eventList != null) {
				synchronized (eventList) {
					// Iterating a copy means a listener that registers or unregisters inside
					// onEvent does not shift the indices of this loop.
					List<OnEventListener> copyEventList = new ArrayList<OnEventListener>(
							eventList);
					int size = copyEventList.size();
					for (int i = 0; i < size; i++) {
						OnEventListener listener = copyEventList.get(i);
						if (listener != null) {
							LogUtil.e("Event Action Code" + event.getAction());
							listener.onEvent(event);
						}
					}
				}
			}
		}
	};

	private EventManager() {

	}

	public synchronized static EventManager getInstance() {
		if (instance == null) {
			instance = new EventManager();
		}
		return instance;
	}

	/**
	 * 注册指定事件的监听函数
	 */
	public synchronized void registEvent(int action,
			OnEventListener eventListener) {
		if (eventListener == null) {
			return;
		}
		List<OnEventListener> eventList = eventMap.get(action);
		// A list is created on first registration and stays in the map even after it becomes
		// empty.
		if (eventList == null) {
			eventList = new ArrayList<OnEventListener>();
			eventMap.put(action, eventList);
		}
		// Removing an identical entry first means a listener registered twice appears only once
		// and moves to the end of the list.
		unregistEvent(action, eventListener); // 事件管理中清除历史遗留的事件注册
		eventList.add(eventListener);
	}

	/**
	 * 删除指定事件的监听函数
	 */
	public synchronized void unregistEvent(int action,
			OnEventListener eventListener) {
		if (eventListener == null) {
			return;
		}
		List<OnEventListener> eventList = eventMap.get(action);
		if (eventList == null) {
			return;
		}
		int size = eventList.size();
		// Matching is by identity and removes only the first hit; the break also keeps the loop
		// from indexing past the shortened list.
		for (int i = 0; i < size; i++) {
			OnEventListener item = eventList.get(i);
			if (eventListener == item) {
				eventList.remove(i);
				break;
			}
		}
	}

	/**
	 * 发送指定事件
	 */
	public synchronized void sendEvent(Event event) {
		if (event == null) {
			return;
		}
		List<OnEventListener> eventList = eventMap.get(event.getAction());
		// Events for actions with no list are dropped here. The list is read again when the
		// message is handled, so a listener added after posting still receives the event.
		if (eventList != null) {
			handler.sendMessage(handler.obtainMessage(event.getAction(), event));
		}
	}

}
