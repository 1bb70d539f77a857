package com.fennelin.users.analysis.entity;

/**
 * 分享统计记录
 */
public class ShareLogEntitiy {

	private String id;
	private String status;
	private String time;
	private String share_page;
	private String share_sns;
	private String share_title;
	private String share_content;
	private String share_type;
	private String share_url;
	private String share_src;
	private String extra;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getShare_page() {
		return share_page;
	}

	public void setShare_page(String share_page) {
		this.share_page = share_page;
	}

	public String getShare_sns() {
		return share_sns;
	}

	public void setShare_sns(String share_sns) {
		this.share_sns = share_sns;
	}

	public String getShare_title() {
		return share_title;
	}

	public void setShare_title(String share_title) {
		this.share_title = share_title;
	}

	public String getShare_content() {
		return share_content;
	}

	public void setShare_content(String share_content) {
		this.share_content = share_content;
	}

	public String getShare_type() {
		return share_type;
	}

	public void setShare_type(String share_type) {
		this.share_type = share_type;
	}

	public String getShare_url() {
		return share_url;
	}

	public void setShare_url(String share_url) {
		this.share_url = share_url;
	}

	public String getShare_src() {
		return share_src;
	}

	public void setShare_src(String share_src) {
		this.share_src = share_src;
	}

	public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}
}
