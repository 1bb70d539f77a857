/*
 * Shows a pop-up ad carousel: a fixed-size pager of HTML ad web views, centred under a rounded
 * shadow frame, with a close button added once the pager has been laid out. The constructor builds
 * the whole view tree, so the web views start loading before the window is shown. With more than
 * one ad code, the page list is padded with a copy of the last ad in front and a copy of the first
 * ad at the end. A single AdShowListener shared by all web views counts their show events. It
 * reports the first impression and turns on auto-looping once every page has reported, while
 * selecting a real page reports further impressions until the last real page is reached.
 * Dismissing releases every web view and resets this state.
 */
package com.fennelin.ecom.mads;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.fennelin.ecom.mads.util.ImageResources;
import com.fennelin.ecom.mads.util.LogUtils;
import com.fennelin.ecom.mads.util.SDKUtils;
import com.fennelin.ecom.mads.util.SystemUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;

public class AdDialog extends PopupWindow {

    /**
     * Root of the popup content; the pager, the shadow frame and the close button are its
     * children, and dismiss empties it.
     */
    private RelativeLayout container;
    private Context mContext;
    private Ad ad;
    /**
     * Handed to the pager only when positive; otherwise the pager keeps its own interval.
     */
    private int switchInterval;
    /**
     * Pages in pager order, including the two padding copies when there are several ads; null
     * after dismiss.
     */
    private ArrayList<AdWebView> webViews;
    /**
     * Set once the last real page has been selected, which stops page changes from reporting more
     * impressions until dismiss clears it.
     */
    private boolean reachedEnd;
    /**
     * Created by createAdViews and shared by every web view; stays null when there are no ad
     * codes, and is null again after dismiss.
     */
    private AdShowListener showListener;

    public AdDialog(Context context, Ad ad, ArrayList<String> adCodes, int switchInterval) {
        this.mContext = context;
        this.switchInterval = switchInterval;
        this.ad = ad;
        // If the hidden setTouchModal(false) call succeeds, the popup is made focusable with a
        // transparent background; if reflection fails, it stays unfocusable instead.
        boolean flag = enableTouchModal(this, false);
        if (!flag) {
            setFocusable(false);
        } else {
            setFocusable(true);
            setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
        }
        buildLayout(context, ad, adCodes);
    }

    @TargetApi(16)
    private void buildLayout(final Context context, final Ad ad, final ArrayList<String> adCodes) {
        // Pager size in pixels, picked by screen density bucket in getAdSize.
        int[] adSize = getAdSize();
        final int wPixels = adSize[0];
        final int hPixels = adSize[1];
        container = new RelativeLayout(mContext);
        container.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        final IndicatorAutoViewPager pager = new IndicatorAutoViewPager(context);
        pager.setAutoLoop(false);
        pager.setBackgroundColor(Color.WHITE);
        pager.setId(1000);
        RelativeLayout.LayoutParams pagerParams = new RelativeLayout.LayoutParams(wPixels, hPixels);
        pagerParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        container.addView(pager, pagerParams);
        ImageView shadowIv = new ImageView(context);
        shadowIv.setScaleType(ImageView.ScaleType.FIT_XY);
        // The shadow bitmap is larger than the pager by the ring and the blur, so its size, not
        // the pager's, becomes the popup window size.
        Bitmap shadowBitmap = createShadowBitmap(context, wPixels, hPixels);
        RelativeLayout.LayoutParams bgParams = new RelativeLayout.LayoutParams(shadowBitmap.getWidth(), shadowBitmap.getHeight());
        setWidth(shadowBitmap.getWidth());
        setHeight(shadowBitmap.getHeight());
        bgParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        shadowIv.setImageBitmap(shadowBitmap);
        // Added after the pager, so the frame draws over it; the pager stays visible because the
        // frame's centre is transparent.
        container.addView(shadowIv, bgParams);

        // The close button needs the pager's final position, which is only known after layout.
        pager.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // Because the pager is centred, its top offset equals the frame border on each
                // side; using it as both the top and the right margin puts the button at the
                // pager's top-right corner.
                int shadow = pager.getTop();
                int webWidth = pager.getRight();
                ImageView btnIv = new ImageView(mContext);
                Bitmap closeBitmap = ImageResources.loadBitmap("assets/fennelin_ecom_mads_close_btn.9.png");

                // The listener is removed only after the button has been added, so if the image
                // fails to load, the next layout pass tries again.
                if (closeBitmap != null) {
                    closeBitmap.setDensity(DisplayMetrics.DENSITY_DEFAULT);
                    btnIv.setBackgroundColor(Color.TRANSPARENT);
                    btnIv.setScaleType(ImageView.ScaleType.CENTER);
                    btnIv.setImageBitmap(closeBitmap);
                    btnIv.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dismiss();
                        }
                    });

                    int closeWidth = closeBitmap.getScaledHeight(context.getResources().getDisplayMetrics());
                    int closeHeight = closeBitmap.getScaledHeight(context.getResources().getDisplayMetrics());
                    RelativeLayout.LayoutParams btnParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    btnParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    btnParams.setMargins(0, shadow, shadow, 0);

                    container.addView(btnIv, btnParams);
                    // removeOnGlobalLayoutListener exists from API 16; older platforms only have
                    // the deprecated removeGlobalOnLayoutListener.
                    if (SystemUtils.isAtLeastApi16()) {
                        pager.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        pager.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                }
            }
        });

        // createAdViews also creates showListener, so this call has to come before the
        // showListener check below.
        this.webViews = createAdViews(context, ad, adCodes);
        if (this.webViews != null && webViews.size() > 0) {
            if (switchInterval > 0) {
                pager.setSwithcInterval(switchInterval);
            }
            pager.setAdapter(new WebPagerAdapter(webViews));

            // With a single ad the listener's target count is 1, so its first show event fires
            // both callbacks.
            if (showListener != null) {
                showListener.setCallback(new PageCallback() {

                    @Override
                    public void onFirstPageShown() {
                        // The first show event from any web view is forwarded to the ad's listener
                        // as the initial impression.
                        if (ad.getAdListener() != null) {
                            ad.getAdListener().onShowAd();
                            if (LogUtils.isDebug())
                                LogUtils.d("AdDialog", "asShow = 1");
                        }
                    }

                    @Override
                    public void onAllPagesShown() {
                        // Auto-looping stays off until every web view, padding copies included,
                        // has reported a show.
                        pager.setAutoLoop(true);
                    }
                });
            }

            pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageSelected(int position) {
                    if (LogUtils.isDebug()) {
                        LogUtils.d("AdDialog", "asShow = " + position + " mDataSize = " + webViews.size());
                    }

                    // Only real pages count, because positions 0 and size-1 are padding copies.
                    // With ads A, B, C the list is C, A, B, C, A and size is 5, so positions 1 to
                    // 3 report, and selecting 3 sets reachedEnd.
                    int size = webViews.size();
                    boolean good = position > 0;
                    good = good && position < size - 1;
                    if (good) {
                        if (!reachedEnd && ad.getAdListener() != null) {
                            ad.getAdListener().onShowAd();
                            if (position == size - 2) {
                                reachedEnd = true;
                            }
                        }
                    }
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
        }
        this.setContentView(container);
    }

    /**
     * 通过反射调用隐藏接口 setTouchModal
     * 
     * @param window
     *            popupWindow
     * @param touchModal
     *            是否为模式对话框
     * @return true:通过强制调用隐藏接口改变模式 false:保持原有模式
     */
    private boolean enableTouchModal(final PopupWindow window, final boolean touchModal) {
        boolean flag = false;

        if (window != null) {
            try {
                // Any failure, such as the method not existing on this platform version, is caught
                // and leaves the result false.
                Method setTouchModalMethod = PopupWindow.class.getDeclaredMethod("setTouchModal",
                        boolean.class);
                setTouchModalMethod.setAccessible(true);
                setTouchModalMethod.invoke(window, touchModal);
                flag = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return flag;

    }

    private static Bitmap createShadowBitmap(Context ctx, int bitmapWidth, int bitmapHeight) {
        DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
        // All three sizes are in dp and are converted to pixels. At density 2 that gives a 10 px
        // blur, 10 px corners and a 4 px ring.
        int blurRadius = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, dm));
        int cornerRadius = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, dm));
        int shadowThin = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, dm));
        RectF rect = null;
        // A solid rounded rectangle filling the whole enlarged bitmap; it serves only as the
        // source of the blurred halo.
        RoundRectShape outerRoundRect = new RoundRectShape(new float[] { cornerRadius, cornerRadius,
                cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius }, rect,
                null);
        ShapeDrawable outerShape = new ShapeDrawable(outerRoundRect);
        outerShape.getPaint().setColor(Color.parseColor("#d4d4d4"));

        // shadowThin larger on every side than the pager, e.g. a 600x500 pager with a 4 px ring
        // gives 608x508.
        Bitmap bitmap = Bitmap.createBitmap(bitmapWidth + shadowThin * 2, bitmapHeight + shadowThin * 2,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        outerShape.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        outerShape.draw(canvas);
        // OUTER keeps only the blur outside the shape. extractAlpha returns that halo as a mask
        // larger than the source, and offsetXY receives the mask's offset from the source origin.
        BlurMaskFilter mShadowEffect = new BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.OUTER);
        Paint paint = new Paint();
        paint.setMaskFilter(mShadowEffect);
        int[] offsetXY = new int[2];
        Bitmap shadow = bitmap.extractAlpha(paint, offsetXY);

        // The inner rectangle is inset shadowThin on every side, so the middle shape is a ring of
        // that width with a transparent centre the size of the pager.
        RectF middleRect = new RectF(shadowThin, shadowThin, shadowThin, shadowThin);
        RoundRectShape middleRoundRect = new RoundRectShape(new float[] { cornerRadius, cornerRadius,
                cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius },
                middleRect, new float[] { cornerRadius, cornerRadius, cornerRadius, cornerRadius,
                        cornerRadius, cornerRadius, cornerRadius, cornerRadius });
        ShapeDrawable middleShape = new ShapeDrawable(middleRoundRect);
        middleShape.getPaint().setColor(Color.parseColor("#9f9f9f"));

        Bitmap innerShadow = Bitmap.createBitmap(bitmapWidth + shadowThin * 2, bitmapHeight + shadowThin
                * 2, Bitmap.Config.ARGB_8888);
        Canvas innerCanvas = new Canvas(innerShadow);
        middleShape.setBounds(0, 0, innerShadow.getWidth(), innerShadow.getHeight());
        middleShape.draw(innerCanvas);

        Bitmap callBackBitmap = Bitmap.createBitmap(shadow.getWidth(), shadow.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas helpCanvas = new Canvas(callBackBitmap);
        helpCanvas.drawBitmap(shadow, 0, 0, null);
        // Negating the offset puts the ring where the source bitmap sits inside the larger mask,
        // so the ring lines up within the halo.
        helpCanvas.drawBitmap(innerShadow, -offsetXY[0], -offsetXY[1], null);
        return callBackBitmap;
    }

    /**
     * Returns an empty list when adCodes is null or empty; buildLayout then sets no adapter and
     * showListener stays null.
     */
    private ArrayList<AdWebView> createAdViews(Context context, Ad ad, ArrayList<String> adCodes) {
        ArrayList<AdWebView> ws = new ArrayList<AdWebView>();
        if (adCodes != null && adCodes.size() > 0) {
            int size = adCodes.size();
            // The target count is the number of web views the listener is attached to: n plus the
            // two padding copies when n > 1, otherwise 1.
            showListener = new AdShowListener(size > 1 ? size + 2 : size);
            for (int i = 0; i < size; i++) {
                AdWebView wv = new AdWebView(context);
                // The ad object must also implement AdWebView.AdClickListener, or this cast
                // throws.
                wv.setAdClickListener((AdWebView.AdClickListener) ad);
                wv.setAdListener(showListener);
                wv.loadDataWithBaseURL(null, adCodes.get(i), "text/html", "UTF-8", null);
                ws.add(wv);
            }

            // Padding for wrap-around paging: a copy of the last ad goes first and a copy of the
            // first ad goes last, all sharing the same listeners.
            if (adCodes.size() > 1) {
                AdWebView firstWebView = new AdWebView(context);
                firstWebView.setAdClickListener((AdWebView.AdClickListener) ad);
                firstWebView.setAdListener(showListener);
                firstWebView.loadDataWithBaseURL(null, adCodes.get(size - 1), "text/html", "UTF-8",
                        null);
                ws.add(0, firstWebView);

                AdWebView lastWebView = new AdWebView(context);
                lastWebView.setAdClickListener((AdWebView.AdClickListener) ad);
                lastWebView.setAdListener(showListener);
                lastWebView.loadDataWithBaseURL(null, adCodes.get(0), "text/html", "UTF-8", null);
                ws.add(lastWebView);
            }
        }
        return ws;
    }

    /**
     * Tests the highest threshold first. 400 dpi or more gives 900x750, 320 gives 600x500, 240
     * gives 450x380, and anything lower gives 300x250; a 480 dpi screen takes the first branch.
     */
    public static int[] getAdSize() {
        int[] sizes = new int[2];
        int width = 300, height = 250;
        int densityDpi = SDKUtils.getDensityDpi();
        if (densityDpi >= 400) {
            width = 900;
            height = 750;
        } else {
            if (densityDpi >= 320) {
                width = 600;
                height = 500;
            } else {
                if (densityDpi >= 240) {
                    width = 450;
                    height = 380;
                }
            }
        }

        sizes[0] = width;
        sizes[1] = height;
        return sizes;
    }

    @Override
    public void dismiss() {
        // The ad's listener hears onAdDismiss on every call, but the web view cleanup below runs
        // only while webViews is still set.
        super.dismiss();
        if (ad.getAdListener() != null) {
            ad.getAdListener().onAdDismiss(ad);
        }

        if (container != null) {
            container.removeAllViews();
        }

        if (webViews != null) {
            for (AdWebView wv : webViews) {
                wv.setAdClickListener(null);
                wv.setAdListener(null);
                // Listeners are cleared before destroy so the views can no longer call back into
                // the ad or the show counter.
                wv.destroy();
            }
            webViews.clear();
            webViews = null;
            showListener = null;
            reachedEnd = false;
        }
        // Also destroys the LocationFinder singleton instance.
        LocationFinder.getInstance().destroy();
    }

    /**
     * Uses the web views themselves as page keys, so isViewFromObject compares by identity.
     * destroyItem only detaches a view and leaves it intact, ready to be added again when the page
     * returns.
     */
    private static class WebPagerAdapter extends PagerAdapter {

        private ArrayList<AdWebView> views;

        public WebPagerAdapter(ArrayList<AdWebView> views) {
            this.views = views;
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Log.i("AdDialog", "instantiateItem = " + position);
            container.addView(views.get(position));
            return views.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object view) {
            Log.i("AdDialog", "destroyItem = " + position);
            container.removeView((View) view);
        }
    }

    private interface PageCallback {
        void onAllPagesShown();

        void onFirstPageShown();
    }

    /**
     * count only grows and is compared for equality, so onFirstPageShown fires when it reaches 1
     * and onAllPagesShown when it reaches size, each at most once. A show that arrives while no
     * callback is set still counts but triggers nothing.
     */
    private static class AdShowListener implements AdListener {

        private PageCallback callback;
        private int count;
        private int size;

        private AdShowListener(int size) {
            this.size = size;
        }

        @Override
        public void onReceiveAd(Ad adView) {
        }

        @Override
        public void onFailedToReceiveAd(Ad adView) {
        }

        @Override
        public synchronized void onShowAd() {
            count++;

            if (callback != null) {
                if (count == size) {
                    callback.onAllPagesShown();
                }
                if (count == 1) {
                    callback.onFirstPageShown();
                }
            }
        }

        @Override
        public void onClick(Ad adView) {
        }

        @Override
        public void onAdDismiss(Ad ad) {
        }

        public void setCallback(PageCallback callback) {
            this.callback = callback;
        }

    }
}
