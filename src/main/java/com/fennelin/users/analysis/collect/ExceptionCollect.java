/*
 * Collects stored crash records and reports them as one compressed batch. Each record's time,
 * type, stack and class name become a JSON object. The array is placed under "exception" in an
 * envelope with app version, OS version, device and channel details. The envelope is gzipped and
 * passed to ReportBuilder with the constructor's logType, and its result is returned.
 */
package com.fennelin.users.analysis.collect;

import android.content.Context;
import android.os.Build;

import com.fennelin.users.analysis.buildreport.ReportBuilder;
import com.fennelin.users.analysis.common.CommonUtil;
import com.fennelin.users.analysis.common.GZip;
import com.fennelin.users.analysis.common.OpenUDID;
import com.fennelin.users.analysis.entity.ExceptionEntity;
import com.fennelin.users.analysis.mobilephoneInfo.MobilePhoneInfo;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExceptionCollect extends AbsLogCollect<ExceptionEntity>{

	public ExceptionCollect(int logType) {
		super(logType);
	}

	/**
	 * Static tag shared by all instances, with a method-specific suffix appended in error logs.
	 */
	private final static String LOG_TAG=ExceptionCollect.class.getName();
	private static JSONObject getErrorInfoJSONString(Context context,
			JSONArray ejsonArray) {
		// A JSONException at any put stops the remaining keys, and the envelope built so far is
		// still returned.
		JSONObject errorInfo = new JSONObject();
		try {
			new Build();
			errorInfo.put("type", "type_exceptioninfo");
			errorInfo.put("phone_udid", OpenUDID.getCorpUDID("com.fennelin"));
			errorInfo.put("phone_udid2", OpenUDID.getCorpUDID2("com.fennelin")==null?"":OpenUDID.getCorpUDID2("com.fennelin"));
			errorInfo.put("appkey", CommonUtil.getAppKey(context));
			errorInfo.put("phone_softversion", CommonUtil.getVersion(context));
			errorInfo.put("os_version",  CommonUtil.getOsVersion(context));
			// Manufacturer and product are concatenated with no separator, so "Maker" and "model1"
			// become "Makermodel1".
			errorInfo.put("deviceid", Build.MANUFACTURER+Build.PRODUCT);
			errorInfo.put("phone_mac",  MobilePhoneInfo.getMacAddress(context));
			errorInfo.put("phone_imei", MobilePhoneInfo.getIMEI(context));
			errorInfo.put("phone_imsi",  MobilePhoneInfo.getIMSI(context));
			errorInfo.put("exception", ejsonArray);
			errorInfo.put("package_name", CommonUtil.getPackageName(context));
			errorInfo.put("last_cpid", CommonUtil.getLastChannelId(context) == null ? "" : CommonUtil.getLastChannelId(context));
			// cpid and last_cpid are replaced by "" when null so both keys stay present.
			errorInfo.put("cpid", CommonUtil.getChannelId(context)==null?"":CommonUtil.getChannelId(context));
			errorInfo.put("os", "android");
	
		} catch (JSONException e) {
			
			CommonUtil.printELog(LOG_TAG + "-getErrorInfoJSONString", "", e);
		}
		return errorInfo;
	}

	
	/**
	 * Returns false for null input or when insert throws any exception, and the exception is
	 * dropped without logging. A completed insert returns true.
	 */
	@Override
	protected boolean saveLogDataToDb(Context context, ExceptionEntity logDate) {
		if(logDate == null)
			return false;
		try{
			DatabaseAdapater.getDatabaseAdapater(context).insert(logDate);
			return true;
		}catch (Exception e) {
			
		}
		return false;
	}

	@Override
	protected List<ExceptionEntity> getLogDatas(Context context) {
		return DatabaseAdapater.getDatabaseAdapater(context).getExceptions();
	}

	/**
	 * Null or empty input returns false. There is no surrounding try here, so exceptions from
	 * compression or ReportBuilder reach the caller instead of becoming false.
	 */
	@Override
	protected boolean makeLogReport(Context context,
			List<ExceptionEntity> logDate) {
		if(logDate == null || logDate.isEmpty())
			return false;
		
		JSONArray ejsonArray = new JSONArray();
		for (ExceptionEntity ee : logDate){
			JSONObject obj = new JSONObject();
			// A JSONException partway through keeps the fields already put, and the object is
			// still appended to the array.
			try {
				obj.put("time", ee.getTime());
				obj.put("type", ee.getType());
				obj.put("stack", ee.getStack());
				obj.put("className", ee.getClassName());
				
			} catch (JSONException e) {
				CommonUtil.printELog(LOG_TAG+"-makeExceptionReport","",e);
			}
			ejsonArray.put(obj);
		}
		JSONObject errorInfo = getErrorInfoJSONString(context, ejsonArray);
		ReportBuilder reportBuilder = new ReportBuilder(context, logType);
		return reportBuilder.buildReport(GZip.compress_(context, errorInfo.toString()),logType);
	}

	/**
	 * Clears the stored exception records through the database adapter.
	 */
	@Override
	protected void delateDataLogFromDb(Context context) {
		DatabaseAdapater.getDatabaseAdapater(context).deleteExceptions();
	}

}
