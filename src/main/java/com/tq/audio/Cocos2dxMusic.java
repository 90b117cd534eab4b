/*
 * Plays one background track at a time with MediaPlayer, remembering its path, a shared volume and
 * whether it is paused. Playing the current path again restarts it from 0; a new path releases the
 * old player and prepares a new one synchronously. Stop releases the player and re-prepares the
 * same track so a later play can start it, and end frees everything. A failed load leaves the
 * player null, after which pause, resume and volume calls skip it.
 */
package com.tq.audio;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.util.Log;

/**
 * Background music on one MediaPlayer. A path starting with "/" is a file, any other an asset.
 */
public class Cocos2dxMusic
{
	private static final String TAG = "Cocos2dxMusic";

	private final Context mContext;
	private MediaPlayer mBackgroundMediaPlayer = null;
	private String mCurrentPath = null;
	/**
	 * 0.5 until set; clamped to 0..1 and applied to each new player and to the current one.
	 */
	private float mVolume = 0.5f;
	private boolean mIsPaused = false;

	public Cocos2dxMusic(Context context)
	{
		mContext = context;
	}

	public void playBackgroundMusic(String path, boolean isLoop)
	{
		if (mBackgroundMediaPlayer != null && path.equals(mCurrentPath))
		{
			// same music: play it again from the start
			mBackgroundMediaPlayer.seekTo(0);
		}
		else
		{
			if (mBackgroundMediaPlayer != null)
			{
				mBackgroundMediaPlayer.release();
			}
			mBackgroundMediaPlayer = createMediaplayer(path);
			// The path is stored even when creation fails; a later call with the same path finds
			// the player null and tries again.
			mCurrentPath = path;
		}
		if (mBackgroundMediaPlayer == null)
		{
			Log.e(TAG, "playBackgroundMusic: background media player is null");
			return;
		}
		try
		{
			mBackgroundMediaPlayer.setLooping(isLoop);
			mBackgroundMediaPlayer.start();
			mIsPaused = false;
		}
		catch (Exception e)
		{
			Log.e(TAG, "playBackgroundMusic: error state " + e.getMessage());
		}
	}

	public void stopBackgroundMusic()
	{
		if (mBackgroundMediaPlayer != null)
		{
			mBackgroundMediaPlayer.release();
			// A released MediaPlayer cannot be reused, so a freshly prepared player for the same
			// path replaces it, and the next play starts from the beginning.
			mBackgroundMediaPlayer = createMediaplayer(mCurrentPath);
			mIsPaused = false;
		}
	}

	public void pauseBackgroundMusic()
	{
		if (mBackgroundMediaPlayer != null && mBackgroundMediaPlayer.isPlaying())
		{
			mBackgroundMediaPlayer.pause();
			// Only pause sets this flag, so resume after stop or after a new play does nothing.
			mIsPaused = true;
		}
	}

	public void resumeBackgroundMusic()
	{
		if (mBackgroundMediaPlayer != null && mIsPaused)
		{
			mBackgroundMediaPlayer.start();
			mIsPaused = false;
		}
	}

	public void rewindBackgroundMusic()
	{
		if (mCurrentPath != null)
		{
			// Keeps the current looping setting; with no player, the track is replayed once, not
			// looped.
			boolean bLoop = mBackgroundMediaPlayer != null && mBackgroundMediaPlayer.isLooping();
			playBackgroundMusic(mCurrentPath, bLoop);
		}
	}

	public boolean isBackgroundMusicPlaying()
	{
		return mBackgroundMediaPlayer != null && mBackgroundMediaPlayer.isPlaying();
	}

	public float getBackgroundMusicVolume()
	{
		return mVolume;
	}

	public void setBackgroundMusicVolume(float volume)
	{
		// For example, 1.5 becomes 1.0 and -0.2 becomes 0.0.
		mVolume = Math.max(0.0f, Math.min(1.0f, volume));
		if (mBackgroundMediaPlayer != null)
		{
			mBackgroundMediaPlayer.setVolume(mVolume, mVolume);
		}
	}

	public void end()
	{
		if (mBackgroundMediaPlayer != null)
		{
			mBackgroundMediaPlayer.release();
			mBackgroundMediaPlayer = null;
		}
		mCurrentPath = null;
		mIsPaused = false;
	}

	private MediaPlayer createMediaplayer(String path)
	{
		MediaPlayer mediaPlayer = new MediaPlayer();
		try
		{
			// A path starting with "/" is opened as a file; any other path as an asset, read from
			// the descriptor's start offset and length.
			if (path.startsWith("/"))
			{
				mediaPlayer.setDataSource(path);
			}
			else
			{
				AssetFileDescriptor fd = mContext.getAssets().openFd(path);
				mediaPlayer.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
				fd.close();
			}
			// prepare blocks until the track is ready, so loading runs on the calling thread.
			mediaPlayer.prepare();
			mediaPlayer.setVolume(mVolume, mVolume);
		}
		catch (Exception e)
		{
			// On any failure, including a null path, the half-configured player is released and
			// null is returned.
			mediaPlayer.release();
			mediaPlayer = null;
			Log.e(TAG, "createMediaplayer: " + path + " " + e.getMessage());
		}
		return mediaPlayer;
	}
}
