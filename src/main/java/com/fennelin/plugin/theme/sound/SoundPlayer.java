package com.fennelin.plugin.theme.sound;

/**
 * 声音播放器接口.
 *
 */
public interface SoundPlayer {
	
	/**
	 * 开始播放.
	 */
	void startPlay();
	
	/**
	 * 停止播放.
	 */
	void stopPlay();
	
	/**
	 * 释放资源.
	 */
	void release();
}
