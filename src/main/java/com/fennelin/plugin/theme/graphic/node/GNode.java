/*
 * Base for drawable elements. A subclass paints in doDraw and frees its resources in release, and
 * the base gives it a Context, the display metrics and a white anti-aliased Paint. Its size
 * helpers scale values by the reference density and screen size held in static fields of
 * GDirector. Other helpers copy paints and bitmaps, centre images or text on the screen width,
 * decode drawables, load asset fonts and recycle bitmaps.
 */
package com.fennelin.plugin.theme.graphic.node;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.view.MotionEvent;

import com.fennelin.plugin.theme.graphic.gl.GDirector;

/**
 * 图像绘制元素抽象类.
 *          子类中，绝对不能对paint进行new操作，应该使用copy方式.
 */
public abstract class GNode {
	
	protected Context ctx;
	protected DisplayMetrics dm;
	protected Paint paint;
	
	public GNode(Context ctx){
		this.ctx = ctx;
		// Every size and centring helper below reads this metrics object.
		dm = ctx.getResources().getDisplayMetrics();
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setDither(true);
		paint.setFilterBitmap(true);  
		paint.setColor(Color.WHITE);
	}
	
	/**
	 * 子类重写该函数来绘图.
	 */
	public abstract void doDraw(Canvas canvas);
	
	/**
	 * 释放资源.
	 */
	public abstract void release();
	
	/**
	 * 获取Resources
	 */
	public Resources getResources(){
		return ctx.getResources();
	}
	
	/**
	 * 获取Context
	 */
	public Context getContext(){
		return ctx;
	}
	
	/**
	 * 克隆画笔.
	 */
	public Paint copyPaint(Paint p){
		return new Paint(p); 
	}
	
	/**
	 * 克隆图片.
	 */
	public Bitmap copyBitmap(Bitmap bitmap){
		return bitmap.copy(bitmap.getConfig(), true);
	}
	
	/**
	 * 根据dimen资源里的尺寸获取实际的值.
	 * @param dpSize 标准密度下的尺寸
	 * @return 屏幕最终的宽高数字
	 */
	public float getDimenSize(float dpSize){
		return dm.density * dpSize / GDirector.standardDensity;
	}
	
	/**
	 * 获取dp单位的实际px大小.
	 * @param dpSize	dp单位的尺寸
	 * @return 计算后的px大小
	 */
	public float getDP(float dpSize){
		// Same formula as getDimenSize; with density 3, a standard density of 2 and dpSize 10, the
		// result is 3 * 10 / 2 = 15.
		return dm.density * dpSize / GDirector.standardDensity;
	}
	
	/**
	 * 获取屏幕X轴的dpi单位的实际px大小.
	 * @param dpxSize	dpi单位的尺寸
	 * @return 计算后的px大小
	 */
	public float getDPX(float dpxSize){
		// Width scaling applies only when the density equals the standard one; for example, with
		// standardSW 720 and widthPixels 1080, 100 becomes 150. Any other density falls back to
		// getDP and ignores screen width.
		if(dm.density == GDirector.standardDensity){
			if(dm.widthPixels == GDirector.standardSW){
				return dpxSize;
			}else{
				return dm.widthPixels * dpxSize / (float)GDirector.standardSW;
			}
		}else{
			return getDP(dpxSize);
		}
	}
	
	/**
	 * 获取屏幕Y轴的dpi单位的实际px大小.
	 * @param dpySize	dpi单位的尺寸
	 * @return 计算后的px大小
	 */
	public float getDPY(float dpySize){
		// Mirrors getDPX, using heightPixels against standardSH.
		if(dm.density == GDirector.standardDensity){
			if(dm.heightPixels == GDirector.standardSH){
				return dpySize;
			}else{
				return dm.heightPixels * dpySize / (float)GDirector.standardSH;
			}
		}else{
			return getDP(dpySize);
		}
	}
	
	/**
	 * 测量文本的尺寸.
	 */
	public Rect measureTxt(String txtString, Paint txtPaint) {
		Rect bounds = new Rect();
		measureTxt(txtString, bounds, txtPaint);
		return bounds;
	}
	
	/**
	 * 测量文本的尺寸.
	 */
	public void measureTxt(String txtString, Rect bounds, Paint txtPaint) {
		txtPaint.getTextBounds(txtString, 0, txtString.length(), bounds);
	}
	
	/**
	 * 获取当前该图片在屏幕水平居中的X坐标.
	 * @param bm	要绘制的图片
	 * @return	居中的X坐标
	 */
	public int getScreenHCenterX(Bitmap bm){
		// Both halves use integer division; a 1080-wide screen and a 301-wide bitmap give 540 -
		// 150 = 390.
		return dm.widthPixels / 2 - bm.getWidth() / 2;
	}
	
	/**
	 * 获取当前该字符串在屏幕水平居中的X坐标.
	 * @param drawStr	要绘制的字符串
	 * @param paint	绘制字符串用的画笔
	 * @return	居中的X坐标
	 */
	public int getScreenHCenterX(String drawStr, Paint paint){
		Rect bound = measureTxt(drawStr, paint);
		return dm.widthPixels / 2 - bound.width() / 2;
	}
	
	/**
	 * 解码存放于drawable里的Bitmap.
	 */
	public Bitmap getBitmap(int drawId){
		return BitmapFactory.decodeResource(getResources(), drawId);
	}
	
	/**
	 * 回收位图.
	 */
	public void recycleBitmap(Bitmap bm){
		try {
			// Null or already-recycled bitmaps are skipped, and any exception from recycle is
			// swallowed.
			if(bm != null && !bm.isRecycled()){
				bm.recycle();
			}
		} catch (Exception e) {}
	}
	
	/**
	 * 创建字体.
	 * @param fontName	字体名称
	 */
	public Typeface createFont(String fontName){
		try {
			// A bare name gets .ttf appended, and the font is read from the assets font folder.
			// Any failure returns null, so callers must check the result.
			if(!fontName.endsWith(".ttf")){
				fontName += ".ttf";
			}
			return Typeface.createFromAsset(ctx.getAssets(), "font/"+fontName);
		} catch (Exception e) {
			return null;
		}
	}
	
	/**
	 * 自定义精灵触摸事件.
	 * @return false 触发View的普通Touch
	 * 		   true 不触发View的Touch
	 */
	public boolean onTouch(MotionEvent event){
		// The default returns false, so the View's own touch handling still runs unless a subclass
		// returns true.
		return false;
	}
}
