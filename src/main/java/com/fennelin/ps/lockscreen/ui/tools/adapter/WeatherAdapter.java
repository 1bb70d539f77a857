/*
 * Fills a weather forecast list, one row per forecast entry, showing weekday, icon, day weather
 * text and the night and day temperatures. getView inflates a row only when no recycled view is
 * given and caches its child views in a ViewHolder stored as the view tag, so later calls skip the
 * view lookups.
 */
package com.fennelin.ps.lockscreen.ui.tools.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennelin.ls.common.module.bean.common.weather.WeatherInfo;
import com.fennelin.ps.common.AdapterBase;
import com.fennelin.ps.lockscreen.library.R;

import java.util.List;

public final class WeatherAdapter extends AdapterBase<WeatherInfo.WeatherForcastInfo> {

    public WeatherAdapter(Context context, List<WeatherInfo.WeatherForcastInfo> dataList) {
        super(context, dataList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = getLayoutInflater().inflate(R.layout.tools_weather_item, parent, false);

            holder.weatherWeek = (TextView) convertView.findViewById(R.id.weather_week);
            holder.weatherIcon = (ImageView) convertView.findViewById(R.id.weather_icon);
            holder.weatherState = (TextView) convertView.findViewById(R.id.weather_state);
            holder.weatherLow = (TextView) convertView.findViewById(R.id.weather_low);
            holder.weatherHigh = (TextView) convertView.findViewById(R.id.weather_high);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The position is used directly as an index into the backing list.
        WeatherInfo.WeatherForcastInfo info = getList().get(position);

        String week = info.week;
        int iconRes = info.daySamllIconRes;
        String state = info.dayWeather;
        // The low field shows the night temperature and the high field the day temperature, each
        // with a degree sign appended, e.g. nightTemp "12" is shown as "12°".
        String low = info.nightTemp;
        String high = info.dayTemp;

        holder.weatherWeek.setText(week);
        holder.weatherIcon.setImageResource(iconRes);
        holder.weatherState.setText(state);
        holder.weatherLow.setText(low + "°");
        holder.weatherHigh.setText(high + "°");

        return convertView;
    }

    /**
     * Child views of one row, looked up once when the row is inflated.
     */
    final class ViewHolder {
        TextView weatherWeek;
        ImageView weatherIcon;
        TextView weatherState;
        TextView weatherLow;
        TextView weatherHigh;
    }
}
