/*
 * Writes debug lines to a FileLog that configure creates by reflection from a class name; until
 * that succeeds, debug does nothing.
 */
package com.fennelin.ps.util;

import com.fennelin.util.log.FileLog;
import com.fennelin.util.log.LogUtil;

public class FennelinLog4j {

    private static FileLog fileLog;

    public static void configure() {
        try {
            // Any failure is swallowed; if it comes before the assignment, fileLog stays null and
            // debug writes nothing.
            Class<?> log4jClass = Class.forName("com.fennelin.ps.log4j.Log4jConfigure");
            fileLog = (FileLog) log4jClass.newInstance();
            fileLog.configure();
        } catch(Exception e) {

        }
    }

    public static void debug(String str) {
        // Lines are written only while LogUtil.isOpen is true.
        if (LogUtil.isOpen && fileLog != null) {
            fileLog.debug(str);
        }
    }
}
