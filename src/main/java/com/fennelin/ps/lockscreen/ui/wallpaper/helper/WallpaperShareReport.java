/*
 * Reports a wallpaper share. When the network is available, it logs a "wp_share" analytics event
 * carrying the id and sends a share report through WallpaperClient. The static id holds the
 * wallpaper for the no-argument call, and -1 means none is set.
 */
package com.fennelin.ps.lockscreen.ui.wallpaper.helper;

import android.content.Context;

import com.android.volley.toolbox.Volley;
import com.fennelin.LockScreenContext;
import com.fennelin.ps.lockscreen.service.data.wallpaper.WallpaperClient;
import com.fennelin.ps.util.FennelinClickAgent;
import com.fennelin.util.os.NetworkUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 壁纸分享回调
 *
 */
public final class WallpaperShareReport {

	public static int  id = -1;
	
	/**
	 * 进行分享的回调
	 */
	public static void shareReport(){
		// With id still at -1, nothing is logged or sent.
		if(id!=-1){
			shareReport(id);
		}
	}
	
	public static void shareReport(int id) {
		//统计
    	Context context = LockScreenContext.getContext();
        // When offline, the share is dropped, not queued for later.
        if (NetworkUtil.isNetworkAvailable(context)) {
        	Map<String, String> map_ekv = new HashMap<String, String>();
	        map_ekv.put("id", String.valueOf(id));
			FennelinClickAgent.onEvent(context, "wp_share", map_ekv);
            // Builds a new Volley request queue on every call.
            WallpaperClient.doShareReport(Volley.newRequestQueue(context), id, null);
        }
	}
}
