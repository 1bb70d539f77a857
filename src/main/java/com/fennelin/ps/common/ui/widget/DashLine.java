/*
 * Draws a gray dashed horizontal line along the top edge of the view, spanning its measured width.
 */
package com.fennelin.ps.common.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public final class DashLine extends View {
	private int mViewWidth;
	private Paint mPaint;
	private Path mPath;

	public DashLine(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public DashLine(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public DashLine(Context context) {
		super(context);
		init();
	}

	private void init() {
		mPaint = new Paint();
		mPaint.setColor(Color.GRAY);
		mPaint.setStrokeWidth(10);
		mPaint.setStyle(Paint.Style.STROKE);

		mPath = new Path();
		// Dashes of 5 px alternate with gaps of 5 px, starting at phase 0, on a stroke 10 px
		// thick.
		float[] intervals = new float[] { 5.0f, 5.0f };
		DashPathEffect dashPathEffect1 = new DashPathEffect(intervals, 0);
		mPaint.setPathEffect(dashPathEffect1);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawPath(mPath, mPaint);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The path is rebuilt on each measure pass, running from x 0 to the width given by the
		// parent's spec at y 0.
		mViewWidth = MeasureSpec.getSize(widthMeasureSpec);
		mPath.reset();
		mPath.moveTo(0, 0);
		mPath.lineTo(mViewWidth, 0);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
