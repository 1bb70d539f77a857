package com.fennelin.ps.lockscreen.ui.tools.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fennelin.ps.common.BaseActivity;
import com.fennelin.ps.lockscreen.library.R;
import com.fennelin.ps.lockscreen.ui.tools.widget.CalendarView;

import java.util.Calendar;

/**
 * 日历：按月显示，左右箭头或滑动切换月份
 */
public class CalendarActivity extends BaseActivity implements View.OnClickListener, CalendarView.OnSwipeListener {
	private CalendarView mCalendarView;
	private TextView mYearText, mMonthText;
	private final Calendar mShown = Calendar.getInstance();

	@Override
	public int getLayoutId() {
		return R.layout.tools_calendar;
	}

	@Override
	public void init(Bundle savedInstanceState) {
		mYearText = (TextView) findViewById(R.id.calendar_year);
		mMonthText = (TextView) findViewById(R.id.calendar_month);
		mCalendarView = (CalendarView) findViewById(R.id.calendarview);
		mCalendarView.setOnSwipeListener(this);
		findViewById(R.id.calendar_arrow_left).setOnClickListener(this);
		findViewById(R.id.calendar_arrow_right).setOnClickListener(this);
		showMonth(0);
	}

	/** 显示当前月份之前或之后的月 */
	private void showMonth(int offset) {
		mShown.add(Calendar.MONTH, offset);
		int year = mShown.get(Calendar.YEAR);
		int month = mShown.get(Calendar.MONTH);
		mYearText.setText(year + "年");
		mMonthText.setText((month + 1) + "月");
		mCalendarView.refreshData(year, month, 1);
	}

	@Override
	public void onClick(View v) {
		showMonth(v.getId() == R.id.calendar_arrow_left ? -1 : 1);
	}

	@Override
	public void swipeLeft() {
		showMonth(1);
	}

	@Override
	public void swipeRight() {
		showMonth(-1);
	}

	@Override
	public void close() {
		finish();
	}
}
