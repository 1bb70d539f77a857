/*
 * Turns stored fine-grained behavior records into one compressed report. Records are inserted one
 * at a time through DatabaseAdapater and later read back as a list. makeLogReport converts each
 * record to JSON, wraps the array in an envelope of device, network and channel details, gzips the
 * text and passes it to ReportBuilder, whose boolean result becomes the method's result. Removing
 * stored records is a separate hook, so reading, reporting and clearing are done by separate
 * calls.
 */
package com.fennelin.users.analysis.collect;

import android.content.Context;

import com.fennelin.users.analysis.DataCollect;
import com.fennelin.users.analysis.buildreport.ReportBuilder;
import com.fennelin.users.analysis.common.CommonUtil;
import com.fennelin.users.analysis.common.GZip;
import com.fennelin.users.analysis.common.OpenUDID;
import com.fennelin.users.analysis.entity.BehaviorEntitiy;
import com.fennelin.users.analysis.mobilephoneInfo.MobilePhoneInfo;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 细粒度的用户行为统计
 *
 */
public class BehaviorCollect extends AbsLogCollect<BehaviorEntitiy> {

	/**
	 * Instance field, not static, used as the prefix of log tags such as "-submit" so log lines
	 * can be traced to this collector.
	 */
	private final String LOG_TAG = BehaviorCollect.class.getName();

	public BehaviorCollect(int logType) {
		super(logType);
	}
	
	/**
	 * Clears the stored behavior records through the database adapter. No argument limits which
	 * rows are removed.
	 */
	@Override
	protected void delateDataLogFromDb(Context context) {
		DatabaseAdapater.getDatabaseAdapater(context).deleteBehavior();
	}

	@Override
	protected List<BehaviorEntitiy> getLogDatas(Context context) {
		return DatabaseAdapater.getDatabaseAdapater(context).getBehaviors();
	}

	/**
	 * Null or empty input returns false before any JSON, device lookup or report work is done.
	 */
	@Override
	protected boolean makeLogReport(Context context,
			List<BehaviorEntitiy> logDate) {
		if(logDate == null || logDate.isEmpty()){
			return false;
		}
		
		JSONArray bjsonArray = new JSONArray();
		for(BehaviorEntitiy bi : logDate){

			JSONObject opJ = new JSONObject();
			// The behavior text must parse as a JSON object. If it does not, the JSONException
			// skips the whole record through continue, so three records with one bad text yield an
			// array of two.
			try {
				opJ.put("op", bi.getOp());
				/*处理Behavior的行为数据*/
				JSONObject info = new JSONObject(bi.getBehavior());
				
				opJ.put("info", info);
				opJ.put("time", bi.getTime());
			} catch (JSONException e) {
				CommonUtil.printELog(LOG_TAG + "-submit", "", e);
				continue;
			}
			bjsonArray.put(opJ);
		}

		// One MobilePhoneInfo is created per report and shared by the envelope builder for its
		// instance getters.
		MobilePhoneInfo mobilePhoneInfo = new MobilePhoneInfo(context);
		JSONObject behaviorInfo = getBehaviorInfoJSONString(context, bjsonArray, mobilePhoneInfo);
		// Logs the full uncompressed JSON at debug level before compression.
		CommonUtil.printDLog(LOG_TAG + "-submit", behaviorInfo.toString());

		// Unlike the logType field passed to the constructor, fixed numbers are given to
		// ReportBuilder and buildReport here.
		ReportBuilder reportBuilder = new ReportBuilder(context, 6);
		return reportBuilder.buildReport(GZip.compress_(context, behaviorInfo.toString()), 4);
	}
	
	/**
	 * 行为数据的基本信息
	 */
	private JSONObject getBehaviorInfoJSONString(Context context, JSONArray bjsonArray, MobilePhoneInfo mobilePhoneInfo) {
		JSONObject behaviorInfo = new JSONObject();
		// All puts share one try, so a JSONException stops the remaining keys and the partly
		// filled envelope is still returned and reported.
		try {
			behaviorInfo.put("type", "type_behaviorinfo");
			behaviorInfo.put("phone_imei", MobilePhoneInfo.getIMEI(context));
			behaviorInfo.put("currentnetworktype", CommonUtil.getNetworktype(context));
			behaviorInfo.put("cpid", CommonUtil.getChannelId(context));
			behaviorInfo.put("phone_softversion", mobilePhoneInfo.getSoftVersion());
			behaviorInfo.put("phone_imsi", MobilePhoneInfo.getIMSI(context));
			behaviorInfo.put("phone_mac", MobilePhoneInfo.getMacAddress(context));
			behaviorInfo.put("appkey", CommonUtil.getAppKey(context));
			behaviorInfo.put("phone_city", MobilePhoneInfo.getCity(context));
			behaviorInfo.put("traffic", CommonUtil.getTraffic());
			behaviorInfo.put("phone_first_run",MobilePhoneInfo.isFirstStart(context));
			behaviorInfo.put("phone_udid",OpenUDID.getCorpUDID("com.fennelin"));
			behaviorInfo.put("behavior", bjsonArray);
			behaviorInfo.put("phone_esid",DataCollect.getSessionId(context));
			// APN and package name are replaced by "" when null so those keys are always present.
			// Under org.json, a null value passed to put removes the key, so other getters that
			// return null simply leave their key out.
			behaviorInfo.put("phone_apn",mobilePhoneInfo.getAPN()==null?"":mobilePhoneInfo.getAPN());
			behaviorInfo.put("package_name", mobilePhoneInfo.getSoftName()==null?"":mobilePhoneInfo.getSoftName());
			

			// getLastChannelId is called twice, once for the null test and once for the value.
			behaviorInfo.put("last_cpid", CommonUtil.getLastChannelId(context) == null ? "" : CommonUtil
					.getLastChannelId(context));
			behaviorInfo.put("os", "android");

		} catch (JSONException e) {
			CommonUtil.printELog(LOG_TAG + "-getBehaviorInfoJSONString", "", e);
		}

		return behaviorInfo;
	}

	/**
	 * Returns false only for null input. Otherwise it returns true without checking what insert
	 * reports.
	 */
	@Override
	protected boolean saveLogDataToDb(Context context, BehaviorEntitiy logDate) {
		if(logDate == null)
			return false;
		DatabaseAdapater.getDatabaseAdapater(context).insert(logDate);
		return true;
	}

}
