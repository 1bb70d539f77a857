package com.fennelin.users.analysis.entity;

/**
 * 待上报的报告：上报地址、本地报告文件、报告类型
 */
public class Report {

	private long id;
	private String url;
	private String path;
	private int type;

	public Report() {
	}

	public Report(String url, String path, int type) {
		this.url = url;
		this.path = path;
		this.type = type;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
