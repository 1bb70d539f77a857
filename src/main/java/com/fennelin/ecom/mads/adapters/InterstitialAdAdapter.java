/*
 * Base type for interstitial ad adapters, plus the factory that picks one. getAdapter maps the
 * bean's numeric id to an adapter class name, for example 4 to GDTInterstitialAdapter, and builds
 * it by reflection. Subclasses then receive loadAd, showAd and destroy calls and report events
 * through adListener.
 */
package com.fennelin.ecom.mads.adapters;

import android.content.Context;
import android.text.TextUtils;

import com.fennelin.ecom.mads.InterstitialAdSwitchListener;
import com.fennelin.ecom.mads.RandomInterstitialAdBean;
import com.fennelin.ecom.mads.util.LogUtils;

import java.lang.reflect.Constructor;

/**
 * 所以其他的类都继承这个类
 * 
 */
public  abstract class InterstitialAdAdapter {
	
	protected InterstitialAdSwitchListener adListener;
	
    public static InterstitialAdAdapter getAdapter(Context context,
		    								String publisherId, 
											RandomInterstitialAdBean ad) throws Throwable {
        
    	// A publisher id already on the bean wins; the passed one only fills an empty value.
    	if (TextUtils.isEmpty(ad.getPublisherId()))
			ad.setPublisherId(publisherId);
		
		String className;
		switch (ad.getId()) {
		case 2:
			className = "com.fennelin.ecom.mads.adapters.BaiduInterstitialAdapter";
			break;
		case 10:
			className = "com.fennelin.ecom.mads.adapters.MvadInterstitialAdapter";
			break;
		case 12:
			className = "com.fennelin.ecom.mads.adapters.MogoInsterstitialAdatper";
			break;
		case 8:
			className = "com.fennelin.ecom.mads.adapters.LeDianInterstitialAdAdapter";
			break;
		case 9:
			className = "com.fennelin.ecom.mads.adapters.BdApiInterstitialAdapter";
			break;
		case 1:
			className = "com.fennelin.ecom.mads.adapters.FennelinInterstitialAdapter";
			break;
		case 11:
			className = "com.fennelin.ecom.mads.adapters.DomobInterstitialAdapter";
			break;
		case 13:
			className = "com.fennelin.ecom.mads.adapters.YouMiInsterstitialAdapter";
			break;
		case 4:
			className = "com.fennelin.ecom.mads.adapters.GDTInterstitialAdapter";
			break;
			
		default:
			return fallbackAdapter(ad);
		}

		if (!TextUtils.isEmpty(className)) {
			try {
				// The class must declare a public (Context, RandomInterstitialAdBean) constructor;
				// a missing class or constructor, or an exception thrown by the constructor, is
				// caught and printed, and null is returned.
				Class<?> adapterClass = Class.forName(className);
				if (adapterClass != null) {
					Constructor<?> constructor = adapterClass.getConstructor(
							Context.class, 
							RandomInterstitialAdBean.class);
					if (constructor != null) {
						return (InterstitialAdAdapter) constructor.newInstance(
								context, ad);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} 
		}

		return fallbackAdapter(ad);
    }
    
    
	/**
	 * Subclasses such as GDTInterstitialAdapter read this field only when an SDK event fires, and
	 * skip it when null.
	 */
	public void setRandomInterstitialAdListener(InterstitialAdSwitchListener adListener) {
		this.adListener = adListener;
	}
    
    /**
     * 加载广告
     */
    public abstract void loadAd();

    /**
     * 显示广告
     */
    public abstract void  showAd(Context context);
    
    public abstract void destroy();
	
    /**
     * Default for adapters that do not track whether they are showing.
     */
    public boolean isShowing(){
		return false;
	};
	
	public boolean dismiss(){
		return false;
	};
	
    /**
     * Callers get null for unsupported ids and must check for it.
     */
    private static InterstitialAdAdapter fallbackAdapter(RandomInterstitialAdBean ad) {
	    LogUtils.w("InterstitialAdAdapter", "Unsupported RandomAd id: " + ad.getId());
		return null;
    }
}
