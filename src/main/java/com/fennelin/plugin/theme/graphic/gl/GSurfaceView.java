package com.fennelin.plugin.theme.graphic.gl;

import android.content.Context;
import android.graphics.Canvas;
import android.view.SurfaceView;

/**
 * Stand-in for the theme engine's GL surface view (the renderer is not rebuilt): a plain SurfaceView
 * that keeps the {@link Render} it is given; it runs no draw loop.
 */
public class GSurfaceView extends SurfaceView {

	/** 绘制回调 */
	public interface Render {

		void onSurfaceCreated(SurfaceView gsv);

		void onDrawFrame(Canvas canvas);
	}

	private Render render;

	public GSurfaceView(Context context) {
		super(context);
	}

	public void setRender(Render render) {
		this.render = render;
	}
}
