/*
 * Handles uncaught exceptions for the threads it is installed on. It builds a JSON crash report
 * with the short class name of the top running task's base activity, the stack trace and the
 * current theme's enName. It logs the report and saves it through ReportCrashLogRequest under the
 * tag crash. It then passes the exception to the handler it wraps, so earlier crash handling still
 * runs.
 */
package com.fennelin.ps.util;

import android.app.ActivityManager;
import android.content.Context;

import com.fennelin.ps.lockscreen.service.data.log.request.ReportCrashLogRequest;
import com.fennelin.ps.lockscreen.service.data.response.theme.ThemeEntity;
import com.fennelin.ps.lockscreen.service.data.theme.ThemeClient;
import com.fennelin.util.log.LogUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主进程默认异常捕获
 * 
 */
public class MainUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {

    private Thread.UncaughtExceptionHandler defaultUncaughtException;
    private static final String TAG = "crash";
    private Context ctx;

    public MainUncaughtExceptionHandler(Thread.UncaughtExceptionHandler handler, Context ctx) {
        this.defaultUncaughtException = handler;
        this.ctx = ctx;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the top task is requested; when the list is null or empty, no report is written,
        // but the exception is still passed on.
        List<ActivityManager.RunningTaskInfo> localList = am.getRunningTasks(1);
        boolean isEmpty = ListUtils.isEmpty(localList);
        if (!isEmpty) {
            String stackTrace = LogUtil.getStackTrace(ex);
            String actName = localList.get(0).baseActivity.getShortClassName();

            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("actName", actName);
                jsonObject.put("stackTrace", stackTrace);
                ThemeEntity curTheme = ThemeClient.getCurTheme();
                // With no current theme, the literal string "null" is stored, so the field is
                // always present.
                jsonObject.put("enName", curTheme != null ? curTheme.enName : "null");
            } catch(JSONException e) {
                e.printStackTrace();
            }
            String msg = jsonObject.toString();
            LogUtil.d(TAG, msg);
            ReportCrashLogRequest.saveLog(TAG, msg);
        }

        // 交给默认处理器
        if (null != defaultUncaughtException) {
            LogUtil.d("FloatService", "defaultUncaughtException");
            defaultUncaughtException.uncaughtException(thread, ex);
        }
    }
}
