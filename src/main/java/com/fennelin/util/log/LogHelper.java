/*
 * Keeps one shared logger that appends tagged, timestamped text entries to files in the app cache
 * directory and records each file name in SharedPreferences. `init` builds the instance. When a
 * server is given, the constructor moves the existing log files into a "record" subfolder and
 * starts an `HttpRecordThread` with that folder. The static `log` and `saveCrashLog` methods do
 * nothing until `init` has succeeded. `setLogDir` has to run before `init` to change the
 * instance's folders, because they are fixed at construction.
 */
package com.fennelin.util.log;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Environment;
import android.text.TextUtils;

import com.fennelin.util.date.DateFormatUtil;
import com.fennelin.util.file.FileUtil;
import com.fennelin.util.os.NetworkUtil;
import com.fennelin.util.text.StringUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 日志辅助操作类
 */
public final class LogHelper {
	/** 日志文件存储根目录 */
	private static String logFileDir = "log";
	/** 字符集编码 */
	private static final String CHAR_SET = "UTF-8";
	
	/**
	 * Only `saveLog` checks this flag, so crash logs are written even when logging is switched
	 * off.
	 */
	private static boolean isOpen = true;
	/**
	 * Stays null until a constructor succeeds, and every static write or upload call is a no-op
	 * while it is null.
	 */
	private static LogHelper instance = null;
	/**
	 * Stays null after the one-argument constructor, so the upload at construction returns at
	 * once.
	 */
	private String server = null;
	private String device = null;
	private String appName = null;
	private Context ctx;
	private File logDir = null;
	private File recordDir = null;
	private Thread recordThread = null;
	
	private LogHelper(Context context){
		if (context == null) {
			throw new NullPointerException(); 
		}
		ctx = context;
		initParams(context);
	}
	
	/**
	 * Throws on a null context or an empty device or server, and `init` turns that into a null
	 * instance.
	 */
	private LogHelper(Context context, String deviceUid, String server){
		if(context == null || StringUtil.isEmpty(deviceUid) || StringUtil.isEmpty(server)){
			throw new NullPointerException(); 
		}
		this.server = server;
		this.device = deviceUid;
		this.ctx = context;
		initParams(context);
	}
	
	/**
	 * The folders are built from `logFileDir` once, so a later `setLogDir` changes the static path
	 * helpers but not `logDir` or `recordDir`. `upload` runs last because it needs both folders to
	 * exist.
	 */
	private void initParams(Context context) {
		appName = context.getPackageName();
		logDir = new File(context.getCacheDir(), logFileDir);
		logDir.mkdirs();
		recordDir = new File(logDir, "record");
		recordDir.mkdirs();
		upload(server);
	}
	
	private void upload(String server) {
		if (TextUtils.isEmpty(server)) {
			return;
		}
		FileUtil.delFile(recordDir);
		recordDir.mkdirs();
		// Only direct entries of `logDir` are listed, and the `isFile` check skips the record
		// subfolder itself. Moved files keep their names.
		File[] logFiles = logDir.listFiles();
		for (File logFile : logFiles) {
			if (logFile.isFile()) {
				File recordFile =  new File(recordDir, logFile.getName());
				logFile.renameTo(recordFile);
				logFile.delete();
			}
		}
		// Each upload call starts a new thread and replaces the previous reference.
		recordThread = new HttpRecordThread(device, appName, recordDir, server);
		if (recordThread != null) {
			recordThread.setName("RecordThread");
			recordThread.start();
		}
	}
	
	/**
	 * 设置日志服务器地址
	 * 
	 * @param server
	 */
	public static void setUploadServer(String server) {
		// Affects only a later `uploadLog()` with no argument, and is ignored before `init`.
		if (instance != null) {
			instance.server = server;
		}
	}

	/**
	 * 是否打开日志
	 * 
	 * @param isOpen true:记录 false:不记录
	 */
	public static void openLog(boolean isOpen){
		LogHelper.isOpen = isOpen;
	}

	/**
	 * 设置日志存储文件夹
	 * 
	 * @param dirPath
	 */
	public static void setLogDir(String dirPath){
		// Only paths built afterwards use the new value, and the existing instance keeps its
		// folders.
		logFileDir = dirPath;
	}

	/**
	 * 获取日志存储文件夹
	 * 
	 * @return
	 */
	public static String getLogDir(){
		return logFileDir;
	}

	/**
	 * 读取指定日志文件内容
	 * 
	 * @param ctx		上下文
	 * @param fileName	日志文件名
	 * @return
	 */
	public static synchronized String readLog(Context ctx, String fileName){
		// Returns null when the file is missing or any read fails, since `s` is set only after the
		// whole loop. Because `readLine` strips line endings, "\r\n" in the file comes back as
		// "\n".
		String s = null;
		File mFile = getLogFile(ctx, fileName);
		if(mFile != null && mFile.exists()){
			FileInputStream fis = null;
			BufferedReader br = null;
			try {
				fis = new FileInputStream(mFile);
				br = new BufferedReader(new InputStreamReader(fis, CHAR_SET));
				StringBuffer sb = new StringBuffer();
				String line = null;
				while ((line = br.readLine()) != null) {
					sb.append(line).append("\n");
				}
				s = sb.toString();
			} catch (Exception e) {  
            } finally {
				try {
					if (br != null)br.close();
				} catch (IOException e) {
				}
				try {
					if (fis != null)fis.close();
				} catch (IOException e) {
				}
			}
		}
		return s;
	}

	/**
	 * 删除日志文件
	 * 
	 * @param ctx
	 * @param fileName
	 */
	public static synchronized void deleteLog(Context ctx, String fileName) {
		File mFile = getLogFile(ctx, fileName);
		if(mFile != null) mFile.delete();
	}

	/**
	 * 获取日志文件
	 * 
	 * @param ctx
	 * @param fileName
	 * @return
	 */
	public static synchronized File getLogFile(Context ctx, String fileName){
		// The folder is created on each call, but the file itself is not.
		File flieDir = new File(ctx.getCacheDir(), logFileDir);
		flieDir.mkdirs();
		File mFile = new File(flieDir, fileName);
		return mFile;
	}

	public static synchronized File getSDPreferLogFile(Context ctx,
			String fileName) {
		// Falls back to the internal cache folder when external storage is not mounted.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			File flieDir = new File(ctx.getExternalCacheDir(), logFileDir);
			flieDir.mkdirs();
			return new File(flieDir, fileName);
		} else {
			return getLogFile(ctx, fileName);
		}
	}

	/**
	 * 保存日志
	 * 
	 * @param ctx		上下文
	 * @param fileName	存储目标文件
	 * @param log		待保存的日志
	 */
	private void saveLog(Context ctx, String fileName, String log){
		if (ctx == null) {
			throw new NullPointerException("contex can not be null");
		}
		if(!isOpen) return;
		// The name is registered before the write, so the list can hold a file whose write failed.
		List<String> fileNameList = getLogFileNames(ctx);
		if(!fileNameList.contains(fileName)){
			saveLogFileNames(ctx, fileName);
		}
		File mFile = getLogFile(ctx, fileName);
		if(mFile != null){
			FileOutputStream fos = null;
			try {
				// Opens in append mode with no size cap.
				fos = new FileOutputStream(mFile, true);
				byte[] data = log.getBytes(CHAR_SET);
				fos.write(data, 0, data.length);
				fos.flush();
				fos.close();
			} catch (Exception e) {
			} finally {
				try {
					if (fos != null)fos.close();
				} catch (IOException e) {}
			}
		}
	}
	
	private void saveCrashLog(Context ctx, String fileName, String log){
		if (ctx == null) {  
			throw new NullPointerException("contex can not be null");  
		}
		List<String> fileNameList = getLogFileNames(ctx);
		if(!fileNameList.contains(fileName)){
			saveLogFileNames(ctx, fileName);
		}
		File mFile = getLogFile(ctx, fileName);
		if(mFile != null){
			FileOutputStream fos = null;
			try {
				// Appends only to an existing file under 300*1024 = 307200 bytes; otherwise it
				// truncates. For example, a 400 KB crash file is replaced by the single new entry.
				fos = new FileOutputStream(mFile, mFile.exists() && mFile.length() < 300*1024 ? true : false);
				byte[] data = log.getBytes(CHAR_SET);
				fos.write(data, 0, data.length);
				fos.flush();
				fos.close();
			} catch (Exception e) {
			} finally {
				try {
					if (fos != null)fos.close();
				} catch (IOException e) {}
			}
		}
	}
	
	/**
	 * 初始化日志标头
	 * 
	 * @return
	 */
	private String createLogHead(){
		StringBuffer log = new StringBuffer();
		// Each entry starts with "\r\n", so entries are separated by a line break.
		log.append("\r\n");
		log.append("========== ");
		log.append("Create : ").append("设备["+device+"]");
		log.append("  时区["+DateFormatUtil.Z().format(new Date())+"]");
		log.append("  IP["+NetworkUtil.getIp()+"]");
		log.append(" ==========");
		log.append("\n");
		return log.toString();
	}
	
	/**
	 * 初始化日志内容
	 * 
	 * @param tag	日志标签
	 * @param msg	具体的日志内容
	 * @return
	 */
	private String createLog(String tag, String msg){
		StringBuffer log = new StringBuffer();
		if(!StringUtil.isEmpty(tag)){
			log.append(tag).append(" : ");
		}
		// Builds the entry as the tag and " : " (left out when the tag is empty), then the time
		// from `DateFormatUtil`, " : ", the message and "\n".
		log.append(DateFormatUtil.yyyy_MM_dd_HH_mm_ss_SSS().format(new Date())).append(" : ");
		log.append(msg);
		log.append("\n");
		return log.toString();
	}
	
	/**
	 * 获取日志文件名称
	 * 
	 * @param ctx
	 * @return
	 */
	public static List<String> getLogFileNames(Context ctx){
		SharedPreferences sf = ctx.getSharedPreferences("LogFileNames", Context.MODE_PRIVATE);
		// All names are stored as one "|"-joined string, so a name that contains "|" reads back as
		// two entries. An empty string gives an empty list.
		String fileNames = sf.getString("filenames", "");
		List<String> fileNameList = new ArrayList<String>();
		if(!TextUtils.isEmpty(fileNames)){
			for(String temp : fileNames.split("\\|")){
				fileNameList.add(temp);
			}
		}
		return fileNameList;
	}
	
	/**
	 * 保存日志文件名称
	 * 
	 * @param ctx
	 * @param fileName
	 */
	private static void saveLogFileNames(Context ctx, String fileName){
		// No duplicate check is made here, so callers test `contains` first to keep each name
		// listed once.
		if(TextUtils.isEmpty(fileName)) return;
		SharedPreferences sf = ctx.getSharedPreferences("LogFileNames", Context.MODE_PRIVATE);
		String fileNames = sf.getString("filenames", "");
		Editor editor = sf.edit();
		if(!TextUtils.isEmpty(fileNames)){
			editor.putString("filenames", fileNames+"|"+fileName);
		}else{
			editor.putString("filenames", fileName);
		}
		// `commit` writes synchronously, so the name is stored before the log file is opened.
		editor.commit();
	}

	/**
	 * 初始化记录日志工具
	 * 
	 * @param ctx		上下文
	 * @param device	设备唯一码
	 * @param server	统一日志服务器地址
	 */
	public static synchronized void init(Context ctx, String device, String server) {
		try {
			// Any failure sets `instance` to null, so a bad second call throws away a previously
			// working logger.
			instance = new LogHelper(ctx, device, server);
		} catch (Exception e) {
			instance = null;
		}
	}

	/**
	 * 初始化记录日志工具
	 * 
	 * @param ctx 上下文
	 */
	public static synchronized void init(Context ctx) {
		try {
			instance = new LogHelper(ctx);
		} catch (Exception e) {
			instance = null;
		}
	}

	public static synchronized void uploadLog() {
		if (instance != null) {
			// When the stored server is null or empty, for example after `init(ctx)` without
			// `setUploadServer`, the upload returns immediately.
			instance.upload(instance.server);
		}
	}

	public static synchronized void uploadLog(String server) {
		if (instance != null) {
			instance.upload(server);
		}
	}

	/**
	 * 写入框架中的日志
	 * 
	 * @param tag
	 * @param branch
	 * @param msg
	 */
	public static synchronized void log(String tag, String branch, String msg) {
		if (instance != null){
			// `branch` is used as the target file name.
			instance.saveLog(tag, branch, msg);
		}
	}

	/**
	 * 写入框架中的日志
	 * 
	 * @param tag
	 * @param branch
	 * @param msg
	 */
	private void saveLog(String tag, String branch, String msg) {
		if (instance != null){
			// The header is built on every call, so each entry in the file is preceded by its own
			// header line with device, time zone and IP.
			instance.saveLog(ctx, branch, createLogHead()+createLog(tag, msg));
		}
	}
	
	/**
	 * 写入框架中的日志
	 * 
	 * @param tag
	 * @param branch
	 * @param msg
	 */
	public static synchronized void saveCrashLog(String tag, String branch, String msg) {
		if (instance != null){
			// Goes through `saveCrashLog`, which ignores `isOpen` and applies the size-based
			// truncation.
			instance.saveCrashLog(instance.ctx, branch, instance.createLogHead()+instance.createLog(tag, msg));
		}
	}
}
