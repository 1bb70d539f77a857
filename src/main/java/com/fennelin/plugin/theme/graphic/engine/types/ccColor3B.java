package com.fennelin.plugin.theme.graphic.engine.types;

/**
 * RGB颜色，各分量0-255
 */
public final class ccColor3B {
	public static final ccColor3B ccWHITE = new ccColor3B(255, 255, 255);

	public int r;
	public int g;
	public int b;

	public ccColor3B(int r, int g, int b) {
		this.r = r;
		this.g = g;
		this.b = b;
	}

	public ccColor3B(ccColor3B c) {
		this(c.r, c.g, c.b);
	}
}
