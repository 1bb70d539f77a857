package com.fennelin.ps.user.request;

import com.fennelin.LockScreenContext;
import com.fennelin.ls.common.module.BaseRequest;
import com.fennelin.ls.common.module.bean.CommonResponse;
import com.fennelin.ls.common.module.common.location.FennelinLocation;

/**
 * 上报用户当前位置
 */
public class UpdateLocationRequest extends BaseRequest {

	public UpdateLocationRequest(FennelinLocation location) {
		String url = LockScreenContext.ApiHost.DO_UPDATE_LOC;
		String locParams = "&city=" + encode(location.city) + "&address=" + encode(location.address) + "&lat="
				+ location.latitude + "&lon=" + location.longtitude;
		this.requestUrl = url + getAppParams() + locParams;
	}

	@Override
	protected String constructUrl() {
		return requestUrl;
	}

	@Override
	protected Object parseServerData(Object data) throws Exception {
		return parseGson(data, CommonResponse.class);
	}
}
