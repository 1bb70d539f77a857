package com.fennelin.plugin.theme.graphic.engine.types;

/**
 * 二维坐标点
 */
public class CGPoint {
	public float x;
	public float y;

	private CGPoint(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public static CGPoint make(float x, float y) {
		return new CGPoint(x, y);
	}

	/** {@link #make(float, float)}的简写 */
	public static CGPoint ccp(float x, float y) {
		return new CGPoint(x, y);
	}

	public void set(float x, float y) {
		this.x = x;
		this.y = y;
	}

	@Override
	public String toString() {
		return "(" + x + ", " + y + ")";
	}
}
