/*
 * Builds Apache HttpClient clients and requests with UTF-8 and keep-alive settings, and postForm
 * uses them together to send a string map as a URL-encoded form. createHttpClient gives
 * twenty-second connect and read timeouts. createPost also sets the user agent obtained from
 * SDKUtils. Each postForm call builds a new client, so no connection state is shared between
 * calls.
 */
package com.fennelin.ecom.mads.util;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public class HttpUtils {
	public static HttpClient createHttpClient() {
		return createTimedHttpClient(20000,
				20000);
	}

	/**
	 * Both timeouts are in milliseconds, and per HttpConnectionParams zero means wait without
	 * limit.
	 */
	public static HttpClient createTimedHttpClient(int connectionTimeout,
			int socketTimeout) {
		HttpParams httpParams = new BasicHttpParams();
		// The charset is set both as a raw parameter and as the protocol content charset, so it is
		// applied either way.
		httpParams.setParameter("charset", "UTF-8");
		HttpConnectionParams.setConnectionTimeout(httpParams, connectionTimeout);
		HttpConnectionParams.setSoTimeout(httpParams, socketTimeout);

		HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(httpParams, "UTF-8");
		return new DefaultHttpClient(httpParams);
	}

	public static HttpPost createPost(String url) {
		HttpPost post = new HttpPost(url);
		post.addHeader("charset", "UTF-8");
		post.getParams().setParameter("Connection", "Keep-Alive");
		post.getParams().setParameter("http.useragent", SDKUtils.getUserAgent());
		return post;
	}

	public static HttpGet createGet(String url) {
		HttpGet get = new HttpGet(url);
		get.getParams().setParameter("Connection", "Keep-Alive");
		return get;
	}

	/**
	 * Returns true only for HTTP 200; any other status gives false, while connection or timeout
	 * failures throw IOException to the caller.
	 */
	public static boolean postForm(String url, Map<String, String> params)
			throws IOException {
		HttpClient client = createHttpClient();
		HttpPost post = createPost(url);
		HttpResponse resp;
		List<NameValuePair> paramList = new ArrayList<NameValuePair>();
		// A null or empty map still sends a request, with an empty form body.
		if (params != null && params.size() > 0) {
			for (Iterator<Entry<String, String>> it = params.entrySet()
					.iterator(); it.hasNext();) {
				Entry<String, String> entry = it.next();
				// Entries with a null key are skipped; a null value is passed through to
				// BasicNameValuePair unchanged.
				if (entry.getKey() != null) {
					paramList.add(new BasicNameValuePair(entry.getKey(), entry
							.getValue()));
				}
			}
		}
		UrlEncodedFormEntity entity = new UrlEncodedFormEntity(paramList,
				"utf-8");
		post.setEntity(entity);
		resp = client.execute(post);
		return resp.getStatusLine().getStatusCode() == HttpStatus.SC_OK;
	}
}
