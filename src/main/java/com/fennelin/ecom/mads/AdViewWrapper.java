/*
 * Hosts ad content for an AdSwitchAdapter and ties the adapter's lifetime to the window: once the
 * wrapper is detached, the adapter is destroyed and all child views are removed. The adapter is
 * held weakly, so the wrapper alone does not keep it alive.
 */
package com.fennelin.ecom.mads;

import android.content.Context;
import android.widget.RelativeLayout;

import com.fennelin.ecom.mads.adapters.AdSwitchAdapter;
import com.fennelin.ecom.mads.util.LogUtils;

import java.lang.ref.WeakReference;

/**
 * Custom RelativeLayout wrapper that destroys its adapter when it is detached
 */
public class AdViewWrapper extends RelativeLayout {
    private WeakReference<AdSwitchAdapter> adapterRef;

    public AdViewWrapper(Context context, AdSwitchAdapter adSwitchAdapter) {
        super(context);
        adapterRef = new WeakReference<AdSwitchAdapter>(adSwitchAdapter);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        try {
            if (adapterRef != null) {
                AdSwitchAdapter adapter = adapterRef.get();
                if (adapter != null) {
                    adapter.destroy();
                    adapterRef.clear();
                }
                // Nulling the reference makes any later detach skip the destroy call; a failure
                // during cleanup is only logged.
                adapterRef = null;
            }

            removeAllViews();
        } catch (Exception e) {
            LogUtils.e("AdViewWrapper", "onDetachedFromWindow", e);
        }
    }
}
