package com.fennelin.ps.common.ui.widget.alarm.widget;

import android.view.View;

import com.fennelin.ps.common.ui.widget.alarm.adapter.NumericWheelAdapter;
import com.fennelin.ps.common.ui.widget.alarm.listener.OnWheelChangedListener;
import com.fennelin.ps.lockscreen.library.R;

import java.util.Calendar;

/**
 * 日期滚轮(年、月、日),月份或年份改变时按天数更新日滚轮
 */
public class DateWheelMain {
	private static final int START_YEAR = 1900;
	private static final int END_YEAR = 2100;

	private final View view;
	private WheelView wvYear;
	private WheelView wvMonth;
	private WheelView wvDay;
	public int screenheight;

	public DateWheelMain(View view) {
		this.view = view;
	}

	public View getView() {
		return view;
	}

	public void initDatePicker(int year, int month, int day) {
		view.findViewById(R.id.hour).setVisibility(View.GONE);
		view.findViewById(R.id.min).setVisibility(View.GONE);

		wvYear = (WheelView) view.findViewById(R.id.year);
		wvYear.setAdapter(new NumericWheelAdapter(START_YEAR, END_YEAR));
		wvYear.setCyclic(true);
		wvYear.setLabel("年");
		wvYear.setCurrentItem(year - START_YEAR);

		wvMonth = (WheelView) view.findViewById(R.id.month);
		wvMonth.setAdapter(new NumericWheelAdapter(1, 12, "%02d"));
		wvMonth.setCyclic(true);
		wvMonth.setLabel("月");
		wvMonth.setCurrentItem(month);

		wvDay = (WheelView) view.findViewById(R.id.day);
		wvDay.setCyclic(true);
		wvDay.setLabel("日");
		wvDay.setAdapter(new NumericWheelAdapter(1, daysOf(year, month), "%02d"));
		wvDay.setCurrentItem(day - 1);

		OnWheelChangedListener listener = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				int days = daysOf(wvYear.getCurrentItem() + START_YEAR, wvMonth.getCurrentItem());
				wvDay.setAdapter(new NumericWheelAdapter(1, days, "%02d"));
				if (wvDay.getCurrentItem() > days - 1) {
					wvDay.setCurrentItem(days - 1);
				}
			}
		};
		wvYear.addChangingListener(listener);
		wvMonth.addChangingListener(listener);

		// 按屏幕高度设置字体大小
		int textSize = (screenheight / 100) * 3;
		wvYear.setTextSize(textSize);
		wvMonth.setTextSize(textSize);
		wvDay.setTextSize(textSize);
	}

	/**
	 * @param month 0-11
	 */
	private static int daysOf(int year, int month) {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(Calendar.YEAR, year);
		calendar.set(Calendar.MONTH, month);
		return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	/**
	 * @return yyyy-MM-dd
	 */
	public String getTime() {
		return (wvYear.getCurrentItem() + START_YEAR) + "-" + String.format("%02d", wvMonth.getCurrentItem() + 1) + "-"
				+ String.format("%02d", wvDay.getCurrentItem() + 1);
	}
}
