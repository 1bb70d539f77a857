package com.fennelin.plugin.theme.container.service.impl;

import android.graphics.Bitmap;

import java.util.List;

/**
 * 提供给主题插件的天气信息
 */
public class Weather {

	public String city; // 城市
	public String week; // 周几
	public int bigIconRes; // 天气大图标
	public int smallIconRes; // 天气小图标
	public Bitmap bigIcon;
	public Bitmap smallIcon;
	public String icon; // 天气图标url
	public String weather; // 天气描述
	public String temp; // 温度信息
	public String humidity; // 湿度信息
	public String aqiLevel; // aqi百分比等级
	public String aqi; // aqi数据
	public String releaseTime; // 天气信息发布时间
	public List<WForcastInfo> forcastInfos;

	/**
	 * 天气预报
	 */
	public static class WForcastInfo {
		public int dayBigIconRes; // 白天天气大图标
		public int daySamllIconRes; // 白天天气小图标
		public String dayTemp; // 白天温度
		public String dayWeather; // 白天天气
		public String dayWindPower; // 白天风力
		public String dayWindDirection; // 白天风向
		public String dayIcon; // 白天天气图标
		public int nightBigIconRes; // 夜晚天气大图标
		public int nightSmallIconRes; // 夜间天气小图标
		public String nightTemp; // 夜晚温度
		public String nightWeather; // 夜晚天气
		public String nightWindPower; // 夜晚风力
		public String nightWindDirection; // 夜晚风向
		public String nightIcon; // 夜晚天气图标
	}

}
