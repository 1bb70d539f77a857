/*
 * Plays one short sound through a SoundPool limited to a single stream. A file path loads onto the
 * music stream and a resource id onto the notification stream. isStart guards startPlay and
 * stopPlay, so repeated starts do not open overlapping streams.
 */
package com.fennelin.plugin.theme.sound;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

/**
 * 基于系统SoundPool实现的音频播放器.
 *可以同时播放多个音频文件，音频文件被存储在应用程序的内部存储空间或SD卡中,
 *您也可以从应用程序的 apk 文件中使用按键读取它们.
 *受系统内存限制。如果音频文件很长，应选择使用 MediaPlayer;
 *如果是小型的音频文件，且需要低延迟来播放，那么应该使用 SoundPool.
 */
public class SoundPoolPlayerImpl implements SoundPlayer {
	
	private SoundPool soundPool;
	private int playId;
	private boolean isStart;
	private final static int SOUND_ID = 1;
	
	/**
	 * 读取文件路径指向的音频文件.
	 */
	@SuppressWarnings("deprecation")
	public SoundPoolPlayerImpl(Context context, String assetPath){
		soundPool = new SoundPool(SOUND_ID, AudioManager.STREAM_MUSIC, 0);
		soundPool.load(assetPath, SOUND_ID);
	}
	
	/**
	 * 读取应用程序资源里的音频文件.
	 */
	public SoundPoolPlayerImpl(Context context, int assetPath){
		soundPool = new SoundPool(SOUND_ID, AudioManager.STREAM_NOTIFICATION, 0);
		soundPool.load(context, assetPath, SOUND_ID);
	}

	@Override
	public void startPlay() {
		if(!isStart){
			// play returns 0 when it fails, for example before loading has finished. isStart then
			// stays false, so a later startPlay tries again.
			playId = soundPool.play(SOUND_ID, 1, 1, 0, 0, 1);
			isStart = playId != 0;
		}
	}

	@Override
	public void stopPlay() {
		if(isStart){
			isStart = false;
			soundPool.stop(playId);
		}
	}

	@Override
	public void release() {
		try {
			soundPool.stop(playId);
		} catch (Exception e) {}
		
		try {
			soundPool.release();
		} catch (Exception e) {}
		soundPool = null;
	}
}
