/*
 * Binds a list of weather forecast entries to list rows, each showing the weekday, the day icon,
 * the day weather text and a night-to-day temperature range. The backing list comes from
 * AdapterBase through getList. refreshData replaces that list's contents in place and notifies the
 * view. getView reuses recycled rows through a holder stored in each row's tag.
 */
package com.fennelin.ps.common.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennelin.ls.common.module.bean.common.weather.WeatherInfo.WeatherForcastInfo;
import com.fennelin.ps.common.AdapterBase;
import com.fennelin.ps.lockscreen.library.R;

import java.util.List;

public final class WeatherListAdapter extends AdapterBase<WeatherForcastInfo> {
    private LayoutInflater mInflater;

    private final class ViewHolder {
        private TextView mWeek;
        private ImageView mWeatherIcon;
        private TextView mWeatherState;
        private TextView mWeatherForcast;
    }

    /**
     * This field only serves as scratch space for each getView call, and it holds the holder of
     * whichever row was bound last.
     */
    private ViewHolder mViewHolder;

    public WeatherListAdapter(Context context, List<WeatherForcastInfo> orderInfos) {
        super(context, orderInfos);

        mInflater = LayoutInflater.from(context);
    }

    public void refreshData(List<WeatherForcastInfo> queryList) {
        // The same list instance is cleared and refilled; a null argument leaves the list empty.
        getList().clear();
        if (queryList != null) {
            this.getList().addAll(queryList);
        }
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return getList().size();
    }

    @Override
    public WeatherForcastInfo getItem(int position) {
        return (WeatherForcastInfo) this.getList().get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they change whenever the list is refreshed.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            mViewHolder = new ViewHolder();
            // The row is inflated with a null parent, so any layout params on the item layout's
            // root are not applied.
            view = mInflater.inflate(R.layout.common_weather_list_item, null);

            mViewHolder.mWeek = (TextView) view.findViewById(R.id.weather_item_week);
            mViewHolder.mWeatherIcon = (ImageView) view.findViewById(R.id.weather_item_img);
            mViewHolder.mWeatherState = (TextView) view.findViewById(R.id.weather_item_weather);
            mViewHolder.mWeatherForcast = (TextView) view.findViewById(R.id.weather_item_forcast);

            view.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) view.getTag();
        }

        WeatherForcastInfo forcastInfo = (WeatherForcastInfo) getItem(position);
        mViewHolder.mWeek.setText(forcastInfo.week);

        mViewHolder.mWeatherIcon.setImageResource(forcastInfo.daySamllIconRes);
        mViewHolder.mWeatherState.setText(forcastInfo.dayWeather);

        // For example, a nightTemp of 12 and a dayTemp of 20 give "12° ~ 20°"; %s formats the
        // fields whatever their type.
        mViewHolder.mWeatherForcast.setText(String.format("%s° ~ %s°", forcastInfo.nightTemp, forcastInfo.dayTemp));

        return view;
    }
}
