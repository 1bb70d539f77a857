/*
 * Collects named events with a status and optional parameters, and reports them as one compressed
 * batch. Events are saved one at a time, read back as a list, and converted to JSON objects. The
 * array is placed under "events" in an envelope with device, network and channel details, then
 * gzipped and passed to ReportBuilder with the constructor's logType. Any exception during report
 * building is logged and makes the method return false.
 */
package com.fennelin.users.analysis.collect;

import android.content.Context;

import com.fennelin.users.analysis.buildreport.ReportBuilder;
import com.fennelin.users.analysis.common.CommonUtil;
import com.fennelin.users.analysis.common.GZip;
import com.fennelin.users.analysis.common.OpenUDID;
import com.fennelin.users.analysis.entity.EventEntitiy;
import com.fennelin.users.analysis.mobilephoneInfo.MobilePhoneInfo;
import com.fennelin.users.analysis.mobilephoneInfo.PhoneParameter;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EnventCollect extends AbsLogCollect<EventEntitiy> {

	public EnventCollect(int logType) {
		super(logType);
	}
	
	/**
	 * Returns false for null input. Otherwise it inserts the event and returns true without
	 * checking the insert result.
	 */
	@Override
	protected boolean saveLogDataToDb(Context context, EventEntitiy logDate) {
		if(logDate == null)
			return false;
		DatabaseAdapater.getDatabaseAdapater(context).insert(logDate);
		return true;
	}
	@Override
	protected void delateDataLogFromDb(Context context) {
		DatabaseAdapater.getDatabaseAdapater(context).deleteEvents();
	}
	
	@Override
	protected List<EventEntitiy> getLogDatas(Context context) {
		return DatabaseAdapater.getDatabaseAdapater(context).getEnvents();
	}

	/**
	 * Static tag shared by all instances for debug and error logging.
	 */
	private final static String LOG_TAG = EnventCollect.class.getName();
	
	/**
	 * Null or empty input returns false. The outer catch turns any failure in building,
	 * compressing or submitting the report into a logged message and a false result.
	 */
	@Override
	protected boolean makeLogReport(Context context,
			List<EventEntitiy> logDate) {
		if (logDate == null || logDate.isEmpty()) {
			return false;
		}
	
		try {
		JSONArray bjsonArray = new JSONArray();
		for(EventEntitiy event : logDate){
			JSONObject eventJson = new JSONObject();
			try {
				// event_id, time and status are put before parsing, so a JSONException from bad
				// event_info still leaves those three fields in the appended object. Only the
				// "event_paralist" key is missing in that case.
				eventJson.put("event_id", event.getEvent_id());
				eventJson.put("time", event.getTime());
				eventJson.put("status", event.getStatus());
				String eventInfoString = event.getEvent_info();
				// Empty or null event_info adds no "event_paralist" key. For example, an event
				// with info "" gives {"event_id":…,"time":…,"status":…}.
				if(eventInfoString != null && eventInfoString.length() > 0 && !"".equals(eventInfoString)){
					eventJson.put("event_paralist", new JSONObject(eventInfoString));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			bjsonArray.put(eventJson);
		
		}

		MobilePhoneInfo mobilePhoneInfo = new MobilePhoneInfo(context);
		JSONObject behaviorInfo = getEventInfoJSONString(context, bjsonArray, mobilePhoneInfo);
		
		String behaviorInfoString = behaviorInfo.toString();
		CommonUtil.printDLog("fennelin_sdk", "event_info = " + behaviorInfoString);
		// The same logType is used for the ReportBuilder constructor and for buildReport.
		ReportBuilder reportBuilder = new ReportBuilder(context, logType);
		return reportBuilder.buildReport(GZip.compress_(context, behaviorInfoString), logType);
		}catch (Exception e) {
			CommonUtil.printDLog(LOG_TAG, e.getMessage());
		}
		return false;
	}
	
	/**
	 * event事件的相关信息
	 */
	private static JSONObject getEventInfoJSONString(Context context,
			JSONArray bjsonArray, MobilePhoneInfo mobilePhoneInfo) {
		// A JSONException at any put stops the remaining keys, and the partly built envelope is
		// still returned.
		JSONObject behaviorInfo = new JSONObject();
		try {
			behaviorInfo.put("events", bjsonArray);
			behaviorInfo.put("type", "type_eventinfo");
			behaviorInfo.put("currentnetworktype", CommonUtil.getNetworktype(context));
			behaviorInfo.put("cpid", CommonUtil.getChannelId(context));
			behaviorInfo.put("phone_softversion", mobilePhoneInfo.getSoftVersion());
			behaviorInfo.put("appkey", CommonUtil.getAppKey(context));
			behaviorInfo.put("phone_city", MobilePhoneInfo.getCity(context));
			behaviorInfo.put("sdk_version", "2.2.1");
			behaviorInfo.put("phone_udid", OpenUDID.getCorpUDID("com.fennelin"));
			// phone_udid2, APN and last_cpid are replaced by "" when null so those keys stay
			// present. package_name is not guarded, so a null value omits that key.
			behaviorInfo.put("phone_udid2", OpenUDID.getCorpUDID2("com.fennelin")==null?"":OpenUDID.getCorpUDID2("com.fennelin"));
			behaviorInfo.put(PhoneParameter.PHONE_IMEI, MobilePhoneInfo.getIMEI(context));
			behaviorInfo.put(PhoneParameter.PHONE_IMSI, MobilePhoneInfo.getIMSI(context));
			behaviorInfo.put(PhoneParameter.PHONE_MAC,  MobilePhoneInfo.getMacAddress(context));
			behaviorInfo.put("gatewayip", CommonUtil.getGateWayIP(context));
			behaviorInfo.put("phone_apn", mobilePhoneInfo.getAPN()==null?"":mobilePhoneInfo.getAPN());
			behaviorInfo.put("package_name", mobilePhoneInfo.getSoftName());
			behaviorInfo.put("last_cpid", CommonUtil.getLastChannelId(context) == null ? "" : CommonUtil.getLastChannelId(context));
			behaviorInfo.put("os", "android");
			
		} catch (JSONException e) {
			CommonUtil.printELog(LOG_TAG + "-getBehaviorInfoJSONString", "", e);
		}

		return behaviorInfo;
	}
}
