/*
 * Fetches one page of the user's images and turns the JSON reply into an ImgResponse. The
 * constructor fixes the page URL, constructUrl returns it, and parseServerData fills status,
 * hasMore and the image list, giving each image a time taken from its id by getMsgTimeById.
 */
package com.fennelin.ls.common.module.common.image.request;

import android.text.TextUtils;

import com.fennelin.LockScreenContext;
import com.fennelin.ls.common.enums.ImgStatus;
import com.fennelin.ls.common.module.BaseRequest;
import com.fennelin.ls.common.module.bean.common.image.ImgResponse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ImgListRequest extends BaseRequest {
	public ImgListRequest(int pageNo) {
		String url = LockScreenContext.ApiHost.GET_USER_IMGS;
		String nextParams = "?pageNo=" + pageNo;
		// Page size is fixed at 30, so pageNo 2 appends "?pageNo=2&pageSize=30" to the API path.
		this.requestUrl = url + nextParams + "&pageSize=30";
	}

	@Override
	protected String constructUrl() {
		return requestUrl;
	}

	@Override
	protected Object parseServerData(Object data) throws Exception {
		ImgResponse response = new ImgResponse();
		// Status stays ERROR when the body cannot be parsed or has no status key, because the
		// catch below swallows the failure and the response is still returned.
		response.status = ImgStatus.ERROR.status;
		try {
			JSONObject obj = new JSONObject((String) data);
			response.status = obj.optInt("status", ImgStatus.ERROR.status);
			response.hasMore = obj.optBoolean("hasNext") == true ? 1 : 0;
			JSONArray array = obj.optJSONArray("results");
			ArrayList<ImgResponse.OneImg> imgs = new ArrayList<ImgResponse.OneImg>();
			response.imgs = imgs;
			if (array != null && array.length() > 0) {
				JSONObject img;
				String imgUrl;
				ImgResponse.OneImg oneImg;
				for (int i = 0; i < array.length(); i++) {
					img = array.getJSONObject(i);
					imgUrl = img.optString("keyUrl");
					// Entries without a keyUrl are dropped, so the list can be shorter than
					// results.
					if (!TextUtils.isEmpty(imgUrl)) {
						oneImg = new ImgResponse.OneImg();
						imgs.add(oneImg);
						oneImg.url = imgUrl;
						oneImg.serverId = img.optString("id");
						oneImg.saveTime = getMsgTimeById(oneImg.serverId);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	}

	public static Long getMsgTimeById(String id) {
		if (!TextUtils.isEmpty(id)) {
			String[] arr = id.split("_");
			// Takes the segment after the last underscore, so "img_42" gives 42. A non-numeric
			// tail throws here, and inside parseServerData that ends the list at that entry.
			return Long.valueOf(arr[arr.length - 1]);
		}
		return System.currentTimeMillis();
	}
}
