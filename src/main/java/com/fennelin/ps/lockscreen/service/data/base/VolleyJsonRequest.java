/*
 * JSON variant that always issues a GET, because the body passed is null, through
 * FennelinJsonObjectRequest. That request runs the subclass's parseServerData on the response
 * object before success is delivered.
 */
package com.fennelin.ps.lockscreen.service.data.base;

import com.android.volley.toolbox.JsonRequest;
import com.fennelin.util.log.LogUtil;

import org.json.JSONObject;

public abstract class VolleyJsonRequest extends VolleyBaseRequest<Object> {

    @Override  
    protected JsonRequest<Object> getRequest() {
    	String url = constructUrl();
        LogUtil.d(TAG, url);
        FennelinJsonObjectRequest jsonObjectRequest = new FennelinJsonObjectRequest(url, null, this, this, this);
    	jsonObjectRequest.setShouldCache(false);
    	// Tagging with tag lets doTaskOnce and stop cancel this request.
    	jsonObjectRequest.setTag(tag);
    	return jsonObjectRequest;
    } 
    
    /**
     * 解析Json大对象，需重写此方法，如对code进行检测，如果正确，无需处理，如有错误信息，抛出相应的异常，客户端将收到该异常信息
     * @param jsonObject
     */
    protected abstract Object parseServerData(JSONObject jsonObject) throws Exception;
}
