/*
 * Records that an image was added to the lock screen. The constructor builds the whole request URL
 * from the image id, topic id and add type plus the shared app, user and city parameters, and
 * parseServerData maps the JSON reply into a CommonResponse with Gson.
 */
package com.fennelin.ls.common.module.common.image.request;

import com.fennelin.LockScreenContext;
import com.fennelin.ls.common.module.BaseRequest;
import com.fennelin.ls.common.module.bean.CommonResponse;
import com.google.gson.Gson;

public class RecordLockScreenImgRequest extends BaseRequest {
	public RecordLockScreenImgRequest(String imgId, int topicId, int addType) {
		String url = LockScreenContext.ApiHost.ADD_LOCKSCREEN_IMG;
		String commonParams = getAppParams();
		String userParams = getCurrentUserInfoParams();
		// Only the string id goes through encode, because the two int values need no escaping.
		String imgParams = "&imgId=" + encode(imgId);
		String topicParams = "&topicId=" + topicId;
		String addTypeParams = "&addType=" + addType;
		String positionParams = getCityParams();
		this.requestUrl = url + commonParams + userParams + imgParams
				+ topicParams + addTypeParams + positionParams;
	}

	@Override
	protected String constructUrl() {
		return requestUrl;
	}

	@Override
	protected Object parseServerData(Object data) throws Exception {
		Gson gson = new Gson();
		CommonResponse response = gson.fromJson((String) data,
				CommonResponse.class);
		return response;
	}

}
