package com.fennelin.plugin.theme.sound;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SoundEngineTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/** Robolectric的MediaPlayer不解码，任一打包的asset都可当作音乐 */
	private MediaPlayerImpl playMusic() {
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
			@Override
			public ShadowMediaPlayer.MediaInfo get(DataSource dataSource) {
				return new ShadowMediaPlayer.MediaInfo(1000, 0);
			}
		});
		SoundPlayer music = SoundEngine.getPlayer(SoundEngine.PlayType.MediaPlay, app, "icon.png");
		music.startPlay();
		return (MediaPlayerImpl) music;
	}

	@Test
	public void enginePlaysThroughMediaPlayerAndSoundPool() {
		MediaPlayer player = playMusic().getPlayer();
		assertTrue(player.isPlaying());
		assertTrue(player.isLooping());

		SoundPlayer effect = SoundEngine.getPlayer(SoundEngine.PlayType.SoundPool, app, "/sdcard/unlock.ogg");
		effect.startPlay();
		SoundPool pool = ReflectionHelpers.getField(effect, "soundPool");
		assertTrue(shadowOf(pool).wasPathPlayed("/sdcard/unlock.ogg"));
	}

	@Test
	public void phoneCallPausesTheMusic() {
		MediaPlayerImpl music = playMusic();
		app.sendBroadcast(new Intent("android.intent.action.PHONE_STATE"));
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(music.getPlayer().isPlaying());
		assertTrue(music.isPaused());

		music.startPlay();
		assertTrue(music.getPlayer().isPlaying());
		assertFalse(music.isPaused());
	}
}
