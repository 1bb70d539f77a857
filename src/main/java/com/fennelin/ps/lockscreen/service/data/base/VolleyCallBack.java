/*
 * Receives a request's parsed result on success or its VolleyError on failure.
 */
package com.fennelin.ps.lockscreen.service.data.base;

import com.android.volley.VolleyError;

public interface VolleyCallBack {

	void success(Object content);
	
	void fail(VolleyError error);
}
