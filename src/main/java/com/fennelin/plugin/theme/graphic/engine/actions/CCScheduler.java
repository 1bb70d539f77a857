package com.fennelin.plugin.theme.graphic.engine.actions;

import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 定时器调度：每帧由绘制线程调用{@link #tick(float)}。
 * <ul>
 * <li>update定时器：每帧回调目标的update(float)方法(目标为{@link UpdateCallback}时回调它)，按优先级从小到大；</li>
 * <li>自定义定时器：按interval(秒)间隔回调方法名为selector、参数为float的方法，或{@link UpdateCallback}。</li>
 * </ul>
 * 暂停的目标不回调。
 */
public class CCScheduler {

	private static CCScheduler _sharedScheduler;

	public static synchronized CCScheduler sharedScheduler() {
		if (_sharedScheduler == null) {
			_sharedScheduler = new CCScheduler();
		}
		return _sharedScheduler;
	}

	/** 一个定时器 */
	private static class Timer {
		final Object target;
		final UpdateCallback callback;
		final String selector;
		final Method method;
		final int priority;
		float interval;
		float elapsed;
		volatile boolean paused;
		volatile boolean removed;

		Timer(Object target, UpdateCallback callback, String selector, float interval, int priority,
				boolean paused) {
			this.target = target;
			this.callback = callback;
			this.selector = selector;
			this.interval = interval;
			this.priority = priority;
			this.paused = paused;
			if (callback == null) {
				try {
					method = target.getClass().getMethod(selector, Float.TYPE);
					method.setAccessible(true);
				} catch (NoSuchMethodException e) {
					throw new IllegalArgumentException(target.getClass().getName() + " has no method " + selector
							+ "(float)", e);
				}
			} else {
				method = null;
			}
		}

		void fire(float dt) {
			if (callback != null) {
				callback.update(dt);
				return;
			}
			try {
				method.invoke(target, dt);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}

	private final List<Timer> updates = new CopyOnWriteArrayList<Timer>();
	private final List<Timer> timers = new CopyOnWriteArrayList<Timer>();

	private CCScheduler() {
	}

	/**
	 * 推进一帧
	 * @param dt 距上一帧的时间(秒)
	 */
	public void tick(float dt) {
		for (Timer t : updates) {
			if (!t.paused && !t.removed) {
				t.fire(dt);
			}
		}
		for (Timer t : timers) {
			if (t.paused || t.removed) {
				continue;
			}
			t.elapsed += dt;
			if (t.elapsed >= t.interval) {
				float elapsed = t.elapsed;
				t.elapsed = 0;
				t.fire(elapsed);
			}
		}
	}

	/**
	 * 每帧回调target的update(float)；target已注册update时不重复注册
	 */
	public synchronized void scheduleUpdate(Object target, int priority, boolean paused) {
		for (Timer t : updates) {
			if (t.target == target) {
				return;
			}
		}
		UpdateCallback callback = target instanceof UpdateCallback ? (UpdateCallback) target : null;
		Timer timer = new Timer(target, callback, "update", 0, priority, paused);
		int i = 0;
		while (i < updates.size() && updates.get(i).priority <= priority) {
			i++;
		}
		updates.add(i, timer);
	}

	public synchronized void unscheduleUpdate(Object target) {
		for (Timer t : updates) {
			if (t.target == target) {
				remove(updates, t);
			}
		}
	}

	/**
	 * 每隔interval秒回调target的selector(float)方法；已注册时只更新间隔
	 */
	public synchronized void schedule(String selector, Object target, float interval, boolean paused) {
		for (Timer t : timers) {
			if (t.target == target && selector.equals(t.selector)) {
				t.interval = interval;
				return;
			}
		}
		timers.add(new Timer(target, null, selector, interval, 0, paused));
	}

	/**
	 * 每隔interval秒回调callback；已注册时只更新间隔
	 */
	public synchronized void schedule(UpdateCallback callback, Object target, float interval, boolean paused) {
		for (Timer t : timers) {
			if (t.target == target && t.callback == callback) {
				t.interval = interval;
				return;
			}
		}
		timers.add(new Timer(target, callback, null, interval, 0, paused));
	}

	public synchronized void unschedule(String selector, Object target) {
		for (Timer t : timers) {
			if (t.target == target && selector.equals(t.selector)) {
				remove(timers, t);
			}
		}
	}

	public synchronized void unschedule(UpdateCallback callback, Object target) {
		for (Timer t : timers) {
			if (t.target == target && t.callback == callback) {
				remove(timers, t);
			}
		}
	}

	/**
	 * 注销target的全部定时器，包括update
	 */
	public synchronized void unscheduleAllSelectors(Object target) {
		unscheduleUpdate(target);
		for (Timer t : timers) {
			if (t.target == target) {
				remove(timers, t);
			}
		}
	}

	public void pause(Object target) {
		setPaused(target, true);
	}

	public void resume(Object target) {
		setPaused(target, false);
	}

	private synchronized void setPaused(Object target, boolean paused) {
		for (Timer t : updates) {
			if (t.target == target) {
				t.paused = paused;
			}
		}
		for (Timer t : timers) {
			if (t.target == target) {
				t.paused = paused;
			}
		}
	}

	private void remove(List<Timer> list, Timer t) {
		t.removed = true;
		list.remove(t);
	}
}
