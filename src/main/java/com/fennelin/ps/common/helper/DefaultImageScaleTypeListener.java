/*
 * Switches an ImageView's scale type during a Universal Image Loader request: CENTER_INSIDE while
 * loading and CENTER_CROP once the bitmap arrives.
 */
package com.fennelin.ps.common.helper;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * 默认的加载图片监听器
 */
public class DefaultImageScaleTypeListener implements ImageLoadingListener {
    private ImageView.ScaleType lastScaleType,firstScaleType;
    /**
     * Returns a new listener on each call, not a shared one.
     */
    public static DefaultImageScaleTypeListener getInstance(){
        DefaultImageScaleTypeListener scaleTypeListener = new DefaultImageScaleTypeListener();
        scaleTypeListener.firstScaleType = ImageView.ScaleType.CENTER_INSIDE;
        scaleTypeListener.lastScaleType = ImageView.ScaleType.CENTER_CROP;
        return scaleTypeListener;
    }
    /**
     * The casts require the target view to be an ImageView.
     */
    @Override
    public void onLoadingStarted(String s, View view) {
        ((ImageView)view).setScaleType(firstScaleType);
    }

    /**
     * Only completion changes the scale type again, so after a failure or cancel the view keeps
     * CENTER_INSIDE.
     */
    @Override
    public void onLoadingFailed(String s, View view, FailReason failReason) {

    }

    @Override
    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
        ((ImageView)view).setScaleType(lastScaleType);
    }

    @Override
    public void onLoadingCancelled(String s, View view) {

    }
}
