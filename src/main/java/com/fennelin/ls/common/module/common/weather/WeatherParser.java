/*
 * Turns a weather service JSON response into a WeatherInfo. The first element of the "weathers"
 * array supplies the live conditions, and every element supplies one forecast entry through parse.
 * Icon codes become drawable ids by name lookup, and become weather descriptions through
 * weatherMap, which is loaded once from a tab-separated asset file when the class initializes.
 * getAirLevel buckets air quality numbers into level labels. Malformed numbers or dates in the
 * response propagate as exceptions to the caller.
 */
package com.fennelin.ls.common.module.common.weather;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.fennelin.LockScreenContext;
import com.fennelin.ls.common.module.bean.common.weather.WeatherInfo;
import com.fennelin.util.log.LogUtil;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class WeatherParser {

    /**
     * Built at class initialization, so the asset file is read once and LockScreenContext must
     * already return a usable context; codes missing from the file make description lookups return
     * null.
     */
    private static Map<Integer, String> weatherMap = getWeatherMap();

    /**
     * Returns null when data is null or empty; otherwise city must be non-null and the JSON must
     * contain a "weathers" array, because its length is read directly.
     */
    public static WeatherInfo parseWeatherinfo(String city, String data) throws Exception {

        JSONArray weatherArray;
        WeatherInfo weatherInfo = null;
        if (!TextUtils.isEmpty(data)) {
            JSONObject serverJsonObject = new JSONObject(data);
            weatherArray = serverJsonObject.optJSONArray("weathers");
            int size = weatherArray.length();
            Calendar calendar = Calendar.getInstance();

            weatherInfo = new WeatherInfo();
            // Strips every 市 character and surrounding spaces, the same normalization
            // WeatherRequest applies, so a name with or without the suffix yields the same city.
            weatherInfo.city = city.replace("市", "").trim();
            List<WeatherInfo.WeatherForcastInfo> forcastInfos = new ArrayList<WeatherInfo.WeatherForcastInfo>();
            weatherInfo.forcastInfos = forcastInfos;
            for (int i = 0; i < size; i++) {
                JSONObject jsonObject = weatherArray.optJSONObject(i);
                // Only the first element carries current conditions; it still goes through parse,
                // so it also becomes the first forecast entry.
                if (i == 0) {
                    String aqi = jsonObject.optString("aqi");
                    String aqiLevel = null;
                    // An absent or empty aqi leaves aqiLevel null, while a non-numeric value
                    // throws NumberFormatException.
                    if (!TextUtils.isEmpty(aqi))
                        aqiLevel = getAirLevel(Integer.valueOf(aqi));
                    String temp = jsonObject.optString("temp");
                    String liveIcon = jsonObject.optString("icon");
                    String humidity = jsonObject.optString("humidity");
                    String releaseTime = jsonObject.optString("processTime");
                    // A processTime that does not match this pattern throws ParseException and
                    // aborts the whole parse.
                    Date releaseDate = new SimpleDateFormat("yyyy-M-dd hh:mm:ss", Locale.CHINESE).parse(releaseTime);
                    calendar.setTime(releaseDate);
                    weatherInfo.bigIconRes = getBigIconRes(liveIcon);
                    weatherInfo.smallIconRes = getSmallIconRes(liveIcon);
                    weatherInfo.icon = liveIcon;
                    weatherInfo.temp = temp;
                    // Integer.valueOf drops leading zeros, so icon "07" looks up code 7; an empty
                    // or non-numeric icon throws.
                    weatherInfo.weather = weatherMap.get(Integer.valueOf(liveIcon));
                    weatherInfo.humidity = humidity;
                    weatherInfo.releaseTime = releaseTime;
                    weatherInfo.aqi = aqi;
                    weatherInfo.aqiLevel = aqiLevel;
                    parse(jsonObject, forcastInfos);
                } else {
                    parse(jsonObject, forcastInfos);
                }
                calendar.add(Calendar.DATE, 1);
            }
        }

        return weatherInfo;
    }


    /**
     * Appends one forecast entry built from the first object of the element's "weather" array,
     * whose key holds a day-then-night array of at least two items.
     */
    private static void parse(JSONObject jsonObject, List<WeatherInfo.WeatherForcastInfo> forcastInfos) throws Exception {
        JSONObject itemJsonObject = jsonObject.optJSONArray("weather").optJSONObject(0);
        Iterator<String> keys = itemJsonObject.keys();
        String key = null;
        // With several keys only the last one the iterator returns is used; with no keys, key
        // stays null and the split below throws.
        while (keys.hasNext()) {
            key = keys.next();
        }
        LogUtil.d(WeatherParser.class.getSimpleName(), "key=" + key);
        String[] splits = key.split(" ");
        // The day label is the last space-separated token of the key, so key "A B" gives "B"; a
        // key without spaces is used whole.
        String week = splits[splits.length - 1];
        WeatherInfo.WeatherForcastInfo forcastInfo = new WeatherInfo.WeatherForcastInfo();
        forcastInfo.week = week;
        JSONArray valueArray = itemJsonObject.optJSONArray(key);
        // Exactly two entries are read: index 0 fills the day fields and index 1 the night fields,
        // whatever each entry's type says.
        int size = 2;
        for (int i = 0; i < size; i++) {
            JSONObject valueJsonObject = valueArray.optJSONObject(i);
            String icon = valueJsonObject.optString("icon");
            String info = valueJsonObject.optString("info");
            // Removing 风 and appending it once turns both "东南" and "东南风" into "东南风"; an empty wind
            // value becomes just "风".
            String windDirection = valueJsonObject.optString("wind").trim().replaceAll("风", "")+"风";
            String windPower =valueJsonObject.optString("windPower");
            String temp = valueJsonObject.optString("temp").trim();
            String type = valueJsonObject.optString("type");
            // The type only decides which label is stripped from temp: 高温 for a 白天 entry, 低温
            // otherwise.
            if (type.equals("白天")) {
                temp = temp.replaceAll("高温","");
            }else{
                temp = temp.replaceAll("低温","");
            }
            if (i == 0) {
                forcastInfo.dayTemp = temp;
                forcastInfo.dayIcon = icon;
                forcastInfo.dayWeather = info;
                forcastInfo.dayWindDirection = windDirection;
                forcastInfo.dayWindPower =windPower;
                forcastInfo.dayBigIconRes = getBigIconRes(icon);
                forcastInfo.daySamllIconRes = getSmallIconRes(icon);
            } else {
                forcastInfo.nightTemp = temp;
                forcastInfo.nightIcon = icon;
                forcastInfo.nightWeather = info;
                forcastInfo.nightWindDirection = windDirection;
                forcastInfo.nightWindPower =windPower;
                forcastInfo.nightBigIconRes = getBigIconRes(icon);
                forcastInfo.nightSmallIconRes = getSmallIconRes(icon);
            }
        }
        forcastInfos.add(forcastInfo);
    }



    /**
     * Resolves drawable "wl" plus the numeric icon code, e.g. icon "07" gives "wl7"; getIdentifier
     * returns 0 when no such drawable exists.
     */
    private static int getBigIconRes(String icon) {
        Context ctx = LockScreenContext.getContext();
        return ctx.getResources().getIdentifier("wl" + Integer.valueOf(icon), "drawable", ctx.getPackageName());
    }

    /**
     * Same lookup with the "ws" prefix, so both icon sizes share one numbering.
     */
    private static int getSmallIconRes(String icon) {
        Context ctx =  LockScreenContext.getContext();
        return ctx.getResources().getIdentifier("ws" + Integer.valueOf(icon), "drawable", ctx.getPackageName());
    }


    /**
     * Buckets by inclusive upper bounds 50, 100, 150, 200 and 300, with a sixth label above 300;
     * e.g. 120 fails pm > 150 and pm <= 50 but passes pm > 100, giving 轻污染. Negative values return
     * an empty string.
     */
    private static String getAirLevel(int pm) {
        String air = "";
        if (pm >= 0) {
            if (pm > 150) {
                if (pm <= 200) {
                    air = "中度污染";
                } else if (pm > 300) {
                    air = "有毒";
                } else
                    air = "重度污染";
            } else {
                if (pm <= 50) {
                    air = "优";
                } else if (pm > 100) {
                    air = "轻污染";
                } else
                    air = "良";
            }
        }
        return air;
    }

    /**
     * Returns the asset file's lines, each trimmed; on any read failure the stack trace is printed
     * and the lines read so far are returned, possibly none.
     */
    private static List<String> readLines(String fileName,Context context) {
        List<String> results = new ArrayList<String>();
        try {
            AssetManager am = context.getAssets();
            InputStream is = am.open(fileName);
            BufferedReader reader = new BufferedReader(new InputStreamReader(is, "utf-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                results.add(line.trim());
            }
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return results;
    }

    @SuppressLint("UseSparseArrays")
    private static Map<Integer, String> getWeatherMap() {
        List<String> lines = readLines("weatherMap",LockScreenContext.getContext());
        Map<Integer, String> resuMap = new HashMap<Integer, String>();
        for (String s : lines) {
            try {
                // Each line is "code<TAB>name"; lines with fewer than two fields are skipped, a
                // non-numeric code is printed and skipped, and a repeated code keeps the last
                // name.
                String[] items = s.split("\t");
                if (items.length >= 2) {
                    String weather = items[1].trim();
                    int type = Integer.parseInt(items[0].trim());
                    resuMap.put(type, weather);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return resuMap;
    }

}
