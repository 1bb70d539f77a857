/*
 * Typed variant whose getRequest builds an uncached GsonRequest for the stored class, tagged so
 * doTaskOnce and stop can cancel it. parseServerData returns its input unchanged unless a subclass
 * overrides it.
 */
package com.fennelin.ps.lockscreen.service.data.base;

import com.fennelin.util.log.LogUtil;

public abstract class VolleyGsonRequest<T> extends VolleyBaseRequest<T> {

	private Class<T> mClazz;
	
    /** 
     * @param clazz 
     *            Relevant class object, for Gson's reflection 
     */  
    public VolleyGsonRequest(Class<T> clazz) {  
        mClazz = clazz;   
    }  
  
    @Override  
    protected GsonRequest<T> getRequest() {  
    	String url = constructUrl();
        LogUtil.d(TAG, url);
    	GsonRequest<T> jsonObjectRequest = new GsonRequest<T>(url, mClazz, this, this, this);
    	// With caching off, every call goes to the network.
    	jsonObjectRequest.setShouldCache(false);
    	jsonObjectRequest.setTag(tag);
    	return jsonObjectRequest;
    } 
    
    /**
     * 解析Json大对象，可重写此方法，如对code进行检测，如果正确，无需处理，如有错误信息，抛出相应的异常，客户端将收到该异常信息
     * @param jo
     */
    protected T parseServerData(T jo) throws Exception {  
        return jo;
    }
}
