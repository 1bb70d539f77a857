package com.fennelin.ps.log4j;

import com.fennelin.LockScreenContext;
import com.fennelin.util.date.DateFormatUtil;
import com.fennelin.util.log.FileLog;
import com.fennelin.util.log.LogHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;

/**
 * 调试用的文件日志（FennelinLog4j 按类名加载）：configure() 定下日志文件，debug() 带时间追加一行
 */
public class Log4jConfigure implements FileLog {
	public static final String LOG_FILE = "log4j.log";
	private File logFile;

	@Override
	public void configure() {
		logFile = LogHelper.getSDPreferLogFile(LockScreenContext.getContext(), LOG_FILE);
	}

	@Override
	public synchronized void debug(String tag) {
		if (logFile == null) {
			return;
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(logFile, true);
			String line = DateFormatUtil.yyyy_MM_dd_HH_mm_ss_SSS().format(new Date()) + " : " + tag + "\n";
			out.write(line.getBytes("UTF-8"));
		} catch (Exception e) {
		} finally {
			try {
				if (out != null)
					out.close();
			} catch (Exception e) {
			}
		}
	}
}
