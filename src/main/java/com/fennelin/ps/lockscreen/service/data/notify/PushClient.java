/*
 * Starts push message requests and keeps push image state in process shared preferences: the last
 * message and image publish times, the image expiry time, the current and downloaded image ids,
 * and a clock offset. savePushImg records a new image and, when no offset is stored yet, the gap
 * between local and server time. isImgValidate subtracts that offset from the local clock and
 * compares the result with the server expiry time. checkUsePushImgFile hands out the fixed image
 * path only if that check passes and a downloaded id has been saved.
 */
package com.fennelin.ps.lockscreen.service.data.notify;

import com.android.volley.RequestQueue;
import com.fennelin.LockScreenContext;
import com.fennelin.ps.lockscreen.service.data.base.VolleyCallBack;
import com.fennelin.ps.lockscreen.service.data.notify.entity.PushMsg;
import com.fennelin.ps.lockscreen.service.data.notify.request.MsgRequest;
import com.fennelin.ps.util.ProcessSPUtil;

import java.io.File;

public class PushClient {
	/**
	 * 信息推送时间
	 */
	private static final String LAST_MSG_PTIME = "PC_LAST_MSG_PTIME";
	private static final String LAST_IMG_PTIME = "PC_LAST_IMG_PTIME";
	private static final String IMG_INVALIDATE_TIME = "PC_IMG_INVALIDATE_TIME";
	private static final String CUR_IMG_ID = "CUR_IMG_ID";
	private static final String DOWNLOAD_IMG_ID = "DOWNLOAD_IMG_ID";
	/**
	 * 本地时间 - 服务器时间
	 */
	private static final String IMG_DIFF_TIME = "PC_IMG_DIFF_TIME";

	public static MsgRequest doGetPushMsgs(RequestQueue mRequestQueue, long publishTime, int dataType, VolleyCallBack volleyCallBack) {
		// A negative publish time is clamped to 0 before the request is built.
		if (publishTime < 0) publishTime = 0;
		MsgRequest msgRequest = new MsgRequest(publishTime, dataType);
		msgRequest.doTask(mRequestQueue, volleyCallBack);
		return msgRequest;
	}

	/**
	 * Sends one request per entry and does not return them; the clamp writes back into each
	 * entry's publishTime.
	 */
	public static void doGetPushMsgs(PushMsgRequest...pushMsgRequests) {
		for (PushMsgRequest pm : pushMsgRequests) {
			if (pm.publishTime < 0) pm.publishTime = 0;
			MsgRequest msgRequest = new MsgRequest(pm.publishTime, pm.dataType);
			msgRequest.doTask(pm.requestQueue, pm.volleyCallBack);
		}
	}

	public static long getLastMsgTime() {
		return ProcessSPUtil.getLong(LAST_MSG_PTIME, 0L);
	}

	public static void saveLastMsgTime(long publishTime) {
		ProcessSPUtil.setLong(LAST_MSG_PTIME, publishTime);
	}

	public static long getLastImgTime() {
		return ProcessSPUtil.getLong(LAST_IMG_PTIME, 0l);
	}

	public static void savePushImg(PushMsg pushImgMsg) {
		ProcessSPUtil.setLong(LAST_IMG_PTIME, pushImgMsg.publishTime);
		ProcessSPUtil.setLong(IMG_INVALIDATE_TIME, pushImgMsg.invalidTime);
		ProcessSPUtil.setInt(CUR_IMG_ID, pushImgMsg.id);
		// The offset is set only when none is stored, so later images keep the first offset until
		// updateTimeStampDiff recomputes it. Example: local time 1000 and publish time 400 store
		// 600.
		if (ProcessSPUtil.getLong(IMG_DIFF_TIME, 0L) == 0L) { // 更新时间戳
			long diffTime = System.currentTimeMillis() - pushImgMsg.publishTime;
			ProcessSPUtil.setLong(IMG_DIFF_TIME, diffTime);
		}
	}

	public static int getCurImgId() {
		return ProcessSPUtil.getInt(CUR_IMG_ID, 0);
	}

	public static int getDownloadImgId() {
		return ProcessSPUtil.getInt(DOWNLOAD_IMG_ID, 0);
	}

	public static void saveDownloadImgId(int curImgId) {
		ProcessSPUtil.setInt(DOWNLOAD_IMG_ID, curImgId);
	}

	public static void updateTimeStampDiff() {
		// Acts only when an offset already exists. It clears the offset and recomputes it from the
		// last image publish time, and leaves it at 0 if no image time was saved.
		if (ProcessSPUtil.getLong(IMG_DIFF_TIME, 0l) != 0L) { // 更新时间戳
			ProcessSPUtil.setLong(IMG_DIFF_TIME, 0l);
			long pushTime = ProcessSPUtil.getLong(LAST_IMG_PTIME, 0l);
			if (pushTime != 0) {
				ProcessSPUtil.setLong(IMG_DIFF_TIME, System.currentTimeMillis() - pushTime);
			}
		}
	}

	public static File getPushImgFile() {
		String dirPath = LockScreenContext.getContext().getFilesDir().getAbsolutePath()
				+ File.separatorChar + "splash";
		File imgDir = new File(dirPath);
		if (!imgDir.exists()) imgDir.mkdirs();
		// Every push image uses this one fixed path.
		return new File(imgDir, "splash_img");
	}

	public static File checkUsePushImgFile() {
		// Returns null when the image has expired or no download id is saved; this does not check
		// that the file exists.
		return isImgValidate() && (getDownloadImgId() != 0) ? getPushImgFile() : null;
	}

	public static boolean isImgValidate() {
		long diffTime = ProcessSPUtil.getLong(IMG_DIFF_TIME, 0l);
		long invalidateTime = ProcessSPUtil.getLong(IMG_INVALIDATE_TIME, 0l);
		// Converts local time to server time. With an offset of 600 and local time 1500,
		// actualTime is 900, and the image is valid if the expiry is at least 900. With nothing
		// saved, the offset and expiry are both 0, so any positive clock gives false.
		long actualTime = System.currentTimeMillis() - diffTime;
		return actualTime <= invalidateTime;
	}

	/**
	 * Bundles the arguments for one request sent by the varargs doGetPushMsgs.
	 */
	public static class PushMsgRequest {
		RequestQueue requestQueue;
		long publishTime;
		int dataType;
		VolleyCallBack volleyCallBack;

		/**
		 * 针对信息推送接口
		 * @param requestQueue
		 * @param publishTime
		 * @param dataType
		 * @param volleyCallBack
		 */
		public PushMsgRequest(RequestQueue requestQueue, long publishTime, int dataType,
				VolleyCallBack volleyCallBack) {
			this.requestQueue = requestQueue;
			this.publishTime = publishTime;
			this.dataType = dataType;
			this.volleyCallBack = volleyCallBack;
		}
	}
}
