/*
 * Contract for a pull-to-zoom widget around a root view of type T: header and zoom views, behavior
 * flags, zoom state and styled-attribute setup.
 */
package com.fennelin.ps.zoom.widget;

import android.content.res.TypedArray;
import android.view.View;

public interface IPullToZoom<T extends View> {

    public boolean isPullToZoomEnabled();

    public boolean isHideHeader();

    public boolean isParallax();

    public boolean isZooming();

    public void handleStyledAttributes(TypedArray typedArray);

    public View getHeaderView();

    public View getZoomView();

    public T getRootView();
}
