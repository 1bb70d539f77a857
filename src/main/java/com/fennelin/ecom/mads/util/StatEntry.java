/*
 * Holds atomic event counters for one combination of id, type and publisher id. toJson and the
 * setters form a round trip through the short JSON keys that StatisticsUtils saves, uploads and
 * reloads. Counters start at zero, and hasData reports whether any of them is above zero.
 */
package com.fennelin.ecom.mads.util;

import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

public class StatEntry {
	private int id;
	private int type;
	private AtomicInteger invokeCount = new AtomicInteger(0);
	private AtomicInteger switchCount = new AtomicInteger(0);
	private AtomicInteger showCount = new AtomicInteger(0);
	private AtomicInteger failCount = new AtomicInteger(0);
	private AtomicInteger clickCount = new AtomicInteger(0);
	private String publisherId;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * These setters replace the counter object rather than its value; StatisticsUtils uses them
	 * when reloading from disk and when removing counts that have been uploaded.
	 */
	public void setInvokeCount(AtomicInteger invokeCount) {
		this.invokeCount = invokeCount;
	}

	public void setSwitchCount(AtomicInteger switchCount) {
		this.switchCount = switchCount;
	}

	public void setShowCount(AtomicInteger showCount) {
		this.showCount = showCount;
	}

	public void setFailCount(AtomicInteger failCount) {
		this.failCount = failCount;
	}

	public void setClickCount(AtomicInteger clickCount) {
		this.clickCount = clickCount;
	}

	public int incrementInvokeCount() {
		return invokeCount.incrementAndGet();
	}

	public int incrementSwitchCount() {
		return switchCount.incrementAndGet();
	}

	public int incrementClickCount() {
		return clickCount.incrementAndGet();
	}

	public int incrementShowCount() {
		return showCount.incrementAndGet();
	}
	
	public int incrementFailCount() {
		return failCount.incrementAndGet();
	}

	/**
	 * Keys are "it" invoke, "st" switch, "ct" click, "ft" fail, "sht" show and "t" type. Example:
	 * id 5, type 2 with one show gives
	 * {"id":5,"t":2,"it":0,"st":0,"ct":0,"ft":0,"sht":1,"publisher":...}.
	 */
	public JSONObject toJson() throws JSONException {
		JSONObject data = new JSONObject();
		data.put("id", id);
		data.put("t", type);
		data.put("it", invokeCount.intValue());
		data.put("st", switchCount.intValue());
		data.put("ct", clickCount.intValue());
		data.put("ft", failCount.intValue());
		data.put("sht", showCount.intValue());
		data.put("publisher", publisherId);
		return data;
	}

	public String getPublisherId() {
		return publisherId;
	}

	public void setPublisherId(String publisherId) {
		this.publisherId = publisherId;
	}

	/**
	 * StatisticsUtils leaves out entries where this is false, both when saving and when uploading.
	 */
	public boolean hasData() {
		return clickCount.intValue() > 0 || showCount.intValue() > 0
				|| invokeCount.intValue() > 0 || failCount.intValue() > 0
				|| switchCount.intValue() > 0;
	}
}
