/*
 * Uploads one local image file as a Base64 form post and returns the server's parsed reply.
 * handlePost builds the device, tag, cut type and login parameters, reads the file into bytes and
 * passes both to uploadImgToServer. That method posts them up to three times. If no usable reply
 * arrives, it returns a new result carrying a network message and an error code.
 */
package com.fennelin.ls.common.module.common.image.request;

import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.fennelin.LockScreenContext;
import com.fennelin.ls.common.module.BaseRequest;
import com.fennelin.ls.common.module.bean.common.image.UploadImgResponse;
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
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.util.EntityUtils;

/**
 * 传图请求
 * 如果需要上传多张图片的接口，请参考 UploadMultiImgRequest 或  UploadMultiImgGetUrlRequest 类
 */
public class UploadSingleImgRequest extends BaseRequest {
	private String filePath;
	public Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
	private int cutImgType;

	public UploadSingleImgRequest(String filePath, int cutImgType) {
		this.filePath = filePath;
		this.cutImgType = cutImgType;
	}

	@Override
	protected String constructUrl() {
		return LockScreenContext.ApiHost.UPLOAD_IMG_GET_URL;
	}

	@Override
	protected Object handlePost(String url) throws Exception {
		Map<String, String> params = new HashMap<String, String>(2);
		params.put("type", String.valueOf(cutImgType));
		params.put("udid", udid);
		params.put("tagId", String.valueOf(tagid));
		params.put("loginID", UserInfoClient.getInstance().getLoginId());
		Uri uri = Uri.fromFile(new File(filePath));
		// The bytes go straight to the upload with no length check, and a null array is sent as an
		// empty image field.
		byte[] imgBytes = ImageUtil.readUri(LockScreenContext.getContext(), uri, format);
		return uploadImgToServer(imgBytes, params);
	}

	@Override
	protected Object parseServerData(Object data) throws Exception {
		LogUtil.d("UploadSingleImgRequest parseServerData  ..." + data);
		return data;
	}

	private UploadImgResponse.OneImgUploadResponse uploadImgToServer(byte[] bytes, Map<String, String> params) {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
		// Stays 1005 when every attempt gets a non-200 status or an empty body, because no
		// exception changes it.
		int appErrorCode = 1005;
		byte[] source = bytes;
		// Null until a reply parses; the check at the end uses this to tell success from failure.
		UploadImgResponse.OneImgUploadResponse uploadResponse = null;
		try {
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
			baseHttpParams.setParameter("http.connection.timeout", 6000);// 设置请求超时6秒
			baseHttpParams.setParameter("http.socket.timeout", 30000);// 设置读取超时30秒
			HttpClient httpclient = new DefaultHttpClient(baseHttpParams);
			HttpPost httppost = new HttpPost(constructUrl());
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

			// 最多尝试3次，拿到有效结果即停止
			for(int i = 0 ;i < 3 ;i ++){
				// An exception from execute leaves the loop at once through the catches below, so
				// only non-200 or empty replies are retried. The same post, with the same form
				// entity, is sent again each time.
				HttpResponse response = httpclient.execute(httppost);
				int statusCode = response.getStatusLine().getStatusCode();
				if (HttpStatus.SC_OK == statusCode) {
					String result = EntityUtils.toString(response.getEntity());
					if (result != null && !TextUtils.isEmpty(result)) {
						Gson gson = new Gson();
						// A malformed JSON body makes fromJson throw, which ends the attempts and
						// yields code 1007.
						uploadResponse =  gson.fromJson(result, UploadImgResponse.OneImgUploadResponse.class);
						break;
					}
				}
			}
		} catch (UnsupportedEncodingException e) {
			// The narrower IOException subclasses are caught before IOException so that each keeps
			// its own code.
			appErrorCode = 1003;
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			appErrorCode = 1004;
			e.printStackTrace();
		} catch (IOException e) {
			appErrorCode = 1008;
			e.printStackTrace();
		} catch (Exception e) {
			appErrorCode = 1007;
			e.printStackTrace();
		}
		// Every failure path ends here. The fixed network message is used whatever the code, so a
		// thrown IOException returns status 1008 with that message.
		if(uploadResponse == null){
			uploadResponse = new UploadImgResponse.OneImgUploadResponse();
			uploadResponse.msg = "网络问题导致图片上传失败";
			uploadResponse.status = appErrorCode;
		}
		return uploadResponse;
	}
}
