package com.fennelin;

import android.content.Context;

import com.fennelin.ls.common.module.common.image.ImgClient;
import com.fennelin.ls.common.module.common.location.BDLocClient;
import com.fennelin.ls.common.module.common.version.VersionClient;
import com.fennelin.ls.common.module.common.weather.WeatherClient;
import com.fennelin.util.IThread;

import java.util.Map;

public class LockScreenFramework {
	public static void init(Context ctx,Map<String, String> params){
		LockScreenContext.setContext(ctx);
		LockScreenContext.setParam(params);
		String defImgProps = LockScreenContext.getParam(LockScreenContext.Param.DEF_IMG_PROPERTIES);
		ImgClient.getInstance().getImgDefault().init(defImgProps);
		IThread.initThreadPool(10);
	}
	
	public static void setParm(String key,String value){
		LockScreenContext.setParam(key, value);
	}
	
	public static void setParam(Map<String, String> param){
		LockScreenContext.setParam(param);
	}
	
	public static void destory(){
		WeatherClient.getInstance().release();
		BDLocClient.getInstance().release();
		ImgClient.getInstance().release();
		VersionClient.getInstance().release();
		LockScreenContext.release();
	}
}
