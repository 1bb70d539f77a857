package com.fennelin.ps.lockscreen.service.data.base;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;

/**
 * 用Gson把响应解析成对象的请求，解析后交给{@link VolleyGsonRequest#parseServerData(Object)}处理
 */
public class GsonRequest<T> extends Request<T> {
	private final Gson gson = new Gson();
	private final Class<T> clazz;
	private final Response.Listener<T> listener;
	private VolleyGsonRequest<T> baseRequest;

	public GsonRequest(int method, String url, Class<T> clazz, Response.Listener<T> listener, Response.ErrorListener errorListener, VolleyGsonRequest<T> baseRequest) {
		super(method, url, errorListener);
		this.clazz = clazz;
		this.listener = listener;
		this.baseRequest = baseRequest;
	}

	public GsonRequest(String url, Class<T> clazz, Response.Listener<T> listener, Response.ErrorListener errorListener, VolleyGsonRequest<T> baseRequest) {
		this(Method.GET, url, clazz, listener, errorListener, baseRequest);
	}

	@Override
	protected Response<T> parseNetworkResponse(NetworkResponse response) {
		Response<T> myReponse;
		try {
			String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
			T returnValue = baseRequest.parseServerData(gson.fromJson(json, clazz));
			myReponse = Response.success(returnValue, HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			myReponse = Response.error(new ParseError(e));
		} catch (Exception je) {
			myReponse = Response.error(new ParseError(je));
		}
		return myReponse;
	}

	@Override
	protected void deliverResponse(T response) {
		listener.onResponse(response);
	}
}
