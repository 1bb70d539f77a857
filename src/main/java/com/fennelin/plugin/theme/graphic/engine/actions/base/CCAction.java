package com.fennelin.plugin.theme.graphic.engine.actions.base;

import com.fennelin.plugin.theme.graphic.engine.nodes.CCNode;

/**
 * 动作的基类。由{@link com.fennelin.plugin.theme.graphic.engine.actions.CCActionManager}
 * 每帧调用step，isDone返回true后停止并移除。
 */
public abstract class CCAction {
	/** 默认动作的tag */
	public static final int kCCActionTagInvalid = -1;

	/** 执行动作的节点，stop后为null */
	protected CCNode target;
	/** 最初执行动作的节点 */
	protected CCNode originalTarget;
	private int tag = kCCActionTagInvalid;

	/**
	 * 动作开始前调用
	 */
	public void startWithTarget(CCNode aTarget) {
		originalTarget = target = aTarget;
	}

	/**
	 * 动作结束后调用
	 */
	public void stop() {
		target = null;
	}

	/**
	 * @return 动作是否已经结束
	 */
	public boolean isDone() {
		return true;
	}

	/**
	 * 每帧调用
	 * @param dt 距上一帧的时间(秒)
	 */
	public abstract void step(float dt);

	public CCNode getTarget() {
		return target;
	}

	public CCNode getOriginalTarget() {
		return originalTarget;
	}

	public int getTag() {
		return tag;
	}

	public void setTag(int tag) {
		this.tag = tag;
	}
}
