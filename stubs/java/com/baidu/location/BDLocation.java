package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's location result: the fields {@link LocationClient} fills in.
 */
public class BDLocation {
	private double latitude;
	private double longitude;
	private String city;
	private String addrStr;

	public BDLocation() {
	}

	public BDLocation(double latitude, double longitude, String city, String addrStr) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.city = city;
		this.addrStr = addrStr;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getCity() {
		return city;
	}

	public String getAddrStr() {
		return addrStr;
	}
}
