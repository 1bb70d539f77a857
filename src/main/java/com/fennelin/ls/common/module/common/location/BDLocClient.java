/*
 * Single shared entry point that starts and stops location requests through LocationProvider and
 * stores fixes in LocationDB, one row per string key. The user's own fix lives under the fixed key
 * USER. The partner's fix is keyed by the phone number of the local other-half record, so the
 * partner methods do nothing, or return null, when no such record exists. Each request first stops
 * the previous one, which also drops any callbacks still queued from it.
 */
package com.fennelin.ls.common.module.common.location;

import android.text.TextUtils;

import com.fennelin.LockScreenContext;
import com.fennelin.ps.user.beans.UserInfo;
import com.fennelin.ps.user.client.UserInfoClient;

public class BDLocClient {
	private static BDLocClient instance = null;
	private LocationProvider locationProvider;
	private LocationDB locationDB;
	private BDLocClient(){
		locationProvider = new LocationProvider(LockScreenContext.getContext());
		locationDB = new LocationDB();
	}
	
	public static synchronized BDLocClient getInstance() {
		if(instance == null) {
			instance = new BDLocClient();
		}
		return instance;
	}
	
	public void saveLocation(String key,FennelinLocation location) {
		if(location != null){
			locationDB.saveLocation(key,location);
		}
	}
	
	/**
	 * Key for the user's own row; LocationProvider's listener saves each successful fix under it,
	 * while partner rows use a phone number as key.
	 */
	private final String USER = "userself";
	public void saveUserLocation(FennelinLocation location) {
		if(location != null){
			locationDB.saveLocation(USER,location);
		}
	}
	
	public void saveParterLocation(FennelinLocation location) {
		if(location != null){
			UserInfo otherHalf = UserInfoClient.getInstance().getLocalOtherHalf();
			if(otherHalf != null){
				locationDB.saveLocation(otherHalf.getPhone(), location);
			}
		}
	}
	
	public FennelinLocation getLocation(String key) {
		// A null or empty key returns null before any database connection is opened.
		if(TextUtils.isEmpty(key)) {
			return null;
		}
		return locationDB.getLocation(key);
	}
	
	public FennelinLocation getUserLocation() {
		return getLocation(USER);
	}
	
	public FennelinLocation getOtherHalfLocation() {
		UserInfo otherHalf = UserInfoClient.getInstance().getLocalOtherHalf();
		if(otherHalf != null){
			return getLocation(otherHalf.getPhone());
		}
		return null;
	}
	
	public void delOtherHalfLoc() {
		UserInfo otherHalf = UserInfoClient.getInstance().getLocalOtherHalf();
		if(otherHalf != null){
			locationDB.delLocation(otherHalf.getPhone());
		}
	}
	
	public void requestLocationAsync(LocationProvider.LocationCallBack callBack){
		stopLocation();
		locationProvider.startAsyncLocation(callBack);
	}
	
	public void requestLocation(LocationProvider.LocationCallBack callBack){
		stopLocation();
		locationProvider.startLocation(callBack);
	}
	
	public void stopLocation(){
		// Exceptions from the provider's stop are swallowed, so the request methods and release go
		// on regardless.
		try{
			if(locationProvider != null){
				locationProvider.stopLocation();
			}
		} catch(Exception e){
			
		}
	}
	
	public void release() {
		stopLocation();
		// Clearing instance makes the next getInstance build a new provider and a new database
		// wrapper.
		instance = null;
	}
}
