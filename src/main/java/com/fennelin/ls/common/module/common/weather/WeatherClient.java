/*
 * Singleton front for weather data. It sends the weather request for a location, and it reads,
 * writes and parses the cached weather text kept by WeatherDao. Cache keys are normalized twice:
 * here by dropping every "市" and trimming, then in WeatherDao by its own city parsing. As a
 * result, the save path and the read path reach the same row.
 */
package com.fennelin.ls.common.module.common.weather;

import android.text.TextUtils;

import com.fennelin.ls.common.enums.RequestMethod;
import com.fennelin.ls.common.invoker.RequestInvokerFactory;
import com.fennelin.ls.common.invoker.Task;
import com.fennelin.ls.common.module.ICallback;
import com.fennelin.ls.common.module.bean.common.weather.WeatherInfo;
import com.fennelin.ls.common.module.common.weather.request.WeatherRequest;

public class WeatherClient {
	private static WeatherClient instance = null;
	private WeatherDao weatherDao;

	private WeatherClient() {
		weatherDao = new WeatherDao();
	}

	public static synchronized WeatherClient getInstance() {
		if (instance == null) {
			instance = new WeatherClient();
		}

		return instance;
	}
	
	/**
	 * 从服务器获取当前天气信息
	 * @param loc
	 */
	public Task getServerWeatherInfo(String loc, ICallback callback) {
		// An empty location sends nothing and returns null instead of a Task.
		if(TextUtils.isEmpty(loc)) return null;
		WeatherRequest request = new WeatherRequest(loc);
		return RequestInvokerFactory.getInvoker()
				.executeAsync(request, RequestMethod.GET, callback);
	}

	/**
	 * 获取当前城市的缓存天气信息
	 * 
	 * @param loc
	 * @return
	 */
	public WeatherInfo getCacheWeatherInfo(String loc) {
		if(TextUtils.isEmpty(loc)) return null;
		
		WeatherInfo weatherInfo = null;
		// Example: "广东省广州市" becomes "广东省广州" here and then "广州" inside WeatherDao.
		loc = loc.replace("市", "").trim();
		String result = weatherDao.getWeather(loc);
		try {
			// A missing row gives null content. Any parser exception is printed, and the result
			// stays null.
			weatherInfo = WeatherParser.parseWeatherinfo(loc, result);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return weatherInfo;
	}

	/**
	 * 保存城市的天气信息
	 * 
	 * @param loc
	 * @param content
	 */
	public void saveWeather(String loc, String content) {
		loc = loc.replace("市", "").trim();
		weatherDao.saveWeather(loc, content);
	}

	/**
	 * 把服务器获取的字符串编译成object
	 * 
	 * @param loc
	 * @param wdata
	 * @return
	 */
	public WeatherInfo parseWeather(String loc, String wdata) {
		WeatherInfo weatherInfo = null;
		try {
			// Unlike the cache methods, this passes loc to the parser as given, with no
			// normalization.
			weatherInfo = WeatherParser.parseWeatherinfo(loc, wdata);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return weatherInfo;
	}

	public WeatherDao getWeatherDB() {
		return weatherDao;
	}

	/**
	 * 如果这个工具类不使用,则释放它
	 */
	public void release() {
		// The next getInstance call builds a new client with a new WeatherDao.
		weatherDao = null;
		instance = null;
	}
}
