package com.fennelin.users.analysis.entity;

/**
 * 活动(Activity)访问记录
 */
public class ActivityEntity implements LogDataInterFace {

	private long id;
	private String time;
	private String current_activity;
	private String refer_activity;
	private String use_time;
	public long upTraffic; // 应用发射流量
	public long downTraffic; // 应用接收流量

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getCurrent_activity() {
		return current_activity;
	}

	public void setCurrent_activity(String current_activity) {
		this.current_activity = current_activity;
	}

	public String getRefer_activity() {
		return refer_activity;
	}

	public void setRefer_activity(String refer_activity) {
		this.refer_activity = refer_activity;
	}

	public String getUse_time() {
		return use_time;
	}

	public void setUse_time(String use_time) {
		this.use_time = use_time;
	}
}
