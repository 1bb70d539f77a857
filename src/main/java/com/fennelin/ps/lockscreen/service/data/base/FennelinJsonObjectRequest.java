/*
 * Volley request that sends an optional JSON body and passes the parsed response object to the
 * owning VolleyJsonRequest. The value returned by its parseServerData becomes the result delivered
 * to the success listener.
 */
package com.fennelin.ps.lockscreen.service.data.base;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;

import java.io.UnsupportedEncodingException;

import org.json.JSONObject;

public class FennelinJsonObjectRequest extends JsonRequest<Object> {
	private VolleyJsonRequest baseRequest;

	public FennelinJsonObjectRequest(int method, String url, JSONObject jsonRequest, Response.Listener<Object> listener, Response.ErrorListener errorListener, VolleyJsonRequest baseRequest) {
		// A null JSON object becomes a null body string instead of the text "null".
		super(method, url, (jsonRequest == null) ? null : jsonRequest.toString(), listener, errorListener);
		this.baseRequest = baseRequest;
	}

	public FennelinJsonObjectRequest(String url, JSONObject jsonRequest, Response.Listener<Object> listener, Response.ErrorListener errorListener, VolleyJsonRequest baseRequest) {
		// The method follows the body: no JSON means GET, and any JSON means POST.
		this(jsonRequest == null ? Method.GET : Method.POST, url, jsonRequest, listener, errorListener, baseRequest);
	}

	@Override
	protected Response<Object> parseNetworkResponse(NetworkResponse response) {
		Response<Object> myReponse;
		try {
			// Decodes the bytes with the charset named in the response headers; parseCacheHeaders
			// later attaches cache metadata to the success response.
			String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
			JSONObject data = new JSONObject(jsonString);
			Object returnValue = baseRequest.parseServerData(data);
			myReponse = Response.success(returnValue, HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			myReponse = Response.error(new ParseError(e));
		} catch (Exception je) {
			myReponse = Response.error(new ParseError(je));
		}
		return myReponse;
	}

}
