/*
 * Bridges the lock-screen data service to a theme plugin. It receives battery, time, weather and
 * image events, converts the host data types into the plugin's own types, and pushes them to the
 * current ThemePlugin. The constructor registers a receiver for notification refreshes and creates
 * the data service. serviceThemePlugin attaches a plugin, registers this object as a listener and
 * pushes a full snapshot. Message and missed-call counts come from a background task tagged with
 * this object's hashCode, which onPause and onDestroy use to cancel it. Each setter skips the push
 * while no plugin is attached and catches plugin exceptions.
 */
package com.fennelin.ps.lockscreen.ui.theme.loader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.BitmapFactory;

import com.fennelin.LockScreenContext;
import com.fennelin.ls.common.module.bean.common.image.ImgResponse;
import com.fennelin.ls.common.module.bean.common.image.ImgResponse.OneImg;
import com.fennelin.ls.common.module.bean.common.weather.WeatherInfo;
import com.fennelin.ls.common.module.bean.common.weather.WeatherInfo.WeatherForcastInfo;
import com.fennelin.plugin.theme.container.ThemePlugin;
import com.fennelin.plugin.theme.container.service.impl.BeautyEntity;
import com.fennelin.plugin.theme.container.service.impl.LockImgEntity;
import com.fennelin.plugin.theme.container.service.impl.LockMissedMsg;
import com.fennelin.plugin.theme.container.service.impl.LockMissedMsg.MsgBean;
import com.fennelin.plugin.theme.container.service.impl.Weather;
import com.fennelin.plugin.theme.container.service.impl.Weather.WForcastInfo;
import com.fennelin.ps.lockscreen.service.data.lock.LockScreenDataService;
import com.fennelin.ps.lockscreen.service.data.lock.LockScreenDataService.LockDataInterface;
import com.fennelin.ps.lockscreen.service.data.wallpaper.db.BeautySp;
import com.fennelin.ps.lockscreen.ui.notify.data.NotifyCenter;
import com.fennelin.ps.lockscreen.ui.notify.helper.NotifyUtil;
import com.fennelin.ps.util.FennelinAsyncTask;
import com.fennelin.ps.util.FennelinTaskManager;
import com.fennelin.util.log.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class LockDataInterfaceImpl implements LockDataInterface {
	private static final String TAG = "lockTheme";
	private LockContainer ctx;
	private ThemePlugin themePlugin;
	LockScreenDataService dataService;
	private NotifyDetectReceiver notifyDetectReceiver;
	
	public LockDataInterfaceImpl(LockContainer ctx) {
		// ctx must be assigned before regist(), because regist reads ctx.getContext() to register
		// the receiver.
		this.ctx = ctx;
		notifyDetectReceiver = new NotifyDetectReceiver();
		notifyDetectReceiver.regist();
		dataService = new LockScreenDataService(LockScreenContext.getContext());
	}

	@Override
	public void onWeatherChange(WeatherInfo weatherInfo) {
		setWeather(weatherInfo);
	}

	@Override
	public void onTimeChange() {
		LogUtil.d(TAG, "onTimeChange");
		setDate();
	}


	@Override
	public void missedMsg(List<MsgBean> msgBeans) {
		setMissedMsgs(msgBeans);
	}

	@Override
	public void missedCall(int num) {
		setMissedCalls(num);
	}

	@Override
	public void onRefreshImgs(List<OneImg> imgList,int operatePos) {
		setLockImgs(imgList,operatePos);
	}

	@Override
	public void onBatteryChange(String percent, boolean isCharging) {
		setBattery(percent, isCharging);
	}

	/**
	 * The plugin is attached first because every setter drops data while themePlugin is null.
	 * Listeners are registered before the snapshot is pushed, so later changes also reach the
	 * plugin. Images are pushed with operate position 0.
	 */
	public void serviceThemePlugin(ThemePlugin themePlugin) {
		addThemePlugin(themePlugin);
		registerListeners();
		setBattery(dataService.getBattery().percent, dataService.getBattery().isCharging);
		setWeather(dataService.getWeather().weatherInfo);
		setLockImgs(dataService.getLockImg().getLockImgs(),0);
		setBeauty();
		updateMsgAndCall();

	}
	public void addThemePlugin(ThemePlugin themePlugin){
		this.themePlugin = themePlugin;
	}
	
	public void removeThemePlugin(){
		themePlugin = null;
	}

	public void registerListeners() {
		// 移除所有的监听
		dataService.removeAllListener();
		
		// Clearing first keeps repeated calls from adding this object twice. No message or call
		// listener is added here; those counts come from UpdateMsgAndCallTask.
		dataService.addBatteryChangeListener(this);
		dataService.addLockImgListener(this);
		dataService.addTimeChangeListener(this);
		dataService.addWeatherChangeListener(this);
	}

	/**
	 * Only weather and the message/call counts are refreshed on resume; battery, time and images
	 * rely on their listeners.
	 */
	public void onResume(){
		setWeather(dataService.getWeather().weatherInfo);
		updateMsgAndCall();
	}

	public void onPause(){
		// Cancels pending UpdateMsgAndCallTask work, which was started with the same hashCode tag.
		FennelinTaskManager.getInstance().cancle(hashCode());
	}

	private void updateMsgAndCall(){
		updateMsgAndCall(true);
	}

	private void updateMsgAndCall(boolean updateCall) {
		// Each call starts a new task tagged with hashCode(), so onPause and onDestroy can cancel
		// it by that tag.
		new UpdateMsgAndCallTask(hashCode(), this, updateCall).executeParallel();
	}

	/**
	 * dataService is set to null here, so methods that read it, such as serviceThemePlugin,
	 * onResume and registerListeners, must not run after this.
	 */
	public void onDestroy() {
		if (dataService != null) {
			dataService.releaseAll();
			dataService = null;
		}
		if (notifyDetectReceiver != null){
			notifyDetectReceiver.unregist();
		}
		FennelinTaskManager.getInstance().cancle(hashCode());
	}

	private void setWeather(WeatherInfo weatherInfo) {
		try {
			if (themePlugin != null && weatherInfo != null) {
				themePlugin.onWeatherChange(trans2Weather(weatherInfo));
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.e(TAG, "themePlugin.setWeather()出错");
		}
	}

	/**
	 * Each OneImg is copied into a LockImgEntity. A null or empty list sends nothing, so the
	 * plugin keeps its previous images.
	 */
	private void setLockImgs(List<OneImg> imgList,int operatePos) {
		try {
			if (themePlugin != null && imgList != null && !imgList.isEmpty()) {
				ArrayList<LockImgEntity> lockImgs = new ArrayList<LockImgEntity>();
				for (OneImg oneImg : imgList) {
					lockImgs.add(trans2ImgEntity(oneImg));
				}
				if(themePlugin != null) {
					themePlugin.onRefreshImgs(lockImgs,operatePos);
				}
			}
		} catch (Exception e) {
			LogUtil.e(TAG, "themePlugin.setLockImgs()出错");
		}
	}

	/**
	 * The plugin receives only a count, expressed as one blank MsgBean per notification. For
	 * example, 3 notifications give a list of three empty beans, and zero or a negative count
	 * gives an empty list.
	 */
	private List<MsgBean> getNotifyMsgs(){
		int appMsgs = NotifyCenter.getInstance().getAllNotifysNums(ctx.getContext(),ctx.isFloatMode());
		NotifyUtil.log("获取锁屏通知信息条数:"+appMsgs);
		List<MsgBean> msgList = new ArrayList<LockMissedMsg.MsgBean>();
		if (appMsgs > 0) {
			for (int i = 0; i < appMsgs; i++) {
				msgList.add(new LockMissedMsg.MsgBean());
			}
		}
		return msgList;
	}

	private void setMissedMsgs(List<MsgBean> msgBeans) {
		try {
			// An empty list is still sent, so a count of zero reaches the plugin; only null is
			// skipped.
			if (themePlugin != null && msgBeans != null) {
				themePlugin.missedMsg(msgBeans);
			}
		} catch (Exception e) {
			LogUtil.e(TAG, "themePlugin.setMissedMsgs()出错");
		}
	}

	private void setMissedCalls(int num) {
		try {
			if (themePlugin != null) {
				themePlugin.missedCall(num);
			}
		} catch (Exception e) {
			LogUtil.e(TAG, "themePlugin.setMissedCalls()出错");
		}
	}

	private void setDate() {
		try {
			if (themePlugin != null) {
				themePlugin.onTimeChange();
			}
		} catch (Exception e) {
			LogUtil.e(TAG, "themePlugin.setDate()出错");
		}
	}


	private void setBattery(String percent, boolean isCharging) {
		try {
			if (themePlugin != null) {
				themePlugin.onBatteryChange(percent, isCharging);
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.e(TAG, "themePlugin.setBattery()出错");
		}
	}

	/**
	 * Copies the host WeatherInfo field by field into the plugin's Weather type and returns null
	 * for null input. The two icon resource ids are also decoded into Bitmaps with the host's
	 * resources. A failure there is only logged, and the remaining fields are still copied.
	 */
	private Weather trans2Weather(WeatherInfo weatherInfo) {
		Weather weather = null;
		if (weatherInfo != null) {
			weather = new Weather();
			weather.city = weatherInfo.city;
			weather.week = weatherInfo.week;
			weather.bigIconRes = weatherInfo.bigIconRes;
			weather.smallIconRes = weatherInfo.smallIconRes;
			try {
				Resources res = LockScreenContext.getContext().getResources();
				weather.bigIcon = BitmapFactory.decodeResource(res,weather.bigIconRes);
				weather.smallIcon = BitmapFactory.decodeResource(res,weather.smallIconRes);
			} catch (Exception e) {
				e.printStackTrace();
			}
			weather.icon = weatherInfo.icon;
			weather.weather = weatherInfo.weather;
			weather.temp = weatherInfo.temp;
			weather.humidity = weatherInfo.humidity;
			weather.aqiLevel = weatherInfo.aqiLevel;
			weather.aqi = weatherInfo.aqi;
			weather.releaseTime = weatherInfo.releaseTime;
			// Forecasts are copied only when present; otherwise weather.forcastInfos keeps
			// whatever default Weather gives it.
			if(weatherInfo.forcastInfos != null) {
				List<WForcastInfo> forcastList = new ArrayList<WForcastInfo>();
				for (WeatherForcastInfo forcastInfo : weatherInfo.forcastInfos) {
					WForcastInfo wf = new WForcastInfo();
					wf.dayBigIconRes = forcastInfo.dayBigIconRes;
					wf.daySamllIconRes = forcastInfo.daySamllIconRes;
					wf.dayTemp = forcastInfo.dayTemp;
					wf.dayWeather = forcastInfo.dayWeather;
					wf.dayWindPower = forcastInfo.dayWindPower;
					wf.dayWindDirection = forcastInfo.dayWindDirection;
					wf.dayIcon = forcastInfo.dayIcon;
					wf.nightBigIconRes = forcastInfo.nightBigIconRes;
					wf.nightSmallIconRes = forcastInfo.nightSmallIconRes;
					wf.nightTemp = forcastInfo.nightTemp;
					wf.nightWeather = forcastInfo.nightWeather;
					wf.nightWindPower = forcastInfo.nightWindPower;
					wf.nightWindDirection = forcastInfo.nightWindDirection;
					wf.nightIcon = forcastInfo.nightIcon;

					forcastList.add(wf);
				}
				weather.forcastInfos = forcastList;
			}
		}
		return weather;
	}

	/**
	 * Inverse of trans2ImgEntity: copies the same ten fields back into the host image type. A null
	 * entity throws NullPointerException.
	 */
	public static ImgResponse.OneImg trans2OneImg(LockImgEntity imgEntity){
		ImgResponse.OneImg oneImg = new ImgResponse.OneImg();
		oneImg.id = imgEntity.id;
		oneImg.file = imgEntity.file;
		oneImg.url = imgEntity.url;
		oneImg.downloadState = imgEntity.downloadState;
		oneImg.readState = imgEntity.readState;
		oneImg.imgType = imgEntity.imgType;
		oneImg.saveTime = imgEntity.saveTime;
		oneImg.userId = imgEntity.userId;
		oneImg.serverId = imgEntity.serverId;
		oneImg.updateTime = imgEntity.updateTime;
		return oneImg;
	}

	public static LockImgEntity trans2ImgEntity(ImgResponse.OneImg oneImg){
		LockImgEntity lockImg = new LockImgEntity();
		lockImg.id = oneImg.id;
		lockImg.file = oneImg.file;
		lockImg.url = oneImg.url;
		lockImg.downloadState = oneImg.downloadState;
		lockImg.readState = oneImg.readState;
		lockImg.imgType = oneImg.imgType;
		lockImg.saveTime = oneImg.saveTime;
		lockImg.userId = oneImg.userId;
		lockImg.serverId = oneImg.serverId;
		lockImg.updateTime = oneImg.updateTime;
		return lockImg;
	}

	/**
	 * Wraps the single beauty entity stored in BeautySp in a one-element list and sends nothing
	 * when none is stored. AbstractMethodError is raised by the JVM when the loaded plugin class
	 * has no implementation of a called interface method; it is ignored here.
	 */
	private void setBeauty(){
		try {
			List<BeautyEntity> imgList = new ArrayList<>();
			BeautySp beautySp = new BeautySp();
			BeautyEntity beautyEntity = beautySp.getBeauty();
			if (themePlugin != null && beautyEntity != null) {
                imgList.add(beautyEntity);
				themePlugin.onBeautyImgs(imgList);
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.e(TAG, "themePlugin.setBattery()出错");
		} catch (AbstractMethodError e){
		}
	}


	/**
	 * Refreshes message and call counts each time the notify-refresh broadcast arrives. It is
	 * registered on the host context from the constructor and unregistered in onDestroy, where an
	 * unregister failure is only logged.
	 */
	private class NotifyDetectReceiver extends BroadcastReceiver{
		public void regist(){
			IntentFilter filter = new IntentFilter("com.fennelin.ps.action.notify.refresh");
			ctx.getContext().registerReceiver(this, filter);
		}
		public void unregist(){
			try {
				ctx.getContext().unregisterReceiver(this);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			updateMsgAndCall(true);
		}
	}

	/**
	 * Carries the counts from the background thread to onPostExecute. missedCalls stays 0 when the
	 * task skips the call count.
	 */
	private static class LockMsg{
		int missedCalls;
		List<MsgBean> msgList;
	}

    /**
     * Counts are gathered in doInBackground and handed to the LockDataInterfaceImpl passed to the
     * constructor once onPostExecute runs.
     */
    static class UpdateMsgAndCallTask extends FennelinAsyncTask<Integer, Integer, LockMsg, LockDataInterfaceImpl> {
		boolean updateCall;
        public UpdateMsgAndCallTask(int tag, LockDataInterfaceImpl mlistener, boolean updateCall) {
            super(tag, mlistener);
			this.updateCall = updateCall;
        }

        @Override
        protected LockMsg doInBackground(Integer... params) {
			LockMsg lockMsg = new LockMsg();
			lockMsg.msgList = mlistener.getNotifyMsgs();
			// When updateCall is false, missedCalls stays 0 and is still pushed to the plugin in
			// onPostExecute.
			if (updateCall)
				lockMsg.missedCalls = NotifyCenter.getInstance().getCallCount();
            return lockMsg;
        }

        @Override
        protected void onPostExecute(LockMsg result) {
            try {
                super.onPostExecute(result);
                // A task cancelled by onPause or onDestroy delivers nothing.
                if (!isCancelled() && result != null && mlistener != null) {
                    mlistener.setMissedMsgs(result.msgList);
					mlistener.setMissedCalls(result.missedCalls);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
