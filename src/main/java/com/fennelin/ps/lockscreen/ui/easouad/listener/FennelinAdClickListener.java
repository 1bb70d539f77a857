/*
 * Reports ad lifecycle events to Umeng analytics. Each instance is bound to one event name.
 * Clicks, failed loads and shows are all sent under the single id EVENT_ID_NOTIFY_ACT, with a
 * one-entry map from that name to the outcome.
 */
package com.fennelin.ps.lockscreen.ui.easouad.listener;

import com.fennelin.LockScreenContext;
import com.fennelin.ecom.mads.AdSwitchListener;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class FennelinAdClickListener implements AdSwitchListener {
    public static final String EVENT_ID_NOTIFY_ACT = "fennelin_ad_notify";
    
    /**
     * Event names callers can pass to the constructor; the chosen one becomes the map key in every
     * report.
     */
    public static final String EVENT_NAME_THEME = "theme";
    
    public static final String EVENT_NAME_WALLPAPER_BEATUFY = "wallpaper_beatufy";
    public static final String EVENT_NAME_WALLPAPER_CLASSFY = "wallpaper_classfy";
    
    private String eventName = "";
    
    public FennelinAdClickListener(String eventName){
        this.eventName = eventName;
    }
    
    @Override
    public void onClick() {
        // For example, a listener built with EVENT_NAME_THEME reports a click as {"theme":
        // "click"}.
        Map<String, String> map = new HashMap<String, String>();
        map.put(eventName, "click");
        MobclickAgent.onEvent(LockScreenContext.getContext(), EVENT_ID_NOTIFY_ACT, map);
    }

    @Override
    public void onFailedToReceiveAd() {
        Map<String, String> map = new HashMap<String, String>();
        map.put(eventName, "receiveFail");
        MobclickAgent.onEvent(LockScreenContext.getContext(), EVENT_ID_NOTIFY_ACT, map);
    }

    /**
     * A successful load is not reported; only the later show is counted.
     */
    @Override
    public void onReceiveAd() {
        // nothing to do
    }

    @Override
    public void onShowAd() {
        Map<String, String> map = new HashMap<String, String>();
        map.put(eventName, "show");
        MobclickAgent.onEvent(LockScreenContext.getContext(), EVENT_ID_NOTIFY_ACT, map);
    }
    
}
