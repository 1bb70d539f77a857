/*
 * Draws a month calendar as a six-by-seven grid of cells and reports horizontal swipes to a
 * listener. Each cell shows a day number, with a lunar festival, solar festival or lunar day label
 * beneath it. onMeasure fixes the height, sizes the cells and, on the first pass, records today's
 * date. setDate then builds one Unit per cell holding its rectangle, date, label and text
 * positions, and onDraw asks each Unit to draw itself. The Units share the view's paints and
 * change their colours before each draw.
 */
package com.fennelin.ps.lockscreen.ui.tools.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.fennelin.ps.lockscreen.library.R;
import com.fennelin.util.date.LunarCalendar;
import com.fennelin.util.log.LogUtil;

import java.util.Calendar;

public class CalendarView extends View {

	/**
	 * Six rows of seven columns give 42 cells. That fits the longest month plus up to six leading
	 * days, with trailing cells taken from the next month.
	 */
	private int row = 6;
	private int column = 7;
	private int notCurMonthColor;
	private int curMonthColor;
	private int curLunarMonthColor;
	private float width;
	private float height;
	private float density;
	int year;
	int month;
	int day;

	/**
	 * Filled by setDate: the previous month's length, and the grid indexes where the shown month's
	 * day 1 and the next month's day 1 fall.
	 */
	int lastMonthDays;
	int nextMonthStartIndex;
	int currentMonthStartIndex;
	/**
	 * Today's date, captured once on the first measure; setDate compares cells against it to
	 * choose the circled day.
	 */
	private int cDay;
	private int cYear;
	private int cMonth;
	private int bgColor = 0x0;
	private Paint todayCirclePaint;
	private Paint monthPaint;
	private Paint lunarMonthPaint;
	boolean isFirst = true;
	/**
	 * Shared scratch calendar that getText resets to each cell's date before handing it to
	 * lunarCalendar.
	 */
	Calendar launarCal = Calendar.getInstance();

	private LunarCalendar lunarCalendar; // 农历

	private float unitW;
	private float unitH;

	/**
	 * Rebuilt by setDate; entries stay null until the first measure runs it, and onDraw draws
	 * every entry.
	 */
	private Unit[] units = new Unit[row * column];

	public CalendarView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initParams();
	}

	public CalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initParams();
	}

	public CalendarView(Context context) {
		super(context);
		initParams();
	}

	public void initParams() {
		setFocusable(true);
		setFocusableInTouchMode(true);

		lunarCalendar = new LunarCalendar();

		Resources res = getResources();
		density = res.getDisplayMetrics().density;
		
		// Field initializers such as swipeDistance run before the constructor body, so the value
		// set here replaces the default of 100.
		swipeDistance = getDimenSize(100);

		notCurMonthColor = res.getColor(R.color.white_a30);
		curMonthColor = 0xffffffff;
		curLunarMonthColor = res.getColor(R.color.white_a60);

		//画今天的底
		todayCirclePaint = buildPaint();
		int circleColor = Color.parseColor("#ffd300");
		todayCirclePaint.setColor(circleColor);
		todayCirclePaint.setStyle(Paint.Style.STROKE);
		todayCirclePaint.setStrokeWidth(getDimenSize(5));

		//画日历文字
		monthPaint = buildPaint();
		int textSize = res.getDimensionPixelSize(R.dimen.calendar_textsize);
		monthPaint.setTextSize(textSize);
		monthPaint.setTextAlign(Paint.Align.CENTER);

		lunarMonthPaint = new Paint(monthPaint);
		textSize = res.getDimensionPixelSize(R.dimen.calendar_subtextsize);
		lunarMonthPaint.setTextSize(textSize);
		lunarMonthPaint.setTextAlign(Paint.Align.CENTER);

	}

	private Paint buildPaint() {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		paint.setDither(true);
		return paint;
	}

	// 尺寸按屏幕密度的1/3换算
	private float getDimenSize(float size) {
		// Example: with density 3 a size of 100 gives 100 px; with density 2 it gives about 66.7
		// px.
		return size * density / 3f;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		int _w = View.MeasureSpec.getSize(widthMeasureSpec);
		int _h = View.MeasureSpec.getSize(heightMeasureSpec);

		// The grid is rebuilt only when the measured size changes. The height ignores the spec and
		// is fixed at getDimenSize(860), which is also the height reported below.
		if (width != _w || height != _h) {
			this.width = _w;
			this.height = getDimenSize(860);

			caculateUnit();

			// The first pass seeds both the shown date and today's date from the clock. Later
			// passes keep the shown date, so a refreshData made before the first measure is
			// replaced by today.
			if (isFirst) {
				isFirst = false;
				Calendar c = Calendar.getInstance();
				this.year = c.get(Calendar.YEAR);
				this.month = c.get(Calendar.MONTH);
				this.day = c.get(Calendar.DAY_OF_MONTH);

				this.cYear = this.year;
				this.cMonth = this.month;
				this.cDay = this.day;
				setDate(year, month, day);
			} else {
				setDate(year, month, day);
			}
		}

		setMeasuredDimension(_w, (int)getDimenSize(860));
	}

	public void caculateUnit() {
		//左右各留出20的边距
		unitW = (this.width - getDimenSize(40)) / this.column;
		// Example: width 1080 at density 3 gives unitW = (1080 - 40) / 7 ≈ 148.6 and unitH = 860 /
		// 6 ≈ 143.3.
		unitH = this.height / this.row;

	}

	/**
	 * Changes the shown month and rebuilds the 42 cells, relying on unitW and unitH from an
	 * earlier measure for the cell rectangles. Today's highlight date is left unchanged.
	 */
	public void refreshData(int year, int month, int day) {
		this.year = year;
		this.month = month;
		this.day = day;
		setDate(year, month, day);
		invalidate();
	}

	private void setDate(int year, int month, int day) {

		Calendar tempDate = Calendar.getInstance();
		tempDate.set(Calendar.YEAR, year);
		tempDate.set(Calendar.MONTH, month);
		tempDate.set(Calendar.DAY_OF_MONTH, 1);

		int dayOfWeek = tempDate.get(Calendar.DAY_OF_WEEK);// 获得当前日期是一个星期的第几天

		// DAY_OF_WEEK runs from 1 for Sunday, so columns start on Sunday. Example: a 30-day month
		// beginning on Wednesday gives start index 3 and next-month index 33.
		currentMonthStartIndex = dayOfWeek - 1;
		int curMonthDays = tempDate
				.getActualMaximum(Calendar.DAY_OF_MONTH);
		nextMonthStartIndex = currentMonthStartIndex + curMonthDays;

		// Day 1 was set above, so stepping back a month cannot overflow into another month. With a
		// 31-day previous month, cells 0 to 2 in the example show 29, 30 and 31.
		tempDate.add(Calendar.MONTH, -1);
		lastMonthDays = tempDate.getActualMaximum(Calendar.DAY_OF_MONTH);

		Calendar ca = Calendar.getInstance();
		Unit item;
		for (int i = 0, length = units.length; i < length; i++) {

			// 加载当前日期周期
			ca.set(Calendar.YEAR, year);
			// ca is reset on each pass because the add calls below move it to another month.
			ca.set(Calendar.MONTH, month);
			ca.set(Calendar.DAY_OF_MONTH, 1);

			// Cells fill row by row from index 0 at the top left, shifted right by the 20-unit
			// margin.
			float left = getDimenSize(20) + i % column * unitW;
			float top = i / column * unitH;

			float right = left + unitW;
			float bottom = top + unitH;

			RectF rect = new RectF(left, top, right, bottom);
			item = new Unit(rect);
			int _day;

			if (i < currentMonthStartIndex) {// 显示上个月的数据
				_day = lastMonthDays - (currentMonthStartIndex - i - 1);
				item.day = _day;
				ca.add(Calendar.MONTH, -1);
				item.month = ca.get(Calendar.MONTH);
				item.year = ca.get(Calendar.YEAR);
				item.islastMonth = true;
				getText(item);
			} else if (i >= nextMonthStartIndex) {// 显示下个月的数据
				// Example continued: index 33 shows day 1 and index 41 shows day 9 of the next
				// month.
				_day = i - nextMonthStartIndex + 1;
				item.day = _day;
				ca.add(Calendar.MONTH, 1);

				item.month = ca.get(Calendar.MONTH);
				item.year = ca.get(Calendar.YEAR);
				item.isNextMonth = true;
				getText(item);
			} else {
				_day = i - currentMonthStartIndex + 1;
				item.day = _day;
				item.month = month;

				item.year = year;
				getText(item);

				// Only cells of the shown month can be marked as today; a matching date in a
				// leading or trailing cell is not circled.
				if (cYear == year && cMonth == month && _day == cDay) {
					item.isToday = true;
					// 半径
					float radius = (rect.height() - getDimenSize(5)) / 2f;
					item.radius = radius;
				}
			}

			// Must follow getText, since caculate measures lunarDayStr.
			item.caculate();

			units[i] = item;
		}
	}

	/**
	 * 获得日期文本
	 * 
	 * @param item
	 * @return 日期文本
	 */
	private String getText(Unit item) {
		// Label priority is lunar festival, then solar festival, then the plain lunar day; the
		// result is stored on the Unit as well as returned.
		launarCal.set(item.year, item.month, item.day);
		lunarCalendar.set(launarCal);
		String text = lunarCalendar.getLunarFestival();
		if (TextUtils.isEmpty(text)) {
			text = lunarCalendar.getSolarFestival();
			if (TextUtils.isEmpty(text)) {
				text = lunarCalendar.getLunarDayString();
			}
		}
		item.lunarDayStr = text;
		return text;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		LogUtil.e("LOGTAG", "CalendarView= " + getWidth() + " || " + getHeight());
		canvas.drawColor(bgColor);

		// Cells from adjacent months are drawn too, with dimmer colours chosen in Unit.draw.
		for (Unit u : units) {
			u.draw(canvas);
		}

	}

	/**
	 * One grid cell: its rectangle, its date, the flags set by setDate and the text positions
	 * computed by caculate.
	 */
	private final class Unit {
		String dayStr;

		String lunarDayStr;
		RectF monthBounds;
		RectF lunarBounds;
		RectF unitBounds;
		float radius;
		boolean isToday;
		int day, month, year;
		boolean islastMonth;
		boolean isNextMonth;
		boolean isHoliday;
		Paint debugPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

		public Unit(RectF unitBounds) {
			this.unitBounds = unitBounds;
			debugPaint.setColor(0xffff0000);
			debugPaint.setStyle(Paint.Style.STROKE);
		}

		public void caculate() {
			dayStr = String.valueOf(day);

			Rect bounds = new Rect();
			todayCirclePaint.getTextBounds(dayStr, 0, dayStr.length(), bounds);

			monthBounds = new RectF(bounds);
			// Places the day number so its bottom sits getDimenSize(5) above the cell centre,
			// centred horizontally.
			float left = unitBounds.centerX() - monthBounds.width() / 2f;
			float top = unitBounds.centerY() - getDimenSize(5)
					- monthBounds.height();

			monthBounds.offsetTo(left, top);

			lunarMonthPaint.getTextBounds(lunarDayStr, 0, lunarDayStr.length(),
					bounds);

			lunarBounds = new RectF(bounds);
			left = unitBounds.centerX() - lunarBounds.width() / 2f;
			// The label's top sits the same distance below the centre, so the two lines straddle
			// the centre.
			top = unitBounds.centerY() + getDimenSize(5);
			lunarBounds.offsetTo(left, top);



			// 如果不含中文数字，则说明这天是节日
			boolean isFestival = !lunarDayStr.contains("一")
					&& !lunarDayStr.contains("二") && !lunarDayStr.contains("三")
					&& !lunarDayStr.contains("四") && !lunarDayStr.contains("五")
					&& !lunarDayStr.contains("六") && !lunarDayStr.contains("七")
					&& !lunarDayStr.contains("八") && !lunarDayStr.contains("九")
					&& !lunarDayStr.contains("十");
			// isHoliday selects the highlight colour for the label in draw.
			this.isHoliday = isFestival;
		}

		public void draw(Canvas canvas) {
			// The paints are shared by every Unit, so each cell sets every colour it uses before
			// drawing rather than inheriting the previous cell's.
			if (islastMonth || isNextMonth) {
				monthPaint.setColor(notCurMonthColor);
				if (isHoliday) {
					lunarMonthPaint.setColor(Color.parseColor("#4cffd300"));
				} else {
					lunarMonthPaint.setColor(notCurMonthColor);
				}
			} else {
				monthPaint.setColor(curMonthColor);
				if (isHoliday) {
					lunarMonthPaint.setColor(Color.parseColor("#ffd300"));
				} else {
					lunarMonthPaint.setColor(curLunarMonthColor);
				}
			}

			// With centre alignment, x is the cell centre, and the bottom of the measured bounds
			// serves as the baseline.
			canvas.drawText(dayStr, unitBounds.centerX(), monthBounds.bottom,
					monthPaint);

			canvas.drawText(lunarDayStr, unitBounds.centerX(),
					lunarBounds.bottom, lunarMonthPaint);
			// radius was set by setDate as half the cell height less the stroke allowance.
			if (isToday) {
				canvas.drawCircle(unitBounds.centerX(), unitBounds.centerY(),
						radius, todayCirclePaint);
			}
		}
	}

	private OnSwipeListener listener;
	/**
	 * Touch state persists across events: ACTION_DOWN records the start and clears isFlip,
	 * ACTION_MOVE may set it, and ACTION_UP reads it.
	 */
	float downX, downY;
	float swipeDistance = 100f;
	boolean isFlip = false;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean flag = true;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			isFlip = false;
			downX = event.getX();
			downY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			float _c = Math.abs(event.getX() - downX);
			float _d = Math.abs(event.getY() - downY);
			// A move counts as a swipe once horizontal travel exceeds swipeDistance while vertical
			// travel stays under it. Once set, isFlip stays true until the next ACTION_DOWN.
			if (_c > swipeDistance && _d < swipeDistance) {
				isFlip = true;
			}
			break;
		case MotionEvent.ACTION_UP:
			// The swipe is reported on release, using the release position to decide direction.
			if (isFlip) {
				handleSwipeEvent(event);
			}
		default:
			flag = false;
			break;
		}

		return flag;
	}

	public boolean handleSwipeEvent(MotionEvent event) {
		// Positive horizontal travel from the down point calls swipeLeft, and zero or negative
		// travel calls swipeRight; with no listener set, nothing is reported.
		if ((event.getX() - downX) > 0) {
			if (listener != null) {
				listener.swipeLeft();
			}
		} else {
			if (listener != null) {
				listener.swipeRight();
			}
		}
		return true;
	}

	public void setOnSwipeListener(OnSwipeListener listener) {
		this.listener = listener;
	}

	public static interface OnSwipeListener {
		public void swipeLeft();

		public void swipeRight();
	}
}
