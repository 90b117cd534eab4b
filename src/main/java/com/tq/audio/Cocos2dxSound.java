/*
 * Plays short effects on one SoundPool of five streams, caching the sound ID for each path and the
 * stream IDs that each path's plays started. A sound loads on first play or on preload, and each
 * play's volumes are scaled by a shared 0..1 effects volume. Stopping by path stops every stream
 * recorded for that path, and unloading also frees its sound. end releases the pool and replaces
 * it with a new, empty one.
 */
package com.tq.audio;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Sound effects on one SoundPool. A path starting with "/" is a file, any other an asset.
 */
public class Cocos2dxSound
{
	private static final String TAG = "Cocos2dxSound";
	private static final int MAX_SIMULTANEOUS_STREAMS = 5;

	private final Context mContext;
	private SoundPool mSoundPool;
	private final HashMap<String, Integer> mPathSoundIDMap = new HashMap<String, Integer>();
	private final HashMap<String, ArrayList<Integer>> mPathStreamIDsMap = new HashMap<String, ArrayList<Integer>>();
	private float mEffectsVolume = 0.5f;

	public Cocos2dxSound(Context context)
	{
		mContext = context;
		mSoundPool = new SoundPool(MAX_SIMULTANEOUS_STREAMS, AudioManager.STREAM_MUSIC, 5);
	}

	public int preloadEffect(String path)
	{
		Integer soundID = mPathSoundIDMap.get(path);
		if (soundID == null)
		{
			soundID = createSoundIDFromAsset(path);
			// Only positive IDs are cached; a failed load returns 0, so the next call tries again.
			if (soundID > 0)
			{
				mPathSoundIDMap.put(path, soundID);
			}
		}
		return soundID;
	}

	public void unloadEffect(String path)
	{
		stopEffectByPath(path);
		Integer soundID = mPathSoundIDMap.remove(path);
		if (soundID != null)
		{
			mSoundPool.unload(soundID);
		}
	}

	public int getEffectSoundID(String path)
	{
		Integer soundID = mPathSoundIDMap.get(path);
		// -1 means the path has never loaded successfully.
		return soundID == null ? -1 : soundID;
	}

	public int playEffect(String path, boolean isLoop, float leftVolume, float priority, float rightVolume)
	{
		int soundID = preloadEffect(path);
		if (soundID <= 0)
		{
			return 0;
		}
		// For example, leftVolume 1.0 with an effects volume of 0.5 plays at 0.5; a loop of -1
		// repeats forever and 0 plays once; priority is truncated, so 1.9 becomes 1. SoundPool
		// loads asynchronously, so a first play can return 0 while the sample is still loading.
		int streamID = mSoundPool.play(soundID, leftVolume * mEffectsVolume, rightVolume * mEffectsVolume,
				(int) priority, isLoop ? -1 : 0, 1.0f);
		if (streamID != 0)
		{
			ArrayList<Integer> streamIDs = mPathStreamIDsMap.get(path);
			if (streamIDs == null)
			{
				streamIDs = new ArrayList<Integer>();
				mPathStreamIDsMap.put(path, streamIDs);
			}
			streamIDs.add(streamID);
		}
		return streamID;
	}

	public void pauseEffect(int streamID)
	{
		mSoundPool.pause(streamID);
	}

	public void resumeEffect(int streamID)
	{
		mSoundPool.resume(streamID);
	}

	public void stopEffect(int streamID)
	{
		mSoundPool.stop(streamID);
		for (ArrayList<Integer> streamIDs : mPathStreamIDsMap.values())
		{
			// Stream IDs are not tagged by path, so every list is searched.
			streamIDs.remove(Integer.valueOf(streamID));
		}
	}

	public void stopEffectByPath(String path)
	{
		ArrayList<Integer> streamIDs = mPathStreamIDsMap.remove(path);
		if (streamIDs != null)
		{
			for (Integer streamID : streamIDs)
			{
				mSoundPool.stop(streamID);
			}
		}
	}

	public float getEffectsVolume()
	{
		return mEffectsVolume;
	}

	public void setEffectsVolume(float volume)
	{
		mEffectsVolume = Math.max(0.0f, Math.min(1.0f, volume));
	}

	public void end()
	{
		mSoundPool.release();
		mPathSoundIDMap.clear();
		mPathStreamIDsMap.clear();
		// A released SoundPool cannot be reused, so a new one takes its place, and clearing the
		// maps drops the IDs that belonged to the old pool.
		mSoundPool = new SoundPool(MAX_SIMULTANEOUS_STREAMS, AudioManager.STREAM_MUSIC, 5);
	}

	private int createSoundIDFromAsset(String path)
	{
		int soundID = 0;
		try
		{
			if (path.startsWith("/"))
			{
				soundID = mSoundPool.load(path, 0);
			}
			else
			{
				AssetFileDescriptor afd = mContext.getAssets().openFd(path);
				try
				{
					// The descriptor can be closed right after load returns, in the finally block,
					// even when load throws.
					soundID = mSoundPool.load(afd, 0);
				}
				finally
				{
					afd.close();
				}
			}
		}
		catch (Exception e)
		{
			Log.e(TAG, "createSoundIDFromAsset: " + path + " " + e.getMessage());
		}
		return soundID;
	}
}
