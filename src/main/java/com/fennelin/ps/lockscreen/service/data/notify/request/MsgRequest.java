/*
 * Fetches a push message by building a GET URL from a publish time and data type, then turns the
 * server's JSON reply into a MsgResponse holding at most one PushMsg. The constructor only stores
 * the query values. constructUrl and parseServerData override hooks of VolleyJsonRequest, which
 * runs the request.
 */
package com.fennelin.ps.lockscreen.service.data.notify.request;

import com.fennelin.ps.lockscreen.service.data.ThemeApiHost;
import com.fennelin.ps.lockscreen.service.data.base.VolleyJsonRequest;
import com.fennelin.ps.lockscreen.service.data.notify.entity.ImgUrl;
import com.fennelin.ps.lockscreen.service.data.notify.entity.PushMsg;
import com.fennelin.ps.lockscreen.service.data.notify.response.MsgResponse;

import org.json.JSONObject;

public class MsgRequest extends VolleyJsonRequest{
	private long publishTime;
	private int dataType;
	
	public MsgRequest(long publishTime,int dataType){
		this.publishTime = publishTime;
		this.dataType = dataType;
	}
	
	
	@Override
	protected String constructUrl() {
		// Example: publishTime 1500 and dataType 2 give DO_GET_MSGS + "?publishTime=1500&tagId=" +
		// the inherited tagid + "&dataType=2".
		StringBuffer buff = new StringBuffer(ThemeApiHost.DO_GET_MSGS);
		buff.append("?publishTime=" + publishTime);
		buff.append("&tagId=" + tagid);
		buff.append("&dataType=" + dataType);
		return buff.toString();
	}

	@Override
	protected Object parseServerData(JSONObject jsonObject) throws Exception {
		// A null body yields null instead of a MsgResponse.
		if (jsonObject == null)
			return null;
		MsgResponse msgResponse = new MsgResponse();
		try {
			int status = jsonObject.optInt("status");
			// status is true for any code but 1, e.g. 0 or 2, yet only code 0 goes on to parse a
			// message, so a true status can come with a null pushMsg.
			msgResponse.status = status != 1;
			if (status == 0) {
				JSONObject jsonObj = jsonObject.optJSONObject("result");
				if (jsonObj != null) {
					int id = jsonObj.optInt("id");
					long publishTime = jsonObj.optLong("publishTime");
					String content = jsonObj.optString("content");
					// The message type is read from the key column2, not from a key named type.
					int type = jsonObj.optInt("column2");
					long invalidTime = jsonObj.optLong("invalidTime");
					ImgUrl imgUrl = null;
					// imgUrl is parsed only when the key exists and is not JSON null; missing
					// sub-keys become "" through optString. If the value is not an object, imgUrls
					// is null and the resulting exception is caught below.
					if (jsonObj.has("imgUrl") && !jsonObj.isNull("imgUrl")) {
						imgUrl = new ImgUrl();
						JSONObject imgUrls = jsonObj.optJSONObject("imgUrl");
						String imgSurl = imgUrls.optString("sUrl");
						String imgLurl = imgUrls.optString("lUrl");
						String imgMurl = imgUrls.optString("mUrl");
						imgUrl.sUrl = imgSurl;
						imgUrl.lUrl = imgLurl;
						imgUrl.mUrl = imgMurl;
					}
					PushMsg pushMsg = new PushMsg();
					pushMsg.id = id;
					pushMsg.publishTime = publishTime;
					pushMsg.content = content;
					pushMsg.type = type;
					pushMsg.invalidTime = invalidTime;
					if (imgUrl != null)
						pushMsg.imgUrl = imgUrl;
					msgResponse.pushMsg = pushMsg;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Because pushMsg is assigned last, any exception leaves it null, and status is forced
			// to false.
			msgResponse.status = false;
		}
		return msgResponse;
	}

}
