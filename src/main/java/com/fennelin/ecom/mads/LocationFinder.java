/*
 * Keeps one cached device position with a readable address, handed out through the getInstance
 * singleton. getSdkLocation returns the cache when it is under 20 minutes old, has positive
 * coordinates and an address. Otherwise fetchAndChooseBestLocation compares the best last-known
 * fix from all providers with the cache and may start one network-provider fix, through a
 * broadcast PendingIntent on API 9 and later or a location listener below that. Each fix goes
 * through resetLocation, which updates the cache and calls requestAddressIfNeeded; that runs a
 * background HTTP reverse-geocode whose province, city and district text becomes the address.
 * saveSDKLocation writes the cache as JSON to SharedPreferences, and init, run by the constructor,
 * reads it back.
 */
package com.fennelin.ecom.mads;

import android.annotation.TargetApi;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import com.fennelin.ecom.mads.util.ExceptionTracker;
import com.fennelin.ecom.mads.util.LogUtils;
import com.fennelin.ecom.mads.util.SDKUtils;
import com.fennelin.ecom.mads.util.SdkConfig;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Detail 定位类，封装系统定位，并通过百度接口将经纬度反解析为地址。
 */
public final class LocationFinder {

    /**
     * Created lazily by getInstance, which is static synchronized and so locks on the class
     * object.
     */
    private static LocationFinder instance;

    /**
     * The PendingIntent and the IntentFilter in requestSingleReceiver both use this string; a fix
     * reaches singleLocationReceiver only because they match.
     */
    private static String singleLocationAction = "com.radioactiveyak.places.SINGLE_LOCATION_UPDATE_ACTION";

    /**
     * Created once together with the receiver, then passed to requestSingleUpdate on each request
     * and to removeUpdates on cancel.
     */
    private PendingIntent singleLocationIntent;// 单次定位action
    /**
     * Built on the first request and reused; it is registered with the context on every request
     * and unregistered when its fix arrives or the wait times out.
     */
    private BroadcastReceiver singleLocationReceiver;// 第一种单次定位
    /**
     * Used only below API 9, where a continuous listener stands in for a single fix.
     */
    private LocationListener singleLocationListener;// 第二种单次定位

    /**
     * Stamped with SystemClock.elapsedRealtime when a fix is requested and reset to 0 on
     * unregister; fetchAndChooseBestLocation measures the wait on the same clock.
     */
    private long requestStartTime; // 开始请求位置信息时间
    /**
     * True from a fix request until unregisterSingleLocation runs, so a second request is not
     * stacked on a pending one.
     */
    private boolean locationRequested;// 标识是否注册过定位观察者

    /**
     * Null until init loads saved JSON or a first fix arrives; its lastUpdateTime is the fix time
     * in wall-clock milliseconds.
     */
    private SDKLocation cacheLocation;// 缓存的位置信息

    /**
     * Non-null while a reverse-geocode request runs; the task's finally sets it back to null so a
     * later call can start another.
     */
    private AsyncTaskEx addressTask;// 反解析地址线程
    private LocationManager locationManager;

    /**
     * Receives each single fix when it is non-null.
     */
    private LocationListener locationObserver;// 位置信息观察者

    /**
     * Turned off after a 10-minute wait that produced no fix while no last-known location existed;
     * nothing in this class sets it back to true, so no further fix is requested.
     */
    private boolean allowedRequest = true;// 是否允许请求

    private volatile boolean active = true;

    /**
     * Holds the cache as one JSON string under the key "address".
     */
    private SharedPreferences cachePrefs;// 保存位置信息

    /**
     * Dereferences AdGlobals.appContext, so that context must be set before the first getInstance
     * call.
     */
    private LocationFinder() {
        cachePrefs = AdGlobals.appContext.getSharedPreferences("loaction_cache", Context.MODE_PRIVATE);
        locationManager = (LocationManager) AdGlobals.appContext.getSystemService(Context.LOCATION_SERVICE);
        // init loads the saved cache on a background thread, so cacheLocation can still be null
        // when getSdkLocation is first called, and that call may request a fix.
        init();
    }

    public static synchronized LocationFinder getInstance() {
        if (instance == null) {
            instance = new LocationFinder();
        }
        return instance;
    }

    /**
     * Fills the cache only if nothing has set it yet, so a fix that arrived before the saved data
     * loaded is kept.
     */
    public void init() {
        new AsyncTaskEx<Object, Object, Object>() {
            @Override
            protected Object doInBackground(Object... params) {
                if (LogUtils.isDebug()) LogUtils.d("LocationFinder", "init");
                synchronized (LocationFinder.class) {
                    if (cacheLocation == null) {
                        // The key "address" holds the whole JSON written by saveSDKLocation, not
                        // just the address text.
                        String cacheLoactionJson = cachePrefs.getString("address", null);
                        if (!TextUtils.isEmpty(cacheLoactionJson)) {
                            // reRequestAddress stays false after loading, so a saved address is
                            // reused until the coordinates change.
                            cacheLocation = new SDKLocation(cacheLoactionJson);
                            if (LogUtils.isDebug()) LogUtils.d("LocationFinder", "init " + " " + cacheLocation.toString());
                        } else {
                            if (LogUtils.isDebug()) LogUtils.d("LocationFinder", "init " + " loactionJson is null");
                        }
                    }
                }
                return null;
            }
        }.execute("");
    }

    /**
     * @Detail 定位入口，缓存不可用时重新获取定位
     */

    public synchronized SDKLocation getSdkLocation() {
        if (LogUtils.isDebug()) {
            LogUtils.d("LocationFinder", "*****************************");
            LogUtils.d("LocationFinder", "*****************************");
            LogUtils.d("LocationFinder", "*****************************");
            LogUtils.d("LocationFinder", "getSdkLoaction --------------- " + formatTime(System.currentTimeMillis()));
            LogUtils.d("LocationFinder", " CacheLocation = " + ((cacheLocation == null) ? " null " : "not null and time = " + cacheLocation.toString())
            );
        }

        /**
         * 缓存为null时直接触发定位；
         * 缓存不为空时，如果更新时间在20分钟内、经纬度有效且存在地址则直接返回；否则重新获取定位
         */
        if (cacheLocation == null || (System.currentTimeMillis() - cacheLocation.lastUpdateTime >= 1000 * 60 * 20) || !cacheLocation.isValid() || TextUtils.isEmpty(cacheLocation.address)) {
            // Reached when there is no cache, the cache is 1,200,000 ms (20 minutes) old or older,
            // a coordinate is not positive, or the address is empty; for example, a cache updated
            // 25 minutes ago gives 1,500,000 ≥ 1,200,000 and refreshes.
            fetchAndChooseBestLocation();
            if (LogUtils.isDebug())
                LogUtils.d("LocationFinder", " getSdkLoaction return = " + ((cacheLocation == null) ? "null" : cacheLocation.toString()));
            // Any fix or address requested above arrives asynchronously, so this call returns the
            // cache as it stands (possibly null or stale) and the new data shows only on a later
            // call.
            return cacheLocation;
        } else {
            return cacheLocation;
        }

    }

    /**
     * @Detail 获取每一个LocationProvider的最佳位置，然后选择最佳位置中的最佳
     *  准确度:在1小时内且accuracy最小
     *  在1小时以外且没有任何accuracy时，选择最新的.
     */
    private Location getBestLastKnownLocation() {
        // Among fixes newer than one hour the smallest accuracy value wins; an older fix is taken
        // only while no recent fix has been chosen, and then the newest wins. Example: a network
        // fix 10 minutes old with accuracy 50 and a GPS fix 30 minutes old with accuracy 10 give
        // the GPS fix; fixes 2 and 3 hours old give the 2-hour one. A recent fix seen after an old
        // one still replaces it, because bestAccuracy is still Float.MAX_VALUE.
        Location bestLcation = null;
        // Float.MAX_VALUE means no recent fix has been picked yet, which the older-fix branch
        // tests.
        float bestAccuracy = Float.MAX_VALUE;
        long bestTime = Long.MIN_VALUE;
        // Wall clock, because Location.getTime is compared against it.
        final long minTime = System.currentTimeMillis() - 1000 * 60 * 60;// 1小时之前
        for (String provider : locationManager.getAllProviders()) {
            Location location = locationManager.getLastKnownLocation(provider);// 可能为空
            if (location != null) {
                float accuracy = location.getAccuracy();// 精度
                long time = location.getTime();// 定位时间
                if (time > minTime && accuracy < bestAccuracy) {
                    bestLcation = location;
                    bestAccuracy = accuracy;
                    bestTime = time;
                } else if (time < minTime && bestAccuracy == Float.MAX_VALUE && time > bestTime) {// 如果一个小时以前获取到位置，则选择最新的一个
                    bestLcation = location;
                    bestTime = time;
                }
            }
        }
        return bestLcation;
    }

    /**
     * Decides whether to refresh the cache from the last-known fix, start a new network fix, or
     * only ask for an address. It runs inside the lock that getSdkLocation holds.
     */
    private void fetchAndChooseBestLocation() {
        final long minTime = System.currentTimeMillis() - 1000 * 60 * 60;// 1小时之前
        Location lastKnowLoaction = getBestLastKnownLocation();
        if (LogUtils.isDebug()) {
            LogUtils.d("LocationFinder", "---- fetchAndChoiceBestLocation -----" + formatTime(System.currentTimeMillis()));
            LogUtils.d("LocationFinder", "lastKnowLoaction = " + ((lastKnowLoaction == null) ? " null" : " not null and time =  " + formatTime(lastKnowLoaction.getTime())));
        }
        // 判断网络定位是否可用,如果不可用，使用缓存
        if (!locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {

            // With the network provider off, no fix is requested and the last-known fix is the
            // only source.
            if (LogUtils.isDebug()) LogUtils.d("LocationFinder", "network provider Unavailable");
            // 使用最后一次位置信息
            if (lastKnowLoaction != null) {
                if (cacheLocation == null) {
                    cacheLocation = new SDKLocation(lastKnowLoaction);
                } else {
                    // timeDelta is negative when the last-known fix is older than the cache, so
                    // only a newer fix passes the time test, but a distance over 20 km replaces
                    // the cache on its own. Example: cache at 10:00 and last-known at 10:30, 5 km
                    // away, means both values are under the limits and the cache is kept.
                    long timeDelta = lastKnowLoaction.getTime() - cacheLocation.lastUpdateTime;// 时间差值
                    double distance = distanceMeters(lastKnowLoaction, cacheLocation);// 距离差值
                    if (timeDelta > 1000 * 60 * 60 || distance > 20000.0) {// 大于1个小时 或者 大于20公里时更新缓存
                        cacheLocation.update(lastKnowLoaction);
                    }
                }
            }
            // Asks for an address with whatever cache exists; this does nothing when offline, when
            // there is no cache, or when the address is current.
            requestAddressIfNeeded();

        } else {// 网络定位可用
            boolean isNeedRequestLocation = false;
            if (lastKnowLoaction == null) {// 没有最佳地点
                // 缓存为空或者缓存时间已经超过1个小时就重新定位，否则使用之前的缓存
                if (cacheLocation == null || cacheLocation.lastUpdateTime < minTime) {
                    isNeedRequestLocation = true;
                    if (LogUtils.isDebug())
                        LogUtils.d("LocationFinder", "CacheLocation is null or mCacheLocation last update time more than min time  (1 hour )" +
                                " so need request location");
                } else {// 不需要定位,使用缓存
                    isNeedRequestLocation = false;
                    if (LogUtils.isDebug())
                        LogUtils.d("LocationFinder", "don't need request location,because mCacheLocation  null not and mCacheLocation " +
                                "last update time less than min time (1 hour)");
                }
            } else {// 有最佳地点
                if (cacheLocation == null) {// 缓存数据为null
                    if (LogUtils.isDebug())
                        LogUtils.d("LocationFinder", "CacheLocation is null" + " so need request lcation ");
                    isNeedRequestLocation = true;
                    // The last-known fix seeds the cache at once, and a fresh fix is still
                    // requested.
                    cacheLocation = new SDKLocation(lastKnowLoaction);
                } else {// 缓存非空，根据最佳地点（lastKnowLocation）与缓存的时间差值和距离差值判断是否需要定位
                    // A positive timeDelta means the last-known fix is newer than the cache.
                    long timeDelta = lastKnowLoaction.getTime() - cacheLocation.lastUpdateTime;
                    double distance = distanceMeters(lastKnowLoaction, cacheLocation);
                    if (LogUtils.isDebug())
                        LogUtils.d("LocationFinder", " timeDelta = " + timeDelta / 1000 + " seconds" + " distance = " + distance + " meter");
                    if (timeDelta > 1000 * 60 * 2) {// 本次定位时间比缓存的时间新两分钟以上
                        long lastKTime = lastKnowLoaction.getTime();
                        // Example: cache at 10:00, last-known at 10:05, now 10:20, 3 km apart; the
                        // 5-minute delta is over 2 minutes, the 15-minute age is under 60 and 3 km
                        // is under 20 km, so only the time is refreshed and the cached coordinates
                        // stay.
                        if (System.currentTimeMillis() - lastKTime < 1000 * 60 * 60 && distance < 20000) {// 最后定位在1个小时内，且距离不超过20公里
                            if (LogUtils.isDebug()) LogUtils.d("LocationFinder", "java update time ");
                            //仅仅更新缓存时间，避免频繁请求
                            cacheLocation.lastUpdateTime = lastKTime;
                            // Persists the new time, so a reloaded cache also has the refreshed
                            // age.
                            saveSDKLocation();
                            isNeedRequestLocation = false;
                        } else {
                            isNeedRequestLocation = true;
                        }
                    } else {// 时间差值在两分钟内,判断缓存时间距离当前时间是否超过一个小时
                        if (System.currentTimeMillis() - cacheLocation.lastUpdateTime > 1000 * 60 * 60) {
                            isNeedRequestLocation = true;
                        } else {//否则不需要重新定位
                            isNeedRequestLocation = false;
                        }
                    }
                }

            }
            //最终判断是否需要触发定位请求
            if (LogUtils.isDebug()) {
                LogUtils.d("LocationFinder", " now isNeedRequestLocation  = " + isNeedRequestLocation);
                LogUtils.d("LocationFinder", " isRegisterLocationObserver = " + locationRequested
                        + " mStartRequestTime = " + requestStartTime + " isAllowedRequestLocation = " + allowedRequest);
            }

            // Nothing is requested once allowedRequest is false or the checks above found no need.
            if (allowedRequest && isNeedRequestLocation) {
                if (locationRequested) {// 已经注册过定位观察者
                    // Uses elapsedRealtime because requestStartTime was stamped with it; changes
                    // to the wall clock do not shift the wait.
                    long elapsedTime = SystemClock.elapsedRealtime() - requestStartTime;//已经等待的时间
                    if (LogUtils.isDebug())
                        LogUtils.d("LocationFinder", "had waited time " + elapsedTime / 1000 + " seconds ");
                    //等待超过2分钟且小于10分钟重新请求位置解析
                    if (elapsedTime > 1000 * 60 * 2 && elapsedTime < 1000 * 60 * 10) {
                        // Between 120,000 and 600,000 ms of waiting (for example 300,000 ms after
                        // 5 minutes), the address is looked up for the current cache while the fix
                        // is still pending.
                        requestAddressIfNeeded();
                    }
                    if (elapsedTime > 1000 * 60 * 10) {// 超过10分钟仍然没有数据则取消定位，使用缓存请求地址
                        // Cancels the pending request and clears locationRequested, so a later
                        // call can request again while allowedRequest stays true.
                        unregisterSingleLocation();
                        if (lastKnowLoaction == null) {
                            allowedRequest = false;
                        }
                        requestAddressIfNeeded();
                    }
                } else {// 没有注册定位观察者
                    // Sets locationRequested only if the network provider is enabled at this
                    // moment; if not, the check below falls back to an address lookup.
                    requestSingleLocation();
                    if (!locationRequested) {// 无法进行单次定位的时候使用缓存
                        requestAddressIfNeeded();
                    }
                }
            }
        }
    }

    /**
     * Handles each fix from the receiver or the listener, and shares the instance lock with
     * getSdkLocation. A null fix is ignored. update sets reRequestAddress, so
     * requestAddressIfNeeded then starts a lookup; the cache is persisted in that lookup's
     * finally, not here.
     */
    private synchronized void resetLocation(Location newLocation) {
        LogUtils.d("LocationFinder", "resetLocation newLocation = " + (newLocation == null));
        if (newLocation == null) {
            return;
        }
        if (cacheLocation == null) {
            LogUtils.d("LocationFinder", "mCacheLocation = null than new SDKLocation");
            cacheLocation = new SDKLocation(newLocation);
        } else {
            cacheLocation.update(newLocation);
        }
        requestAddressIfNeeded();
    }

    /**
     * All conditions must hold: online, a cache exists, needRequestAddress is true, and no lookup
     * is running. A non-null addressTask means a request is in flight, so overlapping calls do not
     * start a second one.
     */
    private void requestAddressIfNeeded() {
        if(SDKUtils.isOnline() && cacheLocation != null && cacheLocation.needRequestAddress()
                && (addressTask == null || addressTask.isCancelled())) {
            getAddressFromBaidu();
            LogUtils.d("LocationFinder", "need get address from baidu");
        } else {
            LogUtils.d("LocationFinder", "not need get address from baidu");
        }
    }

    /**
     * 从百度获取位置信息
     */
    private void getAddressFromBaidu() {
        // Builds the request from cacheLocation's coordinates at call time; coordtype wgs84ll
        // marks them as WGS-84 degrees, which is what Location reports.
        LogUtils.d("LocationFinder", "getAddressFromBaidu");
        StringBuffer loactionUrl = new StringBuffer();
        loactionUrl.append(SdkConfig.getGeocoderHost()).append("geocoder/v2/?ak=").append("YOUR_BAIDU_AK").append("&coordtype=wgs84ll&location=").append(cacheLocation.latitude).append(",")
                .append(cacheLocation.longitude).append("&output=json&pois=0");
        // Runs on a background thread, and the result is written into whatever object
        // cacheLocation holds when the response arrives.
        addressTask = new AsyncTaskEx<String, Object, Void>() {
            @Override
            protected Void doInBackground(String... params) {
                String url = params[0];
                HttpClient httpClient = new DefaultHttpClient();
                HttpGet httpGet = new HttpGet(url);
                try {
                    HttpResponse response = httpClient.execute(httpGet);
                    LogUtils.d("LocationFinder", response.getStatusLine().toString());
                    int statusCode = response.getStatusLine().getStatusCode();
                    if (statusCode == 200) {
                        HttpEntity entity = response.getEntity();
                        InputStream is = null;
                        if (entity != null) {
                            is = entity.getContent();
                            String jsonString = convertStreamToString(is);
                            // Gets an empty string for a failed read, a non-zero status or bad
                            // JSON; that still clears reRequestAddress, but the empty address
                            // keeps needRequestAddress true, so a later check retries.
                            String address = parseAddressJson(jsonString);
                            cacheLocation.address = address;
                            cacheLocation.reRequestAddress = false;
                        }
                    } else {
                        // A non-200 status leaves the address and the flag unchanged, so a later
                        // call tries again.
                        LogUtils.w("LocationFinder", "laod loaciton from baidu fail" + statusCode);
                    }
                } catch (IOException e) {
                    LogUtils.e("LocationFinder", "Caught IOException in fetchLoactionFromBaidu()", e);
                } finally {
                    // Runs after success, an HTTP failure or an IOException. It releases the
                    // connections, saves the cache (including new coordinates when the lookup
                    // failed) and clears addressTask so requestAddressIfNeeded can start again.
                    httpClient.getConnectionManager().shutdown();
                    saveSDKLocation();
                    addressTask = null;
                }
                return null;
            }
        };
        addressTask.execute(loactionUrl.toString());
    }

    private void requestSingleLocation() {
        // requestSingleUpdate exists from API 9 (GINGERBREAD); older versions use a listener that
        // removes itself after the first callback.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            requestSingleReceiver(AdGlobals.appContext);
        } else {
            requestSingleListener();
        }
    }

    /**
     * 取消单次定位请求
     */
    private void unregisterSingleLocation() {
        // Takes the same API branch as requestSingleLocation, because only that branch's receiver
        // or listener was registered.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            AdGlobals.appContext.unregisterReceiver(singleLocationReceiver);
            locationManager.removeUpdates(singleLocationIntent);
            LogUtils.d("LocationFinder", "unregisterReceiver");
        } else {
            locationManager.removeUpdates(singleLocationListener);
            LogUtils.d("LocationFinder", "mSingleLocationListener");
        }
        // Clearing both values lets fetchAndChooseBestLocation treat the next call as having no
        // pending request.
        requestStartTime = 0;
        locationRequested = false;
    }

    // 第一种方式单次定位： 执行单次定位（api >= 9 ）
    @TargetApi(9)
    private void requestSingleReceiver(Context context) {
        // When the network provider is off, nothing is registered and locationRequested stays
        // false.
        if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            if (singleLocationReceiver == null) {
                singleLocationReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        LogUtils.d("LocationFinder", "requestSingleReceiver onReceive");
                        // Unregisters first, so the request counts as finished before the cache
                        // changes.
                        unregisterSingleLocation();
                        // The fix comes under KEY_LOCATION_CHANGED; it may be null, and
                        // resetLocation ignores null.
                        Location location = (Location) intent.getExtras().get(LocationManager.KEY_LOCATION_CHANGED);
                        resetLocation(location);
                        if (locationObserver != null && location != null) { // 通知位置观察者
                            locationObserver.onLocationChanged(location);
                        }
                    }
                };
                // Request code 0 with FLAG_UPDATE_CURRENT gives one reusable PendingIntent for
                // this action.
                singleLocationIntent = PendingIntent.getBroadcast(context, 0, new Intent(singleLocationAction),
                        PendingIntent.FLAG_UPDATE_CURRENT);
            }
            IntentFilter filters = new IntentFilter(singleLocationAction);
            // Registered again on every request, because unregisterSingleLocation removes the
            // receiver after each fix.
            context.registerReceiver(singleLocationReceiver, filters);
            locationManager.requestSingleUpdate(LocationManager.NETWORK_PROVIDER, singleLocationIntent);
            locationRequested = true;
            requestStartTime = SystemClock.elapsedRealtime();
            LogUtils.d("LocationFinder", "requestSingleReceiver");
        } else {
            LogUtils.d("LocationFinder", "can't requestSingleReceiver " + "NetProvider not enable");
        }

    }

    /**
     *  第二种方式定位（api < 9）： 注册持续定位监听，收到位置后取消注册，以实现单次定位
     */
    private void requestSingleListener() {
        // Asks for updates every 1000 ms with no minimum distance, and the listener removes itself
        // on the first callback, so only one fix is taken.
        if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            if (singleLocationListener == null) {
                singleLocationListener = new LocationListener() {
                    @Override
                    public void onLocationChanged(Location location) {
                        // Removal comes first, so the request counts as finished before the
                        // observer and the cache see the fix.
                        unregisterSingleLocation(); // 取消注册
                        LogUtils.d("LocationFinder", "requestSingleListener onLocationChanged");
                        if (locationObserver != null && location != null) { // 通知位置观察者
                            locationObserver.onLocationChanged(location);
                        }
                        resetLocation(location);
                    }

                    @Override
                    public void onStatusChanged(String provider, int status, Bundle extras) {

                    }

                    @Override
                    public void onProviderEnabled(String provider) {

                    }

                    @Override
                    public void onProviderDisabled(String provider) {
                        // Ends the pending request when the network provider is disabled, so a
                        // later getSdkLocation may try again.
                        if (provider.equals(LocationManager.NETWORK_PROVIDER)) {
                            unregisterSingleLocation();
                        }
                    }
                };
            }
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 0,
                    singleLocationListener); // 最小时间间隔1秒，最小距离0
            locationRequested = true;
            requestStartTime = SystemClock.elapsedRealtime();
            LogUtils.d("LocationFinder", "requestSingleListener ");
        } else {
            LogUtils.d("LocationFinder", "can't requestSingleListener " + "NetProvider not enable");
        }
    }

    /**
     * 将输入流读取为字符串，读取或关闭失败时返回null
     */
    private String convertStreamToString(InputStream is) {

        // Reads line by line with an 8192-char buffer and the platform default charset, appending
        // "\n" after every line, the last one included. A read or close failure returns null,
        // which parseAddressJson treats as empty; a close failure returns null even after a full
        // read.
        BufferedReader reader = new BufferedReader(new InputStreamReader(is), 8192);
        StringBuilder sb = new StringBuilder();
        String line = null;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
        } catch (IOException e) {
            ExceptionTracker.getInstance().reportException(e);
            LogUtils.e("LocationFinder", "Caught IOException in convertStreamToString()", e);
            return null;
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                ExceptionTracker.getInstance().reportException(e);
                LogUtils.e("LocationFinder", "Caught IOException in convertStreamToString()", e);
                return null;
            }
        }
        return sb.toString();
    }


    // 从百度返回的addressComponent中拼接 province,city,district
    private String parseAddressJson(String jsonString) {
        // Expects status 0 and then result.addressComponent, and joins province, city and district
        // with commas. For example, "A", "B" and "C" give "A,B,C". Any other status, a missing
        // status or any JSONException gives "".
        if(TextUtils.isEmpty(jsonString)) {
            LogUtils.w("LocationFinder", "the location jsonString request from baidu is null or empty");
            return "";
        }
        LogUtils.d("LocationFinder", "location jason form baidu = " + jsonString);
        try {
            JSONObject responeJSON = new JSONObject(jsonString);
            if(responeJSON.opt("status") != null) {
                if(responeJSON.getInt("status") == 0) {
                    JSONObject result = responeJSON.getJSONObject("result");
                    if(result != null) {
                        JSONObject addressComponent = result.getJSONObject("addressComponent");
                        StringBuffer address = new StringBuffer();
                        if(addressComponent.opt("province") != null) {
                            address.append(addressComponent.get("province"));
                        }
                        if(addressComponent.opt("city") != null) {
                            address.append(",").append(addressComponent.get("city"));
                        }
                        if(addressComponent.opt("district") != null) {
                            address.append(",").append(addressComponent.get("district"));
                        }
                        return address.toString();
                    }
                }
            }
        } catch (JSONException e) {
            LogUtils.e("LocationFinder", "parse loaction json string error ", e);
        }
        return "";
    }

    @TargetApi(9)
    private synchronized void saveSDKLocation() {
        LogUtils.d("LocationFinder", "saveSDKLocation ");
        new AsyncTaskEx<Object, Object, Object>() {
            @Override
            protected Object doInBackground(Object... params) {
                if (cachePrefs != null) {
                    SharedPreferences.Editor editor = cachePrefs.edit();
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("latitude", cacheLocation.latitude);
                        jsonObject.put("longitude", cacheLocation.longitude);
                        jsonObject.put("lastUpdateTime", cacheLocation.lastUpdateTime);
                        jsonObject.put("address", cacheLocation.address);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    editor.putString("address", jsonObject.toString());
                    editor.commit();
                }
                return null;
            }
        }.execute("");
    }

    /**
     * 格式化时间
     */
    private static String formatTime(long timestamp) {
        // Creates a formatter on each call, so no SimpleDateFormat (which is not thread-safe) is
        // shared between the UI and the background tasks that call this; it uses the default
        // locale and time zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd :HH:mm:ss.SSS");
        Date date = new Date(timestamp);
        return format.format(date);
    }

    /**
     * 两个地址的之间的距离的换算
     */
    private double distanceMeters(Location location, SDKLocation sdkLocation) {
        // Location.distanceBetween puts the distance in meters into results[0]; an array of length
        // 1 receives only that value.
        float[] results = new float[1];
        Location.distanceBetween(location.getLatitude(), location.getLongitude(), sdkLocation.latitude,
                sdkLocation.longitude, results);
        return results[0];
    }

    /**
     * Cancels only a pending fix request; the cache and any running address lookup are left as
     * they are.
     */
    public void destroy() {
        LogUtils.d("LocationFinder", "destroy");
        if (locationRequested) {
            unregisterSingleLocation();
        }

    }

    /**
     * Mutable holder whose public fields are read and written by the finder and its background
     * tasks. needRequestAddress example: coordinates (30.5, 114.3) with reRequestAddress true give
     * true; after a lookup clears the flag and sets a non-empty address, it gives false.
     */
    public static class SDKLocation {
        public double latitude;
        public double longitude;
        public String address = "";
        public long lastUpdateTime; // 上次更新时间，定位时间
        /**
         * Set by update and cleared only after an HTTP 200 response; it is not saved, so a
         * reloaded cache starts with false.
         */
        public boolean reRequestAddress; // 经纬度更新后是否需要重新请求地址

        /**
         * The location must be non-null, because update reads it directly.
         */
        public SDKLocation(Location location) {
            update(location);
        }

        /**
         * Missing keys keep the defaults (0.0 coordinates, lastUpdateTime 0, address ""), and
         * malformed JSON keeps the fields parsed before the error. A lastUpdateTime of 0 makes the
         * cache count as expired in getSdkLocation.
         */
        public SDKLocation(String loactionJson) {
            if (!TextUtils.isEmpty(loactionJson)) {
                try {
                    JSONObject json = new JSONObject(loactionJson);
                    if (json.opt("latitude") != null) {
                        latitude = json.getDouble("latitude");
                    }
                    if (json.opt("longitude") != null) {
                        longitude = json.getDouble("longitude");
                    }
                    if (json.opt("lastUpdateTime") != null) {
                        lastUpdateTime = json.getLong("lastUpdateTime");
                    }
                    if (json.opt("address") != null) {
                        address = json.getString("address");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Copies the coordinates and the fix time but keeps the old address until a lookup
         * replaces it; reRequestAddress marks that address as stale.
         */
        private void update(Location location) {
            latitude = location.getLatitude();
            longitude = location.getLongitude();
            lastUpdateTime = location.getTime();
            reRequestAddress = true;
        }

        private boolean needRequestAddress() {
            return isValid() && (reRequestAddress || TextUtils.isEmpty(address));
        }

        /**
         * Only strictly positive latitude and longitude pass, so the 0.0 defaults from missing
         * data fail.
         */
        public boolean isValid() {
            return this.latitude > 0 && this.longitude > 0;
        }

        @Override
        public String toString() {
            return "SDKLocation{" + "latitude=" + latitude + ", longitude=" + longitude + ", address='" + address
                    + '\'' + ", lastUpdateTime=" + formatTime(lastUpdateTime) + ", reRequestAddress="
                    + reRequestAddress + '}';
        }
    }

}
