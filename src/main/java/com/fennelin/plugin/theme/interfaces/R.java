package com.fennelin.plugin.theme.interfaces;

public final class R {

	public static final class drawable {
		//主题预览图
		public static final int wl0 = 2130838198;
		//导航页用的桌面壁纸
		public static final int ws0 = 2130838236;
		//使用引导bg
		public static final int theme_plugin_guide_bg = 2130838131;
		//使用引导Lock
		public static final int theme_plugin_lock = 2130838132;

	}
	
}
