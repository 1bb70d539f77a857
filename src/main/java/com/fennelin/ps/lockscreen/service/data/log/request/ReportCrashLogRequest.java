/*
 * Collects crash logs saved as text files in an internal "crashdir" directory and uploads them to
 * the log endpoint as one Volley POST. saveLog writes one file per crash. sendLogs checks for
 * files and a network, then queues a request whose getParams reads up to 20 files into a JSON
 * "logs" array and records them in sendFiles. When the server answers with status 0,
 * parseNetworkResponse deletes exactly those recorded files, so logs that were not sent or were
 * rejected stay on disk for the next sendLogs call.
 */
package com.fennelin.ps.lockscreen.service.data.log.request;

import android.os.Build;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.fennelin.LockScreenContext;
import com.fennelin.ps.lockscreen.service.data.user.UserClient;
import com.fennelin.ps.lockscreen.service.data.user.entity.UserInfo;
import com.fennelin.ps.lockscreen.ui.theme.helper.VolleryRequestQueue;
import com.fennelin.ps.lockscreen.util.FileUtils;
import com.fennelin.ps.util.ListUtils;
import com.fennelin.util.log.LogUtil;
import com.fennelin.util.os.NetworkUtil;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Crash日志统计
 */
public final class ReportCrashLogRequest extends Request<JSONObject> {
	
	public static final String EVENT_ID_CRASH  = "crash";
	
	private static final String CRASH_DIR = "crashdir";
	private static final String SPLIT = "_";
	private static final String TAG = "crash";
	
	/**
	 * Files packed into the body by getParams; parseNetworkResponse reads this list back to know
	 * which files to delete.
	 */
	List<File>sendFiles = new ArrayList<File>();
	
	public ReportCrashLogRequest() {
		// Posts to the log endpoint with no error listener, so a failed upload has no callback
		// here and only leaves the files in place.
		super(Method.POST, LockScreenContext.ApiHost.ADD_LOG, null);
	}
	
	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		Map<String, String> params = new HashMap<String, String>();
		params.put("udid",LockScreenContext.getParam("UDID"));
		// A missing tag id or version code is sent as "-1", and a missing user is sent as userId
		// "0".
		params.put("tagId", LockScreenContext.getIntParam("TAGID", -1) + "");
		
		int userId = 0;
		UserInfo info =  UserClient.getUserInfo();
		if(info!=null) {
			userId = info.userId;
		}
		params.put("userId",userId + "");
		params.put("versionCode", LockScreenContext.getIntParam("VERSION_CODE", -1)+"");
		
		params.put("device", Build.MODEL+" fingerprint "+Build.FINGERPRINT);
		params.put("osVersion", Build.VERSION.RELEASE+"");
		
		//设置日志
		if(hasLogs()){
			File crashDir = new File(LockScreenContext.getContext().getFilesDir(), CRASH_DIR);
			JSONArray array = new JSONArray();
			
			File files[] = crashDir.listFiles();
			// At most 20 files go into one upload; any others stay in the directory for a later
			// call.
			final int size = 20;//单次最多上传20份log 
			for(int i = 0 ; i<files.length && i<size ; i++ ) {
				File file = files[i];
				sendFiles.add(file);
				
				JSONObject temp = new JSONObject();
				try {
					// The key is the crash id. For a file named "abc_" followed by the timestamp,
					// splitting on "_" gives "abc".
					temp.put("key", file.getName().split(SPLIT)[0]);
					temp.put("value", FileUtils.readTextFile(file.getAbsolutePath()));
				} catch (JSONException e) {
					e.printStackTrace();
					// A file whose entry cannot be built is left out of the array.
					continue;
				}
				array.put(temp);
			}
			params.put("logs",array.toString());
		}
		return params;
	}
	
	public static void sendLogs() {
		//是否有Crash日志
		boolean hasLog = hasLogs();
		LogUtil.d(TAG, "hasLogs "+hasLog);
		if(hasLog) {
			if(!NetworkUtil.isNetworkAvailable(LockScreenContext.getContext())) {
				return ;
			}
			ReportCrashLogRequest request = new ReportCrashLogRequest();
			// DefaultRetryPolicy here means a 10 second timeout and one retry, and a backoff
			// multiplier of 0 keeps the retry's timeout at 10 seconds.
			request.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 0));
			VolleryRequestQueue.getRequestQueue().add(request);
		}
	}
	
	private static boolean hasLogs() {
		File crashDir = new File(LockScreenContext.getContext().getFilesDir(), CRASH_DIR);
		// True only when the directory exists and lists at least one file; a null listing counts
		// as empty.
		boolean hasLog = crashDir.exists() && crashDir.isDirectory();
		if(hasLog) {
			File[] logFiles = crashDir.listFiles();
			hasLog = logFiles!=null && logFiles.length!=0;
		}
		return hasLog;
	}
	
	protected void deliverResponse(JSONObject response) {
		
	};
	
	@Override
	protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
		Response<JSONObject> result = null;
		try {
			String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
			LogUtil.d("log", "result  "+jsonString);
			JSONObject object = new JSONObject(jsonString);
			// A missing status reads as -1, so only an explicit 0 from the server deletes the sent
			// files.
			int status = object.optInt("status", -1);
			if(status == 0) {//数据提交成功，删除已提交文件
				if(!ListUtils.isEmpty(sendFiles)) {
					for(File file : sendFiles) {
						file.delete();
					}
					sendFiles.clear();
				}
			}
			result = Response.success(object, HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			result = Response.error(new ParseError(e));
		} catch (Exception je) {//JSONException
			result = Response.error(new ParseError(je));
		}
		return result;
	}
	
	/**
	 * 事件Log存储到内部存储crashdir目录
	 * @param logMsg
	 */
	public static void saveLog(String crashuuid, String logMsg){
		File crashDir = new File(LockScreenContext.getContext().getFilesDir(), CRASH_DIR);
		// Creates the directory on the first save.
		if(!crashDir.exists()){
			crashDir.mkdirs();
		}
		// The timestamp pattern also uses "_", so the crash id must come first in the name. A
		// crash id that contains "_" would be cut at its first underscore when getParams builds
		// the key.
		SimpleDateFormat format = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
		File temV = new File(crashDir, crashuuid + SPLIT + format.format(System.currentTimeMillis()));
		FileUtils.save(temV, logMsg);
	}
	
}
