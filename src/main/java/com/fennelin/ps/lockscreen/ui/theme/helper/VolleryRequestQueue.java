/*
 * Holds one Volley request queue, created from the lock-screen application context when the class
 * loads. Static helpers hand the queue out, stop one request through that request's own stop
 * method, or cancel everything in the queue.
 */
package com.fennelin.ps.lockscreen.ui.theme.helper;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.fennelin.LockScreenContext;
import com.fennelin.ps.lockscreen.service.data.base.VolleyBaseRequest;

/**
 * 网络请求的队列
 *
 */
public class VolleryRequestQueue {
	private static VolleryRequestQueue instance = new VolleryRequestQueue();
	private RequestQueue mRequestQueue;
	
	private VolleryRequestQueue(){
		Context ctx = LockScreenContext.getContext();
		mRequestQueue = Volley.newRequestQueue(ctx);
	}
	
	public static<T> void stopRequest(VolleyBaseRequest<T> request){
		if(request != null && instance != null && instance.mRequestQueue != null)
			request.stop(instance.mRequestQueue);
	}
	
	/**
	 * The filter returns true for every request, so cancelAll drops every pending request in this
	 * queue whatever its tag.
	 */
	public static void stopAll(){
		if(instance != null && instance.mRequestQueue != null)
			instance.mRequestQueue.cancelAll(new RequestQueue.RequestFilter() {
				@Override
				public boolean apply(Request<?> request) {
					return true;
				}
			});
	}

	public static RequestQueue getRequestQueue() {
		if(instance == null)
			instance = new VolleryRequestQueue();
		return instance.mRequestQueue;
	}
}
