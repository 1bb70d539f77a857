package com.fennelin.ecom.mads;

/**
 * 广告的公共接口：横幅广告(AdView)与插屏广告(InterstitialAd)都实现它。
 */
public interface Ad {

	public boolean isReady();

	public void loadAd();

	public void stopLoading();

	public void setAdListener(AdListener adListener);

	public AdListener getAdListener();
}
