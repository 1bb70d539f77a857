/*
 * Downloads a theme zip on a background thread and reports the result on the main thread. The
 * download resumes from an existing partial file with an HTTP Range request. start() runs run() on
 * an IThread. run() writes the zip, saves sizes through ThemeClient after every buffer, and posts
 * progress, success or error messages to this Handler. handleMessage() hands them to the callback
 * unless paused, removes the task from ThemeDownloader on success or failure, and logs a Umeng
 * event. themeEntity sizes, tryCount, errSb and currentPercent are shared between the worker
 * thread and the main-thread handler.
 */
package com.fennelin.ps.lockscreen.service.data.theme.download;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.fennelin.LockScreenContext;
import com.fennelin.ls.common.module.common.location.BDLocClient;
import com.fennelin.ls.common.module.common.location.FennelinLocation;
import com.fennelin.ps.lockscreen.service.data.base.VolleyCallBack;
import com.fennelin.ps.lockscreen.service.data.response.theme.ThemeEntity;
import com.fennelin.ps.lockscreen.service.data.theme.ThemeClient;
import com.fennelin.ps.lockscreen.service.data.theme.db.ThemeUserDao;
import com.fennelin.ps.lockscreen.service.data.theme.db.column.ThemeUserColumn;
import com.fennelin.ps.lockscreen.service.data.theme.entity.ThemeDir;
import com.fennelin.ps.lockscreen.ui.main.widget.StatusBar;
import com.fennelin.ps.lockscreen.ui.theme.helper.VolleryRequestQueue;
import com.fennelin.util.IThread;
import com.fennelin.util.file.SDUtil;
import com.fennelin.util.log.LogUtil;
import com.fennelin.util.os.NetworkUtil;
import com.nostra13.universalimageloader.utils.IoUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Bound to the main looper in the constructor, so every callback and ThemeClient report in
 * handleMessage runs on the UI thread.
 */
@SuppressLint("HandlerLeak")
public class DownloadTask extends Handler implements Runnable {
	private static final String UA = "Mozilla/5.0 (Windows NT 5.2) AppleWebKit/534.30 (KHTML, like Gecko) Chrome/12.0.742.122 Safari/534.30";
	private static final int MSG_ERROR = 1;
	private static final int MSG_SUCCESS = 2;
	private static final int MSG_PROGRESS = 3;
	private static final String ITEM_END = ",";
	private static final int CONNECT_TIMEOUT = 30 * 1000;
	/**
	 * 35,000 ms: the connect timeout plus five seconds.
	 */
	private static final int READ_TIMEOUT = CONNECT_TIMEOUT + (5 * 1000);

	/**
	 * Becomes "lockTheme/<enName>" in the constructor and is used only as the log tag.
	 */
	private String downloadTag = "lockTheme";
	/**
	 * Number of the current HTTP attempt (1 to 3). It is raised after each failed attempt and
	 * reported with every event.
	 */
	int tryCount = 1;
	private boolean isPaused;
	private ThemeEntity themeEntity;
	private ThemeDownloader downloader;
	private DownloadCallBack callBack;
	private String netName;
	private long startTime;
	private int currentPercent;
	private FennelinLocation location;
	/**
	 * Collects failure details across attempts, each followed by a comma, for example
	 * "404,SocketTimeoutException,". It is sent as detailMsg2 when non-empty.
	 */
	private StringBuilder errSb;

	public DownloadTask(ThemeEntity themeEntity, ThemeDownloader downloader, DownloadCallBack downloadCallBack) {
		super(Looper.getMainLooper());
		this.downloader = downloader;
		this.callBack = downloadCallBack;
		this.themeEntity = themeEntity;
		downloadTag += "/" + themeEntity.enName;
		errSb = new StringBuilder();
	}

	/**
	 * Also clears the pause flag, so a newly attached callback gets the events that are still
	 * queued. ThemeDownloader passes null here to detach the UI.
	 */
	public void setCallBack(DownloadCallBack callBack) {
		this.callBack = callBack;
		this.isPaused = false;
	}

	/**
	 * Each call starts a new worker thread that runs run() from the beginning.
	 */
	public void start() {
		isPaused = false;
		new IThread(this).start();
	}

	/**
	 * Only stops progress messages from being posted and callbacks from being delivered; run()
	 * keeps reading and writing.
	 */
	public void pause() {
		isPaused = true;
	}

	public void resume() {
		isPaused = false;
		start();
	}

	public boolean isPaused() {
		return isPaused;
	}

	@Override
	public void handleMessage(Message msg) {
		int what = msg.what;
		switch (what) {
			// The task is removed from the downloader even when paused; only the callback is
			// skipped.
			case MSG_ERROR:
				ErrorMsg errorMsg = (ErrorMsg) msg.obj;
				ErrorReason errorReason = errorMsg.reason;
				LogUtil.d(downloadTag, "DownloadTask...theme 下载失败");
				if (!isPaused && callBack != null) {
					callBack.downloadError(errorReason.errorMsg);
				}
				if (downloader != null) {
					downloader.removeTask(themeEntity);
				}
				onEvent("theme_download_fail_" + errorReason.name, true, errorMsg);
				break;

			case MSG_SUCCESS:
				LogUtil.d(downloadTag, "DownloadTask...theme 下载完成");
				// For an update-only entity, the new version is installed first. If that fails, an
				// SD error is posted, so the error branch reports it and removes the task.
				if (isUpdateTheme()) {
					boolean updateSuccessful = ThemeClient.updateToNewVersion(themeEntity);
					if (!updateSuccessful) {
						ErrorMsg errorMsgVal = ErrorMsg.create(ErrorReason.SD);
						sendMessage(obtainMessage(MSG_ERROR, errorMsgVal));
						return;
					}
				}
				if (!isPaused && callBack != null) {
					callBack.downloadSuccess();
				}
				if (downloader != null) {
					downloader.removeTask(themeEntity);
				}
				// Marks the user row as not yet reported. ThemeDownlloadReportTask retries reports
				// for rows whose isDownloaded column is "0" if the report below is never made.
				updateUserEntity();
				// 主题下载完成汇报
				Context ctx = LockScreenContext.getContext();
				// The report is sent only when a network is available; both of its callbacks only
				// log.
				if (NetworkUtil.isNetworkAvailable(ctx)) {
					ThemeClient.doDownloadedReport(VolleryRequestQueue.getRequestQueue(), themeEntity.enName, themeEntity.id, new VolleyCallBack() {
						@Override
						public void success(Object object) {
							boolean isSuccess = (Boolean) object;
							LogUtil.d(downloadTag, "DownloadTask...theme 下载完成后  汇报[--" + (isSuccess ? "成功" : "失败") + "--]");
						}

						@Override
						public void fail(VolleyError error) {
							LogUtil.d(downloadTag, "DownloadTask...theme 下载完成后  汇报[--失败--]");
						}
					});
				}
				onEvent("theme_download_success", false, null);
				break;

			case MSG_PROGRESS:
				// Cached so that a later failure event can include the last percent reached.
				currentPercent = (Integer) msg.obj;
				if (!this.isPaused && this.callBack != null) {
					this.callBack.downloadProgress(themeEntity.downloadedSize, themeEntity.totalSize, currentPercent);
				}
				break;
		}
	}

	/**
	 * needInner2 adds the last progress percent and is set only for failures. The event value is
	 * the time in milliseconds since run() started, cast to int.
	 */
	private void onEvent(String eventID, boolean needInner2, ErrorMsg errorMsg) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("enName", themeEntity.enName);
		map.put("netName", netName);
		if (needInner2) {
			map.put("percent", "" + currentPercent);
		}
		if (errSb.length() > 0) {
			map.put("detailMsg2", errSb.toString());
		}
		if (!TextUtils.isEmpty(StatusBar.SIM_CARD_NAME_STR)) {
			map.put("sim", StatusBar.SIM_CARD_NAME_STR);
		}
		if (location != null && !TextUtils.isEmpty(location.city)) {
			map.put("city", location.city);
		}
		map.put("osVer", Build.VERSION.RELEASE);
		map.put("url", themeEntity.url);
		map.put("tryCount", "" + tryCount);
		int costTime = (int) (SystemClock.elapsedRealtime() - startTime);
		LogUtil.d(downloadTag, eventID + "  " + map.toString() + " costTime " + costTime + " ms");
		MobclickAgent.onEventValue(LockScreenContext.getContext(), eventID, map, costTime);
	}

	/**
	 * An entity with both an empty name and an empty coverSmallUrl is treated as an update. That
	 * choice selects the update zip path, the refresh method and the post-download install.
	 */
	private boolean isUpdateTheme() {
		return TextUtils.isEmpty(themeEntity.name) && TextUtils.isEmpty(themeEntity.coverSmallUrl);
	}

	private void updateTheme() {
		if (isUpdateTheme()) {
			// update主题
			ThemeClient.refreshUpdateEntity(themeEntity);
		} else {
			// 更新资源
			ThemeClient.updateTheme(themeEntity);
		}
	}

	private void delZipFile() {
		if (isUpdateTheme()) {
			ThemeDir.delUpdateThemeZipFile(themeEntity.enName);
		} else {
			ThemeDir.delThemeFile(themeEntity.enName);
		}
	}

	private File getZipFile() {
		File zipFile;
		if (isUpdateTheme()) {
			zipFile = ThemeDir.getUpdateThemeZipFile(themeEntity.enName);
		} else {
			zipFile = ThemeDir.getThemeZipFile(themeEntity.enName);
		}
		return zipFile;
	}

	private void updateUserEntity() {
		ContentValues contentValues = new ContentValues();
		contentValues.put("id", themeEntity.id);
		contentValues.put("enName", themeEntity.enName);
		contentValues.put("isDownloaded", ThemeUserColumn.getIsDownloadInt(false));
		ThemeUserDao.updateOrSave(themeEntity.enName, contentValues);
	}

	/**
	 * Runs on the worker thread. It records the start time, network name and location, then either
	 * resumes or restarts the file and makes up to three HTTP attempts. Every path ends in one
	 * posted success or error message.
	 */
	@Override
	public void run() {
		boolean isDownloadedSuccess = false;
		HttpURLConnection conn = null;
		RandomAccessFile raf = null;
		InputStream in = null;
		File zipFile = null;
		try {
			startTime = SystemClock.elapsedRealtime();
			Context ctx = LockScreenContext.getContext();
			netName = NetworkUtil.getNetName(ctx);
			location = BDLocClient.getInstance().getUserLocation();
			zipFile = getZipFile();
			// A null zip file from ThemeDir is reported as an SD card error.
			if (zipFile == null) {
				LogUtil.d(downloadTag, "DownloadTask...zipFile不存在,SD卡当前处于" + (SDUtil.isSDValiable() ? "[挂载]" : "[未挂载]"));
				ErrorMsg errorMsg = ErrorMsg.create(ErrorReason.SD);
				sendMessage(obtainMessage(MSG_ERROR, errorMsg));
				return;
			}
			updateUserEntity();

			// Resume only if a size was saved and the file is non-empty. If the saved size already
			// equals the total, success is posted without any request. Otherwise the saved size is
			// replaced by the real file length, because the file is the authority.
			if (this.themeEntity.downloadedSize > 0 && zipFile.exists() && zipFile.length() > 0) {
				if (this.themeEntity.totalSize == themeEntity.downloadedSize) {
					sendMessage(obtainMessage(MSG_SUCCESS));
					return;
				}
				// 重置downloadedSize
				this.themeEntity.downloadedSize = zipFile.length();
				updateTheme();
				LogUtil.d(downloadTag, "DownloadTask...文件断点下载...fileSize=" + zipFile.length() + "Range..........bytes="
						+ zipFile.length() + "-");
			} else {
				// Fresh start: sizes are zeroed and saved, the old file is deleted and the path is
				// fetched again, because deletion may leave it unusable.
				this.themeEntity.downloadedSize = 0;
				this.themeEntity.totalSize = 0;
				updateTheme();
				delZipFile();
				zipFile = getZipFile();
				if (zipFile == null) {
					ErrorMsg errorMsg = ErrorMsg.create(ErrorReason.SD);
					sendMessage(obtainMessage(MSG_ERROR, errorMsg));
					return;
				}
			}

			int percent = -1;
			// Up to three attempts, 500 ms apart. An HTTP error code or an IOException ends only
			// the current attempt.
			while (tryCount <= 3) {
				try {
					URL url = new URL(themeEntity.url);
					conn = (HttpURLConnection) url.openConnection();
					conn.setConnectTimeout(CONNECT_TIMEOUT);
					conn.setReadTimeout(READ_TIMEOUT);
					// Asks for the remaining bytes. A 40,960-byte file sends "bytes=40960-".
					if (zipFile.length() > 0) {
						conn.setRequestProperty("Range", "bytes=" + zipFile.length() + "-");
					}
					conn.addRequestProperty("User-Agent", UA);
					int responseCode = conn.getResponseCode();
					LogUtil.d(downloadTag, "DownloadTask...responseCode=" + responseCode);
					if (responseCode >= 400) {
						errSb.append(responseCode + ITEM_END);
					} else {
						raf = new RandomAccessFile(zipFile, "rw");
						// A 200 reply means the server sent the whole file and ignored Range, so
						// the file is truncated and the total is reset. A 206 reply keeps the
						// existing bytes and appends.
						if (responseCode == HttpURLConnection.HTTP_OK) {
							raf.setLength(0);
							themeEntity.totalSize = 0;
						}
						raf.seek(zipFile.length());
						in = conn.getInputStream();
						// For a 206 reply this is only the remaining length, so it is stored only
						// when totalSize is 0. A resumed download keeps the full size saved
						// earlier.
						long totalSize = conn.getContentLength();
						if (themeEntity.totalSize == 0) {
							themeEntity.totalSize = totalSize;
						}
						byte[] buffer = new byte[10 * 1024];
						int realSize = -1;
						while ((realSize = in.read(buffer)) != -1) {
							raf.write(buffer, 0, realSize);
							themeEntity.downloadedSize = zipFile.length();
							// 更新数据库中的downloadedSize
							updateTheme();
							// Percent of the full file. 5,242,880 of 10,485,760 bytes gives 50.
							percent = (int) ((float) zipFile.length() * 100 / themeEntity.totalSize);
							if (!isPaused) {
								sendMessage(obtainMessage(MSG_PROGRESS, percent));
							}
							LogUtil.d(downloadTag, "DownloadTask...fileSize=" + zipFile.length() + ",percent=" + percent
									+ ",downloadedSize=" + themeEntity.downloadedSize + ",totalSize=" + totalSize + " tryCount " + tryCount);
						}

						// The stream ended normally. The finish time and download count are saved
						// before success is flagged.
						themeEntity.downloadedTime = System.currentTimeMillis();
						themeEntity.downloadNum++;
						updateTheme();

						isDownloadedSuccess = true;
					}
				} catch (IOException e) {
					// The error stream is drained and closed before the connection is dropped, and
					// the exception class name is recorded.
					e.printStackTrace();
					if (conn != null) {
						try {
							IoUtils.readAndCloseStream(conn.getErrorStream());
						} catch (Exception e1) {
						}
					}
					errSb.append(e.getClass().getSimpleName() + ITEM_END);
				} finally {
					com.fennelin.util.file.IoUtils.closeSilently(raf);
					com.fennelin.util.file.IoUtils.closeSilently(in);
					if (conn != null) {
						conn.disconnect();
					}
					// Success is posted here, after the file and connection are closed, so the
					// handler never sees the zip while it is still open.
					if (isDownloadedSuccess) {
						sendMessage(obtainMessage(MSG_SUCCESS));
					}
				}
				if (isDownloadedSuccess) {
					return;
				}
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
				}
				tryCount++;
			}
		} catch (Exception e) {
			e.printStackTrace();
			errSb.append(e.getClass().getSimpleName() + ITEM_END);
		}
		// Reached after the third failed attempt or an outer exception, so each such failure is
		// reported as a network error.
		ErrorMsg errorMsg = ErrorMsg.create(ErrorReason.Net);
		sendMessage(obtainMessage(MSG_ERROR, errorMsg));
	}

	static class ErrorMsg {
		ErrorReason reason;

		public ErrorMsg(ErrorReason reason) {
			this.reason = reason;
		}

		public static ErrorMsg create(ErrorReason reason) {
			return new ErrorMsg(reason);
		}
	}

	/**
	 * name becomes the event suffix ("theme_download_fail_net" or "_sd"). errorMsg is the text
	 * passed to the callback.
	 */
	enum ErrorReason {
		Net("net", "下载失败，请检测网络"),
		SD("sd", "当前SD卡不可用，请挂载");

		public String name;
		public String errorMsg;

		private ErrorReason(String name, String errorMsg) {
			this.name = name;
			this.errorMsg = errorMsg;
		}
	}
}
