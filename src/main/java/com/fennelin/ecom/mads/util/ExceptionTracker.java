/*
 * Sends crash reports for throwables whose stack trace mentions the SDK package, through one
 * shared instance. reportException builds the trace with getStackTrace and collects device and app
 * details from SDKUtils. It adds the media and user ids kept in static fields and passes the form
 * map to RequestTask when the device is online. setPublisherId fills those static ids, so reports
 * sent before it runs carry null for them. setReportEnabled turns reporting off for every caller,
 * because there is only one instance.
 */
package com.fennelin.ecom.mads.util;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

public class ExceptionTracker {
	private static final ExceptionTracker INSTANCE = new ExceptionTracker();
	private static String mediaId;
	private static String uniqueId;
	private static String publisherId;

	private boolean reportEnabled = true;

	private ExceptionTracker() {
	}

	public static ExceptionTracker getInstance() {
		return INSTANCE;
	}

	public void reportException(Throwable thr) {
		if (!reportEnabled) {
			return;
		}
		final String stackTrace = getStackTrace(thr);
		// Only traces that pass through SDK package code are reported, and socket timeouts are
		// excluded even when they do.
		if (stackTrace.contains("com.fennelin.ecom.mads")
				&& !stackTrace.contains("SocketTimeoutException")) {
			String networkType = String.valueOf(SDKUtils.getNetworkType());
			String mid = SDKUtils.getDeviceId();
			String mobile = SDKUtils.getMobileNumber();
			String packageName = SDKUtils.getPackageName();
			String appName = SDKUtils.getAppName();
			String appVersion = SDKUtils.getAppVersion();

			Map<String, String> params = new HashMap<String, String>();
			params.put("stackTrace", stackTrace);
			params.put("ver", "2.3.7");
			params.put("nett", networkType);
			params.put("mid", mid);
			params.put("mob", mobile);
			params.put("packageName", packageName);
			params.put("appVersion", appVersion);
			params.put("appName", appName);
			params.put("mmid", mediaId);
			params.put("muid", uniqueId);
			params.put("ct", "1");
			params.put("errf", "adclient");

			// When offline the report is dropped, not queued for later.
			if (SDKUtils.isOnline()) {
				RequestTask task = new RequestTask();
				// The argument array holds the target URL, the form map and a false flag, in the
				// order RequestTask expects.
				task.send(
						new Object[] { SdkConfig.getReportHost() + "bugreport",
								params, false });
			}

		}
	}

	/**
	 * Writes thr's trace and then each cause's trace in turn, from outermost to innermost, into
	 * one string. Returns null for a null throwable, or when writing fails and the error is logged
	 * instead.
	 */
	public static String getStackTrace(Throwable thr) {
		String stackTrace = null;
		if (thr != null) {
			try {
				StringWriter sw = new StringWriter();
				PrintWriter pw = new PrintWriter(sw);
				thr.printStackTrace(pw);
				Throwable cause = thr.getCause();
				while (cause != null) {
					cause.printStackTrace(pw);
					cause = cause.getCause();
				}
				stackTrace = sw.toString();
				pw.close();
				sw.close();
			} catch (Exception e) {
				LogUtils.e("ExceptionTracker", "Throwable getStackTrace error",
						e);
			}
		}
		return stackTrace;
	}

	public static void setMediaId(String dom) {
		mediaId = dom;
	}

	public static void setUserId(String uid) {
		uniqueId = uid;
	}

	public void setReportEnabled(boolean reportEnabled) {
		this.reportEnabled = reportEnabled;
	}

	public static void setPublisherId(String publisherId) {
		// The raw value is kept, and it is split only when non-null.
		ExceptionTracker.publisherId = publisherId;
		if (publisherId != null) {
			// publisher id is "<userId>_<mediaId>"
			String[] arrays = publisherId.split("_");
			setUserId(arrays[0]);
			// Example: "12_34" sets the user id to "12" and the media id to "34".
			setMediaId(arrays[1]);
		}
	}
}
