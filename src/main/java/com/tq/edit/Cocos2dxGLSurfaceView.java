/*
 * Turns touch input into engine calls. Raw down, move and up events, plus the detectors' fling,
 * tap, double tap, long press and pinch callbacks, are captured on the UI thread and queued with
 * queueEvent so RelayNative runs on the GL thread. insertText and onSizeChanged pass text and
 * sizes to the render. A static reference to the newest instance lets closeIMEKeyboard work
 * without a handle.
 */
package com.tq.edit;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.inputmethod.InputMethodManager;

import com.tq.base.C3SurfaceView;
import com.tq.impt.RelayNative;
import com.tq.my.GameRender;

/**
 * The game's GL view: touches, gestures and text input go to the engine on the GL thread.
 */
public class Cocos2dxGLSurfaceView extends C3SurfaceView
{
	/**
	 * Each constructor call overwrites this, so it refers to the most recently created view.
	 * closeIMEKeyboard does nothing while it is null.
	 */
	private static Cocos2dxGLSurfaceView mCocos2dxGLSurfaceView = null;

	private GameRender mGameRender = null;
	private Cocos2dxEditText mCocos2dxEditText = null;
	private final GestureDetector mGestureDetector;
	private final ScaleGestureDetector mScaleGestureDetector;

	public Cocos2dxGLSurfaceView(Context context)
	{
		super(context);
		mCocos2dxGLSurfaceView = this;
		setFocusableInTouchMode(true);
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener()
		{
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, final float fVelocityX, final float fVelocityY)
			{
				// The start event can be null; the fling is then left unconsumed.
				if (e1 == null || e2 == null)
					return false;
				// Coordinates are copied into finals now because the MotionEvent may be recycled
				// before the queued runnable runs.
				final float x1 = e1.getX(), y1 = e1.getY(), x2 = e2.getX(), y2 = e2.getY();
				queueEvent(new Runnable() {
					@Override
					public void run() {
						RelayNative.OnFling(x1, y1, x2, y2, fVelocityX, fVelocityY);
					}
				});
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e)
			{
				final float x = e.getX(), y = e.getY();
				queueEvent(new Runnable() {
					@Override
					public void run() {
						RelayNative.OnSingleTap(x, y);
					}
				});
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e)
			{
				final float x = e.getX(), y = e.getY();
				queueEvent(new Runnable() {
					@Override
					public void run() {
						RelayNative.OnDoubleTap(x, y);
					}
				});
				return true;
			}

			@Override
			public void onLongPress(MotionEvent e)
			{
				final float x = e.getX(), y = e.getY();
				queueEvent(new Runnable() {
					@Override
					public void run() {
						RelayNative.OnLongPress(x, y);
					}
				});
			}
		});
		mScaleGestureDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener()
		{
			@Override
			public boolean onScale(ScaleGestureDetector detector)
			{
				final float x = detector.getFocusX(), y = detector.getFocusY(), fScale = detector.getScaleFactor();
				queueEvent(new Runnable() {
					@Override
					public void run() {
						RelayNative.OnScale(x, y, fScale);
					}
				});
				return true;
			}
		});
	}

	/**
	 * GLSurfaceView accepts setRenderer only once, so this may be called once per view; it also
	 * starts the GL thread.
	 */
	public void setGameRender(GameRender pGameRender)
	{
		mGameRender = pGameRender;
		setRenderer(pGameRender);
	}

	public GameRender getGameRender()
	{
		return mGameRender;
	}

	public void setCocos2dxEditText(Cocos2dxEditText pCocos2dxEditText)
	{
		mCocos2dxEditText = pCocos2dxEditText;
		if (mCocos2dxEditText != null)
		{
			mCocos2dxEditText.setCocos2dxGLSurfaceView(this);
			Cocos2dxTextInputWraper wraper = new Cocos2dxTextInputWraper(this);
			mCocos2dxEditText.addTextChangedListener(wraper);
			mCocos2dxEditText.setOnEditorActionListener(wraper);
		}
	}

	public Cocos2dxEditText getCocos2dxEditText()
	{
		return mCocos2dxEditText;
	}

	public void insertText(final String text, final int nFinish)
	{
		// Runs on the GL thread, so setGameRender must have been called before any text arrives.
		queueEvent(new Runnable() {
			@Override
			public void run() {
				mGameRender.handleInsertText(text, nFinish);
			}
		});
	}

	public static void closeIMEKeyboard()
	{
		if (mCocos2dxGLSurfaceView == null)
			return;
		InputMethodManager imm = (InputMethodManager) mCocos2dxGLSurfaceView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		// Without an edit text there is no window token to hide the keyboard with, but focus still
		// returns to the view.
		if (mCocos2dxGLSurfaceView.mCocos2dxEditText != null)
		{
			imm.hideSoftInputFromWindow(mCocos2dxGLSurfaceView.mCocos2dxEditText.getWindowToken(), 0);
		}
		mCocos2dxGLSurfaceView.requestFocus();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		if (mGameRender != null)
		{
			// Sizes reach the render only after setGameRender; an earlier size change is not
			// forwarded.
			mGameRender.setScreenWidthAndHeight(w, h);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// x and y belong to the first pointer only. Extra fingers going down or up fall to default
		// and reach only the detectors.
		final float x = event.getX(), y = event.getY();
		final long time = event.getEventTime();
		switch (event.getActionMasked())
		{
		case MotionEvent.ACTION_DOWN:
			queueEvent(new Runnable() {
				@Override
				public void run() {
					RelayNative.OnTouchBegin(x, y, time);
				}
			});
			break;
		case MotionEvent.ACTION_MOVE:
			queueEvent(new Runnable() {
				@Override
				public void run() {
					RelayNative.OnTouchMove(x, y, time);
				}
			});
			break;
		case MotionEvent.ACTION_UP:
		// A cancel is reported as a touch end, so a cancelled gesture still closes with
		// OnTouchEnd.
		case MotionEvent.ACTION_CANCEL:
			queueEvent(new Runnable() {
				@Override
				public void run() {
					RelayNative.OnTouchEnd(x, y, time);
				}
			});
			break;
		default:
			break;
		}
		// The detectors see each event after the raw touch has been queued, so gesture calls queue
		// behind the matching touch call. Returning true keeps the rest of the gesture coming to
		// this view.
		mScaleGestureDetector.onTouchEvent(event);
		mGestureDetector.onTouchEvent(event);
		return true;
	}
}
