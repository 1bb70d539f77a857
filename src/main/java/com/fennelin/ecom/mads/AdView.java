package com.fennelin.ecom.mads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.fennelin.ecom.mads.util.ClickReporter;
import com.fennelin.ecom.mads.util.ExceptionTracker;
import com.fennelin.ecom.mads.util.ImageResources;
import com.fennelin.ecom.mads.util.LogUtils;
import com.fennelin.ecom.mads.util.SDKUtils;

import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * AdView is a View that displays a Banner or Text ad. AdView takes care of
 * requesting ads, refreshing ads, and displaying ads when they are received.
 * <p/>
 * The ad type is one of {@link com.fennelin.ecom.mads.AdView.AdType} values.
 */
public class AdView extends RelativeLayout implements Ad, AdResponseHandler,
        AdWebView.AdClickListener {

    /**
     * adView instance specific content handler for requests of the view
     */
    private AdContentHandler handler = new AdContentHandler();

    private AdRequest lastRequest;
    private AdServerAccess serverAccess;
    private AdReloadTask reloadTask;
    private AdServerSettings serverSettings;
    private String userAgent;
    private AdListener adListener;
    private AdType adType;
    private String ideaId;
    private String muid;
    private String mmid;

    /**
     * The interval at which ads are reloaded (in ms).
     */
    private volatile int refreshInterval = 30000;

    // Are we supposed to refresh the view
    private volatile boolean refreshable = true;
    private volatile boolean paused;
    // The WebView which displays our content to the user.
    public AdWebView adWebView;
    // Whether an ad response has been received
    private volatile boolean ready;
    // Whether the ad was currently being requested
    private volatile boolean loading;
    // Whether a response or error has been processed
    private volatile boolean responded;
    // Whether the AdView has been cleaned up
    private volatile boolean destroyed;

    private Lock stateLock = new ReentrantLock();

    /**
     * Carries the target view with its payload, because AdContentHandler is static and cannot
     * reach the view on its own.
     */
    private static class AdMessage<Data> {
        final AdView adView;
        final Data[] data;

        AdMessage(AdView adView, Data... data) {
            this.adView = adView;
            this.data = data;
        }

        public AdView getAdView() {
            return adView;
        }

        public Data[] getData() {
            return data;
        }

    }

    /**
     * Created in a field initializer, so it runs on the looper of the thread that builds the
     * AdView; ad HTML is always loaded there.
     */
    private static class AdContentHandler extends Handler {

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:// ad content html fragment
                    AdMessage adMsg = (AdMessage) msg.obj;
                    // adWebView is null after destroy(), so late messages are dropped.
                    if (adMsg.getAdView().adWebView != null) {
                        // The listener is passed at display time, so a listener set after
                        // construction still reaches the web view.
                        adMsg.getAdView().adWebView.setAdListener(adMsg.getAdView().adListener);
                        // postContent wraps the content in a String[] that becomes the varargs
                        // array itself, so this cast holds.
                        adMsg.getAdView().adWebView.loadDataWithBaseURL(null,
                                ((String[]) adMsg.getData())[0], "text/html", "UTF-8", null);
                    }
                    break;
            }
        }
    }

    /**
     * Creates an ad view of the given type for the given publisher id.
     */
    public AdView(Context context, AdType adType, String adId, AttributeSet attrs,
                  int defStyle) {
        // adType starts as BANNER and ideaId as "", so a null adType argument falls back to a
        // banner, and requests without setIdeaId send "&ideaid=".
        super(context, attrs, defStyle);
        this.adType = AdType.BANNER;
        this.ideaId = "";

        // For a non-Activity context the constructor stops here: adWebView, serverSettings and
        // reloadTask stay null, so requestAd later returns at the serverSettings check and nothing
        // is ever shown.
        if (!(context instanceof Activity)) {
            LogUtils.i("AdView", "AdView was initialized with a Context that wasn't an Activity.");
            return;
        }

        // Don't initialize if SDKUtils context is already set
        if (SDKUtils.getContext() == null) {
            SDKUtils.setContext(context);
        }

        // Set up the RelativeLayout parent view that AdView is based on
        this.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);

        serverSettings = new AdServerSettings();

        // The WebView that shows the ad content
        adWebView = new AdWebView(context);
        // The logo's ALIGN_RIGHT and ALIGN_BOTTOM rules read this id when they are added below, so
        // it must be set first.
        adWebView.setId(4096);
        adWebView.setAdClickListener(this);
        RelativeLayout.LayoutParams webParams = new RelativeLayout.LayoutParams(
                LayoutParams.FILL_PARENT, AdGlobals.getAdSize()[1]);
        addView(adWebView, webParams);

        // Get the user agent of the webview default implementation
        userAgent = SDKUtils.getUserAgent();
        // Setup Ad request parameters
        serverSettings.addSetting("fmt", AdGlobals.getAdSize()[0] + "x"
                + AdGlobals.getAdSize()[1]);

        // adId is expected as muid_mmid and must contain an underscore; for example "12_34" gives
        // muid 12 and mmid 34. With a null adId both stay null and onClick appends them as the
        // text "null".
        if (adId != null) {
            String[] ads = adId.split("_");
            muid = ads[0];
            mmid = ads[1];
            serverSettings.addSetting("muid", muid);
            serverSettings.addSetting("mmid", mmid);
        }

        if (null != adType) {
            this.adType = adType;
        }
        // Setup adType align, Banner or Text
        switch (this.adType) {
            case BANNER:
                serverSettings.addSetting("sty", "2");
                break;
            case TEXT:
                serverSettings.addSetting("sty", "1");
                break;
            default:
                break;
        }

        // Set up the reload task
        reloadTask = new AdReloadTask(this);

        // Set up the ad logo
        int logoLength = (int) (10 * SDKUtils.getDensity());
        ImageButton logo = new ImageButton(context);
        // If the drawable fails to load, the logo is still added, just without a background.
        try {
            logo.setBackgroundDrawable(ImageResources.loadDrawable("assets/fennelin_ecom_mads_logo.png"));
        } catch (Exception e) {
            LogUtils.e("AdView", "Add ad tag", e);
            ExceptionTracker.getInstance().reportException(e);
        }
        final RelativeLayout.LayoutParams adsTagParams = new RelativeLayout.LayoutParams(logoLength,
                logoLength);
        adsTagParams.addRule(RelativeLayout.ALIGN_RIGHT, adWebView.getId());
        adsTagParams.addRule(RelativeLayout.ALIGN_BOTTOM, adWebView.getId());
        adsTagParams.alignWithParent = true;
        logo.setLayoutParams(adsTagParams);
        logo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://sdk.example/"));
                context.startActivity(intent);
            }
        });
        addView(logo);
    }

    public AdView(Context context, AdType adType, String adId) {
        this(context, adType, adId, null);
    }

    public AdView(Context context, AdType adType, String adId, AttributeSet attrs) {
        this(context, adType, adId, attrs, 0);
    }

    /**
     * Sets the idea id sent with ad requests.
     */
    public void setIdeaId(String ideaId) {
        this.ideaId = ideaId;
    }

    private boolean isPaused() {
        return paused;
    }

    private void setPause(boolean pause) {
        paused = pause;
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * loadAd requests a new ad from the AdServer using the last ad request.
     * The listener is told when an ad is received or could not be received.
     */
    public void loadAd() {
        // A null lastRequest still sends a request, using the settings gathered so far.
        requestAd(lastRequest);
    }

    /**
     * The guards run in order: destroyed, no context, already loading, no settings. Each returns
     * without telling the listener.
     */
    protected void requestAd(AdRequest request) {
        // Check if the view is destroyed
        if (destroyed) {
            LogUtils.i("AdView", "AdView is destroyed.");
            return;
        }

        // Check if the context is null
        if (getContext() == null) {
            return;
        }

        // Don't request if we are already loading
        if (isLoading()) {
            LogUtils.i("AdView", "loadAd called while the ad is already loading.");
            return;
        }

        // Check if the serverSettings is null
        if (serverSettings == null) {
            LogUtils.w("AdView", "AdServerSettings object is null.");
            return;
        }

        // Save the ad request
        if (request != null) {
            // Request parameters are merged into serverSettings and kept, so values from earlier
            // requests stay on later ones unless replaced.
            lastRequest = request;
            // Add developer entered parameters to the request
            Map<String, String> map = request.getRequestMap();
            serverSettings.addSettings(map);
        }

        if (SDKUtils.isOnline()) {
            // loading is set only on the online path. The offline path never marks the view as
            // loading.
            setLoading(true);
            // Add location
            LocationFinder.SDKLocation location = LocationFinder.getInstance().getSdkLocation();
            if (location != null && location.isValid()) {
                // Sent as "latitude|longitude".
                serverSettings.addSetting("loc", location.latitude + "|"
                        + location.longitude);
                serverSettings.addSetting("loc_ds", location.address);
            }
            String adRequestUrl = serverSettings.getRequestUrl() + "&cfgv="
                    + AdSwitchManager.getVersion() + "&ideaid=" + ideaId;
            LogUtils.i("AdView", "[loadAd] Send AdServer request" + adRequestUrl);
            serverAccess = new AdServerAccess(userAgent, this);
            serverAccess.execute(adRequestUrl);
        } else {
            LogUtils.i("AdView", "No network connection - not requesting ads.");
            // Once the view is GONE, isShown() is false, so the scheduleReload inside processError
            // posts nothing and refresh stays stopped until a visibility callback or another
            // loadAd.
            setVisibility(View.GONE);
            // Directly call processError here.
            processError("No network connection.", new Exception("No network connection"));
        }
    }

    public void stopLoading() {
        if (serverAccess != null) {
            serverAccess.cancel(true);
        }
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public AdListener getAdListener() {
        return adListener;
    }

    public void setRefreshable(boolean refreshable) {
        this.refreshable = refreshable;
    }

    protected boolean isLoading() {
        stateLock.lock();
        try {
            return loading;
        } finally {
            stateLock.unlock();
        }
    }

    protected void setLoading(boolean loading) {
        stateLock.lock();
        try {
            this.loading = loading;
        } finally {
            stateLock.unlock();
        }
    }

    private void postContent(String content) {
        if (handler == null) {
            LogUtils.i("AdView", "handler is null.");
        } else {
            // The single-element String[] is what AdContentHandler casts back and reads at index
            // 0.
            AdMessage<String> message = new AdMessage(this, new String[]{content});
            handler.obtainMessage(1, message).sendToTarget();
        }
    }

    /**
     * Called when the parent UI element of AdView changes between visible and
     * invisible. If we are visible, tell the refresh handler to get new ads.
     * If we are invisible, tell the refresh handler not to get new ads.
     */
    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Only reacts after the first response or error, so no refresh is started before the first
        // ad request completes.
        if (responded && refreshable) {
            // Changes to this view itself are ignored; only changes to an ancestor count.
            if (this != changedView) {
                if (visibility == View.VISIBLE) {
                    // Resumes only if a reload was paused earlier, which keeps a second reload
                    // from being scheduled.
                    if (isPaused() && isShown()) {
                        LogUtils.d("AdView",
                                "[Parent UI onVisibilityChanged -VISIBLE] Start auto reload ad.");
                        setPause(false);
                        scheduleReload();
                    }
                } else {
                    if (!isPaused()) {
                        LogUtils.d("AdView",
                                "[Parent UI onVisibilityChanged -INVISIBLE] Stop auto reload ad.");
                        cancelReload();
                    }
                }
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // cancelReload sets paused, so after the view is attached again the reload restarts only
        // through a visibility callback.
        if (!isPaused()) {
            LogUtils.d("AdView", "[onDetachedFromWindow] Stop auto reload ad.");
            cancelReload();
        }
    }

    /**
     * Called when our view changes between visible and invisible. If we are
     * visible, allow refreshes. If we are not visible, do not allow refreshes.
     */
    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (refreshable) {
            if (visibility == View.VISIBLE) {
                if (isPaused() && isShown()) {
                    LogUtils.d("AdView",
                            "[onWindowVisibilityChanged -VISIBLE] Start auto reload ad.");
                    setPause(false);
                    scheduleReload();
                }
            } else {
                if (!isPaused()) {
                    LogUtils.d("AdView",
                            "[onWindowVisibilityChanged -GONE -INVISIBLE] Stop auto reload ad.");
                    cancelReload();
                }
            }
        }
    }

    /**
     * AdServerAccess response handler callback
     */
    @Override
    public void processResponse(String response) {
        // ready becomes true for any response, including empty or malformed ones.
        setLoading(false);
        ready = true;
        if (response != null && response.length() > 0) {
            try {
                JSONObject rspJsonObj = new JSONObject(response);
                JSONObject ad = (JSONObject) rspJsonObj.get("ad");
                String adContent = ad.getString("content");
                // getString never returns null, so only the empty string reaches this branch.
                if (adContent == null || "".equals(adContent)) {
                    if (adListener != null) {
                        adListener.onFailedToReceiveAd(this);
                    }
                    setVisibility(View.GONE);
                } else {
                    if (adListener != null) {
                        // The listener hears of the ad before the HTML is loaded; the content
                        // arrives later through the handler.
                        adListener.onReceiveAd(this);
                    }
                    LogUtils.i("AdView", "Ad found and loading... [" + getId() + "]");
                    postContent(adContent);
                    int visibility = getVisibility();
                    if (View.GONE == visibility || View.INVISIBLE == visibility) {
                        if (adWebView != null) {
                            // Clears the old page before the view becomes visible again, so stale
                            // content is not shown.
                            adWebView.clearView();
                        }
                        setVisibility(View.VISIBLE);
                    }
                }
                // A missing "ctl" object throws here even after content was posted and onReceiveAd
                // fired. The catch then also reports onFailedToReceiveAd and hides the view.
                JSONObject ctl = (JSONObject) rspJsonObj.get("ctl");
                applyControl(ctl);
            } catch (JSONException e) {
                ExceptionTracker.getInstance().reportException(e);
                setVisibility(View.GONE);
                LogUtils.e("AdView", response, e);
                processError("[Banner] json format error!", e);
                // The return skips the scheduling below, and processError does the same scheduling
                // and sets responded instead.
                return;
            }
        } else {
            if (adListener != null) {
                adListener.onFailedToReceiveAd(this);
            }
            // Hide the view
            setVisibility(View.GONE);
        }

        // Schedule the next update
        scheduleReload();
        responded = true;
    }

    /**
     * Removing first keeps at most one reload pending. Nothing is posted while paused, hidden, not
     * refreshable, or after destroy.
     */
    private void scheduleReload() {
        // Cancel any previously scheduled ad update
        if (refreshable && !isPaused() && reloadTask != null && handler != null && isShown()) {
            handler.removeCallbacks(reloadTask);

            // Ads refresh automatically after some interval
            handler.postDelayed(reloadTask, refreshInterval);
            LogUtils.d("AdView", "Ad reload period interval is " + refreshInterval + " Milli.");
        }
    }

    /**
     * paused is set only when a reload could have been scheduled; later the visibility callbacks
     * use it to decide whether to resume.
     */
    private void cancelReload() {
        // Cancel any previously scheduled ad update
        if (refreshable && reloadTask != null && handler != null) {
            setPause(true);
            handler.removeCallbacks(reloadTask);
        }
    }

    @Override
    public void processError(String error, Throwable e) {
        setLoading(false);
        if (adListener != null) {
            adListener.onFailedToReceiveAd(this);
        }
        // Hide the view
        setVisibility(View.GONE);
        scheduleReload();
        responded = true;
    }

    @Override
    public void onClick(String url) {
        if (adListener != null) {
            adListener.onClick(this);
        }

        StringBuilder buff = new StringBuilder();
        buff.append(url);
        // Every click is reported with view=2 and this view's muid and mmid appended to the ad
        // URL.
        buff.append("&view=2").append("&muid=").append(muid)
                .append("&mmid=").append(mmid);
        new ClickReporter().execute(buff.toString());
        LogUtils.d("AdView", "[charge] " + buff.toString());
    }

    /**
     * Apply the control instructions
     */
    private void applyControl(JSONObject ctl) {
        try {
            // ris is in seconds; for example ris 45 gives a 45000 ms interval. A missing ris
            // throws before refresh and reportbug are read, so neither is applied.
            refreshInterval = ctl.getInt("ris") * 1000;
            // opt is null for an absent key, so refreshable and reporting keep their current
            // values unless the server sends them.
            if (ctl.opt("refresh") != null) {
                refreshable = ctl.getBoolean("refresh");
            }
            if (ctl.opt("reportbug") != null) {
                ExceptionTracker.getInstance().setReportEnabled(ctl.getBoolean("reportbug"));
            }
        } catch (JSONException e) {
            ExceptionTracker.getInstance().reportException(e);
            LogUtils.e("AdView", ctl.toString(), e);
        }
    }

    /**
     * Call this when your activity is done and should be destroyed.
     */
    public void destroy() {
        // Set before anything else so that requestAd rejects any request from now on.
        destroyed = true;
        // Must run before handler is nulled. A second destroy() call would dereference the null
        // handler.
        handler.removeCallbacks(reloadTask);
        if (adWebView != null) {
            adWebView = null;
        }
        handler = null;
        reloadTask = null;
    }

    public enum AdType {
        /**
         * Banner ad.
         */
        BANNER, /**
         * Text ad.
         */
        TEXT
    }
}
