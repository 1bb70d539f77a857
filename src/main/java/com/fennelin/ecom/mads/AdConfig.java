/*
 * Holds one duration value, 5 by default, in a volatile static field, so every thread sees the
 * latest setDuration call.
 */
package com.fennelin.ecom.mads;

/**
 * 广告整体配置
 *
 */
public class AdConfig{

    /**
     * 静态子类，保存可设置的时长
     */
    public static class Duration {
        private static volatile int duration = 5;

        public static int getDuration() {
            return duration;
        }

        public static void setDuration(int d) {
            duration = d;
        }
    }
}
