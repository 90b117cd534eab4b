/*
 * Shows a video either over the game or behind it, and reports playback events to native code. The
 * foreground layer is a VideoView plus a skip button, and it hides the game view while it plays.
 * The background layer is a bare VideoView that leaves the game view visible. The Init methods
 * build each layer once and add it to the activity's frame layout. playVideo stores the mode bits
 * and picks a layer, and the play methods post their view work to the activity's UI handler.
 * Completion, skip and hide all end in PlayVideEvent, which forwards the event ordinal to
 * RelayNative. All of this state is held in static fields that every method shares.
 */
package com.tq.base;

import android.media.MediaPlayer;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.tq.impt.RelayNative;
import com.tq.my.MainActivityBase;

public class VideoManager 
{
	/**
	 * The activity the views are built in. The public entry points fill it lazily from
	 * MainActivityBase.GetInstance(). PlayVideEvent and resumeUI read it without that check, so
	 * one of those entry points must run first.
	 */
	public static MainActivityBase mInstance 		= null;
	public static VideoView 		mFgVideoView 	= null;
	public static VideoView 		mBgVideoView 	= null;
	public static Button 			mFgBtnExit 		= null;
	public static RelativeLayout 	mFgRlayout 		= null;
	public static RelativeLayout 	mBgRlayout 		= null;
	/**
	 * Mode bits from the last playVideo call. Bit 1 (BACKGROUND) picks the layer, and bit 2 (LOOP)
	 * makes completion restart the video instead of reporting COMPLETED. For example, 3 plays in
	 * the background and loops.
	 */
	public static int               m_nPlayVideoMode = 0;
	
	/**
	 * The values are bit masks tested with &, so NONE (0) never matches any test.
	 */
	public enum PlayVideoMode{
		NONE 		(0),
		BACKGROUND 	(1),
		LOOP   		(2);

	    private final int value;

	    private PlayVideoMode(int val) {
	        this.value = val;
	    }

	    public int getValue() {
	        return value;
	    }
	}
	
	/**
	 * The ordinal is what native code receives: PLAYING 0, PAUSED 1, STOPPED 2, COMPLETED 3.
	 * Reordering these constants changes those numbers.
	 */
	public enum PlayVideoEvent {
		PLAYING,
		PAUSED,
		STOPPED,
		COMPLETED
	}
	
	/**
	 * The skip button only reports STOPPED. It neither stops playback nor hides any view itself.
	 */
	private static View.OnClickListener onBtnExitListener = new View.OnClickListener() 
	{
		@Override
		public void onClick(View v) 
		{
		    Log.d("sjmy", "STOPPED");
		    PlayVideEvent(PlayVideoEvent.STOPPED);
		}
	};
	
	private static MediaPlayer.OnCompletionListener onFgCompletion = new MediaPlayer.OnCompletionListener() 
	{
		@Override
		public void onCompletion(MediaPlayer mp) 
		{	
		    Log.d("sjmy", "Fg COMPLETED");
		    // With the LOOP bit set, no COMPLETED event is sent; the player is switched to
		    // looping and started again.
		    if((m_nPlayVideoMode & PlayVideoMode.LOOP.getValue()) != 0)
		    {
		        mp.setLooping(true);
		        mp.start();
		    }
		    else 
		    {
		        PlayVideEvent(PlayVideoEvent.COMPLETED);
		    }
		}
	};
	
	/**
	 * Follows the same loop-or-report rule as onFgCompletion, for the background player.
	 */
	private static MediaPlayer.OnCompletionListener onBgCompletion = new MediaPlayer.OnCompletionListener() 
	{
		@Override
		public void onCompletion(MediaPlayer mp) 
		{	
		    Log.d("sjmy", "Bg COMPLETED");
		    if((m_nPlayVideoMode & PlayVideoMode.LOOP.getValue()) != 0)
		    {
		        mp.setLooping(true);
		        mp.start();
		    }
		    else 
		    {
		        PlayVideEvent(PlayVideoEvent.COMPLETED);
		    }
		}
	};
	
	/**
	 * Builds the foreground layer once. If any of the three views is null, all three are
	 * recreated.
	 */
	public static void InitFgVideoView()
	{	
	    if(mInstance == null)
	        mInstance = MainActivityBase.GetInstance();
	    
	    if(mFgRlayout == null || mFgBtnExit == null || mFgVideoView == null)
	    {
			mFgRlayout = new RelativeLayout(mInstance);
			RelativeLayout.LayoutParams lFgParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
	    	mFgBtnExit = new Button(mInstance);
	    	int nID = MainActivityBase.getDrawableResID("skipwordpic");
			if(nID > 0)
				mFgBtnExit.setBackgroundResource(nID);
	    	mFgBtnExit.setOnClickListener(onBtnExitListener);
	    	RelativeLayout.LayoutParams lFgParamsBtn = new RelativeLayout.LayoutParams(
	    			RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	    	lFgParamsBtn.rightMargin = 10;
		    lFgParamsBtn.topMargin = 10;
	    	// The size comes from the game view at this moment. For example, 1080x1920 gives a
	    	// 180x137 button. An unlaid-out game view gives 0, which playFgVideo corrects later.
	    	lFgParamsBtn.width  = mInstance.mGameView.getWidth() / 6;
	    	lFgParamsBtn.height = mInstance.mGameView.getHeight() / 14;
	    	lFgParamsBtn.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
	    	mFgVideoView = new VideoView(mInstance);
	    	mFgVideoView.setOnCompletionListener(onFgCompletion);
			RelativeLayout.LayoutParams lParamsVideo = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,RelativeLayout.LayoutParams.FILL_PARENT);
			lParamsVideo.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			lParamsVideo.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			lParamsVideo.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			lParamsVideo.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			// The video is added before the button, so the button draws on top of it.
			mFgRlayout.addView(mFgVideoView,lParamsVideo);
	    	mFgRlayout.addView(mFgBtnExit,lFgParamsBtn);
	    	// With no frame layout, the layer is built but not attached, and later calls skip it
	    	// because the views are no longer null.
	    	if (mInstance.mFrameLayout != null)
	    		mInstance.mFrameLayout.addView(mFgRlayout,lFgParams);
	    }
	}

	/**
	 * Builds the background layer, which has only a VideoView and no skip button. It is rebuilt
	 * when either field is null.
	 */
	public static void InitBgVideoView()
	{
	    if(mInstance == null)
	        mInstance = MainActivityBase.GetInstance();
	    if(mBgRlayout == null || mBgVideoView == null)
	    {
	        mBgRlayout = new RelativeLayout(mInstance);
	        RelativeLayout.LayoutParams lBgParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
    
            mBgVideoView = new VideoView(mInstance);
            mBgVideoView.setOnCompletionListener(onBgCompletion);
            RelativeLayout.LayoutParams lParamsBgVideo = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,RelativeLayout.LayoutParams.FILL_PARENT);
            lParamsBgVideo.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            lParamsBgVideo.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            lParamsBgVideo.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            lParamsBgVideo.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            mBgRlayout.addView(mBgVideoView,lParamsBgVideo);
            if (mInstance.mFrameLayout != null)
	    		mInstance.mFrameLayout.addView(mBgRlayout,lBgParams);
	    }
	}
	
	/**
	 * The mode is stored before dispatch so the completion listeners see it. For example, nMode 2
	 * has the BACKGROUND bit clear, so it plays in the foreground with looping.
	 */
	public static void playVideo(final String strFile, int nMode) 
	{
	    m_nPlayVideoMode = nMode;
	    if((PlayVideoMode.BACKGROUND.getValue() & nMode) != 0)
	        playBgVideo(strFile);
	    else 
	        playFgVideo(strFile);
	}
	
	/**
	 * The view work is posted to the UI thread. If InitBgVideoView has not run, the posted task
	 * does nothing. PLAYING is sent right after start(); an exception from setVideoPath or start
	 * sends STOPPED instead.
	 */
	public static void playBgVideo(final String strFile)
	{
	    
	    if(mInstance == null)
	        mInstance = MainActivityBase.GetInstance();
	    
	    Log.d("sjmy", "playBgVideo=>"+strFile);
	    mInstance.mUiHander.post(new Runnable() {
            @Override
            public void run() 
            {
                if(mBgVideoView != null)
                {
                    mBgVideoView.setVisibility(View.VISIBLE);
                    mInstance.mGameView.setVisibility(View.VISIBLE);
                    try
                    {
                        mBgVideoView.setVideoPath(strFile);
                        mBgVideoView.start();
                        Log.d("sjmy", "Fg PLAYING");
                        PlayVideEvent(PlayVideoEvent.PLAYING);
                    }
                    catch(Exception e)
                    {
                        PlayVideEvent(PlayVideoEvent.STOPPED);
                        Log.d("sjmy", "video Exception");
                        e.printStackTrace();				
                    }
                }
            }
        });
	}
	
	/**
	 * Same flow as playBgVideo, but it also shows the skip button and sets the game view to GONE
	 * until resumeUI restores it.
	 */
	public static void playFgVideo(final String strFile)
	{
	    if(mInstance == null)
            mInstance = MainActivityBase.GetInstance();
	    
	    Log.d("sjmy", "playFgVideo=>"+strFile);
		mInstance.mUiHander.post(new Runnable() {
			@Override
			public void run() 
			{
				if(mFgVideoView != null && mFgBtnExit != null)
				{
				    RelativeLayout.LayoutParams lFgParamsBtn = (RelativeLayout.LayoutParams) mFgBtnExit.getLayoutParams();
				    // Width or height 0 means init ran before the game view was laid out, so the same 1/6
				    // and 1/14 ratios are applied now.
				    if(lFgParamsBtn != null && (lFgParamsBtn.width == 0 || lFgParamsBtn.height == 0))
				    {
				        lFgParamsBtn.width  = mInstance.mGameView.getWidth() / 6;
		                lFgParamsBtn.height = mInstance.mGameView.getHeight() / 14;
		                mFgBtnExit.setLayoutParams(lFgParamsBtn);
				    }
					mFgVideoView.setVisibility(View.VISIBLE);
					mFgBtnExit.setVisibility(View.VISIBLE);
					mInstance.mGameView.setVisibility(View.GONE);
					try
					{
						mFgVideoView.setVideoPath(strFile);
						mFgVideoView.start();
						Log.d("sjmy", "Fg PLAYING");
						PlayVideEvent(PlayVideoEvent.PLAYING);
					}
					catch(Exception e)
					{
					    PlayVideEvent(PlayVideoEvent.STOPPED);
					    Log.d("sjmy", "video Exception");
						e.printStackTrace();				
					}
				}
			}
		});
	}
	/**
	 * COMPLETED is sent on the calling thread before resumeUI is posted, so native code hears it
	 * before the views are hidden.
	 */
	public static void hideVideoView()
	{
	    if(mInstance == null)
            mInstance = MainActivityBase.GetInstance();
	    Log.d("sjmy", "stopVideo");
	    PlayVideEvent(PlayVideoEvent.COMPLETED);
	    mInstance.mUiHander.post(new Runnable() {
            @Override
            public void run() 
            {
                resumeUI();
            }
        });
	}
	/**
	 * Acts only when a layer is visible, so nothing is sent when no video is showing. Both
	 * branches tear down both layers; they differ only in the log line.
	 */
	public static void stopVideo()
	{
	    if(isFgVideoVisible())
	    {
	        Log.d("sjmy", "mFgVideoView onResume aaa");
	        hideVideoView();
	    }
	    else if(isBgVideoVisible())
	    {
	        Log.d("sjmy", "mBgVideoView onResume bbbb");
	        hideVideoView();
	    }
	}
	
	/**
	 * Pauses whichever players exist. It leaves visibility alone and sends no event.
	 */
	public static void pauseVideo()
	{
	    if(mFgVideoView != null)
	    {
	        mFgVideoView.pause();
	    }
	    if(mBgVideoView != null)
        {
            mBgVideoView.pause();
        }
	}
	
	/**
	 * Visibility doubles as the "video active" flag, because resumeUI hides the views.
	 */
	public static boolean isFgVideoVisible()
	{
	    if(mFgVideoView != null)
	        return mFgVideoView.getVisibility() == View.VISIBLE;
	    return false;
	}
	
	public static boolean isBgVideoVisible()
	{
        if(mBgVideoView != null)
            return mBgVideoView.getVisibility() == View.VISIBLE;
        return false;
    }
	
	/**
	 * Must run on the UI thread, which is why hideVideoView posts it. The foreground view goes
	 * GONE, while the background view goes INVISIBLE and keeps its layout space.
	 */
	private static void resumeUI()
	{
		if(mFgVideoView != null)
		{
		    if(mFgVideoView.isPlaying())
		        mFgVideoView.stopPlayback();
			mFgVideoView.setVisibility(View.GONE);		
		}
		if(mBgVideoView != null)
        {
            if(mBgVideoView.isPlaying())
                mBgVideoView.stopPlayback();
            mBgVideoView.setVisibility(View.INVISIBLE);     
        }
		if(mFgBtnExit != null){
			mFgBtnExit.setVisibility(View.GONE);
		}
		mInstance.mGameView.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Carries an event ordinal so that RelayNative is called on the GL thread through queueEvent.
	 */
	static class MyGLViewEventHandler implements Runnable 
	 {
		private int mType;
		public  MyGLViewEventHandler(int nType)
		{
			mType = nType;
		}
		public void run() 
		{
		    Log.d("sjmy", "PlayVideEvent cccc");
		    RelayNative.OnPlayVideoEvent(mType);
	    }
	 }
	
	/**
	 * Without a game view, native code is called at once on the caller's thread. Otherwise the
	 * call is queued to the GL thread and happens later.
	 */
	public static void PlayVideEvent(PlayVideoEvent eType)
	{
			
		if(mInstance.mGameView == null)
		{
		    Log.d("sjmy", "PlayVideEvent aaaa");
	    	RelayNative.OnPlayVideoEvent(eType.ordinal());
		}
	    else 
	    {
	        Log.d("sjmy", "PlayVideEvent bbbbb");
	        mInstance.mGameView.queueEvent(new MyGLViewEventHandler(eType.ordinal()));
	    }
	    
	}
}
