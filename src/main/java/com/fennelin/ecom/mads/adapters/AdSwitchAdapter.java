package com.fennelin.ecom.mads.adapters;

import com.fennelin.ecom.mads.AdRation;
import com.fennelin.ecom.mads.AdSwitchLayout;
import com.fennelin.ecom.mads.util.LogUtils;

import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;

/**
 * 各广告平台横幅适配器的基类：按 ration 的平台id 选出适配器并让它展示广告。
 */
public abstract class AdSwitchAdapter {

	protected final WeakReference<AdSwitchLayout> layoutReference;
	protected AdRation ration;
	protected AdRation adRation;
	protected volatile boolean isDestroy;
	protected volatile boolean isDestroyed;

	public AdSwitchAdapter(AdSwitchLayout adSwitchLayout, AdRation ration) {
		this.layoutReference = new WeakReference<AdSwitchLayout>(adSwitchLayout);
		this.ration = ration;
		this.adRation = ration;
	}

	public static void handle(AdSwitchLayout adSwitchLayout, AdRation ration, boolean fromRotation)
			throws Throwable {
		AdSwitchAdapter adapter = getAdapter(adSwitchLayout, ration);
		if (adapter == null) {
			throw new Exception("Invalid adapter for ration " + ration);
		}
		LogUtils.d("AdSwitchAdapter", "Valid adapter, calling handle()");
		adapter.handle(fromRotation);
	}

	private static AdSwitchAdapter getAdapter(AdSwitchLayout adSwitchLayout, AdRation ration) {
		String className;
		switch (ration.getId()) {
			case 1:
				className = "com.fennelin.ecom.mads.adapters.FennelinAdapter";
				break;
			case 2:
				className = "com.fennelin.ecom.mads.adapters.BaiduAdapter";
				break;
			case 4:
				className = "com.fennelin.ecom.mads.adapters.GdtAdapter";
				break;
			case 9:
				className = "com.fennelin.ecom.mads.adapters.BdApiAdapter";
				break;
			default:
				LogUtils.w("AdSwitchAdapter", "Unsupported ration id: " + ration.getId());
				return null;
		}
		try {
			Constructor<?> constructor = Class.forName(className).getConstructor(AdSwitchLayout.class,
					AdRation.class);
			return (AdSwitchAdapter) constructor.newInstance(adSwitchLayout, ration);
		} catch (Exception e) {
			LogUtils.e("AdSwitchAdapter", "No adapter " + className, e);
			return null;
		}
	}

	/**
	 * 展示本平台的广告
	 *
	 * @param fromRotation 是否由轮播调度触发(触发时安排下一次轮播)
	 */
	public abstract void handle(boolean fromRotation);

	public void destroy() {
		LogUtils.d("AdSwitchAdapter", "Generic adapter will get destroyed");
	}
}
