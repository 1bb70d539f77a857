/*
 * Wraps android.util.Log in static methods that can also copy messages to per-level files through
 * LogHelper. The shared isOpen switch gates every logcat write, while the leve set of lowercase
 * level letters decides which levels are also written to "d.log", "i.log", "w.log" or "e.log".
 * When the class loads, it installs a default uncaught-exception handler that logs the crash
 * trace, saves it to "crash.log" and then passes the exception on to the handler it replaced.
 * Instances serve only to set the shared className tag used by the methods that take no tag.
 */
package com.fennelin.util.log;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class LogUtil {

    /**
     * Holds the lowercased level letters that enable file output. setLeve only adds to it, so a
     * level cannot be switched off again.
     */
    private static final Set<String> leve = new HashSet<String>();
    public static String LOG_TAG = "LogUtil";
    /**
     * Shared by all tag-less calls. Each constructor call overwrites it, so the class passed to
     * the most recent create call names every later tag-less message.
     */
    private static String className = LOG_TAG;

    public static String LOG_TEM_TAG = "temp_tag";

    /**
     * A null array is ignored and empty or null entries are skipped. Each entry is lowercased, so
     * "D" enables d.log, and the set merges duplicates.
     */
    public static void setLeve(String... le) {
        if (le != null) {
            for (String l : le) {
                if (!TextUtils.isEmpty(l)) {
                    leve.add(l.toLowerCase(Locale.getDefault()));
                }
            }
        }
    }

    public static LogUtil create(Class<?> clazz) {
        return new LogUtil(clazz);
    }

    public static boolean isOpen = true;

    public static void openLog(boolean isOpen) {
        LogUtil.isOpen = isOpen;
    }

    private static Thread.UncaughtExceptionHandler defaultUncaughtException = null;

    static {
        // This is captured before the replacement is installed so the new handler can hand each
        // crash on afterwards.
        defaultUncaughtException = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                // The logcat line depends on isOpen, but the crash.log write runs whatever leve
                // holds.
                d("crashTag", LogUtil.getStackTrace(e));
                LogHelper.saveCrashLog(null, "crash.log", getStackTrace(e));
                defaultUncaughtException.uncaughtException(t, e);
            }
        });
    }

    /**
     * Prints the trace into an in-memory stream and decodes it with the platform default charset.
     * If printing throws, for example for a null throwable, the exception is swallowed and null is
     * returned.
     */
    public static String getStackTrace(Throwable throwable) {
        ByteArrayOutputStream bos = null;
        String toStr = null;
        try {
            bos = new ByteArrayOutputStream();
            PrintStream ps = new PrintStream(bos);
            throwable.printStackTrace(ps);
            toStr = new String(bos.toByteArray());
        } catch (Exception e) {

        } finally {
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                }
            }
        }
        return toStr;
    }

    private LogUtil(Class<?> clazz) {
        className = clazz.getName();
    }

    public static void e(Throwable e) {
        String error = getStackTrace(e);
        e(error);
    }

    /**
     * Uses the shared className as the logcat tag and the file tag.
     */
    public static void d(String msg) {
        if (isLoggable(className, Log.DEBUG)) {
            Log.d(className, msg);
        }

        if (leve.contains("d")) {
            LogHelper.log(className, "d.log", msg);
        }
    }

    public static void d(String tag, String msg) {
        if (isLoggable(tag, Log.DEBUG)) {
            Log.d(tag, msg);
        }
        if (leve.contains("d")) {
            LogHelper.log(tag, "d.log", msg);
        }
    }

    /**
     * Writes the intent's toString followed by each extra as "(key,value)". A null intent logs an
     * empty message. This overload never writes to a file.
     */
    public static void d(String tag, Intent intent) {
        if (isLoggable(tag, Log.DEBUG)) {
            StringBuilder sb = new StringBuilder();
            if (intent != null) {
                sb.append(intent);
                Bundle extra = intent.getExtras();
                if (extra != null) {
                    Set<String> keys = extra.keySet();
                    for (String key : keys) {
                        sb.append("(" + key + "," + extra.get(key) + ")");
                    }
                }
            }
            Log.d(tag, sb.toString());
        }
    }

    /**
     * The tag and level are ignored, so only the global isOpen switch decides.
     */
    private static boolean isLoggable(String tag, int level) {
        return isOpen;
    }

    /**
     * With isV true, a fresh Throwable is attached so logcat prints the full call stack. Otherwise
     * a short caller summary is appended. The file copy is tagged with className, not with tag. A
     * null msg throws.
     */
    public static void d(String tag, Object msg, boolean isV) {
        if (isLoggable(tag, Log.DEBUG)) {
            Throwable ex = new Throwable();
            String who = msg.toString();
            if (!isV) {
                Log.d(tag, who + " " + getStackInfo(ex.getStackTrace()));
            } else {
                Log.d(tag, who, ex);
            }
        }
        if (leve.contains("d")) {
            LogHelper.log(className, "d.log", msg.toString());
        }
    }

    public static void i(String msg) {
        if (isLoggable(className, Log.INFO)) {
            Log.i(className, msg);
        }
        if (leve.contains("i")) {
            LogHelper.log(className, "i.log", msg);
        }
    }

    public static void i(String tag, String msg) {
        if (isLoggable(tag, Log.INFO)) {
            Log.i(tag, msg);
        }
        if (leve.contains("i")) {
            LogHelper.log(tag, "i.log", msg);
        }
    }

    public static void w(String msg) {
        if (isLoggable(className, Log.WARN)) {
            Log.w(className, msg);
        }
        if (leve.contains("w")) {
            LogHelper.log(className, "w.log", msg);
        }
    }

    public static void w(String tag, String msg) {
        if (isLoggable(tag, Log.WARN)) {
            Log.w(tag, msg);
        }
        if (leve.contains("w")) {
            LogHelper.log(tag, "w.log", msg);
        }
    }

    public static void e(String msg) {
        if (isLoggable(className, Log.ERROR)) {
            Log.e(className, msg);
        }
        if (leve.contains("e")) {
            LogHelper.log(className, "e.log", msg);
        }
    }

    /**
     * Always appends the caller summary. As in the isV variant, the file line is tagged with
     * className.
     */
    public static void e(String tag, Object msg) {
        if (isLoggable(tag, Log.ERROR)) {
            Throwable ex = new Throwable();
            String who = msg.toString();
            Log.e(tag, who + " " + getStackInfo(ex.getStackTrace()));
        }
        if (leve.contains("e")) {
            LogHelper.log(className, "e.log", msg.toString());
        }
    }

    private static String getStackInfo(StackTraceElement[] sElements) {
        try {
            if (sElements.length < 2) {
                return "";
            }
            int offset = 2;
            // [className.methodName-LineNumber <= className.methodName-LineNumber]
            String currentClassName = sElements[offset - 1].getFileName().split("\\.")[0];
            String currentMethodName = sElements[offset - 1].getMethodName();
            int currentLineNumber = sElements[offset - 1].getLineNumber();

            String invokeClassName = null;
            String invokeMethodName = null;
            int invokeLineNumber = -1;

            // If this element is null, the caller part prints as null.null--1.
            if (sElements[offset] != null) {
                invokeClassName = sElements[offset].getFileName().split("\\.")[0];
                invokeMethodName = sElements[offset].getMethodName();
                invokeLineNumber = sElements[offset].getLineNumber();
            }

            return String.format(Locale.getDefault(), "[%s.%s-%d <= %s.%s-%d]",
                    currentClassName,
                    currentMethodName,
                    currentLineNumber,
                    invokeClassName,
                    invokeMethodName,
                    invokeLineNumber);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
