/*
 * Picks a click handler for an ad URL from its redirect and target codes, making a new instance on
 * each call.
 */
package com.fennelin.ecom.mads.url;

/**
 * URL处理方式的工厂Creator
 */
public abstract class UrlActionFactory {
	public static final UrlHandler select(int redirect, int target) {
		UrlHandler action = new NoOpUrlHandler(); // 默认无操作
		if (1 == redirect) { // 操作类型：浏览
			action = new ViewUrlHandler();
			if (2 == target) { // 浏览方式：弹框
				action = new DialogUrlHandler();
			}
		} else if (2 == redirect) { // 操作类型：下载
			action = new DownloadUrlHandler();
		} else if (3 == redirect) { // 操作类型：拨号
			action = new DialUrlHandler();
		}
		return action;
	}
}
