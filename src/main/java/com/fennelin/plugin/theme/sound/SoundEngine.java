package com.fennelin.plugin.theme.sound;

import android.content.Context;

/**
 * 声音播放器引擎.
 *
 */
public class SoundEngine {

	/**
	 * 获取声音播放器.
	 * @param playType	声音播放器的类型
	 * @param context	上下文对象
	 * @param assetPath	音频资源所在的相对路径
	 * @return 播放器
	 */
	public static SoundPlayer getPlayer(PlayType playType, Context context, String assetPath){
		SoundPlayer player = null;
		// A null playType throws NullPointerException here. For either existing type the result is
		// never null.
		switch (playType) {
		case MediaPlay:
			player = new MediaPlayerImpl(context, assetPath);
			break;
			
		case SoundPool:
			player = new SoundPoolPlayerImpl(context, assetPath);
			break;
		}
		return player;
	}
	
	/**
	 * 声音播放类型枚举.
	 */
	public enum PlayType {
		/**
		 * 系统MediaPlay类.
		 */
		MediaPlay,
		
		/**
		 * 系统SoundPool类.
		 */
		SoundPool;
	}
	
	private SoundEngine(){}
}
