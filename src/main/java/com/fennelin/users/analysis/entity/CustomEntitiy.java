package com.fennelin.users.analysis.entity;

/**
 * 客制化日志记录
 */
public class CustomEntitiy implements LogDataInterFace {

	private long id;
	private String custom_log;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getCustom_log() {
		return custom_log;
	}

	public void setCustom_log(String custom_log) {
		this.custom_log = custom_log;
	}
}
