package com.fennelin.ecom.mads;

import com.fennelin.ecom.mads.util.HttpUtils;
import com.fennelin.ecom.mads.util.LogUtils;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;

/**
 * 访问广告服务器：后台线程取广告，结果在主线程交给 {@link AdResponseHandler}。
 */
public class AdServerAccess extends AsyncTaskEx<String, Void, String> {

	private final String userAgent;
	private final AdResponseHandler handler;
	private Throwable error;

	public AdServerAccess(String userAgent, AdResponseHandler handler) {
		this.userAgent = userAgent;
		this.handler = handler;
	}

	@Override
	protected String doInBackground(String... params) {
		HttpClient client = HttpUtils.createHttpClient();
		try {
			HttpGet get = HttpUtils.createGet(params[0]);
			if (userAgent != null) {
				get.setHeader("User-Agent", userAgent);
			}
			HttpResponse response = client.execute(get);
			int code = response.getStatusLine().getStatusCode();
			if (code != HttpStatus.SC_OK) {
				error = new Exception("Ad server answered " + code);
				return null;
			}
			return response.getEntity() == null ? "" : EntityUtils.toString(response.getEntity(), "UTF-8");
		} catch (Exception e) {
			LogUtils.e("AdServerAccess", "request " + params[0], e);
			error = e;
			return null;
		} finally {
			client.getConnectionManager().shutdown();
		}
	}

	@Override
	protected void onPostExecute(String result) {
		if (error != null) {
			handler.processError(error.getMessage(), error);
		} else {
			handler.processResponse(result);
		}
	}
}
