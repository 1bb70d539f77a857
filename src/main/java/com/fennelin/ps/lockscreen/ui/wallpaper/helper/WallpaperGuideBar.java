/*
 * Shows and dismisses overlay hint bars for slide, scale, tool and comment in an activity's
 * layout. The constructor finds the views, registers this object as their single click listener,
 * and caches each hint's seen flag from WallpaperGuide. The check… methods then show a bar only
 * while its cached flag is false. Clicking a bar hides it and updates both the cache and the
 * persisted flag, so the hint does not return on later launches. The comment bar appears only
 * after the slide bar is dismissed, and only when setIsShowComment(true) was called first.
 */
package com.fennelin.ps.lockscreen.ui.wallpaper.helper;

import android.app.Activity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;

import com.fennelin.ps.lockscreen.library.R;

/**
 * Class: WallpaperGuideBar</br>
 */
public class WallpaperGuideBar implements View.OnClickListener {

    View slideGuideBar;
    View scaleGuideBar;

    View toolGuideBar;

    View handView;
    boolean showSlideVertical;
    boolean showScaleGuide;

    boolean showToolGuide;
    private View commentGuidebar;
    private boolean isShowComment = false;

    /**
     * The activity must already hold its content view with these ids; otherwise findViewById
     * yields null and the setOnClickListener calls throw a NullPointerException.
     */
    public WallpaperGuideBar(Activity act) {

        slideGuideBar = act.findViewById(R.id.slide_guidebar);
        slideGuideBar.setOnClickListener(this);
        handView = (View) act.findViewById(R.id.guidebar_hand);
        // Each flag is read once here. A later change made through WallpaperGuide elsewhere is not
        // seen by this instance, although onClick keeps the cache and the store in step.
        showSlideVertical = WallpaperGuide.showSlideVertical();

        scaleGuideBar = act.findViewById(R.id.scale_guidebar);
        scaleGuideBar.setOnClickListener(this);
        showScaleGuide = WallpaperGuide.showScaleGuide();

        toolGuideBar = act.findViewById(R.id.tool_guidebar);
        showToolGuide = WallpaperGuide.showToolGuide();
        toolGuideBar.setOnClickListener(this);

        commentGuidebar = act.findViewById(R.id.comment_guidebar);
        commentGuidebar.setOnClickListener(this);
    }

    public void checkShowGuideBar() {
        if (!showSlideVertical) {
            slideGuideBar.setVisibility(View.VISIBLE);
            slideGuideBar.setClickable(true);

            // Moves the hand vertically from 0.8 of its own height below its place up to its
            // place, with no horizontal movement.
            final TranslateAnimation left = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.8f, Animation.RELATIVE_TO_SELF, 0.0f);
            left.setDuration(1000);
            left.setStartOffset(100);
            left.setInterpolator(new LinearInterpolator());

            // 需要设置这个属性，表示动画结束后，停留在结束的位置上
            left.setFillAfter(true);
            // Fades the hand from opaque to fully transparent over 500 ms, starting 300 ms after
            // launch.
            final AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
            alphaAnimation.setDuration(500);
            alphaAnimation.setInterpolator(new AccelerateInterpolator());
            alphaAnimation.setStartOffset(300);
            alphaAnimation.setFillAfter(true);

            // Together with the fade listener below, this forms an endless loop: the slide ends
            // and starts the fade, and the fade ends and restarts the slide. This class never
            // breaks the loop.
            left.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    handView.startAnimation(alphaAnimation);
                }
            });

            alphaAnimation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    handView.startAnimation(left);
                }
            });
            handView.startAnimation(left);
        } else {
            slideGuideBar.setVisibility(View.GONE);
        }

    }

    public void checkShowScaleBar() {
        if (!showScaleGuide) {
            scaleGuideBar.setVisibility(View.VISIBLE);
            slideGuideBar.setClickable(true);
        } else {
            scaleGuideBar.setVisibility(View.GONE);
        }
    }

    public void checkShowToolGuide() {
        if (!showToolGuide) {
            toolGuideBar.setVisibility(View.VISIBLE);
            toolGuideBar.setClickable(true);
        } else {
            toolGuideBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        int resId = v.getId();
        // All four bars share this listener, so the branch is chosen by the clicked view's id.
        if (resId == R.id.slide_guidebar) {
            showSlideVertical = true;
            WallpaperGuide.updateSlideVerticalGuide();
            slideGuideBar.setVisibility(View.GONE);
            // The comment hint is revealed here, right after the slide hint is dismissed, and only
            // if it was enabled.
            if(isShowComment){
                commentGuidebar.setVisibility(View.VISIBLE);
            }
        } else if (resId == R.id.scale_guidebar) {
            showScaleGuide = true;
            WallpaperGuide.updateScaleGuide();
            scaleGuideBar.setVisibility(View.GONE);
        } else if (resId == R.id.tool_guidebar) {
            updateToolGuideShow();
        } else if (resId == R.id.comment_guidebar) {
            if (isShowComment){
                commentGuidebar.setVisibility(View.GONE);
            }
        }
    }

    public boolean isToolGuideShow() {
        // Reports the bar's current visibility, not the persisted flag.
        return toolGuideBar.getVisibility() == View.VISIBLE ? true : false;
    }

    public void setIsShowComment(boolean isShow) {
        isShowComment = isShow;
    }

    /**
     * Has the same effect as clicking the tool bar, so other code can dismiss the tool hint
     * directly.
     */
    public void updateToolGuideShow() {
        toolGuideBar.setVisibility(View.GONE);
        showToolGuide = true;
        WallpaperGuide.updateToolGuide();
    }


}
