/*
 * Finds the user's city and gets weather for it, first from WeatherClient's cache and otherwise
 * from the server, then passes the result to one listener. Location comes from BDLocClient's
 * stored location, or from an asynchronous request when none is stored. The weather callback's
 * start and end set and clear isUpdateingWeather, so a second server request is not issued while
 * one is running. The last Task is kept so release can cancel it.
 */
package com.fennelin.ps.lockscreen.service.data.lock;

import android.text.TextUtils;

import com.fennelin.ls.common.invoker.Task;
import com.fennelin.ls.common.module.AbsCallback;
import com.fennelin.ls.common.module.bean.common.weather.WeatherInfo;
import com.fennelin.ls.common.module.common.location.BDLocClient;
import com.fennelin.ls.common.module.common.location.FennelinLocation;
import com.fennelin.ls.common.module.common.location.LocationProvider;
import com.fennelin.ls.common.module.common.weather.WeatherClient;

/**
 * 当前天气接口提供类
 * 
 * 
 */
public class LockWeather {

	public interface LockWeatherChangeListener {
		public void onWeatherChange(WeatherInfo info);
	}

	private LockWeatherChangeListener listener;
	/**
	 * Latest weather from cache or server; checkLocation overwrites it with the cache lookup
	 * result even when that result is not used.
	 */
	public WeatherInfo weatherInfo;
	/**
	 * True between the weather callback's start and end.
	 */
	private boolean isUpdateingWeather;

	private Task task;

	/**
	 * The lookup starts before any listener exists, so its first result is only stored.
	 */
	public LockWeather() {
		getWeatherInfo();
	}

	private AbsCallback weatherCallback = new AbsCallback() {
		@Override
		public void start() {
			isUpdateingWeather = true;
		}

		@Override
		public void success(Object data) {
			weatherInfo = (WeatherInfo) data;
			if (listener != null) {
				listener.onWeatherChange(weatherInfo);
			}
		}

		@Override
		public void end() {
			isUpdateingWeather = false;
		}
	};

	private LocationProvider.LocationCallBack locationCallBack = new LocationProvider.LocationCallBack() {
		@Override
		public void success(FennelinLocation location) {
			if (location != null) {
				checkLocation(location);
			}
		}

		@Override
		public void start() {

		}

		@Override
		public void fail() {

		}
	};

	public void getWeatherInfo() {
		FennelinLocation location = BDLocClient.getInstance().getUserLocation();
		if (location == null) {
			BDLocClient.getInstance().requestLocation(locationCallBack);
		} else {
			checkLocation(location);
		}
	}

	/**
	 * Known weather is delivered at once; otherwise a new lookup runs and its result comes through
	 * the weather callback.
	 */
	public void addWeatherChangeListener(
			LockWeatherChangeListener lockWeatherChangeListener) {
		listener = lockWeatherChangeListener;
		if (lockWeatherChangeListener != null) {
			if (weatherInfo == null) {
				getWeatherInfo();
			} else {
				lockWeatherChangeListener.onWeatherChange(weatherInfo);
			}
		}
	}

	public LockWeatherChangeListener getWeatherChangeListener() {
		return listener;
	}

	public void removeWeatherChangeListener() {
		listener = null;
	}

	/**
	 * Cancels any running server request; exceptions during release are ignored.
	 */
	public void release() {
		try {
			removeWeatherChangeListener();
			if (task != null)
				task.cancel();
			task = null;
			if (locationCallBack != null)
				locationCallBack = null;
			if (weatherCallback != null) {
				weatherCallback = null;
			}
		} catch (Exception e) {
		}
	}

	private void checkLocation(FennelinLocation location) {
		String city = location.city;
		if (!TextUtils.isEmpty(city)) {
			// Every "市" character is removed, so cache and server use the bare name, which is also
			// compared with weatherInfo.city.
			if(city.contains("市"))
				city = city.replace("市","");
			weatherInfo = WeatherClient.getInstance().getCacheWeatherInfo(city);
            // The cached entry counts only when its city matches; otherwise the server is asked.
            if (weatherInfo != null && city.equals(weatherInfo.city)) {
                if (listener != null)
					listener.onWeatherChange(weatherInfo);
			} else {
				updateServerWeatherInfo(city);
			}
		}
	}

	private void updateServerWeatherInfo(final String cityStr) {
		// Skips the request while one is running or when the city is empty.
		if (!isUpdateingWeather && !TextUtils.isEmpty(cityStr)) {
			task = WeatherClient.getInstance()
					.getServerWeatherInfo(cityStr, weatherCallback);
		}
	}
}
