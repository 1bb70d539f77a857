/*
 * Refreshes the news list for the currently applied theme at most once every three hours. doTask
 * looks up the current theme and compares the time now with the last success time, which is stored
 * under KEY plus the theme's English name. When enough time has passed, updateThemeNews asks
 * ThemeClient for items newer than the plugin database's highest id for that theme. Its callback
 * sets and clears isDoGetThemeNews so overlapping requests are skipped, takes and releases the
 * ScheduleTask wake lock, and records the time only on success. On failure it calls itself again
 * while the network is up, until the error count reaches two.
 */
package com.fennelin.ps.common.service.task;

import android.util.Log;

import com.fennelin.LockScreenContext;
import com.fennelin.ls.common.exception.LockScreenExpetion;
import com.fennelin.ls.common.module.ICallback;
import com.fennelin.plugin.theme.container.db.ThemePluginClient;
import com.fennelin.ps.lockscreen.service.data.response.theme.ThemeEntity;
import com.fennelin.ps.lockscreen.service.data.theme.ThemeClient;
import com.fennelin.ps.util.ProcessSPUtil;
import com.fennelin.util.log.LogUtil;
import com.fennelin.util.os.NetworkUtil;

public class ThemeNewScheduleTask extends ScheduleTask {
  /**
   * Prefix for the per-theme timestamp key, so each theme keeps its own last-success time, e.g.
   * "ThemeNews_ScheduleTask_" followed by the theme's English name.
   */
  public static final String KEY = ("ThemeNews" + "_" + "ScheduleTask" + "_");

  private static final String TAG = ThemeNewScheduleTask.class.getSimpleName();
  /**
   * Three hours in milliseconds: 3 * 60 * 60 * 1000 = 10,800,000.
   */
  private static final long TIME = 3 * 60 * 60 * 1000L;
  /**
   * Guard against overlapping requests; it is set in start() and cleared again by end(), failure()
   * and success().
   */
  private boolean isDoGetThemeNews = false;
  /**
   * Consecutive failure count used to limit the retries in failure().
   */
  private int errorConnect = 0;


  public ThemeNewScheduleTask() {
  }

  @Override
  public long getScheduleTime() {
    return TIME;
  }

  @Override
  public void doTask() {
    LogUtil.d("prepare to execute doTask method...");
    ThemeEntity themeEntity = ThemeClient.getCurTheme();
    if (themeEntity == null) {
      LogUtil.d("the current theme english name is null in doTask");
      return;
    }
    final String CUR_THEME_NAME = themeEntity.enName;

    final String schTimeKey = KEY + CUR_THEME_NAME;
    // A theme never fetched reads the default 0, so duration equals the current epoch time, far
    // above three hours, and the first run always fetches.
    long duration = System.currentTimeMillis() - ProcessSPUtil.getLong(schTimeKey, 0);
    LogUtil.d("the current task duration is " + duration + " and exe maxTime = " + getScheduleTime());

    // Example: a last success two hours ago gives 7,200,000 < 10,800,000, so nothing happens until
    // the third hour has passed.
    if (duration < getScheduleTime()) { //没到执行时间
      return;
    }

    updateThemeNews(schTimeKey, CUR_THEME_NAME);

  }

  private void updateThemeNews(final String key, final String themeName) {
    // The flag only turns true once the client calls start(), so this check relies on start()
    // being called for a request still in flight.
    if (isDoGetThemeNews)
      return;
    // The highest stored news id is sent so that only newer items are requested for this theme.
    final int maxId = ThemePluginClient.getInstance(LockScreenContext.getContext()).getThemeNewMaxId(themeName);
    LogUtil.d("the current theme english name is " + themeName + " and MaxId is " + maxId + " ; isRunning = " + isDoGetThemeNews);

    ThemeClient.doGetThemeNews(maxId, themeName, new ICallback() {
      @Override
      public void start() {
        isDoGetThemeNews = true;
        getWackLock();
        LogUtil.d("the maxId is" + maxId + " of the current theme english name = " + themeName);
      }

      @Override
      public void end() {
        isDoGetThemeNews = false;
        Log.d(TAG, "the current theme english name = " + themeName + " is finish !");
      }

      @Override
      public void failure(LockScreenExpetion e) {
        releaseWackLock();
        isDoGetThemeNews = false;
        // Trace: the first failure makes the count 1, which is below 2, so the request is retried;
        // a second failure makes it 2, resets it to 0 and stops. With no network, the count is
        // reset and there is no retry.
        errorConnect++;
        if (NetworkUtil.isNetworkAvailable(LockScreenContext.getContext())) {
          if (errorConnect < 2) {
            updateThemeNews(key, themeName);
          } else {
            errorConnect = 0;
          }
        } else {
          errorConnect = 0;
        }
        LogUtil.e(TAG, "the current theme english name = " + themeName + " is failure !");
      }

      @Override
      public void success(Object data) {
        isDoGetThemeNews = false;
        releaseWackLock();
        // Only a success moves the timestamp forward, so after a failure the next doTask is free
        // to try again.
        ProcessSPUtil.setLong(key, System.currentTimeMillis());
        Log.d(TAG, "the current theme english name = " + themeName + " is success !");
      }
    });

  }

}
