/*
 * Android service that checks for newer app versions and downloads and installs APK files, driven
 * by the intent actions handled in onStartCommand. A timer task asks VersionClient for the latest
 * version, classifies the answer with checkVersionIsVaild, stores an available update in
 * preferences and broadcasts ACTION_NEW_VERSION. Downloads come back into the service as
 * ACTION_DOWNLOAD_START intents and run in an AsyncTask that writes into internal storage, resumes
 * partial files with an HTTP Range request, shows progress in a notification and then launches the
 * installer. The static mTaskSet of in-progress URLs is shared by the check path and the download
 * path to keep one download per URL. The isChecking and getingDownloadUrl flags keep a second
 * check or Wudi lookup from starting while one is running.
 */
package com.fennelin.ps.common.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.fennelin.ls.common.exception.LockScreenExpetion;
import com.fennelin.ls.common.module.AbsCallback;
import com.fennelin.ls.common.module.bean.common.version.Version;
import com.fennelin.ls.common.module.common.version.VersionClient;
import com.fennelin.ps.lockscreen.LockScreenConfig;
import com.fennelin.ps.lockscreen.service.data.base.VolleyCallBack;
import com.fennelin.ps.lockscreen.service.data.version.VersionRequest;
import com.fennelin.ps.lockscreen.ui.theme.helper.VolleryRequestQueue;
import com.fennelin.ps.util.ProcessSPUtil;
import com.fennelin.ps.util.SPUtilSharePreferenceImpl;
import com.fennelin.ps.util.VersionSPUtil;
import com.fennelin.util.log.LogUtil;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public final class VersionService extends Service {

	/**
	 * sp中的变量, 对应的value为当前可升级版本的code
	 */
	public static final String sNewVersionCode = "new_version_code";

	/**
	 * 设置稍后提醒以及是否跳过的时间
	 */
	public static final String LAST_CHECK_TIME = "LastCheckTime";

	/**
	 * 新版本广播
	 */
	public static final String ACTION_NEW_VERSION = "com.fennelin.ps.lockscreen.NEW_VERSION";

	/**
	 * 启动检查定时器
	 */
	public static final String ACTION_START_UPDATE_TIMER = "ACTION_START_UPDATE_TIMER";

	/**
	 * 开启下载线程
	 */
	public static final String ACTION_DOWNLOAD_START = "ACTION_DOWNLOAD_START";

	/**
	 * 下载Wudi应用
	 */
	public static final String ACTION_DOWNLOAD_WUDI = "ACTION_DOWNLOAD_WUDI";

	/**
	 * 需要检查更新
	 */
	public static final String ACTION_CHECK_UPDATE_NOW = "com.fennelin.ps.lockscreen.CHECK_UPDATE_NOW";

	/**
	 * 是否为手动检查更新
	 */
	public static final String ACTION_MANUAL_CHECK_UPDATE = "com.fennelin.ps.lockscreen.MANUAL_CHECK_UPDATE";

	/**
	 * 通知类型
	 */
	public static final String NOTIFY_TYPE = "notify_type";

	/**
	 * 1：有升级 0：无升级 3：正在下载
	 */
	public static final int TYPE_HAS_UPDATE = 1;
	public static final int TYPE_NO_UPDATE = 0;
	public static final int TYPE_ALREADY_DOWNLOAD = 3;
	/**
	 * 定时器检查是否需要升级的间隔, 每小时检查一次
	 */
	private static final long VERSION_CHECKER_INTERVAL = (1000 * 60 * 60);

	private static final long ONE_HOUR_INTERVAL = (1000 * 60 * 60);

	/**
	 * 用户选择稍后提醒后检查更新的间隔
	 */
	private static final long TELL_ME_LATER_INTERVAL = (1000 * 60 * 60 * 24);

	/**
	 * One builder serves every download: onPreExecute sets its title, text and icon, and the
	 * progress, finish and error methods then change its text and progress bar.
	 */
	private NotificationCompat.Builder mBuilder;
	private NotificationManager mNotifyManager;
	private ExecutorService mExecutor;
	private int mIcon = LockScreenConfig.appIcon;
	/**
	 * Holds the URLs being downloaded; a URL is added in onPreExecute and removed in
	 * onPostExecute. Because the set is static, the checker can tell a download is already running
	 * even if the broadcast leads to a new start request.
	 */
	private static Set<String> mTaskSet = Collections.synchronizedSet(new HashSet<String>());
	private final static String IS_WUDI="isWudi";

	/**
	 * Preference keys under which downloadWudiApp stores the URL, file name and save time it
	 * received.
	 */
	protected final static String WUDI_DOWNLOAD_FILE_NAME = "wudiDownloadUrlFileName";
	private final static String WUDI_DOWNLOAD_URL_SAVE_TIME = "wudiDownloadUrlSaveTime";
	private final static String WUDI_DOWNLOAD_URL = "wudiDownloadUrl";
	private final static String WUDI_TAG_ID = "100";

	/**
	 * Set true in the check callback's start() and false in end(), so a manual check is refused
	 * while a check is running.
	 */
	private boolean isChecking = false;
	/**
	 * True only for a check requested through ACTION_CHECK_UPDATE_NOW until sendUpgradeNotify
	 * resets it; while true, the tell-me-later window is ignored and a network failure shows a
	 * toast.
	 */
	private boolean isManualCheck = false;
	/**
	 * Set when the server marks a version with forbiddenUpdate; such a version skips the
	 * tell-me-later check and is still reported as TYPE_HAS_UPDATE.
	 */
	public static Version forceUpgradeVersion=null;
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mBuilder = new NotificationCompat.Builder(this);
		mNotifyManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		mExecutor = Executors.newSingleThreadExecutor();
	}

	@Override
	public void onDestroy() {
		if (mExecutor != null) {
			mExecutor.shutdown();
			mExecutor = null;
		}
		// mTaskSet is static and outlives this instance, so it is emptied here, or a URL whose
		// task was cut off would stay blocked for the next service instance.
		mTaskSet.clear();
		super.onDestroy();
	}

	@Override
	public int onStartCommand(final Intent intent, int flags, int startId) {

		// Intents with no action, such as the progress notification's tap intent built in
		// refreshProcess, end here without doing anything.
		if (intent == null || TextUtils.isEmpty(intent.getAction())) {
			return START_NOT_STICKY;
		}

		try {
			String action = intent.getAction();
			if (action.equals(ACTION_START_UPDATE_TIMER)) {
				// The first check runs 3 s after this call and then every 3,600,000 ms (one hour);
				// each such intent starts its own Timer.
				new Timer().schedule(new VersionCheckTimer(), 3000, VERSION_CHECKER_INTERVAL);

			} else if (action.equals(ACTION_DOWNLOAD_START)) {
				final String url = intent.getStringExtra("url");
				final String fileName = intent.getStringExtra("fileName");
				// The url and fileName extras come from downloadApp or from the retry intent built
				// in downloadError.
				beginDownload(url, fileName);
			} else if (action.equals(ACTION_CHECK_UPDATE_NOW)) {
				if (!isChecking) {
					isManualCheck = true;
					// A delay of 0 runs the check at once on the timer thread, with isManualCheck
					// already set so the tell-me-later window is bypassed.
					new Timer().schedule(new VersionCheckTimer(), 0);
					Toast.makeText(getApplicationContext(), "正在检查是否有新版本", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(getApplicationContext(), "请稍等,正在检查是否有新版本", Toast.LENGTH_SHORT).show();
				}
			} else if (action.equals(ACTION_DOWNLOAD_WUDI)) {
				downloadWudiApp();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return START_NOT_STICKY;
	}

	/**
	 * @param notifyType
	 *            1：有升级 0：无升级 3：正在下载
	 */
	private void sendUpgradeNotify(Version version, int notifyType) {
		Intent intent = new Intent(ACTION_NEW_VERSION);
		intent.putExtra(NOTIFY_TYPE, notifyType);
		intent.putExtra(ACTION_NEW_VERSION, version);
		intent.putExtra(ACTION_MANUAL_CHECK_UPDATE, isManualCheck);
		getApplication().sendBroadcast(intent);
		// Reset after the broadcast so the receiver still sees the manual flag and the next timer
		// check counts as automatic.
		isManualCheck = false;
	}

	private final class VersionCheckTimer extends TimerTask {

		@Override
		public void run() {
			// The callback's start() and end() bracket the request and set isChecking, which
			// onStartCommand reads to refuse an overlapping manual check.
			VersionClient.getInstance().checkUpdate(new AbsCallback() {
				@Override
				public void start() {
					isChecking = true;
				}

				@Override
				public void success(Object data) {
					LogUtil.e("1", "检测版本更新成功........" + data);
					if (data != null) {
						Version version = (Version) data;
						final int notifyType = checkVersionIsVaild(version);
						switch (notifyType) {
						// 无更新
						case TYPE_NO_UPDATE:
						case TYPE_ALREADY_DOWNLOAD:
							sendUpgradeNotify(null, notifyType);
							break;

						// 有更新
						case TYPE_HAS_UPDATE:
							// Storing the version code and clearing LAST_CHECK_TIME makes
							// isSetTellMeLater return false until a new time is saved under that
							// key.
							ProcessSPUtil.setInt(sNewVersionCode, version.versionCode);
							ProcessSPUtil.remove(LAST_CHECK_TIME);
							VersionSPUtil.saveVersion(version);
							sendUpgradeNotify(version, notifyType);
							break;
						}
					}
				}

				@Override
				public void failure(LockScreenExpetion e) {
					LogUtil.e("1", "检测版本更新失败........");
					if (isManualCheck)
						Toast.makeText(getApplicationContext(), "网络连接失败", Toast.LENGTH_SHORT).show();
				}

				@Override
				public void end() {
					isChecking = false;
				}
			});
		}

		private int checkVersionIsVaild(Version version) {
			int ret = VersionService.TYPE_HAS_UPDATE;
			// 无升级
			if (version == null || !version.newer || TextUtils.isEmpty(version.downloadUrl)) {
				ret = VersionService.TYPE_NO_UPDATE;

			} else {
				// Drops the query string, e.g. "a.apk?t=1" becomes "a.apk", so the key matches
				// mTaskSet entries. The field is changed in place, so the saved and broadcast
				// Version carry the shortened URL.
				int index = version.downloadUrl.lastIndexOf("?");
				if (index >= 0) {
					version.downloadUrl = version.downloadUrl.substring(0, index);
				}
				LogUtil.e("JRSEN", "checkVersionIsVaild " + version.downloadUrl);
				// 如果该任务正在执行，提示，后面的版本逻辑都不走
				if (mTaskSet.contains(version.downloadUrl)) {
					ret = VersionService.TYPE_ALREADY_DOWNLOAD;

					// 强制更新
				} else if (version.forbiddenUpdate) {
					forceUpgradeVersion = version;

					// 不进行强制更新
				} else {
					// 设为稍后再说后, 到规定时间才通知, 但手动点击更新则无视此
					if (isSetTellMeLater() && !isManualCheck) {
						// Only the automatic path is muted here; a manual check still returns
						// TYPE_HAS_UPDATE.
						ret = VersionService.TYPE_NO_UPDATE;
					}
				}
			}
			return ret;
		}

	}

	/**
	 * 是否仍在稍后提醒的间隔内
	 */
	public static boolean isSetTellMeLater() {
		long saveTime = ProcessSPUtil.getLong(LAST_CHECK_TIME, 0);
		// With the default 0 the difference is the full current epoch time, far above 86,400,000
		// ms, so false. If the time was saved 2 hours ago, 7,200,000 < 86,400,000 gives true.
		// Math.abs also treats a saved time up to a day in the future as inside the window.
		return Math.abs(System.currentTimeMillis() - saveTime) < TELL_ME_LATER_INTERVAL;
	}

	/**
	 * True from the start of a Wudi URL request until its success or fail callback, so repeated
	 * taps only show a toast.
	 */
	boolean getingDownloadUrl = false;

	public void downloadWudiApp() {
		if (getingDownloadUrl) {
			Toast.makeText(getApplication(), "下载中...", Toast.LENGTH_SHORT).show();
		} else {
			getingDownloadUrl = true;
			// Asks only for the Wudi entry (TYPE_ONLY_GET_CID with CID_GET_WUDI) and answers with
			// a Version whose downloadUrl and fileName are read below.
			VersionRequest request = new VersionRequest(WUDI_TAG_ID);
			request.setSpecialType(VersionRequest.TYPE_ONLY_GET_CID);
			request.setCid(VersionRequest.CID_GET_WUDI);
			request.doTask(VolleryRequestQueue.getRequestQueue(), new VolleyCallBack() {
				@Override
				public void success(Object data) {
					getingDownloadUrl = false;
					Version wudiVersion = (Version) data;
					if (TextUtils.isEmpty(wudiVersion.downloadUrl)) {
						// 出错
						Toast.makeText(getApplication(), "下载失败", Toast.LENGTH_SHORT).show();

					} else {
						SPUtilSharePreferenceImpl.setString(WUDI_DOWNLOAD_URL, wudiVersion.downloadUrl);
						SPUtilSharePreferenceImpl.setString(WUDI_DOWNLOAD_FILE_NAME, wudiVersion.fileName);
						SPUtilSharePreferenceImpl.setLong(WUDI_DOWNLOAD_URL_SAVE_TIME,System.currentTimeMillis());
						// The download is not started here; it goes back through onStartCommand as
						// ACTION_DOWNLOAD_START.
						downloadApp(wudiVersion.downloadUrl, wudiVersion.fileName,true);
					}
				}

				@Override
				public void fail(VolleyError error) {
					getingDownloadUrl = false;
					Toast.makeText(getApplication(), "下载失败", Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	private void downloadApp(String url, String fileName,boolean isWudi){
		Intent intent = new Intent(VersionService.this, VersionService.class);
		intent.setAction(ACTION_DOWNLOAD_START);
		intent.putExtra("url", url);
		intent.putExtra("fileName", fileName);
		intent.putExtra(IS_WUDI, isWudi);
		// Re-enters this running service, so beginDownload runs from onStartCommand with the url
		// and fileName extras.
		startService(intent);
	}
	
	private void beginDownload(final String url, final String fileName) {

		// The same URL already has an AsyncTask running, so the request is only logged.
		if (mTaskSet.contains(url)) {
			LogUtil.e("JRSEN", "任务正在下载中...");
		} else {
			
			// Resolves to the directory openFileOutput writes into, so the length check and the
			// installer see the file being written.
			final File targetFile = getFilePathFile(fileName);
			
			new AsyncTask<Void, Long, Integer>() {
				private final int DOWNLOAD_STATE_SUCCESS = 0;
				private final int DOWNLOAD_STATE_FAILURE = -1;
				private final int DOWNLOAD_STATE_ALREADY_DOWNLOAD = 1;
				private int updateProcessCache = 0;

				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					// Added on the main thread before doInBackground starts, so a second request
					// for this URL is refused from this point on.
					mTaskSet.add(url);
					mBuilder.setContentTitle(LockScreenConfig.appName).setContentText("正在下载新版本")
							.setSmallIcon(mIcon);
					Toast.makeText(getBaseContext(), "开始下载...", Toast.LENGTH_LONG).show();
				}

				@SuppressLint({ "WorldWriteableFiles", "WorldReadableFiles" })
				@Override
				protected Integer doInBackground(Void... params) {

					DataInputStream input = null;
					DataOutputStream outputS = null;
					
					// A separate GET request that returns 0 on a non-200 status or an error.
					long fileLenght = getFileLenghtByUrl(url);
					
					// 文件已完整下载, 直接安装
					if (targetFile.exists()  && targetFile.length() == fileLenght) {
						// A complete file from an earlier run goes straight to the installer in
						// onPostExecute without downloading again.
						return DOWNLOAD_STATE_ALREADY_DOWNLOAD;
					}

					try {
						
						long fileSize = targetFile.length();

						URL dUrl = new URL(url);
						HttpURLConnection httpURLConnection = (HttpURLConnection) dUrl.openConnection();
						httpURLConnection.setDoInput(true);
						
						// Resume example: 1000 bytes on disk of 5000 gives "bytes=1000-4999". With
						// no partial file the range starts at 0 and asks for the whole file.
						if(fileLenght > fileSize){
							//断点续传的请求
			                httpURLConnection.setRequestProperty("Range", "bytes=" +fileSize + "-" +(fileLenght -1));
						}
						
						if (httpURLConnection.getResponseCode() == HttpURLConnection.HTTP_OK || httpURLConnection.getResponseCode() == 206) {
							LogUtil.e("JRSEN", "重新下载或者断点续传");
							input = new DataInputStream(httpURLConnection.getInputStream());
							
							
							FileOutputStream fos;
							// A 200 means the server sent the whole file, so the count restarts at
							// 0 and the file is overwritten. A 206 sends only the missing range,
							// which is appended.
							if(httpURLConnection.getResponseCode() != 206){
								fileSize = 0;
								fos = openFileOutput(fileName, Context.MODE_WORLD_READABLE);
							}else{
								fos = openFileOutput(fileName, Context.MODE_APPEND | Context.MODE_WORLD_READABLE);
							}
							
							outputS = new DataOutputStream(fos);
							int bufferLenght = 2048;
							byte[] buffer = new byte[bufferLenght];
							int offset = 0;
							while ((offset = input.read(buffer)) >= 0) {
								outputS.write(buffer, 0, offset);
								fileSize += offset;
								// Sends (total length, bytes on disk) after each chunk of up to
								// 2048 bytes; onProgressUpdate turns them into a percentage.
								publishProgress( fileLenght, fileSize);
							}

							return DOWNLOAD_STATE_SUCCESS;
						}

						// Any status other than 200 or 206 counts as failure; the partial file
						// stays on disk for a later Range retry.
						return DOWNLOAD_STATE_FAILURE;
					} catch (Exception e) {
						e.printStackTrace();
						return DOWNLOAD_STATE_FAILURE;
					} finally {
						try {
							if (input != null) {
								input.close();
							}
							if (outputS != null) {
								outputS.close();
							}

						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}

				@Override
				protected void onProgressUpdate(Long... values) {
					super.onProgressUpdate(values);
					// Example: 1024 of 4096 bytes gives (int)(0.25 * 100) = 25. The notification
					// is rebuilt only when the whole percent changes, at most about 100 times.
					int process = (int) (((float) values[1] / (float) values[0]) * 100);
					if (updateProcessCache != process) {
						refreshProcess(url, 100, process);
						updateProcessCache = process;
					}
				}

				@Override
				protected void onPostExecute(Integer result) {
					super.onPostExecute(result);
					// Removing the URL before the switch lets the retry notification from
					// downloadError start a new download.
					mTaskSet.remove(url);
					
					switch (result) {
					case DOWNLOAD_STATE_SUCCESS:
						downloadFinish(url, fileName);
						Toast.makeText(getBaseContext(), "下载成功,正在准备安装...", Toast.LENGTH_LONG).show();
						break;
					case DOWNLOAD_STATE_FAILURE:
						downloadError(url, fileName);
						Toast.makeText(getBaseContext(), "下载失败,请点击通知栏重试...", Toast.LENGTH_LONG).show();
						break;
					case DOWNLOAD_STATE_ALREADY_DOWNLOAD:
						LogUtil.e("JRSEN", "安装开始取消下载");
						// installApk starts the installer right away; the returned intent is not
						// needed here.
						installApk(targetFile);
						break;
					}
				}

			}.execute();
		}
	}

	private void refreshProcess(String url, int max, int process) {
		Intent intent = new Intent(VersionService.this, VersionService.this.getClass());
		// The tap intent has no action, so onStartCommand ignores it and tapping the progress bar
		// does nothing.
		PendingIntent pintent = PendingIntent.getService(VersionService.this, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		mBuilder.setProgress(max, process, false);

		Notification notification = mBuilder.build();
		notification.flags = Notification.FLAG_NO_CLEAR;
		notification.contentIntent = pintent;
		// Using url.hashCode() as the id makes progress, finish and error notices for one URL
		// replace each other in the same notification slot.
		mNotifyManager.notify(url.hashCode(), notification);
	}

	private void downloadFinish(String url, String fileName) {

		// installApk opens the installer at once and returns the same intent, which becomes the
		// notification's tap target so the install can be opened again.
		Intent intentFile = installApk(getFilePathFile(fileName));
		PendingIntent pintent = PendingIntent.getActivity(VersionService.this, 0, intentFile, 0);

		// A (0, 0, false) progress removes the progress bar from the reused builder.
		Notification notification = mBuilder.setContentText("下载完毕点击安装").setProgress(0, 0, false).build();

		notification.flags = Notification.FLAG_AUTO_CANCEL;
		notification.contentIntent = pintent;
		mNotifyManager.notify(url.hashCode(), notification);
	}

	private void downloadError(String url, String fileName) {

		// Tapping the error notice sends ACTION_DOWNLOAD_START with the same url and fileName; the
		// partial file on disk lets the new attempt resume with a Range request.
		Intent intent = new Intent(VersionService.this, VersionService.this.getClass());
		intent.setAction(ACTION_DOWNLOAD_START);
		intent.putExtra("url", url);
		intent.putExtra("fileName", fileName);
		PendingIntent pintent = PendingIntent.getService(VersionService.this, 0, intent, 0);

		Notification notification = mBuilder.setContentText("下载失败,点击重试").setProgress(0, 0, false).build();
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		notification.contentIntent = pintent;
		mNotifyManager.notify(url.hashCode(), notification);
	}

	private Intent installApk(File file) {

		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		// FLAG_ACTIVITY_NEW_TASK is needed because a service, not an activity, starts the
		// installer.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
		return intent;
	}

	private long getFileLenghtByUrl(String url) {
		HttpClient client = new DefaultHttpClient();
		HttpGet httpGet = new HttpGet(url);
		try {
			HttpResponse response = client.execute(httpGet);
			// Only a 200 response reports a length, and HttpEntity returns a negative value when
			// the length is unknown. Other statuses and exceptions fall through to 0, and shutting
			// down the connection manager releases the connection without reading the body.
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				return response.getEntity().getContentLength();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (client != null) {
				client.getConnectionManager().shutdown();
			}
		}
		return 0;
	}

	private File getFilePathFile(String fileName) {
		return new File(this.getFilesDir(), fileName);
	}
}
