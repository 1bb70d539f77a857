/*
 * Loops one asset file through a MediaPlayer that the constructor prepares synchronously. The
 * constructor also registers a receiver for phone-state and outgoing-call actions, which pauses
 * playback when either arrives. isPaused is set only by a pause that actually stopped playback,
 * and start, stop and release clear it. release unregisters the receiver, frees the player and
 * drops the Context.
 */
package com.fennelin.plugin.theme.sound;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import java.io.IOException;

/**
 * 基于系统MediaPlay实现的音频播放器.
 *
 */
public class MediaPlayerImpl implements SoundPlayer {
	
	private Context context;
	private MediaPlayer mediaPlayer;
	private PhoneStateListener phoneListener;
	private boolean isPaused;
	
	public MediaPlayerImpl(Context context, String assetPath){
		this.context = context;
		try {
		   AssetFileDescriptor descriptor = context.getAssets().openFd(assetPath);
		   mediaPlayer = new MediaPlayer(); 
		   mediaPlayer.setDataSource(descriptor.getFileDescriptor(),  
				   					 descriptor.getStartOffset(), 
				   					 descriptor.getLength());
		   mediaPlayer.setLooping(true);
		   // An IOException is swallowed here. If openFd throws, mediaPlayer stays null and the
		   // null checks below turn every call into a no-op.
		   mediaPlayer.prepare();
		} catch (IOException e) {}
		
		phoneListener = new PhoneStateListener();
		addPhoneListener();
	}
	
	/**
	 * 获取播放对象.
	 */
	public MediaPlayer getPlayer(){
		return mediaPlayer;
	}
	
	/**
	 * 设置播放模式；true为循环播放，false为单次列播放.
	 */
	public void setLoop(boolean isOpenLoop){
		if(mediaPlayer != null){
			mediaPlayer.setLooping(isOpenLoop);
		}
	}
	
	/**
	 * 音乐暂停播放.
	 */
	public void pausePlay(boolean isPausing){
		if(mediaPlayer != null &&
		   mediaPlayer.isPlaying()){
			mediaPlayer.pause();
			// The flag changes only when the player was actually playing, so pausing an idle
			// player leaves isPaused as it was.
			isPaused = isPausing;
		}
	}
	
	/**
	 * 是否处于暂停状态.
	 */
	public boolean isPaused(){
		return isPaused;
	}
	
	@Override
	public void startPlay() {
		if(mediaPlayer != null && 
		   !mediaPlayer.isPlaying()){
			mediaPlayer.start();
			isPaused = false;
		}
	}

	@Override
	public void stopPlay() {
		if(mediaPlayer != null){
			mediaPlayer.stop();
			try {
				// Preparing again after stop puts the player back in a state from which startPlay
				// can start it.
				mediaPlayer.prepare();
			} catch (IOException e) {}
			isPaused = false;
		}
	}
	
	@Override
	public void release(){
		isPaused = false;
		if(mediaPlayer != null){
			try {
				if(mediaPlayer.isPlaying()){
					mediaPlayer.stop();
				}
			} catch (Exception e) {}
			
			try {
				mediaPlayer.release();
			} catch (Exception e) {}
			mediaPlayer = null;
		}
		removePhoneListener();
		context = null;
	}
	
	private void addPhoneListener(){
		IntentFilter intentFilter = new IntentFilter("android.intent.action.PHONE_STATE");
		intentFilter.addAction("android.intent.action.NEW_OUTGOING_CALL");
		context.registerReceiver(phoneListener, intentFilter);
	}
	
	private void removePhoneListener(){
		try {
			if(phoneListener != null){
				context.unregisterReceiver(phoneListener);
			}
		} catch (Exception e) {}
	}
	
	public class PhoneStateListener extends BroadcastReceiver {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			pausePlay(true);
		}
	}

}
