package com.fennelin.ps.common.ui.widget.alarm.widget;

import android.view.View;

import com.fennelin.ps.common.ui.widget.alarm.adapter.NumericWheelAdapter;
import com.fennelin.ps.lockscreen.library.R;

/**
 * 时间滚轮(时、分)
 */
public class TimeWheelMain {
	private final View view;
	private WheelView wvHour;
	private WheelView wvMin;
	public int screenheight;

	public TimeWheelMain(View view) {
		this.view = view;
	}

	public View getView() {
		return view;
	}

	public void initTimePicker(int hour, int min) {
		view.findViewById(R.id.year).setVisibility(View.GONE);
		view.findViewById(R.id.month).setVisibility(View.GONE);
		view.findViewById(R.id.day).setVisibility(View.GONE);

		wvHour = (WheelView) view.findViewById(R.id.hour);
		wvHour.setAdapter(new NumericWheelAdapter(0, 23, "%02d"));
		wvHour.setCyclic(true);
		wvHour.setLabel("时");
		wvHour.setCurrentItem(hour);

		wvMin = (WheelView) view.findViewById(R.id.min);
		wvMin.setAdapter(new NumericWheelAdapter(0, 59, "%02d"));
		wvMin.setCyclic(true);
		wvMin.setLabel("分");
		wvMin.setCurrentItem(min);

		int textSize = (screenheight / 100) * 3;
		wvHour.setTextSize(textSize);
		wvMin.setTextSize(textSize);
	}

	/**
	 * @return HH:mm
	 */
	public String getTime() {
		return String.format("%02d", wvHour.getCurrentItem()) + ":" + String.format("%02d", wvMin.getCurrentItem());
	}
}
