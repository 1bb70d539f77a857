/*
 * Asks the update endpoint about the newest app version and turns the JSON reply into a Version.
 * The caller picks the id that is sent as both type and tagId. It may also set a special type and
 * override the inherited channel before the request runs, because constructUrl reads those fields
 * when it builds the URL.
 */
package com.fennelin.ps.lockscreen.service.data.version;

import android.util.Log;

import com.fennelin.LockScreenContext;
import com.fennelin.ls.common.module.bean.common.version.Version;
import com.fennelin.ps.lockscreen.service.data.base.VolleyJsonRequest;

import org.json.JSONObject;

public class VersionRequest extends VolleyJsonRequest {

    public static int TYPE_ONLY_GET_CID = 1;

    public static String CID_GET_WUDI = "wallpaper_app";

    //汇报特殊属性
    int specialType;

    //请求中作为type和tagId上报的id
    private String getTagId;

    /**
     * specialType stays 0 unless setSpecialType is called.
     */
    public VersionRequest(String getTagId) {
        this.getTagId = getTagId;
    }

    public void setSpecialType(int specialType) {
        this.specialType = specialType;
    }

    /**
     * Replaces the inherited channel value, which is sent as the cid parameter.
     */
    public void setCid(String cid) {
        this.channel = cid;
    }

    @Override
    protected String constructUrl() {
        String url = LockScreenContext.ApiHost.UPDATE_API + "?appVersion=" + this.versionCode + "&type=" + getTagId
                + "&tagId=" + getTagId + "&cid=" + channel + "&specialType=" + specialType + "&myTagId=" + tagid;
        Log.e("1","url:"+url);
        return url;

    }

    @Override
    protected Object parseServerData(JSONObject obj) throws Exception {

        Version version = new Version();

        // A missing versionCode becomes 0, missing text fields become empty strings, and a missing
        // forbiddenUpdate flag becomes false.
        int verCode = obj.optInt("versionCode", 0);
        String desc = obj.optString("desc");
        String fileName = obj.optString("fileName");
        String downloadUrl = obj.optString("downloadUrl");

        Log.e("1", "versioncode:" + verCode + "   desc:" + desc + "  fileName:" + fileName + " downloadUrl:"+downloadUrl);

        boolean forbiddenUpdate = obj.optBoolean("forbiddenUpdate");

        version.versionCode = verCode;
        version.desc = desc;
        version.fileName = fileName;
        version.downloadUrl = downloadUrl;
        version.forbiddenUpdate = forbiddenUpdate;

        return version;
    }
}
