/*
 * Shows date or time selection dialogs tied to a TextView. Each switch method inflates the shared
 * picker layout and seeds the wheels from the text already in the view, falling back to the
 * current moment when that text is not accepted. On confirm it writes the wheel helper's getTime()
 * result back into the same TextView, and cancel leaves the text untouched.
 */
package com.fennelin.ps.common.ui.widget.alarm.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.fennelin.ps.lockscreen.library.R;
import com.fennelin.ps.util.DateUtil;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 时间日期选择器
 */
public class DateTimePickerView {

  private LayoutInflater inflater;
  private ScreenInfo screenInfo;
  
  private static final String YYYY_MM_DD = "yyyy-MM-dd";
  private static final String HH_MM = "HH:mm";

  private static final String CANCEL = "取消";
  private static final String SURE = "确定";
  private static final String TIMETITLE = "选择时分";
  private static final String DATETITLE = "选择日期";

  private android.content.Context context;

  private DateFormat dateFormat = new SimpleDateFormat(YYYY_MM_DD, Locale.getDefault());
  /**
   * Parses the current TextView text; for example "07:45" gives HOUR_OF_DAY 7 and MINUTE 45.
   */
  private DateFormat timeFormat = new SimpleDateFormat(HH_MM, Locale.getDefault());

  public DateTimePickerView(Context context) {
    this.context = context;
    inflater = LayoutInflater.from(context);
    screenInfo = new ScreenInfo(context);
  }

  public void switchDatePicker(final TextView tvDate) {
    View timepickerview = createView(R.layout.common_alarm_timepicker);
    String date = tvDate.getText().toString();
    // Starts at the current moment. If the text fails DateUtil.isDate or parsing throws, setTime
    // is never reached, so the picker opens on today.
    Calendar calendar = Calendar.getInstance();
    if (DateUtil.isDate(date, YYYY_MM_DD)) {
      try {
        calendar.setTime(dateFormat.parse(date));
      } catch (ParseException e) {
        e.printStackTrace();
      }
    }
    int year = calendar.get(Calendar.YEAR);
    // Calendar.MONTH is zero-based (January is 0) and is passed to initDatePicker unchanged.
    int month = calendar.get(Calendar.MONTH);
    int day = calendar.get(Calendar.DATE);
    final DateWheelMain dwm = new DateWheelMain(timepickerview);
    dwm.screenheight = screenInfo.getHeight();
    dwm.initDatePicker(year, month, day);
    new AlertDialog.Builder(context).setTitle(DATETITLE).setView(timepickerview).setPositiveButton(SURE, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        // Overwrites the field with the wheel selection only on confirm; the negative button's
        // empty listener just lets the dialog dismiss.
        tvDate.setText(dwm.getTime());
      }
    }).setNegativeButton(CANCEL, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
      }
    }).show();
  }

  public void switchTimePicker(final TextView tvTime) {
    View timepickerview = createView(R.layout.common_alarm_timepicker);
    String date = tvTime.getText().toString();
    // Same fallback as the date picker: text that is not accepted opens the wheels at the current
    // hour and minute.
    Calendar calendar = Calendar.getInstance();
    if (DateUtil.isDate(date, HH_MM)) {
      try {
        calendar.setTime(timeFormat.parse(date));
      } catch (ParseException e) {
        e.printStackTrace();
      }
    }
    // HOUR_OF_DAY gives 0–23, matching the HH pattern, so "21:30" seeds hour 21 rather than 9.
    int hour = calendar.get(Calendar.HOUR_OF_DAY);
    int min = calendar.get(Calendar.MINUTE);
    final TimeWheelMain twm = new TimeWheelMain(timepickerview);
    twm.screenheight = screenInfo.getHeight();
    twm.initTimePicker(hour, min);
    new AlertDialog.Builder(context).setTitle(TIMETITLE).setView(timepickerview).setPositiveButton(SURE, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        tvTime.setText(twm.getTime());
      }
    }).setNegativeButton(CANCEL, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {

      }
    }).show();
  }

  private View createView(int layoutId) {
    // Inflated without a parent because AlertDialog.setView attaches it, so root layout params in
    // the XML are ignored.
    return inflater.inflate(layoutId, null);
  }
}
