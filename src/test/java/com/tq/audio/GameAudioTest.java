/*
 * Drives the audio engine facade on a launched game. Background music goes through shadowed
 * MediaPlayer, and effects go through the SoundPool the facade keeps. Private fields are read by
 * reflection to check the volume the pool was given.
 */
package com.tq.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.SoundPool;

import com.tq.my.GameHost;
import com.tq.my.MainActivity;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class GameAudioTest {

    @Test
    public void musicAndEffectsPlayThroughTheEngineFacade() throws Exception {
        MainActivity activity = GameHost.startGame();
        String music = activity.getFilesDir() + "/bgm.mp3";
        // Registering a 60 s duration lets the shadow player prepare this path; missing.mp3 below
        // has no entry, so it does not play.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(music), new ShadowMediaPlayer.MediaInfo(60000, 0));
        Cocos2dxAudioEngine.setBackgroundMusicVolume(1.5f);
        // 1.5 is clamped to 1.0, and a delta of 0 demands that exact value.
        assertEquals(1.0f, Cocos2dxAudioEngine.getBackgroundMusicVolume(), 0);
        Cocos2dxAudioEngine.playBackgroundMusic(music, true);
        assertTrue(Cocos2dxAudioEngine.isBackgroundMusicPlaying());
        // Pausing the activity pauses the music, and resuming it restarts the music.
        GameHost.controller.pause();
        assertFalse(Cocos2dxAudioEngine.isBackgroundMusicPlaying());
        GameHost.controller.resume();
        assertTrue(Cocos2dxAudioEngine.isBackgroundMusicPlaying());
        Cocos2dxAudioEngine.stopBackgroundMusic();
        // After a stop, resume does nothing, because no paused track is left.
        Cocos2dxAudioEngine.resumeBackgroundMusic();
        assertFalse(Cocos2dxAudioEngine.isBackgroundMusicPlaying());
        Cocos2dxAudioEngine.playBackgroundMusic(activity.getFilesDir() + "/missing.mp3", false);
        assertFalse(Cocos2dxAudioEngine.isBackgroundMusicPlaying());

        String effect = activity.getFilesDir() + "/hit.ogg";
        // -1 means the path has not been preloaded.
        assertEquals(-1, Cocos2dxAudioEngine.getEffectSoundID(effect));
        int sound = Cocos2dxAudioEngine.preloadEffect(effect);
        assertTrue(sound > 0);
        assertEquals(sound, Cocos2dxAudioEngine.getEffectSoundID(effect));
        Cocos2dxAudioEngine.setEffectsVolume(0.5f);
        int stream = Cocos2dxAudioEngine.playEffect(effect, false, 0.8f);
        assertTrue(stream != 0);
        Field f = Cocos2dxAudioEngine.class.getDeclaredField("soundPlayer");
        f.setAccessible(true);
        Field p = Cocos2dxSound.class.getDeclaredField("mSoundPool");
        p.setAccessible(true);
        SoundPool pool = (SoundPool) p.get(f.get(null));
        // The effects volume 0.5 times this call's 0.8 gives the 0.4 the pool got for the left
        // channel.
        assertEquals(0.4f, shadowOf(pool).getPathPlaybacks(effect).get(0).leftVolume, 0.001f);
        Cocos2dxAudioEngine.bPlayEffect = false;
        // With bPlayEffect off, playEffect returns 0. The flag is static, so it is restored at
        // once.
        assertEquals(0, Cocos2dxAudioEngine.playEffect(effect, false, 1f));
        Cocos2dxAudioEngine.bPlayEffect = true;
        Cocos2dxAudioEngine.unloadEffect(effect);
        assertEquals(-1, Cocos2dxAudioEngine.getEffectSoundID(effect));
    }
}
