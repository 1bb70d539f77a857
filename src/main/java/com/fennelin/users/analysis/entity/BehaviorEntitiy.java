package com.fennelin.users.analysis.entity;

/**
 * 用户自定义行为记录
 */
public class BehaviorEntitiy implements LogDataInterFace {

	private long id;
	private String op;
	private String time;
	private String behavior;
	private boolean firsRun;

	public BehaviorEntitiy() {
	}

	public BehaviorEntitiy(String op, String time, String behavior) {
		this.op = op;
		this.time = time;
		this.behavior = behavior;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getOp() {
		return op;
	}

	public void setOp(String op) {
		this.op = op;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getBehavior() {
		return behavior;
	}

	public void setBehavior(String behavior) {
		this.behavior = behavior;
	}

	public boolean isFirsRun() {
		return firsRun;
	}

	public BehaviorEntitiy setFirsRun(boolean firsRun) {
		this.firsRun = firsRun;
		return this;
	}
}
