/*
 * A scene node that draws one string with the node's paint and sizes itself to the measured text.
 * The text and size setters re-measure into bounds and contentSize. The font setters only change
 * the paint. doDraw then reads bounds together with the view-space values that CCNode.transform
 * stored in transfromer.
 */
package com.fennelin.plugin.theme.graphic.engine.nodes;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextUtils;

/** Label 
 *
 */
public class CCLabel extends CCNode{
	/**
	 * Holds the last measured extent of text in the current paint; setting empty text leaves the
	 * old values in place.
	 */
	protected Rect bounds=new Rect();
	protected Typeface typeface;
	protected float txtSize;
	protected String text;//要显示的字符串
	
	public CCLabel(Context ctx,String text,String fontname,float txtSize) {
		super(ctx);
		this.text=text;
		// The font is set before the size so that the measurement done by setTextSize uses the
		// loaded face.
		this.setTypeFace(fontname);
		this.setTextSize(txtSize);
	}
	
	public static CCLabel makeLabel(Context ctx, String text, String fontname,
			int txtSize) {
		return new CCLabel(ctx, text, fontname, txtSize);
	}
	
	public void setTextSize(float txtSize) {
		this.txtSize=txtSize;
		paint.setTextSize(txtSize);
		if (!TextUtils.isEmpty(text)) {
			paint.getTextBounds(text, 0, text.length(), bounds);
			setContentSize(bounds.width(), bounds.height());//文本显示区域即为节点的contentSize
		}
	}
	
	public void setText(String text){
		this.text=text;
		if (!TextUtils.isEmpty(text)) {
			paint.getTextBounds(text, 0, text.length(), bounds);
			setContentSize(bounds.width(), bounds.height());
		}
	}
	
	public void setTypeFace(Typeface typeface) {
		paint.setTypeface(typeface);
	}
	
	/**
	 * 从assets加载字体，加载失败时保持原字体
	 * @param fontName	assets中的字体文件名
	 */
	public void setTypeFace(String fontName){
		if (!TextUtils.isEmpty(fontName)) {
			try {
				typeface = Typeface.createFromAsset(ctx.getAssets(), fontName);
				paint.setTypeface(typeface);
			} catch (Exception e) {}
		}
	}
	
	@Override
	public void doDraw(Canvas canvas) {
		super.doDraw(canvas);
		if (!TextUtils.isEmpty(text)) {
			float centerX = bounds.width() / 2;
			// This is negative because drawText puts the baseline at y=0 and the glyphs rise above
			// it, so the scale and rotate pivot sits near the middle of the text.
			float centerY = -bounds.height() / 2;
			canvas.save();
			canvas.translate(transfromer.position_.x, transfromer.position_.y);
			canvas.scale(transfromer.scaleX_, transfromer.scaleY_, centerX, centerY);
			canvas.skew(transfromer.skewX_, transfromer.skewY_);
			canvas.rotate(transfromer.rotation_, centerX, centerY);
			canvas.drawText(text, 0, 0, paint);
			canvas.restore();
		}
	}
	
}
