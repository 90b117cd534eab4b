/*
 * Abstract base for content pages shown inside a platform panel frame. Construction inflates the
 * subclass view and may wrap it in a ScrollView; initContent then pushes the load state and helper
 * to the page before the subclass fills it. The page reports title bar, bottom bar and loading
 * changes to an outer-frame listener and tracks nested loads with a counter. It owns a list of
 * callback listeners keyed by an int id, which are destroyed on removal, on overwrite, or when
 * detached with the destroy reason. finish either runs the back callback or asks UtilControlView
 * to show a previous view.
 */
package com.nd.commplatform.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.nd.commplatform.NdCallbackListener;
import com.nd.commplatform.NdMiscCallbackListener;
import com.nd.commplatform.controlcenter.UtilControlView;
import com.nd.commplatform.mvp.iview.IBaseView;

import java.util.Vector;


public abstract class NdFrameInnerContent extends LinearLayout {

	private IBaseView parentView;
	
	public void setParentView(IBaseView view){
	     this.parentView = view;
	}
	
    public IBaseView getParentView(){
	     return this.parentView;
	}
	
	/**
	 * Does nothing until setHelper has supplied a helper.
	 */
	protected final void _notifyParam() {
		if (mContentHelper != null) {
			notifyParam(mContentHelper);
		}
	}
	
	protected void notifyParam(NdPlatformPanelHelper aHelper) {
		
	}
	
	public void setPortrait(boolean aPortrait)
	{
		mPortrait = aPortrait;
	}
	
	public boolean getPortrait() {
		return mPortrait;
	}
	
	public void setHelper(NdPlatformPanelHelper aHelper) {
		mContentHelper = aHelper;
	}
	
	public void setOnUpdateContentOuterFrameListener(OnUpdateContentOuterFrameListener aListener)
	{
		mListener = aListener;
	}
	
	public final void setOnInvisibleListener(OnInvisibleListener aListener)
	{
		mOnInvisibleListener = aListener;
	}
	
	public final void detach(int aReason) {		
		// With Invisible_Reason_Destory the callbacks are destroyed before the invisible listener
		// is told, so it sees an empty list.
		if (aReason == Invisible_Reason_Destory) {
			clearNdCallbackListeners();
		}
		
		if (mOnInvisibleListener != null) {
			mOnInvisibleListener.onInvisible(aReason);
		}
		
	}
	
	// Counts nested loads; loading is shown while the counter is positive.
	public void notifyLoadStatus(boolean aIsLoad) {
		
		if (aIsLoad) {
			mLoadCounter++;
		}
		else {
			mLoadCounter--;
			// The clamp stops extra "done" calls from going below zero: two starts and three ends
			// give 0, not -1. The listener is told on every call, even when the status did not
			// change.
			if (mLoadCounter < 0) {
				mLoadCounter = 0;
			}
		}
		
		boolean status = mLoadCounter > 0;
		_notifyLoadStatus(status);

	}
	
	public boolean getLoadStatus() {
		return (mLoadCounter > 0);
	}
	
	private void _notifyLoadStatus(boolean aLoaded) {
		if (mListener != null) {
			mListener.onLoad(aLoaded);
		}
	}
	
	protected final void notifyTitleBarStatus() {
		if (mListener != null) {
			mListener.onUpdateTitleBar();
		}
	}
	
	protected final void notifyBottomBarStatus() {
		if (mListener != null) {
			mListener.onUpdateBottomBar();
		}
	}
	
	public static final int CATEGORY_MIN = 0;
	public static final int CATEGORY_MAIN_PAGE = CATEGORY_MIN;
	public static final int CATEGORY_FRIEND = 1;
	public static final int CATEGORY_MESSAGE = 2;
	public static final int CATEGORY_APP = 3;
	public static final int CATEGORY_MORE = 4;
	public static final int CATEGORY_MAX = 5;
	
	/**
	 * Called from layout after inflate returns a view and before mIsContentScroll is read, so it
	 * can switch scrolling off.
	 */
	protected abstract void configureFrameView();
	
	/**
	 * Called from the constructor, so subclass fields are not yet initialised when it runs;
	 * returning null skips the rest of layout.
	 */
	protected abstract View inflate(LayoutInflater aInflater);
	
	protected abstract void initView(View aView);
	
	public void onActivityResult(int aRequestCode, int aResultCode, Intent aData) {
		
	}
	
	/**
	 * Gets aIsNew true from onNewContent and the caller's value from initContent.
	 */
	protected abstract void _initContent(boolean aIsNew, int aFlag);
	
   public abstract interface OnUpdateContentOuterFrameListener {
   	public abstract void onUpdateTitleBar();
   	public abstract void onUpdateBottomBar();
   	public abstract void onLoad(boolean aIsLoaded);
   }
   
   public abstract interface OnInvisibleListener {
   	public abstract void onInvisible(int aReason);
   }
  
   public NdFrameInnerContent(Context context, AttributeSet attrs) {
       super(context, attrs);
       this.layout();
   }

   public NdFrameInnerContent(Context context) {
		super(context);
		this.layout();
	}
   
   public final static int Invisible_Reason_SwitchToNext = 0; 
   public final static int Invisible_Reason_Destory = 1;
   
   /**
    * callback is run by finish through OnPlatFromBack; callback2 is run only by
    * OnPlatFromBackAndCheck.
    */
   private NdMiscCallbackListener.OnPlatformBackground callback;
   private NdMiscCallbackListener.OnPlatformBackground callback2;

public void setDialogCallback2(NdMiscCallbackListener.OnPlatformBackground callback2) {
	this.callback2 = callback2;
}

public void OnPlatFromBackAndCheck(){
       
	     if(this.callback2!=null){
	    	 
	    	 this.callback2.onPlatformBackground();
	    	
	     }
	   
}

  public void setDialogCallback(NdMiscCallbackListener.OnPlatformBackground callback) {
	   
	   this.callback = callback;
   }
   
  public void OnPlatFromBack(){
	     if(this.callback!=null){
	    	     this.callback.onPlatformBackground();
	     }
  }
  
   protected NdPlatformPanelHelper mContentHelper;
   private OnInvisibleListener mOnInvisibleListener;
   private OnUpdateContentOuterFrameListener mListener;
   /**
    * Count of outstanding loads. Subclasses can change it directly, which bypasses the clamp in
    * notifyLoadStatus.
    */
   protected int mLoadCounter = 0;
   protected String mTitle;
   protected String mRightBtnTxt;
   protected View.OnClickListener mRightAction;
   protected boolean mTitleBarEnable = false;
   protected boolean mLeftBtnEnable = false;
   protected boolean mRightBtnEnable = false;
   protected boolean mIsBottomBarEnable = true;
   /**
    * Read once by layout during construction; changing it later has no effect on the wrapping.
    */
   protected boolean mIsContentScroll = true;
   private boolean mPortrait;
   
    public Vector<CallbackItem> mCallbackList;
	
		/**
		 * Registers the listener under id -1 and returns it; a null listener is not stored.
		 */
		public NdCallbackListener<?> add(NdCallbackListener<?> aListener){
			add(-1, aListener);
			return aListener;
		}
		
		/**
		 * Duplicate ids are allowed; each call appends a new entry.
		 */
		public NdCallbackListener<?> add(int aId, NdCallbackListener<?> aListener){
			if (aListener == null){
				return null;
			}
			
			if (this.mCallbackList == null) {
				mCallbackList = new Vector<CallbackItem>();
			}
			
			CallbackItem item = new CallbackItem(aId, aListener);
			mCallbackList.add(item);
			return aListener;
		}
		
		// With aOverwrite, the first listener registered under the same id is destroyed and replaced.
		public NdCallbackListener<?> add(int aId, NdCallbackListener<?> aListener, boolean aOverwrite) {
			if (!aOverwrite) {
				aListener = add(aId, aListener);
			} else {
				if (aListener != null) {
					if (mCallbackList == null) {
						mCallbackList = new Vector<CallbackItem>();
					}
					
					int size = mCallbackList.size();
					for (int i = 0; i < size; ++i) {
						CallbackItem item = mCallbackList.elementAt(i);
						// Stops after the first match, so other listeners with the same id stay
						// registered.
						if (item.mId == aId) {
							item.mListener.destroy();
							mCallbackList.remove(i);
							break;
						}
					}
					
					CallbackItem item = new CallbackItem(aId, aListener);
					mCallbackList.add(item);
				}
				else {
					aListener = null;
				}
			}
			
			return aListener;
		}
		
		public NdCallbackListener<?> remove(int aId) {
			NdCallbackListener<?> listener = null;
			if (mCallbackList == null) return listener;
			int size = mCallbackList.size();
			
			// Walks from the end so that removals do not shift entries not yet visited. Every
			// match is destroyed, and the one returned is the most recently added. Example: ids
			// [5, 7, 5] destroys both 5s and returns the third entry's listener.
			for (int i = size - 1; i >= 0; --i) {
				if (mCallbackList.elementAt(i).mId == aId) {
					if (listener == null) {
						listener = mCallbackList.get(i).mListener;
					}
					mCallbackList.get(i).mListener.destroy();
					mCallbackList.remove(i);
				}
			}
			
			return listener;
		}
		
		public NdCallbackListener<?> getCallback(int aId) {
			NdCallbackListener<?> listener = null;
			if (mCallbackList == null) return listener;
			int size = mCallbackList.size();
			
			// The newest match wins, as in remove, but nothing is destroyed.
			for (int i = size - 1; i >= 0; --i) {
				if (mCallbackList.elementAt(i).mId == aId) {
					listener = mCallbackList.get(i).mListener;
					break;
				}
			}
			
			return listener;
		}

		public void clearNdCallbackListeners() {
			if (mCallbackList == null) return;
			int size = mCallbackList.size();
				
			for (int i = size - 1; i >= 0; --i) {
				mCallbackList.get(i).mListener.destroy();	
			}
			
			mCallbackList.clear();
			
		}
		
		public final void initContent(boolean aIsNew, int aFlag) {
			// Order: replay the current load status, hand the helper to notifyParam, then let the
			// subclass build. onNewContent skips the first two steps.
			_notifyLoadStatus(mLoadCounter > 0);
			_notifyParam();
			_initContent(aIsNew, aFlag);
		}
		
		public NdFrameInnerContent onConfigurationChanged(int aOrientation) {
			return this;
		}
		
		public void onNewContent(int aFlag) {
			_initContent(true, aFlag);
		}
		
		public void finish()
		{
			if(UtilControlView.getIntent() == null)
			{
				this.OnPlatFromBack();
			}else
			{
				UtilControlView.showPreView(null);
			}
		}
       private void layout() {
    	    Context cxt = super.getContext();
           LayoutInflater li = (LayoutInflater) cxt.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
           View view = inflate(li);
           if (view != null) {
        	   configureFrameView();
             // Weight 1 with fill-parent size makes the content take the remaining space in this
             // LinearLayout; the ScrollView gets the same params when wrapping.
             LinearLayout.LayoutParams frameLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT, 1);
             view.setLayoutParams(frameLayoutParams);
             if (!mIsContentScroll) {
                 this.addView(view);
             }
             else {
                 // wrap the content in a ScrollView
                 ScrollView sv = new ScrollView(cxt);
                 // Fill-viewport stretches short content to the visible height, and a fading edge
                 // length of 0 removes the edge shading.
                 sv.setFillViewport(true);
                 sv.setFadingEdgeLength(0);
                 sv.setLayoutParams(frameLayoutParams);
                 this.addView(sv);
                 sv.addView(view);
             }
            
             this.initView(view);
           }
       }
   
}
