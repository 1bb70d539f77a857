/*
 * Shows the current weather and a forecast list for the user's city. The city comes from
 * BDLocClient. A cached WeatherInfo from WeatherClient is shown at once; otherwise a server
 * request is made with this activity as the ICallback. Both paths end in setData, which fills the
 * header views and replaces the forecast rows. If no city is known, the screen shows a toast and
 * finishes right away.
 */
package com.fennelin.ps.lockscreen.ui.tools.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fennelin.ls.common.exception.LockScreenExpetion;
import com.fennelin.ls.common.module.ICallback;
import com.fennelin.ls.common.module.bean.common.weather.WeatherInfo;
import com.fennelin.ls.common.module.common.location.BDLocClient;
import com.fennelin.ls.common.module.common.location.FennelinLocation;
import com.fennelin.ls.common.module.common.weather.WeatherClient;
import com.fennelin.ps.common.BaseActivity;
import com.fennelin.ps.lockscreen.library.R;
import com.fennelin.ps.lockscreen.ui.tools.adapter.WeatherAdapter;

import java.util.ArrayList;
import java.util.List;

public final class WeatherActivity extends BaseActivity implements ICallback {
	private ImageView weatherIcon;
	private TextView weatherCurTemp, weatherCurState, weatherCurLocation, weatherPollution;
	private ListView weatherListView;
	private WeatherAdapter weatherAdapter;
	private List<WeatherInfo.WeatherForcastInfo> weatherForcastInfos;
	
	@Override
	public int getLayoutId() {
		return R.layout.tools_weather;
	}

	@Override
	public void init(Bundle savedInstanceState) {
		initWidget();
	}
	
	private void initWidget() {
		weatherIcon = (ImageView) findViewById(R.id.weather_icon);
		weatherCurTemp = (TextView) findViewById(R.id.weather_cur_temp);
		weatherCurState = (TextView) findViewById(R.id.weather_cur_state);
		weatherCurLocation = (TextView) findViewById(R.id.weather_cur_location);
		weatherPollution = (TextView) findViewById(R.id.weather_pollution);
		weatherListView = (ListView) findViewById(R.id.weather_listview);
		weatherIcon.setColorFilter(Color.parseColor("#999999"));
		weatherForcastInfos = new ArrayList<WeatherInfo.WeatherForcastInfo>();
		//设置listView适配器
		weatherAdapter = new WeatherAdapter(this, weatherForcastInfos);
		// Rebinding to the adapter's own list makes the clear and addAll in setData change the
		// list the adapter draws.
		weatherForcastInfos = weatherAdapter.getList();
		weatherListView.setAdapter(weatherAdapter);
		FennelinLocation fennelinLoc = BDLocClient.getInstance().getUserLocation();
		if(fennelinLoc != null && !TextUtils.isEmpty(fennelinLoc.city)) {
			WeatherInfo weatherInfo = WeatherClient.getInstance().getCacheWeatherInfo(fennelinLoc.city);
			if(weatherInfo != null) {
				setData(weatherInfo);
			} else {
				// The result arrives in success; until then the views keep their layout defaults.
				WeatherClient.getInstance().getServerWeatherInfo(fennelinLoc.city, this);
			}
 		} else {
 			// Finishes with no transition while still in init, so the screen closes without
 			// showing.
 			showToastLong("无法获取到您当前的位置天气");
 			this.finish();
 			overridePendingTransition(R.anim.plugin_anim_none, R.anim.plugin_anim_none);
 		}
	}
	
	private void setData(WeatherInfo weatherInfo) {
		int weatherIconRes = weatherInfo.bigIconRes;
		String weatherTempStr = String.format("%s°", weatherInfo.temp);
		// The first forecast entry supplies today's low and high, so forcastInfos must hold at
		// least one entry or get(0) throws.
		WeatherInfo.WeatherForcastInfo forcastInfo = weatherInfo.forcastInfos.get(0);
		String highTemp = forcastInfo.dayTemp;
		String lowTemp = forcastInfo.nightTemp;
		// e.g. weather "Sunny", nightTemp "12" and dayTemp "20" give "Sunny 12°~20°", with the low
		// first.
		String weatherStateStr = String.format("%s %s°~%s°", weatherInfo.weather , lowTemp, highTemp);
		String cityStr = weatherInfo.city;
		
		String weatherPollutionStr = String.format("PM2.5 %s (%s)", weatherInfo.aqi, weatherInfo.aqiLevel);
		
		weatherIcon.setImageResource(weatherIconRes);//设置天气图标
		weatherCurTemp.setText(weatherTempStr);//设置当前温度
		weatherCurState.setText(weatherStateStr);//设置当前天气状态
		weatherCurLocation.setText(cityStr);//设置当前城市
		weatherPollution.setText(weatherPollutionStr);//设置空气污染指数
		
		weatherForcastInfos.clear();
		weatherForcastInfos.addAll(weatherInfo.forcastInfos);
		weatherAdapter.notifyDataSetChanged();//刷新天气预报Listview
	}
	
	@Override
	public void start() {
	}

	@Override
	public void end() {
	}

	@Override
	public void close() {
		this.finish();
		overridePendingTransition(R.anim.plugin_anim_none, R.anim.plugin_anim_down);
	}

	@Override
	public void success(Object result) {
		// Results that are null or not a WeatherInfo are ignored.
		if(result!= null && result instanceof WeatherInfo) {
			WeatherInfo weatherInfo = (WeatherInfo) result;
			setData(weatherInfo);
		}
	}

	/**
	 * A failed request changes nothing on screen, and no message is shown.
	 */
	@Override
	public void failure(LockScreenExpetion exception) {
		
	}

}
