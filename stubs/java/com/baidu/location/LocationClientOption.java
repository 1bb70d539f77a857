package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's request options: kept, and not otherwise used by the stand-in.
 */
public class LocationClientOption {
	private boolean openGps;
	private String coorType;
	private String serviceName;
	private boolean poiExtraInfo;
	private String addrType;
	private int scanSpan;
	private int priority;
	private int poiNumber;
	private boolean disableCache;

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}

	public void setPoiExtraInfo(boolean poiExtraInfo) {
		this.poiExtraInfo = poiExtraInfo;
	}

	public void setAddrType(String addrType) {
		this.addrType = addrType;
	}

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public void setPoiNumber(int poiNumber) {
		this.poiNumber = poiNumber;
	}

	public void disableCache(boolean disableCache) {
		this.disableCache = disableCache;
	}
}
