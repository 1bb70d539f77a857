/*
 * Lock-screen status bar view that inflates its own layout and shows the clock, battery level,
 * Wi-Fi strength, mobile signal bars and a SIM operator label. Callers pair register() with
 * unRegister(). register() creates or re-arms the time, battery, Wi-Fi and signal helpers with
 * this view as their listener, and the helpers then push updates through the four callback
 * methods. The operator label and the SIM flag are static: getSimCardNameTask fills them and every
 * instance shares them. The signal bars read that flag, so they stay empty until a SIM is
 * detected.
 */
package com.fennelin.ps.lockscreen.ui.main.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennelin.LockScreenContext;
import com.fennelin.plugin.theme.container.service.BatteryChangeListener;
import com.fennelin.plugin.theme.container.service.TimeChangeListener;
import com.fennelin.ps.lockscreen.library.R;
import com.fennelin.ps.lockscreen.service.data.lock.LockSignalStrength;
import com.fennelin.ps.lockscreen.service.data.lock.WifiChange;
import com.fennelin.ps.lockscreen.service.data.plugin.LockBattery;
import com.fennelin.ps.lockscreen.service.data.plugin.LockTime;
import com.fennelin.ps.lockscreen.util.FennelinSignalStrength;
import com.fennelin.ps.util.FennelinAsyncTask;
import com.fennelin.util.log.LogUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class StatusBar extends LinearLayout implements TimeChangeListener,
		BatteryChangeListener, WifiChange.WifiChageListener,
		LockSignalStrength.FennelinSignalStrengthChangeListener {
	// 是否真实有SIM卡，需要处理没有SIM卡的情况
	private static boolean hasSim = false;
	/**
	 * Cached operator label; once it is non-empty, init() shows it directly and later instances
	 * skip the lookup task.
	 */
	public static String SIM_CARD_NAME_STR = null;
	private StatusBarRes statusBarRes = new StatusBarRes();
	/**
	 * 24-hour clock format shared by all instances, so nine in the evening renders as 21:05 rather
	 * than 9:05.
	 */
	static final SimpleDateFormat SDF_HOUR = new SimpleDateFormat("HH:mm",
			Locale.getDefault());
	private static final String STATUS_BAR = "statusBar";
	private ImageView wifiSignal;
	private LinearLayout mobileSignalBar;
	private TextView time, batteryTxt, simcardName;
	private ImageView battery;

	/**
	 * Pixel width of the battery fill image at 100 percent; onBatteryChange scales it down to the
	 * current level.
	 */
	private int batteryWidth;

	/**
	 * Last level from the signal callback, kept so updateSignalLevel can redraw once the SIM
	 * lookup finishes and hasSim changes.
	 */
	private int mLevel;
	private LockTime lockTime;
	private LockBattery lockBattery;
	private WifiChange wifiChange;
	private LockSignalStrength lockSignalStrength;

	public StatusBar(Context context) {
		super(context);
		init(context, null);
	}

	public StatusBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	@TargetApi(11)
	public StatusBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		LayoutInflater.from(context).inflate(R.layout.status_bar, this);

		mobileSignalBar = (LinearLayout) findViewById(R.id.mobileSignalBar);
		wifiSignal = (ImageView) findViewById(R.id.wifiSignal);
		time = (TextView) findViewById(R.id.time);
		batteryTxt = (TextView) findViewById(R.id.batteryTxt);
		battery = (ImageView) findViewById(R.id.battery);

		batteryWidth = getResources().getDimensionPixelSize(
				R.dimen.status_bar_battery_width);

		simcardName = (TextView) findViewById(R.id.country);
		// A null or empty cache starts the lookup, tagged with this view's hash code;
		// onPostExecute fills the label later.
		if (TextUtils.isEmpty(SIM_CARD_NAME_STR)) {
			new getSimCardNameTask(hashCode(), this).executeParallel();
		} else
			simcardName.setText(SIM_CARD_NAME_STR);

		if (attrs != null) {
			TypedArray typedArray = context.obtainStyledAttributes(attrs,
					R.styleable.StatusBar);
			// Without the attribute the default -1 is used, which as an ARGB int is opaque white,
			// so the styled constructors always recolour the children.
			int color = typedArray.getColor(R.styleable.StatusBar_status_bar_color, -1);
			changeColor(this, color);
			typedArray.recycle();
		}
	}

	public void setColor(int color) {
		changeColor(this, color);
	}

	/**
	 * Walks the tree depth first: image views get a colour filter except in the layout editor
	 * preview, text views get a text colour, and other view groups are recursed into.
	 */
	private void changeColor(ViewGroup parent, int color) {
		if (parent != null) {
			int childCount = parent.getChildCount();
			for (int i = 0; i < childCount; i++) {
				View childView = parent.getChildAt(i);
				if (childView instanceof ImageView && !isInEditMode())
					((ImageView) childView).setColorFilter(color);
				else if (childView instanceof TextView)
					((TextView) childView).setTextColor(color);
				else if (childView instanceof ViewGroup)
					changeColor((ViewGroup) childView, color);
			}
		}
	}

	/**
	 * Creates each helper on the first call and re-registers the existing one on later calls.
	 */
	public void register() {
		if (lockTime == null) {
			lockTime = new LockTime(getContext());
			lockTime.addTimeChangeListener(this);
		} else
			lockTime.register(); // 注册时间监听

		// Refresh the clock at once instead of waiting for the first time-change callback.
		onTimeChange();

		if (lockBattery == null) {
			lockBattery = new LockBattery(getContext());
			lockBattery.addBatteryChangeListener(this);
		} else
			lockBattery.regist();

		if (wifiChange == null)
			wifiChange = new WifiChange(getContext(), this);
		wifiChange.regist();

		if (lockSignalStrength == null)
			lockSignalStrength = new LockSignalStrength(getContext(), this);
		else
			lockSignalStrength.register();
	}

	/**
	 * Expects register() to have run first, since each helper is created only there.
	 */
	public void unRegister() {
		lockTime.unregister();
		lockBattery.unregister();
		wifiChange.unregister();
		lockSignalStrength.unregister();
	}

	@Override
	public void onTimeChange() {
		LogUtil.d(STATUS_BAR, "onTimeChange");
		time.setText(SDF_HOUR.format(new Date()));
	}

	@Override
	public void onBatteryChange(String percent, boolean isCharging) {
		LogUtil.d(STATUS_BAR, "onBatteryChange  percent " + percent);
		batteryTxt.setText(percent);
		// Strips the percent sign and scales to a fraction: "85%" gives 0.85, so a batteryWidth of
		// 40 px yields a 34 px fill.
		float percentNum = Integer.valueOf(percent.replaceAll("%", ""))
				.intValue() / (float) 100;
		battery.getLayoutParams().width = (int) (batteryWidth * percentNum);
		battery.requestLayout();
	}

	@Override
	public void onWifiChange(int signal, boolean hasWifi) {
		LogUtil.d(STATUS_BAR, "onWifiChange  hasWifi " + hasWifi + " signal "
				+ signal);
		if (hasWifi) {
			wifiSignal.setVisibility(View.VISIBLE);
			// Signals at or above the last index clamp to the final icon: with four icons last is
			// 3, so signal 2 uses wifiRes[2] and signal 5 uses wifiRes[3].
			int last = statusBarRes.wifiRes.length - 1;
			if (signal < last)
				wifiSignal.setImageResource(statusBarRes.wifiRes[signal]);
			else
				wifiSignal.setImageResource(statusBarRes.wifiRes[last]);
		} else
			wifiSignal.setVisibility(View.GONE);
	}

	@Override
	public void onSignalStrengthsChanged(FennelinSignalStrength signalStrength) {
		mLevel = signalStrength.getLevel();
		updateSignalLevel();
	}

	private void updateSignalLevel() {
		// Without a detected SIM the level is forced to -1, so no bar is selected.
		int level = hasSim ? mLevel : -1;
		LogUtil.d(STATUS_BAR, "onSignalStrengthsChanged  level " + level);
		int childCount = mobileSignalBar.getChildCount();
		// The last child is left untouched: with five children and level 2, children 0 to 2 are
		// selected and child 3 is cleared.
		for (int i = 0; i < childCount - 1; i++) {
			mobileSignalBar.getChildAt(i).setSelected(i <= level);
		}
	}

	/**
	 * Looks up the operator label from the subscriber ID; when it completes, it caches the label
	 * statically and refreshes the owning view's label and bars.
	 */
	static class getSimCardNameTask extends
			FennelinAsyncTask<Integer, Integer, String, StatusBar> {
		public getSimCardNameTask(int tag, StatusBar listener) {
			super(tag, listener);
		}

		@Override
		protected String doInBackground(Integer... params) {
			return getSimCardName();
		}

		// 取得SIM卡运营商名称
		private String getSimCardName() {
			// This default is kept if the ID matches none of the listed prefixes or if the lookup
			// throws; when it throws, hasSim keeps its previous value.
			String simCardUser = "未知";
			try {
				TelephonyManager iPhoneManager = (TelephonyManager) LockScreenContext
						.getContext().getSystemService(Context.TELEPHONY_SERVICE);
				String imsi = iPhoneManager.getSubscriberId();
				// A non-null ID counts as a SIM even when its prefix is not recognised.
				if (imsi != null) {
					if (imsi.startsWith("46000") || imsi.startsWith("46002")) {
						simCardUser = "中国移动";
					} else if (imsi.startsWith("46001")) {
						simCardUser = "中国联通";
					} else if (imsi.startsWith("46003")) {
						simCardUser = "中国电信";
					}
					hasSim = true;
				} else {
					hasSim = false;
					simCardUser = "无SIM卡";
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}
			return simCardUser;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			SIM_CARD_NAME_STR = result;
			// Redraws the bars as well, because hasSim may have just changed the level they use.
			if (mlistener != null) {
				mlistener.simcardName.setText(SIM_CARD_NAME_STR);
				mlistener.updateSignalLevel();
			}
		}
	}

}
