/*
 * Fetches the server time and records it in ServerTimePref while parsing the reply.
 */
package com.fennelin.ls.common.module.common.servertime.request;

import com.fennelin.LockScreenContext;
import com.fennelin.ls.common.module.BaseRequest;
import com.fennelin.ls.common.module.common.servertime.ServerTimePref;

import org.json.JSONObject;

public class ServerTimeRequest extends BaseRequest {

	@Override
	protected String constructUrl() {
		return LockScreenContext.ApiHost.DO_SERVERTIME;
	}

    @Override
    protected Object parseServerData(Object data) throws Exception {
        long time = System.currentTimeMillis();
        // Local time is the result for a null reply, and also for any parse failure, because the
        // exception is swallowed below.
        if(data == null) return time;

        try {
            String str = (String)data;
            JSONObject jobj = new JSONObject(str);
            // A reply without a time field yields 0, which ServerTimePref treats as no server
            // time.
            time = jobj.optLong("time");

            ServerTimePref.saveServerTime(time);
        } catch (Exception e) {

        }

        return time;
    }

}
