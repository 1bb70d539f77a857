/*
 * Uploads a list of local image files one at a time as Base64 form posts and records each accepted
 * result. handlePost builds one parameter map (device, tag, cut type, login id and, when known,
 * city and coordinates), reads each file into bytes and calls uploadImgToServer for it. Results
 * with status 1000 go into the caller's resultMap, keyed by file path. The first failing result
 * sets the returned UploadImgResponse to status 1 with a message. uploadImgToServer does not
 * throw; it turns each failure into a status code on a new result.
 */
package com.fennelin.ls.common.module.common.image.request;

import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.fennelin.LockScreenContext;
import com.fennelin.ls.common.cookie.HttpCookie;
import com.fennelin.ls.common.module.BaseRequest;
import com.fennelin.ls.common.module.bean.common.image.UploadImgResponse;
import com.fennelin.ls.common.module.common.location.BDLocClient;
import com.fennelin.ls.common.module.common.location.FennelinLocation;
import com.fennelin.ps.user.client.UserInfoClient;
import com.fennelin.util.image.ImageUtil;
import com.fennelin.util.log.LogUtil;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.iharder.Base64;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.util.EntityUtils;

/**
 * 传图请求
 * 如果只上传一张图片的接口，请参考 UploadSingleImgRequest 类
 */
public class UploadMultiImgGetUrlRequest extends BaseRequest {
	private List<String> imgs;
	/**
	 * Supplied by the caller and filled in place. The per-image results reach the caller only
	 * through this map, because the returned object carries just the overall status and message.
	 */
	private Map<String, UploadImgResponse.OneImgUploadResponse> resultMap;
	public int cutImgType;
	public Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;

	/**
	 * Read once, when the request object is created, not when the upload runs.
	 */
	private FennelinLocation location = BDLocClient.getInstance().getUserLocation();

	public UploadMultiImgGetUrlRequest(List<String> imgs, int cutImgType,
			Map<String, UploadImgResponse.OneImgUploadResponse> resultMap) {
		this.imgs = imgs;
		this.resultMap = resultMap;
		this.cutImgType = cutImgType;
	}

	@Override
	protected String constructUrl() {
		return LockScreenContext.ApiHost.UPLOAD_IMG_GET_URL;
	}

	@Override
	protected Object handlePost(String url) throws Exception {
		UploadImgResponse uploadImgResponse = new UploadImgResponse();
		Map<String, String> params = new HashMap<String, String>();
		params.put("udid", udid);
		params.put("tagId", String.valueOf(tagid));
		params.put("type", String.valueOf(cutImgType));
		params.put("loginID", UserInfoClient.getInstance().getLoginId());
		// Without a location, the city, lat and lon keys are left out of the form rather than sent
		// empty.
		if (location != null) {
			params.put("city", location != null ? location.city : "");
			params.put("lat", "" + location.latitude);
			params.put("lon", "" + location.longtitude);
		}
		byte[] imgBytes;
		UploadImgResponse.OneImgUploadResponse result;
		// The same params map is sent with every image, so all uploads carry the same metadata.
		for (String imgPath : imgs) {
			Uri uri = Uri.fromFile(new File(imgPath));
			imgBytes = ImageUtil.readUri(LockScreenContext.getContext(), uri, format);
			// A file that reads as zero bytes is skipped entirely: it is not uploaded, gets no
			// resultMap entry and does not affect the overall status.
			if (imgBytes.length != 0) {
				result = uploadImgToServer(imgBytes, params);
				if (result.status == 1000) {
					resultMap.put(imgPath, result);
				}
				// Only the first failure is reported: once status is 1 this branch is not entered
				// again, so later messages do not overwrite it. A server message is used if there
				// is one; otherwise the message is built from the code, for example 1008 after an
				// IOException.
				if (uploadImgResponse.status == 0
						&& result.status != 1000) {
					uploadImgResponse.status = 1;
					if (TextUtils.isEmpty(result.msg)) {
						uploadImgResponse.msg = "图片上传失败," + UploadImgResponse.OneImgUploadResponse.getErrorMsg(result.status) + ",请重试！";
					} else {
						uploadImgResponse.msg = result.msg;
					}
				}
				if (LockScreenContext.isDebug()) {
					LogUtil.d("upload " + imgPath + " size " + imgBytes.length / 1024 + " status " + result.status);
				}

			}
		}
		LogUtil.d("handle post  ..." + uploadImgResponse);
		return uploadImgResponse;
	}

	@Override
	protected Object parseServerData(Object data) throws Exception {
		LogUtil.d("parseServerData  ..." + data);
		return data;
	}

	private UploadImgResponse.OneImgUploadResponse uploadImgToServer(byte[] bytes, Map<String, String> params) {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
		// Returned when the server answers with a status other than 200 or with an empty body,
		// because neither case reaches a catch.
		int appErrorCode = 1005;
		byte[] source = bytes;
		try {
			// A null array still sends an image field, with an empty value.
			if (source != null) {
				String base64Str = Base64.encodeBytes(source);
				nameValuePairs.add(new BasicNameValuePair(URLEncoder.encode("image", LockScreenContext.CHARSET),
						base64Str));
			} else {
				nameValuePairs.add(new BasicNameValuePair(URLEncoder.encode("image", LockScreenContext.CHARSET), ""));
			}
			for (String key : params.keySet()) {
				nameValuePairs.add(new BasicNameValuePair(URLEncoder.encode(key, LockScreenContext.CHARSET),
						URLEncoder.encode(params.get(key), LockScreenContext.CHARSET)));
			}
			BasicHttpParams baseHttpParams = new BasicHttpParams();
			baseHttpParams.setParameter("http.protocol.version", HttpVersion.HTTP_1_0);
			baseHttpParams.setParameter("http.connection.timeout", 3000);// 设置请求超时3秒
			baseHttpParams.setParameter("http.socket.timeout", 30000);// 设置读取超时30秒
			DefaultHttpClient httpclient = new DefaultHttpClient(baseHttpParams);
			// Read timeouts are not retried, because of RequestRetryHandlerWrapper; other I/O
			// errors follow the default retry rules.
			httpclient.setHttpRequestRetryHandler(new RequestRetryHandlerWrapper());
			HttpPost httppost = new HttpPost(constructUrl());
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			// Runs before execute, so whatever HttpCookie sets on the post is part of the request.
			HttpCookie.getInstance().setSessionId(httppost);
			HttpResponse response = httpclient.execute(httppost);
			int statusCode = response.getStatusLine().getStatusCode();
			if (HttpStatus.SC_OK == statusCode) {
				String result = EntityUtils.toString(response.getEntity());
				if (result != null && !TextUtils.isEmpty(result)) {
					Gson gson = new Gson();
					return gson.fromJson(result, UploadImgResponse.OneImgUploadResponse.class);
				}


			}
		} catch (UnsupportedEncodingException e) {
			appErrorCode = 1003;
		} catch (ClientProtocolException e) {
			appErrorCode = 1004;
		} catch (IOException e) {
			appErrorCode = 1008;
		} catch (Exception e) {
			// Runtime failures, such as a body Gson cannot parse, end here with 1007.
			appErrorCode = 1007;
		}
		UploadImgResponse.OneImgUploadResponse response = new UploadImgResponse.OneImgUploadResponse();
		response.status = appErrorCode;
		return response;
	}
}
