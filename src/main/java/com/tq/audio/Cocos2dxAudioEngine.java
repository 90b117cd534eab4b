/*
 * Static facade over one Cocos2dxMusic for background music and one Cocos2dxSound for effects.
 * Init creates both and every other method delegates to one of them, so Init must run before any
 * other call; end closes both.
 */
package com.tq.audio;

import android.content.Context;

public class Cocos2dxAudioEngine
{
	/**
	 * Only playEffect reads this flag; false stops new effects from starting but leaves playing
	 * effects and music alone.
	 */
	public static boolean bPlayEffect = true;
	
    private static Cocos2dxMusic musicPlayer;
    private static Cocos2dxSound soundPlayer;
    
    /**
     * Each call builds new players and overwrites both static references; the earlier pair is not
     * ended here.
     */
    public static void Init(Context context)
    {
        musicPlayer = new Cocos2dxMusic(context);
        soundPlayer = new Cocos2dxSound(context);
    }
	//////////////////////Cocos2dxMusic//////////////////////
    public static void playBackgroundMusic(String path, boolean isLoop)
    {
        musicPlayer.playBackgroundMusic(path, isLoop);
    }
    public static void stopBackgroundMusic()
    {
    	musicPlayer.stopBackgroundMusic();
    }
    public static void pauseBackgroundMusic()
    {
    	musicPlayer.pauseBackgroundMusic();
    }
	public static void resumeBackgroundMusic()
	{
		musicPlayer.resumeBackgroundMusic();
	}
	public static void rewindBackgroundMusic()
	{
		musicPlayer.rewindBackgroundMusic();
	}
	public static boolean isBackgroundMusicPlaying()
	{
		return musicPlayer.isBackgroundMusicPlaying();
	}
	public static float getBackgroundMusicVolume()
	{
		return musicPlayer.getBackgroundMusicVolume();
	}
	public static void setBackgroundMusicVolume(float volume)
	{
        musicPlayer.setBackgroundMusicVolume(volume);
    }

	///////////////////////Cocos2dxSound////////////////////////
    public static int getEffectSoundID(String pszFilePath)
    {
        return soundPlayer.getEffectSoundID(pszFilePath);
    }
    
    public static void pauseEffect(int pSoundID)
    {
        soundPlayer.pauseEffect(pSoundID);
    }
    
    public static void resumeEffect(int pSoundID)
    {
    	soundPlayer.resumeEffect(pSoundID);
    }
    public static void stopEffectByPath(String effect)
    {
    	soundPlayer.stopEffectByPath(effect);
    }
    public static void stopEffect(int soundId)
    {
    	soundPlayer.stopEffect(soundId);
    }
    public static void setEffectLoop(int nSoundID, int nLoop)
    {
    	
    }
    
    public static int preloadEffect(String path)
    {
    	return soundPlayer.preloadEffect(path);
    }
    
    public static void unloadEffect(String path)
    {
    	soundPlayer.unloadEffect(path);
    }
    
    /**
     * Returns 0 without calling the sound player when bPlayEffect is false; otherwise passes
     * volume as the third and fifth arguments with 0 between.
     */
    public static int playEffect(String path, boolean isLoop, float volume)
    {	
    	if(bPlayEffect == false)
    		return 0;
    	return soundPlayer.playEffect(path, isLoop, volume, 0, volume);
    }
    
    public static void setEffectVolume(int nSoundID, float volume)
    {
    	
    }
    
    public static float getEffectsVolume()
    {
    	return soundPlayer.getEffectsVolume();
    }
    
    public static void setEffectsVolume(float volume)
    {
    	soundPlayer.setEffectsVolume(volume);
    }

    /**
     * Ends music first, then sound; both must exist, so this is only valid after Init.
     */
    public static void end()
    {
        musicPlayer.end();
        soundPlayer.end();
    }
}
