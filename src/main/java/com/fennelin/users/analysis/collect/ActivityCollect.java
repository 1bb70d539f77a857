package com.fennelin.users.analysis.collect;

import android.content.Context;

import com.fennelin.users.analysis.DataCollect;
import com.fennelin.users.analysis.buildreport.ReportBuilder;
import com.fennelin.users.analysis.common.CommonUtil;
import com.fennelin.users.analysis.common.GZip;
import com.fennelin.users.analysis.common.OpenUDID;
import com.fennelin.users.analysis.entity.ActivityEntity;
import com.fennelin.users.analysis.mobilephoneInfo.MobilePhoneInfo;
import com.fennelin.users.analysis.mobilephoneInfo.PhoneParameter;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityCollect extends AbsLogCollect<ActivityEntity> {
    private final static String LOG_TAG = ActivityCollect.class.getName();

    public ActivityCollect(int logType) {
        super(logType);
    }

    public void updateActivity(Context context, ActivityEntity entity) {
        DatabaseAdapater.getDatabaseAdapater(context).insert(entity);

    }

    private static JSONObject getActivitiesInfoJSONString(Context context, JSONArray ajsonArray) {

        JSONObject behaviorInfo = new JSONObject();
        MobilePhoneInfo mpinfo = new MobilePhoneInfo(context);
        try {

            behaviorInfo.put("appkey", CommonUtil.getAppKey(context));
            behaviorInfo.put("cpid", CommonUtil.getChannelId(context));
            behaviorInfo.put(PhoneParameter.PHONE_SOFTVERSION, mpinfo.getSoftVersion() == null ? ""
                    : mpinfo.getSoftVersion());
            behaviorInfo.put("sdk_version", "2.2.1");
            behaviorInfo.put("type", "type_activityinfo");

            behaviorInfo.put("phone_udid", OpenUDID.getCorpUDID("com.fennelin"));
            behaviorInfo.put("phone_udid2", OpenUDID.getCorpUDID2("com.fennelin") == null ? ""
                    : OpenUDID.getCorpUDID2("com.fennelin"));
            behaviorInfo.put(PhoneParameter.PHONE_IMEI, mpinfo.getIMEI());
            behaviorInfo.put(PhoneParameter.PHONE_IMSI, mpinfo.getIMSI());
            behaviorInfo.put(PhoneParameter.PHONE_MAC, mpinfo.getMacAddress());

            behaviorInfo.put("currentnetworktype", CommonUtil.getNetworktype(context));
            behaviorInfo.put("gatewayip", CommonUtil.getGateWayIP(context));
            behaviorInfo.put(PhoneParameter.PHONE_APN,
                    mpinfo.getAPN() == null ? "" : mpinfo.getAPN());
            behaviorInfo.put(PhoneParameter.PHONE_CITY, MobilePhoneInfo.getCity(context) == null ? ""
                    : MobilePhoneInfo.getCity(context));
            behaviorInfo.put("phone_esid", DataCollect.getSessionId(context));
            behaviorInfo.put("activities", ajsonArray);
            behaviorInfo.put("package_name", CommonUtil.getPackageName(context));
            behaviorInfo.put("last_cpid", CommonUtil.getLastChannelId(context)==null?"":CommonUtil.getLastChannelId(context));
            behaviorInfo.put("os","android");

        } catch (JSONException e) {
            CommonUtil.printELog(LOG_TAG + "-getBehaviorInfoJSONString", "", e);
        }
        return behaviorInfo;
    }

    @Override
    public boolean saveLogDataToDb(Context context, ActivityEntity logDate) {
        if (logDate == null) {
            return false;
        }
        DatabaseAdapater.getDatabaseAdapater(context).insert(logDate);
        return true;
    }

    @Override
    protected List<ActivityEntity> getLogDatas(Context context) {
        return DatabaseAdapater.getDatabaseAdapater(context).getActivities();
    }

    @Override
    protected boolean makeLogReport(Context context, List<ActivityEntity> logDate) {
        if (logDate == null || logDate.isEmpty()) {
            return false;
        }
        try {
            JSONArray ajsonArray = new JSONArray();
            for (ActivityEntity entity : logDate) {
                JSONObject obj = new JSONObject();
                try {
                    obj.put("time", entity.getTime());
                    obj.put("refer_activity", entity.getRefer_activity());
                    obj.put("current_activity", entity.getCurrent_activity());
                    obj.put("activity_use_time", entity.getUse_time());
                    try {
                        obj.put("up_traffic", String.valueOf(entity.upTraffic));
                    } catch (Exception e) {
                        CommonUtil.printELog(LOG_TAG + "-makeActivityReport", "", e);
                    }
                    try {
                        obj.put("down_traffic", String.valueOf(entity.downTraffic));
                    } catch (Exception e) {
                        CommonUtil.printELog(LOG_TAG + "-makeActivityReport", "", e);
                    }
                } catch (JSONException e) {
                    CommonUtil.printELog(LOG_TAG + "-makeActivityReport", "", e);
                }
                ajsonArray.put(obj);
            }

            JSONObject errorInfo = getActivitiesInfoJSONString(context, ajsonArray);
            ReportBuilder reportBuilder = new ReportBuilder(context, logType);
            String info = errorInfo.toString();
            CommonUtil.printDLog("fennelin_sdk", "activity --> " + errorInfo.toString());
            return reportBuilder.buildReport(GZip.compress_(context, info), 3);
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    protected void delateDataLogFromDb(Context context) {
        DatabaseAdapater.getDatabaseAdapater(context).deleteActivities();
    }

}
