package com.fennelin.plugin.theme.graphic.engine.types;

/**
 * 宽高尺寸
 */
public class CGSize {
	public float width;
	public float height;

	private CGSize(float w, float h) {
		width = w;
		height = h;
	}

	public static CGSize make(float w, float h) {
		return new CGSize(w, h);
	}

	public static CGSize zero() {
		return new CGSize(0, 0);
	}

	public void set(float w, float h) {
		width = w;
		height = h;
	}

	@Override
	public String toString() {
		return "<" + width + ", " + height + ">";
	}
}
