package com.fennelin.ps.lockscreen.ui.wallpaper.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 竖排文字: 从右到左按列排版，每列从上到下，遇换行或到底换列
 */
public class TextViewVertical extends TextView {

	public TextViewVertical(Context context) {
		super(context);
	}

	public TextViewVertical(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TextViewVertical(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** 每个字的高度(行高) */
	private float getCharHeight() {
		Paint.FontMetrics fm = getPaint().getFontMetrics();
		return fm.descent - fm.ascent;
	}

	/** 每列的宽度 */
	private float getColumnWidth() {
		return getPaint().getTextSize() * 1.5f;
	}

	/** 按可用高度计算每列最多的字数 */
	private int getRowsPerColumn(int availHeight) {
		return Math.max(1, (int) (availHeight / getCharHeight()));
	}

	/** 按每列字数计算列数 */
	private int getColumnCount(int rows) {
		CharSequence text = getText();
		int columns = text.length() > 0 ? 1 : 0;
		int row = 0;
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c == '\n') {
				columns++;
				row = 0;
				continue;
			}
			if (row == rows) {
				columns++;
				row = 0;
			}
			row++;
		}
		return columns;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		int paddingV = getPaddingTop() + getPaddingBottom();
		int rows;
		if (heightMode == MeasureSpec.UNSPECIFIED) {
			rows = Math.max(1, getText().length());
			height = (int) Math.ceil(rows * getCharHeight()) + paddingV;
		} else {
			rows = getRowsPerColumn(height - paddingV);
			if (heightMode == MeasureSpec.AT_MOST) {
				height = Math.min(height, (int) Math.ceil(Math.min(rows, getText().length()) * getCharHeight()) + paddingV);
			}
		}
		int width = (int) Math.ceil(getColumnCount(rows) * getColumnWidth()) + getPaddingLeft() + getPaddingRight();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		TextPaint paint = getPaint();
		paint.setColor(getCurrentTextColor());
		paint.drawableState = getDrawableState();
		float charHeight = getCharHeight();
		float columnWidth = getColumnWidth();
		int rows = getRowsPerColumn(getHeight() - getPaddingTop() - getPaddingBottom());
		float top = getPaddingTop() - paint.getFontMetrics().ascent;
		float x = getWidth() - getPaddingRight() - columnWidth;

		CharSequence text = getText();
		int row = 0;
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c == '\n') {
				x -= columnWidth;
				row = 0;
				continue;
			}
			if (row == rows) {
				x -= columnWidth;
				row = 0;
			}
			String ch = String.valueOf(c);
			canvas.drawText(ch, x + (columnWidth - paint.measureText(ch)) / 2, top + row * charHeight, paint);
			row++;
		}
	}
}
