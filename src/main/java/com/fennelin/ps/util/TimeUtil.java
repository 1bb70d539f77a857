/*
 * Checks whether a timestamp falls within a given span of the current wall-clock time.
 */
package com.fennelin.ps.util;

/**
 * 时间工具类
 */
public class TimeUtil {

    /**
     * 几个常用时间点
     */
    public static final long FIVE_MINUTE = 5 * 60 * 1000;

    public static boolean inInterval(long time, long interval){
        // abs makes timestamps in the future count too: one two minutes ahead is within
        // FIVE_MINUTE.
        return Math.abs(System.currentTimeMillis() - time) < interval;
    }

}
