/*
 * Counts ad events per id, type and publisher id in a static map of StatEntry objects. It writes
 * them to st.data in the app's private "st" directory and uploads them periodically. init starts
 * one background thread that first loads the saved file into the map. Every five minutes, while
 * online, that thread posts the non-zero entries; after a 200 response it subtracts the sent
 * amounts and deletes the file. The increment methods and the map helpers synchronize on the
 * class, so callers on any thread share one consistent map.
 */
package com.fennelin.ecom.mads.util;

import android.content.Context;

import com.fennelin.ecom.mads.SDKInitial;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StatisticsUtils {

	/**
	 * Keys have the form id_type_publisherId, for example "5_2_pub"; getOrCreateStat, loadStats
	 * and clearAll must all build them the same way.
	 */
	private static Map<String, StatEntry> statsMap = new HashMap<String, StatEntry>();
	private static boolean initialized = false;
	private static JSONArray uploadedStats;

	/**
	 * Only the first call starts the thread, because the flag is checked and set under the class
	 * lock. The thread runs for the life of the process.
	 */
	public static void init() {
		synchronized (StatisticsUtils.class) {
			if (initialized) {
				return;
			}
			initialized = true;
		}
		new Thread() {
			@Override
			public void run() {
				loadStats();

				// upload pending stats every five minutes
				while (true) {
					try {
						// The file is deleted only after the server returns 200, so on failure the
						// saved counts stay on disk for the next load.
						if (SDKUtils.isOnline() && uploadStats()) {
							clearAll();
							deleteStatsFile();
						}
						Thread.sleep(300000L);
					} catch (Exception e) {
						ExceptionTracker.getInstance().reportException(e);
					}
				}
			};
		}.start();
	}

	/**
	 * Keeps the snapshot in uploadedStats before posting, so that clearAll subtracts exactly what
	 * was sent. Returns false when there is nothing to send, on a JSON error, or when the post
	 * fails or returns a status other than 200. The body is one form field "data" holding JSON
	 * with app and device details, and the entries are under "std".
	 */
	private static boolean uploadStats() {
		boolean result = false;

		try {
			JSONArray dataArray = collectStats();
			uploadedStats = dataArray;
			if (dataArray != null && dataArray.length() > 0) {
				JSONObject requestData = new JSONObject();
				requestData.put("an", SDKUtils.getAppName());
				requestData.put("os", 1);
				requestData.put("av", SDKUtils.getAppVersion());
				requestData.put("pn", SDKUtils.getPackageName());
				requestData.put("mid", SDKUtils.getDeviceId());
				requestData.put("ver", "2.3.7");
				requestData.put("cid", SDKInitial.getChannelID());
				try {
					// If the user agent lookup throws, the request is still sent, without "ua".
					requestData.put("ua", SDKUtils.getUserAgent());
				} catch (Throwable e) {
				}
				requestData.put("std", dataArray);

				Map<String, String> params = new HashMap<String, String>();
				params.put("data", requestData.toString());
				try {
					result = HttpUtils.postForm(SdkConfig.getReportHost() + "st", params);
				} catch (Exception e) {
					ExceptionTracker.getInstance().reportException(e);
				}
			}
		} catch (JSONException e) {
			ExceptionTracker.getInstance().reportException(e);
		}
		return result;
	}

	/**
	 * Returns the entry already stored under the key, or creates and stores one with zero counts.
	 * A null publisherId is part of the key, as in "5_2_null".
	 */
	private synchronized static StatEntry getOrCreateStat(int id, int type, String publisherId) {
		String key = id + "_" + type + "_" + publisherId;
		StatEntry statEntry = statsMap.get(key);
		if (statEntry == null) {
			statEntry = new StatEntry();
			statEntry.setId(id);
			statEntry.setType(type);
			statEntry.setPublisherId(publisherId);
			statsMap.put(key, statEntry);
		}
		return statEntry;
	}

	/**
	 * Overwrites st.data with a single-line JSON array of the entries that have data. When no
	 * entry has data, nothing is written and any older file stays as it is. Without a context it
	 * does nothing.
	 */
	public synchronized static void saveStats() {
		if (SDKUtils.getContext() == null) {
			return;
		}
		OutputStream os = null;
		try {
			JSONArray dataArray = collectStats();
			if (dataArray != null && dataArray.length() > 0) {
				File f = new File(SDKUtils.getContext().getDir("st",
						Context.MODE_PRIVATE), "st.data");
				os = new FileOutputStream(f);
				os.write(dataArray.toString().getBytes());
			}
		} catch (Exception e) {
			ExceptionTracker.getInstance().reportException(e);
		} finally {
			if (os != null) {
				try {
					os.close();
				} catch (Exception e) {
					ExceptionTracker.getInstance().reportException(e);
				}
			}
		}
	}

	/**
	 * Reads only the first line, matching saveStats' single-line output. Each entry is stored
	 * directly under its key and replaces any entry already in memory with that key. A missing
	 * field throws; the error is reported, later entries are skipped and earlier ones are kept.
	 */
	private synchronized static void loadStats() {
		if (SDKUtils.getContext() == null) {
			return;
		}
		File f = new File(SDKUtils.getContext().getDir("st",
				Context.MODE_PRIVATE), "st.data");
		if (!f.exists()) {
			return;
		}

		BufferedReader fr = null;
		try {
			fr = new BufferedReader(new InputStreamReader(new FileInputStream(f)));
			String line = fr.readLine();
			if (line != null && !"".equals(line)) {
				JSONArray array = new JSONArray(line);
				int length;
				if ((length = array.length()) > 0) {
					for (int i = 0; i < length; i++) {
						JSONObject data = array.getJSONObject(i);
						if (data == null) {
							continue;
						}
						StatEntry statEntry = new StatEntry();
						statEntry.setId(data.getInt("id"));
						statEntry
								.setInvokeCount(new AtomicInteger(data.getInt("it")));
						statEntry.setType(data.getInt("t"));
						statEntry.setClickCount(new AtomicInteger(data.getInt("ct")));
						statEntry.setFailCount(new AtomicInteger(data.getInt("ft")));
						statEntry
								.setShowCount(new AtomicInteger(data.getInt("sht")));
						statEntry
								.setSwitchCount(new AtomicInteger(data.getInt("st")));
						statEntry.setPublisherId(data.getString("publisher"));
						statsMap.put(statEntry.getId() + "_" + statEntry.getType() + "_"
								+ statEntry.getPublisherId(), statEntry);
					}
				}
			}
		} catch (Exception e) {
			ExceptionTracker.getInstance().reportException(e);
		} finally {
			if (fr != null) {
				try {
					fr.close();
				} catch (IOException e) {
					ExceptionTracker.getInstance().reportException(e);
				}
			}
		}
	}

	private static void deleteStatsFile() {
		if (SDKUtils.getContext() == null) {
			return;
		}
		// After this delete, the remaining counts exist only in memory until saveStats runs again.
		File f = new File(SDKUtils.getContext().getDir("st",
				Context.MODE_PRIVATE), "st.data");
		if (f.exists()) {
			f.delete();
		}
	}

	/**
	 * Subtracts the sent counts from the current ones, so events recorded while the upload was in
	 * progress survive. Example: 3 shows sent and 5 now leaves 2. Entries that drop to zero stay
	 * in the map, but hasData keeps them out of the next upload.
	 */
	private synchronized static void clearAll() {
		if (uploadedStats == null) {
			return;
		}
		try {
			for (int i = 0; i < uploadedStats.length(); i++) {
				JSONObject sent = uploadedStats.getJSONObject(i);
				StatEntry stat = statsMap.get(sent.getInt("id") + "_" + sent.getInt("t") + "_"
						+ sent.getString("publisher"));
				if (stat == null) {
					continue;
				}
				JSONObject now = stat.toJson();
				stat.setInvokeCount(new AtomicInteger(now.getInt("it") - sent.getInt("it")));
				stat.setClickCount(new AtomicInteger(now.getInt("ct") - sent.getInt("ct")));
				stat.setFailCount(new AtomicInteger(now.getInt("ft") - sent.getInt("ft")));
				stat.setShowCount(new AtomicInteger(now.getInt("sht") - sent.getInt("sht")));
				stat.setSwitchCount(new AtomicInteger(now.getInt("st") - sent.getInt("st")));
			}
		} catch (JSONException e) {
			ExceptionTracker.getInstance().reportException(e);
		}
		uploadedStats = null;
	}

	/**
	 * Returns null both for an empty map and when no entry has data, so callers check for null
	 * before length.
	 */
	private synchronized static JSONArray collectStats() throws JSONException {
		if (statsMap.size() == 0) {
			return null;
		}
		JSONArray dataArray = new JSONArray();
		for (StatEntry stat : statsMap.values()) {
			if (stat == null || !stat.hasData()) {
				continue;
			}
			dataArray.put(stat.toJson());
		}
		if (dataArray.length() == 0) {
			return null;
		}
		return dataArray;
	}

	/**
	 * Each increment method creates the entry when it is missing, bumps one counter and logs the
	 * new count.
	 */
	public synchronized static void incrementSwitchTimes(int id, int type,
			String publisherId) {
		StatEntry stat = getOrCreateStat(id, type, publisherId);
		int eventNo = stat.incrementSwitchCount();
		LogUtils.i("StatisticsUtils", "stat incrementAndGetSwitchTimes " + id
				+ " count:" + eventNo);
	}

	public synchronized static void incrementClickTimes(int id, int type,
			String publisherId) {
		StatEntry stat = getOrCreateStat(id, type, publisherId);
		int eventNo = stat.incrementClickCount();
		LogUtils.i("StatisticsUtils", "stat incrementAndGetClickTimes " + id
				+ " count:" + eventNo);
	}

	public synchronized static void incrementFailTimes(int id, int type,
			String publisherId) {
		StatEntry stat = getOrCreateStat(id, type, publisherId);
		int eventNo = stat.incrementFailCount();
		LogUtils.i("StatisticsUtils", "stat incrementAndGetFailTimes " + id
				+ " count:" + eventNo);
	}

	public synchronized static void incrementShowTimes(int id, int type,
			String publisherId) {
		StatEntry stat = getOrCreateStat(id, type, publisherId);
		int eventNo = stat.incrementShowCount();
		LogUtils.i("StatisticsUtils", "stat incrementAndGetShowTimes " + id
				+ " count:" + eventNo);
	}

	public synchronized static void incrementInvokeTimes(int id, int type,
			String publisherId) {
		StatEntry stat = getOrCreateStat(id, type, publisherId);
		int eventNo = stat.incrementInvokeCount();
		LogUtils.i("StatisticsUtils", "stat incrementAndGetInvokeTimes " + id
				+ " count:" + eventNo);
	}

}
