package com.fennelin.plugin.theme.graphic.engine.actions;

import com.fennelin.plugin.theme.graphic.engine.actions.base.CCAction;
import com.fennelin.plugin.theme.graphic.engine.nodes.CCNode;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 动作管理：按节点保存正在运行的动作，每帧(由{@link CCScheduler}回调update)推进未暂停节点的动作，
 * 动作结束(isDone)后停止并移除。
 */
public class CCActionManager implements UpdateCallback {

	private static CCActionManager _sharedManager;

	public static synchronized CCActionManager sharedManager() {
		if (_sharedManager == null) {
			_sharedManager = new CCActionManager();
		}
		return _sharedManager;
	}

	/** 一个节点的动作 */
	private static class HashElement {
		final List<CCAction> actions = new ArrayList<CCAction>();
		boolean paused;

		HashElement(boolean paused) {
			this.paused = paused;
		}
	}

	private final Map<CCNode, HashElement> targets = new LinkedHashMap<CCNode, HashElement>();

	private CCActionManager() {
		CCScheduler.sharedScheduler().scheduleUpdate(this, 0, false);
	}

	/**
	 * 为节点添加动作并开始
	 * @param paused 节点没有动作时，新加的动作是否暂停
	 */
	public void addAction(CCAction action, CCNode target, boolean paused) {
		synchronized (targets) {
			HashElement element = targets.get(target);
			if (element == null) {
				element = new HashElement(paused);
				targets.put(target, element);
			}
			element.actions.add(action);
		}
		action.startWithTarget(target);
	}

	public void removeAllActions(CCNode target) {
		synchronized (targets) {
			targets.remove(target);
		}
	}

	public void removeAction(CCAction action) {
		synchronized (targets) {
			CCNode target = action.getOriginalTarget();
			HashElement element = targets.get(target);
			if (element != null && element.actions.remove(action) && element.actions.isEmpty()) {
				targets.remove(target);
			}
		}
	}

	public void removeAction(int tag, CCNode target) {
		synchronized (targets) {
			CCAction action = getAction(tag, target);
			if (action != null) {
				removeAction(action);
			}
		}
	}

	public CCAction getAction(int tag, CCNode target) {
		synchronized (targets) {
			HashElement element = targets.get(target);
			if (element != null) {
				for (CCAction action : element.actions) {
					if (action.getTag() == tag) {
						return action;
					}
				}
			}
			return null;
		}
	}

	public int numberOfRunningActions(CCNode target) {
		synchronized (targets) {
			HashElement element = targets.get(target);
			return element == null ? 0 : element.actions.size();
		}
	}

	public void pause(CCNode target) {
		synchronized (targets) {
			HashElement element = targets.get(target);
			if (element != null) {
				element.paused = true;
			}
		}
	}

	public void resume(CCNode target) {
		synchronized (targets) {
			HashElement element = targets.get(target);
			if (element != null) {
				element.paused = false;
			}
		}
	}

	@Override
	public void update(float dt) {
		List<CCAction> running = new ArrayList<CCAction>();
		synchronized (targets) {
			for (HashElement element : targets.values()) {
				if (!element.paused) {
					running.addAll(element.actions);
				}
			}
		}
		for (CCAction action : running) {
			if (!isRunning(action)) {// 之前的动作已将其移除
				continue;
			}
			action.step(dt);
			if (action.isDone()) {
				action.stop();
				removeAction(action);
			}
		}
	}

	private boolean isRunning(CCAction action) {
		synchronized (targets) {
			HashElement element = targets.get(action.getOriginalTarget());
			return element != null && !element.paused && element.actions.contains(action);
		}
	}
}
