/*
 * Builds the weather API request for one city and, when the server reports success, stores the raw
 * response and converts it to a WeatherInfo through WeatherClient.
 */
package com.fennelin.ls.common.module.common.weather.request;

import com.fennelin.LockScreenContext;
import com.fennelin.ls.common.module.BaseRequest;
import com.fennelin.ls.common.module.bean.common.weather.WeatherInfo;
import com.fennelin.ls.common.module.common.weather.WeatherClient;

import org.json.JSONObject;

/**
 * 锁屏天气请求接口类
 */
public class WeatherRequest extends BaseRequest {
    private final String key = "YOUR_WEATHER_API_KEY";
    private String city;

    public WeatherRequest(String city) {
        // The city is normalized once here, so the URL and the name handed to WeatherClient match.
        this.city = city.replace("市", "").trim();
        requestUrl = LockScreenContext.ApiHost.WEATHER_API + "?key=" + key + "&city=" + encode(this.city);
    }

    @Override
    protected String constructUrl() {
        return requestUrl;
    }

    @Override
    protected Object parseServerData(Object data) throws Exception {
        WeatherInfo weatherInfo = null;
        if (data != null) {
            String content = (String) data;
            JSONObject serverJsonObject = new JSONObject(content);
            boolean result = serverJsonObject.optBoolean("result");
            String msg = serverJsonObject.optString("message");
            // result must be true and message must equal OK ignoring case; anything else returns
            // null without saving.
            if (result && "OK".equalsIgnoreCase(msg)) {
                WeatherClient weatherClient = WeatherClient.getInstance();
                // The raw response is saved before parsing, so it is kept even if parsing then
                // throws or yields null.
                weatherClient.saveWeather(city, content);
                WeatherInfo info = weatherClient.parseWeather(city, content);
                if (info != null) {
                    weatherInfo = info;
                }
            }
        }

        return weatherInfo;
    }
}
