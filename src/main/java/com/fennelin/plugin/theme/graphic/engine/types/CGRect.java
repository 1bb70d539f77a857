package com.fennelin.plugin.theme.graphic.engine.types;

/**
 * 矩形区域：左上角origin和尺寸size
 */
public class CGRect {
	public final CGPoint origin;
	public final CGSize size;

	public CGRect() {
		origin = CGPoint.ccp(0, 0);
		size = CGSize.zero();
	}

	public void set(float x, float y, float w, float h) {
		origin.set(x, y);
		size.set(w, h);
	}
}
