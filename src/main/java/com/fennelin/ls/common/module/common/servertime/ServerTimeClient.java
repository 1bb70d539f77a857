/*
 * Keeps an offset between the device clock and the server clock so callers can get server-aligned
 * time. The offset is cached in a static field and backed by ServerTimePref. updateTimeStampDiff
 * clears both, and a new server time request fills them again.
 */
package com.fennelin.ls.common.module.common.servertime;

import com.fennelin.ls.common.enums.RequestMethod;
import com.fennelin.ls.common.invoker.RequestInvokerFactory;
import com.fennelin.ls.common.invoker.Task;
import com.fennelin.ls.common.module.ICallback;
import com.fennelin.ls.common.module.common.servertime.request.ServerTimeRequest;

public class ServerTimeClient {
	/**
	 * -1 means not loaded yet, so getCorrectionTime falls back to the stored offset.
	 */
	private static long TimeStampDiff = -1;

	public static Task getServerTime(ICallback callback) {
		ServerTimeRequest request = new ServerTimeRequest();
		return RequestInvokerFactory.getInvoker().executeAsync(request, RequestMethod.GET, callback);
	}

	public static void updateTimeStampDiff() {
		TimeStampDiff = -1;

		// 清空服务器时间
		ServerTimePref.saveTimeDiff(-1);
		ServerTimePref.saveServerTime(0);
		// The request is sent with a null callback only for its side effect: ServerTimeRequest
		// stores the fetched time, and that derives and saves the new offset.
		getServerTime(null);
	}

	private static long getLocalTime() {
		return System.currentTimeMillis();
	}
	
	public static long getCorrectionTime() {
		long diff = TimeStampDiff;
		if(diff == -1) {
			diff = ServerTimePref.getTimeDiff();
			if(diff != 0) {
				TimeStampDiff = diff;
			}
		}

		// Example: an offset of 500 and a local clock of 1,000,500 give 1,000,000. An offset of 0
		// is not cached, so each call rereads preferences until a non-zero offset exists.
		return getLocalTime() - diff;
	}
}
