/*
 * Requests either a full-screen ad or a 300x250 popup ad from the ad server and shows it. The
 * constructor checks the publisherId, splits it into muid and mmid request settings and adds a
 * style code for the size. loadAd builds the request URL and runs AdServerAccess, which calls back
 * processResponse or processError. processResponse reads the optional ctl flags, turns the content
 * entries of the ad array into the content list, and sets ready only when that list is not empty.
 * show then opens AdActivity or an AdDialog, and onClick notifies the listener and sends a click
 * report. A ReentrantLock guards the loading flag and the content list.
 */
package com.fennelin.ecom.mads;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;

import com.fennelin.ecom.mads.util.ClickReporter;
import com.fennelin.ecom.mads.util.ExceptionTracker;
import com.fennelin.ecom.mads.util.LogUtils;
import com.fennelin.ecom.mads.util.SDKUtils;
import com.fennelin.ecom.mads.util.SdkConfig;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 全屏广告和弹出式小窗广告用这个类
 * 
 */
public class InterstitialAd implements Ad, AdResponseHandler, AdWebView.AdClickListener {

	/**
	 * FULL_SCREEN，全屏广告；SIZE_300x250，浮动在activity内的一个小popup窗口
	 *
	 */
	public static enum AdSize {
		FULL_SCREEN, SIZE_300x250;
	}

	private Context context;
	private AdSize adSize = AdSize.FULL_SCREEN;
	/**
	 * It is written from response callbacks and read by isReady and show, hence volatile.
	 */
	private volatile boolean ready = false;// 广告已获取和就绪了；服务器响应中解析到广告内容，才算ready了
	private boolean loading = false;// 广告请求中，未有服务器响应
	private Lock lock = new ReentrantLock();

	private AdServerSettings serverSettings;// 服务器请求参数
	private AdListener adListener;// 异步监听
	private String muid;
	private String mmid;
	private String userAgent;
	private AdServerAccess serverAccess;// 服务器请求AsyncTask


	private String ideaId = "";// 请求广告时附带的ideaid参数

	// result returned from ad server
	private AdDialog popup;
	private ArrayList<String> adContents;// 广告内容列表
	private int autoSwitchInterval;// 广告图自动切换间隔,单位：秒(s)

	public InterstitialAd(Context context, AdSize adSize, String publisherId) {
		AdGlobals.appContext = context.getApplicationContext();
		SdkConfig.init();

		// With a non-Activity context the constructor returns early and leaves context and
		// serverSettings unset, so requestAd only logs a warning and ready never becomes true.
		if (!(context instanceof Activity)) {

			LogUtils.i("InterstitialAd",
					"AdView was initialized with a Context that wasn't an Activity.");
			return;
		}

		if (publisherId==null){
			LogUtils.i("InterstitialAd", "请传入publisherId");
			throw new IllegalArgumentException("请传入publisherId");
		}
		// The id must be digits, an underscore, then digits. For example, "123_45" splits into
		// muid 123 and mmid 45.
		if (!publisherId.matches("^\\d{1,}_\\d{1,}$")){
			LogUtils.i("InterstitialAd", "publisherId格式出错，请确认publisherid"+publisherId);
			throw new IllegalArgumentException("publisherId格式出错，请确认publisherid");
		}

		this.context = context;
		// A context already held by SDKUtils is kept, and this one is stored only when none
		// exists.
		if (SDKUtils.getContext()==null){
			SDKUtils.setContext(context);
		}
		this.userAgent = SDKUtils.getUserAgent();
		serverSettings = new AdServerSettings();
		String[] arr = publisherId.split("_");
		ExceptionTracker.setPublisherId(publisherId);
		this.muid=arr[0];
		this.mmid=arr[1];
		serverSettings.addSetting("muid", this.muid);
		serverSettings.addSetting("mmid", this.mmid);

		// A null size keeps the FULL_SCREEN default.
		if (adSize!=null){
			this.adSize = adSize;
		}

		switch (this.adSize){
			case FULL_SCREEN:
				serverSettings.addSetting("sty", "3");
				break;
			case SIZE_300x250:
				serverSettings.addSetting("sty", "6");
				break;
		}

	}

	public void setIdeaId(String ideaId) {
		this.ideaId = ideaId;
	}

	@Override
	public boolean isReady() {
		return ready;
	}

	/**
	 * Request a new ad using default request parameters.
	 */
	@Override
	public void loadAd() {
		requestAd(null);
	}

	/**
	 * Request a new ad using the supplied AdRequest.
	 * 
	 * @param adRequest
	 *            AdRequest containing extra targeting parameters, may be null
	 */
	protected void requestAd(AdRequest adRequest){
		// Only one request runs at a time. The flag is cleared again in processResponse or
		// processError.
		if ( isLoading()) {// 避免重复请求广告服务器，避免线程安全问题
			LogUtils.i("InterstitialAd","loadAd called while the ad is already loading.");
			return;
		} else {
			this.setLoading(true);

			if (serverSettings != null) {
				if (adRequest!=null){// 自定义广告请求参数
					Map<String, String> temp = adRequest.getRequestMap();
					serverSettings.addSettings(temp);
				}

				if (SDKUtils.isOnline()) {// 有网络连接时

					// ideaid defaults to the empty string, and setIdeaId must be called before
					// loadAd to take effect.
					String request = serverSettings.getRequestUrl()
							+ "&cfgv=" + AdSwitchManager.getVersion()
							+ "&ideaid="+ideaId;

					LogUtils.i("InterstitialAd", "START AdServer request");
					serverAccess = new AdServerAccess(userAgent, this);// 实际访问广告请求服务器
					serverAccess.execute(new String[] { request });
				} else {
					LogUtils.i("InterstitialAd", "No network connection - not requesting ads.");
					// Going offline is reported through processError, which clears loading and
					// calls onFailedToReceiveAd.
					processError("No network connection.", new Exception("No network connection"));
				}

			} else {
				LogUtils.w("InterstitialAd", "InterstitialAd has no settings.");
			}
		}
	}

	@Override
	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	@Override
	public AdListener getAdListener() {
		return adListener;
	}

	/**
	 * Cancels loading the current ad.
	 */
	@Override
	public void stopLoading() {
		if (serverAccess != null) {
			serverAccess.cancel(true);
		}
	}

	/**
	 * Returns swith interval(by second) for carouselboard of ad.
	 * 
	 * @return setted interval by server response.
	 */
	public int getAutoSwitchInterval() {
		// The value is set only from SIZE_300x250 responses that carry carouselInterval, and
		// otherwise it stays 0.
		return autoSwitchInterval;
	}

	protected boolean isLoading() {
		lock.lock();
		try {
			return loading;
		} finally {
			lock.unlock();
		}
	}

	protected void setLoading(boolean loading) {
		lock.lock();
		try {
			this.loading = loading;
		} finally {
			lock.unlock();
		}
	}

	/**
	 * 展示广告
	 */
	public void show() {
		show(context);
	}

	public void show(Context context) {
		// The call does nothing unless a response has produced content. A null context falls back
		// to the one given to the constructor.
		if (isReady()) {
			if (context==null){
				context=this.context;
			}
			switch (adSize){
				case FULL_SCREEN:
					AdActivity.launchAdActivity(context, this);
					break;
				case SIZE_300x250:
					popup = new AdDialog(context, this, getAdContent(),autoSwitchInterval);
					// The popup is centred over the decor view of the context, which must be an
					// Activity.
					popup.showAtLocation(((Activity)context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
					break;
			}
		}
	}

	public boolean isShowing(){
		if (popup != null) {
			return popup.isShowing();
		} else
			return false;
	}

	public void dismiss(){
		if (popup!=null && popup.isShowing()){
			popup.dismiss();
		}
	}

	public void setAdContent(ArrayList<String> adContent) {
		lock.lock();
		try {
			this.adContents = adContent;
		} finally {
			lock.unlock();
		}
	}

	public ArrayList<String> getAdContent() {
		lock.lock();
		try {
			return adContents;
		} finally {
			lock.unlock();
		}
	}

	@Override
	public void processResponse(String response) {

		// Both flags are cleared first, so a response that fails to parse leaves the ad not ready.
		this.setLoading(false);
		ready = false;// 解析到广告内容后才算ready

		if (response != null && response.length() > 0) {

			try {
				JSONObject jsonObject = new JSONObject(response);
				if (jsonObject.opt("ctl")!=null){// 除了ad还有额外字段时，如是否开启bug报告
					JSONObject ctl = jsonObject.getJSONObject("ctl");
					if (ctl != null) {
						if (ctl.opt("reportbug")!=null){
							ExceptionTracker.getInstance().setReportEnabled(ctl.getBoolean("reportbug"));
						}

						// Only the popup size reads the carousel interval, and a bad number is
						// just printed and leaves the old value. Full-screen ads set the duration
						// from cis instead.
						if (adSize == AdSize.SIZE_300x250){
							if (ctl.opt("carouselInterval")!=null){
								try {
									autoSwitchInterval = Integer.parseInt(ctl.getString("carouselInterval")
											.trim());// 广告图自动切换间隔
								} catch (NumberFormatException | JSONException e1) {
									e1.printStackTrace();
								}

							}
						}else if (adSize == AdSize.FULL_SCREEN){
							if (ctl.opt("cis")!=null){
								AdConfig.Duration.setDuration(ctl.getInt("cis"));
							}
						}

					}
				}
				String adStr = jsonObject.getString("ad");// 广告内容，可以是数组，供图片轮播
				// Clearing the old list stops a previous ad from remaining ready when the new
				// response has none.
				setAdContent(null);

				// A server with no ad sends "ad":"", which skips parsing and leads to
				// onFailedToReceiveAd.
				if( !TextUtils.isEmpty(adStr)){// 无广告时，返回 "ad":""
					try {
						JSONArray ad = new JSONArray(adStr);
						if (ad != null && ad.length() > 0) {
							ArrayList<String> temp = new ArrayList<String>();
							int j = ad.length();
							for (int i = 0; i < j; i++) {
								JSONObject item = ad.getJSONObject(i);
								String content = item.getString("content");
								// Items with empty content are dropped, so an array of 3 items
								// with one empty content gives 2 entries.
								if (!TextUtils.isEmpty(content)) {
									temp.add(content);
								}
							}
							setAdContent(temp);
						}
					} catch (JSONException e) {//{"ad":[]}
						e.printStackTrace();
					}

				}
				ready = getAdContent()!=null && getAdContent().size()>0;
				if (adListener != null) {
					if (ready){
						adListener.onReceiveAd(this);
					}else{
						adListener.onFailedToReceiveAd(this);
					}
				}
			} catch (JSONException e) {
				LogUtils.e("InterstitialAd", response, e);
				ExceptionTracker.getInstance().reportException(e);
				// If the outer JSON or the ad field is malformed, the error is logged, reported to
				// the tracker and routed through processError.
				processError("[Interstitial] json format error!", e);
			}

		} else {
			if (adListener != null) {
				adListener.onFailedToReceiveAd(this);
			}

		}
	}

	@Override
	public void processError(String error, Throwable e) {
		this.setLoading(false);
		if (adListener != null) {
			adListener.onFailedToReceiveAd(this);
		}
	}

	/**
	 * 广告被点击
	 *
	 * @param uri
	 */
	@Override
	public void onClick(String uri) {
		if (adListener!=null){
			adListener.onClick(this);
		}
		StringBuilder sb=new StringBuilder();
		sb.append(uri);
		// The appended parameters mark the event as a click and identify the publisher, and the
		// report is sent on a separate task.
		sb.append("&view=").append("2");//点击
		sb.append("&muid=").append(muid);
		sb.append("&mmid=").append(mmid);
		// 异步上报
		new ClickReporter().execute(new String[]{sb.toString()});
		LogUtils.d("InterstitialAd","[charge] "+sb.toString());
	}

}
