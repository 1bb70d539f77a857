package com.fennelin.plugin.theme.graphic.engine.protocols;

import com.fennelin.plugin.theme.graphic.engine.types.ccColor3B;

/**
 * 可以设置颜色和透明度的节点
 */
public interface CCRGBAProtocol {

	/** 设置颜色 */
	void setColor(ccColor3B color);

	/** 设置透明度(0-255) */
	void setAlpha(int opacity);

}
