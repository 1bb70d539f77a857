/*
 * A node that draws a bitmap decoded from a resource and sized to the bitmap's pixel width and
 * height. Each transform pass first lets CCNode compute view-space position, scale, skew and
 * rotation, then rebuilds matrix from them about the sprite's center. Setting a color replaces the
 * bitmap with its alpha mask, which lets the paint color fill the shape.
 */
package com.fennelin.plugin.theme.graphic.engine.nodes;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;

import com.fennelin.plugin.theme.graphic.engine.protocols.CCRGBAProtocol;
import com.fennelin.plugin.theme.graphic.engine.types.ccColor3B;

/** 精灵对象
 * Sprite created from a bitmap resource.
 *
 */
public class CCSprite extends CCNode implements CCRGBAProtocol {
	protected Bitmap bitmap;// source bitmap which this sprite draws
	protected float centerX,centerY;
	protected Matrix matrix=new Matrix();
	
	public CCSprite(Context ctx, int id) {
		super(ctx);
			bitmap=BitmapFactory.decodeResource(ctx.getResources(), id);
			setContentSize(bitmap.getWidth(), bitmap.getHeight());
	}
	
    @Override
    public void setColor(ccColor3B color) {
        super.setColor(color);
        bitmap = bitmap.extractAlpha();// 提取原始位图的Alpha通道
    }
    
    @Override
    public void setColor(String colorString) {
    	super.setColor(colorString);
    	bitmap = bitmap.extractAlpha();// 提取原始位图的Alpha通道
    }
    
	@Override
	public void transform(Canvas canvas) {
		super.transform(canvas);
		// The center uses the unscaled content size, for example position (10,20) with a 100x40
		// bitmap gives a pivot of (60,40).
		centerX = transfromer.position_.x + contentSize_.width / 2;// 中心x坐标
		centerY = transfromer.position_.y + contentSize_.height / 2;// 中心y坐标
		matrix.reset();
		matrix.setTranslate(transfromer.position_.x, transfromer.position_.y);
		// Identity steps are skipped, and the rest are post-applied after the translate in scale,
		// skew, rotate order.
		if (1!= transfromer.scaleX_||1!= transfromer.scaleY_) {
			matrix.postScale(transfromer.scaleX_, transfromer.scaleY_, centerX, centerY);
		}
		if (0!= transfromer.skewX_||0!= transfromer.skewY_) {
			matrix.postSkew(transfromer.skewX_, transfromer.skewY_, centerX, centerY);
		}
		if (0!= transfromer.rotation_) {
			matrix.postRotate(transfromer.rotation_, centerX, centerY);
		}
	}
    
	/**
	 * 释放资源(内存占用)
	 */
	@Override
	public void release() {
		super.release();
		recycleBitmap(bitmap);
	}
}
