package com.fennelin.plugin.theme.graphic.gl;

/**
 * Stand-in for the theme engine's GL director (the renderer is not rebuilt): only the design-screen
 * constants that {@link com.fennelin.plugin.theme.graphic.node.GNode} scales sizes with.
 */
public class GDirector {

	/** 主题设计稿的屏幕密度 */
	public static final float standardDensity = 2.0f;

	/** 主题设计稿的屏幕宽度(px) */
	public static final int standardSW = 720;

	/** 主题设计稿的屏幕高度(px) */
	public static final int standardSH = 1280;

	private GDirector() {
	}
}
