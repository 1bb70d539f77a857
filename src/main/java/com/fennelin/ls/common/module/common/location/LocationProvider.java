/*
 * Wraps the location SDK client to fetch one fix at a time and reports start, success and failure
 * to a single LocationCallBack. A start call stores the callback and rebuilds the client and
 * listener if stopLocation cleared them. It then applies the options and requests a fix. The inner
 * listener stops the client on the first result, saves a successful fix as the user's location
 * through BDLocClient, and posts the outcome to a main-looper Handler. Because the handler reads
 * the callBack field only at delivery time, stopLocation removes pending messages so that a new
 * request never receives an old result.
 */
package com.fennelin.ls.common.module.common.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.fennelin.util.log.LogUtil;

public class LocationProvider {
	private static final String TAG = "LocationProvider";
	private Context ctx;
	private LocationCallBack callBack;
	public LocationClient mLocClient;
	public LocationListener locationListener;
	
	private final int msg_start = 1;
	private final int msg_error = 2;
	private final int msg_success = 3;
	
	/**
	 * Bound to the main looper, so start, success and fail run on the UI thread whichever thread
	 * posted them.
	 */
	Handler handler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case msg_start:
				if(callBack != null) {
					callBack.start();
				}
				break;
			case msg_error:
				if(callBack != null) {
					callBack.fail();
				}
				break;
			case msg_success:
				if(callBack != null) {
					callBack.success((FennelinLocation)msg.obj);
				}
				break;
			default:
				break;
			}
		};
	};
	
	public LocationProvider(Context context) {
		ctx = context;
		checkInit();
	}
	
	/**
	 * Recreates both the client and the listener when either is null, which is the state
	 * stopLocation leaves behind.
	 */
	private void checkInit() {
		if(mLocClient == null || locationListener == null) {
			mLocClient = new LocationClient(ctx.getApplicationContext());	
			locationListener = new LocationListener(); 
		}
	}
	
	public void setLocationListener(LocationListener _locationListener){
		locationListener = _locationListener;
	}
	
	public void startAsyncLocation(LocationCallBack _callBack){
		if(_callBack == null) {
			return;
		}
		callBack = _callBack;
		checkInit();
		mLocClient.registerLocationListener(locationListener);
		// The client setup runs on a worker thread, and its start notice goes through the handler;
		// startLocation instead calls start() directly on the caller's thread.
		new Thread(new Runnable() {
			public void run() {
				if(mLocClient != null) {
					handler.sendEmptyMessage(msg_start);
					mLocClient.stop();
					setLocationOption();
					mLocClient.start();
					if (mLocClient != null && mLocClient.isStarted()) {
						mLocClient.requestLocation();
					}
				}
			}
		}).start();
	}
	
	public void startLocation(LocationCallBack _callBack){
		if(_callBack == null) {
			return;
		}
		callBack = _callBack;
		checkInit();
		mLocClient.registerLocationListener(locationListener);
		if(callBack != null) {
			callBack.start();
		}
		mLocClient.stop();
		setLocationOption();
		mLocClient.start();
		if (mLocClient != null && mLocClient.isStarted()) {
			mLocClient.requestLocation();
		}
	}
	
	public void stopLocation(){
		if(mLocClient != null){
			mLocClient.unRegisterLocationListener(locationListener);
			mLocClient.stop();
		}
		handler.removeMessages(msg_start);
		handler.removeMessages(msg_error);
		handler.removeMessages(msg_success);
		locationListener = null;
		mLocClient = null;
	}
	
	public void setLocationOption(){
		LocationClientOption option = new LocationClientOption();
        option.setOpenGps(false);  //是否打开GPS 
        option.setCoorType("bd0911");
        option.setServiceName("com.baidu.location.service_v2.9");
        option.setPoiExtraInfo(true);
        option.setAddrType("all");
        option.setScanSpan(3000);
        option.setPriority(2);
        option.setPoiNumber(10);
        option.disableCache(true);
        mLocClient.setLocOption(option);
	}
	
	public static interface LocationCallBack {
		//开始定位
		public void start();
		//成功
		public void success(FennelinLocation locData);
		//失败
		public void fail();
	}
	
	class LocationListener implements BDLocationListener {
		public void onReceiveLocation(BDLocation location) {
			// Unregisters and stops as soon as the first result arrives, so each start yields at
			// most one success or fail.
			if (mLocClient != null && mLocClient.isStarted()) {
				mLocClient.unRegisterLocationListener(locationListener);
				mLocClient.stop();
			}
			if (null != location && !TextUtils.isEmpty(location.getAddrStr())) {
				double latitude = location.getLatitude();
				double longitude = location.getLongitude();
				// Double.toString switches to scientific notation when the magnitude is below 1e-3
				// or at least 1e7. This check therefore rejects near-zero coordinates: for
				// example, 0.000049 prints as 4.9E-5 and is reported as a failed fix.
				if(String.valueOf(latitude).contains("E") || String.valueOf(longitude).contains("E") ) {
					handler.sendEmptyMessage(msg_error);
				} else {
					FennelinLocation locData = new FennelinLocation();
					locData.latitude = location.getLatitude();
					locData.longtitude = location.getLongitude();
					locData.city = location.getCity();
					locData.address = location.getAddrStr();
					
					FennelinLocation cacheLoc = BDLocClient.getInstance().getUserLocation();
					// isChanged is set only when there is no cached user fix or the address text
					// differs from the cached one.
					if(cacheLoc == null || !locData.address.equals(cacheLoc.address)){
						locData.isChanged = true;
					}
					BDLocClient.getInstance().saveUserLocation(locData);
					
					handler.sendMessage(handler.obtainMessage(msg_success,locData));
				}
				LogUtil.i(TAG, "longitude="+longitude+",latitude="+latitude);
			} else {
				handler.sendEmptyMessage(msg_error);
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
			
		}
	}
	
}
