/*
 * Keeps weather data fresh for the user's city on an hourly cycle, and also checks whenever the
 * network changes. doTask runs only while the network is available and more than an hour has
 * passed since the last success recorded under KEY_USER; updateWeather then resolves the user's
 * city and asks WeatherClient for its weather. updateParterWeather does the same for the
 * other-half location, using its own flag, error counter and timestamp key. Both callbacks hold
 * the ScheduleTask wake lock from start until success or failure, and retry on failure while the
 * network is up until their counter reaches two.
 */
package com.fennelin.ps.common.service.task;

import android.text.TextUtils;

import com.fennelin.LockScreenContext;
import com.fennelin.ls.common.exception.LockScreenExpetion;
import com.fennelin.ls.common.module.AbsCallback;
import com.fennelin.ls.common.module.common.location.BDLocClient;
import com.fennelin.ls.common.module.common.location.FennelinLocation;
import com.fennelin.ls.common.module.common.weather.WeatherClient;
import com.fennelin.ps.util.ProcessSPUtil;
import com.fennelin.util.os.NetworkUtil;

public class WeatherScheduleTask extends ScheduleTask {

  /**
   * One hour in milliseconds: 3,600,000.
   */
  private final long TIME = 1 * 60 * 60 * 1000;

  private final String PRE = WeatherScheduleTask.class.getSimpleName();
  private final String KEY_USER = PRE + "_user";
  /**
   * Stores the time of the last successful weather fetch for the other-half location.
   */
  private String KEY_OTHER = PRE + "_other";

  private int errorConnect;
  private int otherErrorConnect = 0;
  private boolean isUpdateUserWeater;
  private boolean isUpdateParterWeater;

  public WeatherScheduleTask() {
  }

  @Override
  public long getScheduleTime() {
    return TIME;
  }

  @Override
  public void onNetChange() {
    // A network change triggers an immediate check; the timestamp test in doTask still stops a
    // second fetch within the same hour.
    doTask();
  }

  @Override
  public void doTask() {
    if (!NetworkUtil.isNetworkAvailable(LockScreenContext.getContext())) {
      return;
    }

    long nowtime = System.currentTimeMillis();
    long usertime = ProcessSPUtil.getLong(KEY_USER, 0);

    // The comparison is strictly greater than, and the default of 0 means the first run always
    // fetches.
    if (nowtime - usertime > TIME) {
      updateWeather();
    }

  }

  private void updateWeather() {
    if (isUpdateUserWeater)
      return;

    FennelinLocation l = BDLocClient.getInstance().getUserLocation();
    // Without a known city no request is made and no time is stored, so the next doTask tries
    // again.
    if (l == null || TextUtils.isEmpty(l.city)) {
      return;
    }

    WeatherClient.getInstance().getServerWeatherInfo(l.city, new AbsCallback() {
      @Override
      public void start() {
        isUpdateUserWeater = true;
        getWackLock();
      }

      @Override
      public void failure(LockScreenExpetion e) {
        releaseWackLock();
        isUpdateUserWeater = false;

        // Trace: the first failure makes the count 1 and retries; a second failure makes it 2,
        // resets it to 0 and gives up until the next doTask.
        errorConnect++;
        if (NetworkUtil.isNetworkAvailable(LockScreenContext.getContext())) {
          if (errorConnect < 2) {
            updateWeather();
          } else {
            errorConnect = 0;
          }
        } else {
          errorConnect = 0;
        }
      }

      @Override
      public void success(Object data) {
        // Resetting the count on success gives the next failure its full retry again.
        errorConnect = 0;
        isUpdateUserWeater = false;
        releaseWackLock();
        ProcessSPUtil.setLong(KEY_USER, System.currentTimeMillis());
      }

      @Override
      public void end() {
        isUpdateUserWeater = false;
      }
    });

  }

  /**
   * Unlike doTask, this path has no network or time check of its own; it only skips when a request
   * is already running or no city is known.
   */
  void updateParterWeather() {
    if (isUpdateParterWeater) {
      return;
    }

    FennelinLocation l = BDLocClient.getInstance().getOtherHalfLocation();
    if (l == null || TextUtils.isEmpty(l.city)) {
      return;
    }

    WeatherClient.getInstance().getServerWeatherInfo(l.city, new AbsCallback() {
      @Override
      public void start() {
        getWackLock();
        isUpdateParterWeater = true;
      }

      @Override
      public void failure(LockScreenExpetion ex) {
        otherErrorConnect++;
        isUpdateParterWeater = false;
        releaseWackLock();
        if (NetworkUtil.isNetworkAvailable(LockScreenContext.getContext())) {
          if (otherErrorConnect < 2) {
            updateParterWeather();
          } else {
            otherErrorConnect = 0;
          }
        } else {
          otherErrorConnect = 0;
        }
      }

      @Override
      public void success(Object data) {
        otherErrorConnect = 0;
        releaseWackLock();
        isUpdateParterWeater = false;
        ProcessSPUtil.setLong(KEY_OTHER, System.currentTimeMillis());
      }

      @Override
      public void end() {
        isUpdateParterWeater = false;
      }
    });

  }

}
