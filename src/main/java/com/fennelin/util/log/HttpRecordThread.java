/*
 * Background thread that uploads every log file in one directory to an HTTP endpoint, with one
 * JSON POST per file. The constructor builds a fixed set of header fields once and sets the
 * connection timeouts. run() then lists the directory and, for each file, maps its name to a level
 * code, reads and deletes it, and posts the header fields plus level and text. On a 200 reply, a
 * CustomLogLevel inside a Result object is turned into a list of level names and handed to
 * LogUtil.setLeve. A failure only skips the file it happened on.
 */
package com.fennelin.util.log;

import android.text.TextUtils;

import com.fennelin.util.text.UrlUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONObject;

/**
 * 利用HTTP的方式记录日志
 */
public class HttpRecordThread extends Thread {
	private String url = null;
	private File recordDir = null;
	/**
	 * Copied into each posted JSON object, so it is built once here and never changed afterwards.
	 */
	private Map<String, String> dataHead = null;
	private HttpParams httpParams = null;

	public HttpRecordThread(String device, String appName, File recordDir, String url) {
		this.url = url;
		this.recordDir = recordDir;
		// PlatformId and DeviceTypeId come from the values under keys pt and dt that
		// UrlUtil.getParm returns for the upload url.
		Map<String, String> parm = UrlUtil.getParm(url);
		dataHead = new HashMap<String, String>();
		dataHead.put("PlatformId", parm.get("pt"));
		dataHead.put("DeviceTypeId", parm.get("dt"));
		dataHead.put("AppId", formatApp(appName));
		dataHead.put("DeviceId", device);
		
		// Allows 3 seconds to connect and 10 seconds of waiting for response data.
		httpParams = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParams,3000);
        HttpConnectionParams.setSoTimeout(httpParams,10000);
	}

	/**
	 * 读取日志内容
	 * 
	 * @param file
	 * @return
	 */
	private String loadData(File file) {
		// Joins all lines, ending each with "\n". The finally block deletes the file whether or
		// not reading succeeded, so the file is gone even if the POST that follows fails.
		if (file == null || !file.isFile()) {
			return null;
		}
		InputStream inputStream = null;
		try {
			inputStream = new FileInputStream(file);
			BufferedReader buf = new BufferedReader(new InputStreamReader(inputStream));
			StringBuffer data = new StringBuffer();
			String line = null;
			while ((line = buf.readLine()) != null) {
				data.append(line).append("\n");
			}
			return data.toString();
		} catch (Exception e) {
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
				}
			}
			file.delete();
		}
		return null;
	}
	
	/**
	 * Lower codes mean more severe levels, from crash.log = 1 up to d.log = 5. Any other name
	 * gives null.
	 */
	private String getLevel(File file) {
		String name = file.getName();
		if ("d.log".equals(name)) {
			return "5";
		} else if ("i.log".equals(name)) {
			return "4";
		} else if ("w.log".equals(name)) {
			return "3";
		} else if ("e.log".equals(name)) {
			return "2";
		} else if ("crash.log".equals(name)) {
			return "1";
		}
		return null;
	}
	
	/**
	 * Levels are cumulative. For example, 3 gives {crash, e, w}. Any value outside 1–5, including
	 * 0, gives crash only.
	 */
	private String[] getLevel(int level) {
		String[] levels;
		switch (level) {
		case 1:
			levels = new String[]{"crash"};
			break;
		case 2:
			levels = new String[]{"crash", "e"};
			break;
		case 3:
			levels = new String[]{"crash", "e", "w"};
			break;
		case 4:
			levels = new String[]{"crash", "e", "w", "i"};
			break;
		case 5:
			levels = new String[]{"crash", "e", "w", "i", "d"};
			break;
		default:
			levels = new String[]{"crash"};
		}
		return levels;
	}

	/**
	 * The four known package names map to "0"–"3"; any other name maps to "-1".
	 */
	private String formatApp(String appName) {
		if ("cn.itv.client.tv".equals(appName)) {
			return "0";
		} else if ("cn.itv.launcher.tv".equals(appName)) {
			return "1";
		} else if ("cn.itv.server.tv".equals(appName)) {
			return "2";
		} else if ("cn.itv.mobile.tv".equals(appName)) {
			return "3";
		}
		return "-1";
	}

	@Override
	public void run() {
		try {
			DefaultHttpClient client = new DefaultHttpClient(httpParams);
			// One client is reused for every file in the loop.
			File[] logFiles = recordDir.listFiles();
			for (File file : logFiles) {
				InputStream inputStream = null;
				try {
					if (!file.isFile()) {
						continue;
					}
					// loadData runs even when the level is null. A file with an unrecognised name
					// is therefore read and deleted, then skipped.
					String level = getLevel(file);
					String logData = loadData(file);
					if (TextUtils.isEmpty(level) || TextUtils.isEmpty(logData)) {
						continue;
					}
					JSONObject json = new JSONObject(dataHead);
					json.put("LogLevel", level);
					json.put("Message", logData);
					HttpPost post = new HttpPost(url);
					StringEntity se = new StringEntity(json.toString(), "UTF-8");
					post.setEntity(se);
					post.addHeader("Content-Type", "application/json;charset=utf-8");
					HttpResponse httpResponse = client.execute(post);
					int httpStatus = httpResponse.getStatusLine().getStatusCode();
					if (httpStatus == HttpStatus.SC_OK) {
						HttpEntity entity = httpResponse.getEntity();
						inputStream = entity.getContent();
						byte[] buffer = new byte[1024];
						// Takes a single read of at most 1024 bytes, so a longer reply is cut off
						// before it is parsed.
						int length = inputStream.read(buffer);
						String result = new String(buffer, 0, length);
						if (!TextUtils.isEmpty(result)) {
							JSONObject resultData = new JSONObject(result);
							resultData = resultData.optJSONObject("Result");
							if (resultData != null) {
								// optInt yields 0 when the key is absent, which getLevel(int)
								// turns into crash only.
								int logLevel = resultData.optInt("CustomLogLevel");
								LogUtil.setLeve(getLevel(logLevel));
							}
						}
					}
				} catch (Exception e) {
				} finally {
					if (inputStream != null) {
						try {
							inputStream.close();
						} catch (Exception e) {
						}
					}
				}
			}
		} catch (Exception e) {
		}
	}
}
