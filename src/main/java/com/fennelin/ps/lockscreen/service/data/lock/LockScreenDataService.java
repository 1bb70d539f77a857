/*
 * Holds one lazily created instance per lock-screen data source (battery, images, missed calls,
 * signal strength, time, weather) and lets callers attach listeners through getters that create
 * the source on first use. Sources needing a Context receive the one given to the constructor.
 * removeAllListener only detaches listeners and leaves the sources running, while releaseAll
 * releases the battery, image, missed-call, signal and time sources and drops them together with
 * the context.
 */
package com.fennelin.ps.lockscreen.service.data.lock;

import android.content.Context;

import com.fennelin.plugin.theme.container.service.BatteryChangeListener;
import com.fennelin.plugin.theme.container.service.MissedCallListener;
import com.fennelin.plugin.theme.container.service.MissedMsgListener;
import com.fennelin.plugin.theme.container.service.TimeChangeListener;
import com.fennelin.ps.lockscreen.service.data.plugin.LockBattery;
import com.fennelin.ps.lockscreen.service.data.plugin.LockMissedPhoneCall;
import com.fennelin.ps.lockscreen.service.data.plugin.LockTime;

/**
 * 锁屏各种数据服务接口提供类
 * 
 */
public class LockScreenDataService {

    /**
     * Handed to sources when they are created; after releaseAll it is null, and sources created
     * later receive null.
     */
    private Context ctx;

    public LockScreenDataService(Context ctx) {
        this.ctx = ctx;
    }

	private LockBattery mBattery;
	private LockImg mLockImg;
	private LockMissedPhoneCall mMissedPhoneCall;// missedCall missedMsg
	private LockSignalStrength mSignalStrength;
	private LockTime mDateTime;
	private LockWeather mWeather;

	/**
	 * Releases each of the five sources named above that exists, then clears the references so the
	 * next getter builds a new instance.
	 */
	public void releaseAll() {
		if (mBattery != null) {
			mBattery.release();
		}
		if (mLockImg != null) {
			mLockImg.release();
		}
		if (mMissedPhoneCall != null) {
			mMissedPhoneCall.release();
		}
		if (mSignalStrength != null) {
			mSignalStrength.release();
		}
		if (mDateTime != null) {
			mDateTime.release();
		}
		mBattery = null;
		mLockImg = null;
		mMissedPhoneCall = null;
		mSignalStrength = null;
		mDateTime = null;
		ctx = null;
		// Requests a garbage collection once the references are dropped.
		System.gc();
	}

	public LockBattery getBattery() {
		if (mBattery == null)
			mBattery = new LockBattery(ctx);
		return mBattery;
	}

	/**
	 * Creating LockImg registers its event listener and starts the first image query.
	 */
	public LockImg getLockImg() {
		if (mLockImg == null)
			mLockImg = new LockImg();
		return mLockImg;
	}

	public LockMissedPhoneCall getMissedPhoneCall() {
		if (mMissedPhoneCall == null)
			mMissedPhoneCall = new LockMissedPhoneCall(ctx);
		return mMissedPhoneCall;
	}

	public LockSignalStrength getSignalStrength() {
		if (mSignalStrength == null)
			mSignalStrength = new LockSignalStrength(ctx);
		return mSignalStrength;
	}

	public LockTime getDateTime() {
		if (mDateTime == null)
			mDateTime = new LockTime(ctx);
		return mDateTime;
	}

	public LockWeather getWeather() {
		if (mWeather == null) {
			mWeather = new LockWeather();
		}
		return mWeather;
	}

	/**
	 * Only clears listeners; the sources keep their system and event registrations until released.
	 */
	public void removeAllListener() {
		if (mBattery != null)
			mBattery.removeBatteryChangeListener();
		if (mLockImg != null)
			mLockImg.removeLockImgListener();
		if (mMissedPhoneCall != null)
			mMissedPhoneCall.removeMissedCallListener();
		if (mSignalStrength != null)
			mSignalStrength.removeSingleStrengthChangeListener();
		if (mDateTime != null)
			mDateTime.removeTimeChangeListener();
		if (mWeather != null)
			mWeather.removeWeatherChangeListener();
	}

	public void addBatteryChangeListener(
			BatteryChangeListener batteryChangeListener) {
		getBattery().addBatteryChangeListener(batteryChangeListener);
	}

    /**
     * Goes through getLockImg, so attaching a listener may create the source and start its query.
     */
    public void addLockImgListener(LockImg.LockImgListener lockImgListener) {
        getLockImg().addLockImgListener(lockImgListener);
    }

    public void addSignalStrengthChangeListener(
            LockSignalStrength.SignalStrengthChangeListener signalStrengthChangeListener) {
        getSignalStrength().addSignalStrengthChangeListener(
                signalStrengthChangeListener);
    }

    public void addTimeChangeListener(TimeChangeListener timeChangeListener) {
        getDateTime().addTimeChangeListener(timeChangeListener);
    }

    public void addWeatherChangeListener(
            LockWeather.LockWeatherChangeListener lockWeatherChangeListener) {
        getWeather().addWeatherChangeListener(lockWeatherChangeListener);
    }

    /**
     * Combines the listener interfaces so one object can be passed to every add method.
     */
    public static interface LockDataInterface extends BatteryChangeListener,
            LockImg.LockImgListener, MissedCallListener, MissedMsgListener,
            TimeChangeListener, LockWeather.LockWeatherChangeListener {}
}
