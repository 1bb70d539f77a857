/*
 * Shows ad HTML in a transparent, scroll-free, JavaScript-enabled WebView that stays hidden until
 * a page finishes loading, then tells its AdListener the ad is showing. Every URL the page tries
 * to open is first reported to the AdClickListener. URLs carrying a "t" query parameter are turned
 * into an action chosen by UrlActionFactory, and the rest are left to the WebView. Each loadData
 * call starts a TimeoutRunnable on a fresh Handler that polls load progress and stops a load that
 * keeps stalling.
 */
package com.fennelin.ecom.mads;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fennelin.ecom.mads.url.UrlActionFactory;
import com.fennelin.ecom.mads.download.DownloadTracker;
import com.fennelin.ecom.mads.util.ExceptionTracker;
import com.fennelin.ecom.mads.util.LogUtils;
import com.fennelin.ecom.mads.util.SDKUtils;
import com.fennelin.ecom.mads.util.StringUtils;
import com.fennelin.ecom.mads.util.SystemUtils;

/**
 * adWebView is a WebView which shows an ad.
 */
public class AdWebView extends WebView implements
        ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Set false when loadData starts a load and true in onPageFinished.
     */
    private boolean pageLoaded;
    private Handler timeoutHandler;
    private TimeoutRunnable timeoutRunnable;
    private AdClickListener clickListener;
    private AdListener adListener;

    WebViewClient webViewClient = new WebViewClient() {

        public void onLoadResource(WebView view, String url) {
            LogUtils.d("AdWebView", "load resource:" + url);
        }

        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            pageLoaded = true;
            // The view is made GONE in initialize, so this is the step that makes the ad appear.
            view.setVisibility(View.VISIBLE);
            if (adListener != null) {
                adListener.onShowAd();
            }
        }

        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            LogUtils.d("AdWebView", "error:" + description);
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            boolean handled = false;

            // The click is reported for every navigation, including ones this method then leaves
            // to the WebView.
            if (clickListener != null) {
                clickListener.onClick(url);
            }

            Uri uri = Uri.parse(url);
            String urlString = uri.getQueryParameter("t");
            // Without a non-blank "t" parameter, handled stays false and the WebView loads the URL
            // itself.
            if (null != urlString && !"".equals(urlString.trim())) {
                // get the url action type
                int action = 1;
                try {
                    String dp = uri.getQueryParameter("e");
                    if (!StringUtils.isEmpty(dp)) {
                        String dps = dp.trim();
                        if ("1".equals(dps) || "2".equals(dps) || "3".equals(dps)) {
                            action = Integer.parseInt(dp);
                        }
                    }
                } catch (Exception e) {
                    ExceptionTracker.getInstance().reportException(e);
                    action = 1;
                }

                // get the url open type
                int extracType = 1;
                try {
                    String ot = uri.getQueryParameter("ot");
                    if (!StringUtils.isEmpty(ot)) {
                        String tot = ot.trim();
                        if ("1".equals(tot) || "2".equals(tot)) {
                            extracType = Integer.parseInt(uri.getQueryParameter("ot"));
                        }
                    }
                } catch (Exception e) {
                    ExceptionTracker.getInstance().reportException(e);
                    extracType = 1;
                }
                // For downloads the ad ids go to DownloadTracker; if an idea id or package name is
                // present, both plus the target's original length are appended, so a 20-character
                // target with ideaid 7 and no pn gains
                // "?&fennelin_adId=7&fennelin_pkNname=&fennelin_length=20".
                if (action == 2) { // start download
                    String adId = uri.getQueryParameter("ideaid");   //ideaid
                    String pkName = uri.getQueryParameter("pn"); //pkName
                    String mmid = uri.getQueryParameter("mmid");
                    String muid = uri.getQueryParameter("muid");
                    DownloadTracker.setAdIds(mmid, muid);
                    if (!TextUtils.isEmpty(adId) || !TextUtils.isEmpty(pkName)) {
                        int length = urlString.length();
                        StringBuffer sb = new StringBuffer(urlString);
                        sb.append("?")
                                .append("&")
                                .append("fennelin_adId").append("=")
                                .append(adId == null ? "" : adId)
                                .append("&")
                                .append("fennelin_pkNname").append("=")
                                .append(pkName == null ? "" : pkName)
                                .append("&")
                                .append("fennelin_length").append("=")
                                .append(length);
                        urlString = sb.toString();
                    }
                }
                // The selected action's result is returned, so true stops the WebView from
                // navigating away from the ad itself.
                handled = UrlActionFactory.select(action, extracType)
                        .handle(context, Uri.parse(urlString), view);
            }

            return handled;
        }
    };

    WebChromeClient chromeClient = new WebChromeClient() {
        public boolean onJsAlert(WebView view, String url, String message,
                                 JsResult result) {
            // Returning false after logging lets the WebView fall back to its default alert
            // handling.
            LogUtils.d("AdWebView", message);
            return false;
        }
    };

    private Context context;

    @TargetApi(11)
    public AdWebView(Context context) {
        super(context);

        if (SystemUtils.isAtLeastApi11()) {
            // From API 11 on, this view is rendered in a software layer.
            this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        this.context = context;

        initialize(context);
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(
                MeasureSpec.makeMeasureSpec(100, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(100, MeasureSpec.EXACTLY));
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Sets up the adWebView information
     */
    private void initialize(Context context) {
        // The SDKUtils context is replaced unconditionally with this view's context.
        SDKUtils.setContext(getContext());
        // WebView settings are applied only outside edit mode, that is, when no layout tool is
        // rendering the view.
        if (!isInEditMode()) {
            getSettings().setPluginState(WebSettings.PluginState.ON);
            getSettings().setAppCacheMaxSize( 1024*1024 );
            getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            getSettings().setAppCacheEnabled(true);
            getSettings().setUseWideViewPort(false);
            getSettings().setLoadWithOverviewMode(false);
            getSettings().setJavaScriptEnabled(true);
            getSettings().setSupportZoom(false);
            getSettings().setBuiltInZoomControls(false);
        }
        setScrollContainer(false);
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
        // Transparent background
        setBackgroundColor(0x00000000);
        // The page has not yet loaded
        this.pageLoaded = false;

        if (!isInEditMode()) {
        }

        setWebViewClient(webViewClient);
        setWebChromeClient(chromeClient);
        // Kept hidden until onPageFinished makes it visible, so a half-loaded page is not shown.
        setVisibility(View.GONE);
    }

    public void setAdClickListener(AdClickListener adClickListener) {
        this.clickListener = adClickListener;
    }

    public void onGlobalLayout() {
    }

    public void loadData(String content, String mimeType, String encoding) {
        // A timeout pending from an earlier load is removed first and the runnable is reused with
        // its counters reset, so one poll chain runs per view; the new Handler binds to the
        // calling thread's Looper and the first check runs after 10 seconds.
        pageLoaded = false;
        if (timeoutHandler != null) {
            timeoutHandler.removeCallbacks(timeoutRunnable);
        }
        if (timeoutRunnable == null) {
            timeoutRunnable = new TimeoutRunnable();
        }
        timeoutRunnable.stallCount = 0;
        timeoutRunnable.lastProgress = 0;
        timeoutHandler = new Handler();
        timeoutHandler.postDelayed(timeoutRunnable, 10 * 1000);
        super.loadData(content, mimeType, encoding);
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public interface AdClickListener {
        public void onClick(String url);
    }

    /**
     * Polls progress once a second after the initial delay; each check equal to the previous
     * reading counts as a stall, and the count is not reset when progress moves. Example: progress
     * stuck at 40 reads 0 then 40 at 10 s, stalls 1 to 10 from 11 s to 20 s, then stopLoading runs
     * at 20 s.
     */
    public class TimeoutRunnable implements Runnable {

        int lastProgress = 0;
        int stallCount = 0;
        boolean running = true;

        public TimeoutRunnable() {
        }

        public void run() {
            int progress = getProgress();

            // Reaching 100 ends the chain without rescheduling.
            if (progress != 100 && running) {
                if (lastProgress == progress) {
                    stallCount++;

                    if (stallCount == 10) {
                        try {
                            LogUtils.w("TimeOutRunnable", "TimeOutRunnable: Timeout reached!");
                            stopLoading();
                            return;
                        } catch (Exception e) {
                            ExceptionTracker.getInstance().reportException(e);
                            LogUtils.e("AdWebView", "TimeOutRunnable caught exception", e);
                            return;
                        }
                    }
                }
                lastProgress = progress;
                timeoutHandler.postDelayed(this, 1000);
            } else {
                LogUtils.d("TimeOutRunnable", !running ?
                        "TimeOutRunnable: Cancelled." : "TimeOutRunnable: Finished loading.");
            }
        }
    }
}
